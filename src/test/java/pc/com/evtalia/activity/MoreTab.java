package pc.com.evtalia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** The main screen as a person reaches it with a picked city, on its fifth tab ("more"). */
class MoreTab {

	final TrafficMapActivity main;

	MoreTab(String city) throws Exception {
		main = MainScreen.open(city).get();
		main.findViewById(R.id.btn_nav_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the button of the tab with this id. */
	void press(int id) {
		main.menuFragment.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
