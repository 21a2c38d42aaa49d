package pc.com.evtalia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import net.duohuo.dhroid.ioc.IocContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pc.trafficmap.bean.ISettingPerference;

/** The main screen of a licensed start with a chosen city, on its fifth tab ("more"). */
class MoreTab {

	final TrafficMapActivity main;

	MoreTab(String cityCode, String cityName) throws Exception {
		TestApp.licensed(cityCode);
		RuntimeEnvironment.getApplication().getSharedPreferences("_setting", Context.MODE_PRIVATE).edit()
				.putString("curCityName", cityName).commit();
		IocContainer.getShare().get(ISettingPerference.class);
		main = Robolectric.buildActivity(TrafficMapActivity.class).setup().get();
		main.findViewById(R.id.btn_nav_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the button of the tab with this id. */
	void press(int id) {
		View button = main.menuFragment.getView().findViewById(id);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
