/*
 * A lazily created single instance wraps the SettingPreference held by IocContainer. It loads the
 * stored values once, when it is constructed, and commits each change it makes.
 */
package cn.evtalia.trafficmap.modul.systemsettings;

import android.content.Context;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class SettingData {

	@Inject
	private SettingPreference setting;
	static SettingData _this;


	/**
	 * The context argument is not used; the preference object comes from the IoC container and is
	 * loaded straight away.
	 */
	private SettingData(Context context) {
		setting = IocContainer.getShare().get(SettingPreference.class);
		setting.load();
	}

	/**
	 * The first call builds and loads the instance; later calls return that same one and ignore
	 * their context.
	 */
	public static SettingData getSettingInstance(Context context) {
		if (_this == null) {
			_this = new SettingData(context);
		}
		return _this;
	}

	
	/**
	 * Reads the value held in memory since load(); the SettingPreference default is 5.
	 */
	public float getRefreshRate() {
		return setting.refresh_rate;
	}

	public void setNotificationsState(boolean isOpen) {
		// The field is committed before notifyDataSetChanged runs, so anything notified reads the
		// stored value.
		setting.notifications = isOpen;
		setting.commit();
		setting.notifyDataSetChanged();
	}

	public boolean getNotificationsState() {
		return setting.notifications;
	}
	

}
