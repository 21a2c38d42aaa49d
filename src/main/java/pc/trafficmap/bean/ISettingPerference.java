/*
 * Mirrors two sources into fields. Its own saved booleans go through load and commit, and the
 * shared setting values are read into static fields that any class can use without holding the
 * instance. The listener keeps the statics current by rereading them whenever "_setting" changes.
 */
package pc.trafficmap.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.util.Perference;

/**
 * 应用设置。由 IocContainer 以单例创建（无参构造）。
 * 静态值（服务器地址、key、IMSI、授权码、当前城市）取自 PelbevanConstact 保存的设置，
 * 构造时读入，之后该设置（"_setting"）每次改动时重新读入；授权码只来自注册激活。
 * 是否同意免责声明、是否开启开发者模式保存在本类的设置中，重启后仍有效。
 */
public class ISettingPerference extends Perference {

	/** 云服务地址（不含 http://） */
	public static String HOST;
	public static String EVTALIA_CLOUD_KEY;
	public static String IMSI;
	/** 注册激活得到的授权码，未激活时为空串 */
	public static String license;
	public static String curCityCode;
	/** 开发者模式，与保存的 developMode 一致 */
	public static boolean developer;

	/** 用户已同意免责声明 */
	public boolean accUserLicense = false;
	/** 保存的开发者模式 */
	public boolean developMode = false;

	/** SharedPreferences 只弱引用监听器，所以由本对象持有 */
	private SharedPreferences.OnSharedPreferenceChangeListener settingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Every key change rereads all five values, not just the one that changed.
			readSetting();
		}
	};

	private Context context;

	public ISettingPerference() {
		// load must run before developMode is copied into developer, so the static starts from the
		// saved value rather than false.
		load();
		developer = developMode;
		// The application context is kept rather than an Activity, since this singleton is not
		// tied to any one screen.
		context = IocContainer.getShare().getApplication();
		readSetting();
		context.getSharedPreferences("_setting", Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(settingListener);
	}

	private void readSetting() {
		PelbevanConstact constact = PelbevanConstact.instance(context);
		HOST = constact.getCloudAddr();
		EVTALIA_CLOUD_KEY = constact.getAppKey();
		IMSI = constact.getIMSI();
		license = constact.getLicense();
		curCityCode = constact.getCityCode();
	}

	/**
	 * 同意免责声明
	 */
	public void accLicense() {
		accUserLicense = true;
		// commit writes the public fields back so the flag survives a restart; no method in this
		// class sets accUserLicense back to false.
		commit();
	}

	/**
	 * 开启开发者模式
	 */
	public void openDevelop() {
		developMode = true;
		// Both the saved field and the static are set, keeping developer equal to developMode
		// without a reload.
		developer = true;
		commit();
	}
}
