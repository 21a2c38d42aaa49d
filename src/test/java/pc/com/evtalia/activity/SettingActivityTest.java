/*
 * Drives the settings screen reached through the main screen's more tab, checking that a tap on a
 * preference row stores or triggers what it should. openSettings builds a fresh SettingActivity
 * each time, so a reopened screen reads only stored state. tap clicks a row the way the list
 * would. logged searches the log lines ShadowLog captured, for effects that leave nothing else to
 * check.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Dialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pc.trafficmap.data.UserPerfence;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static SettingActivity openSettings() throws Exception {
		MoreTab tab = new MoreTab("北京");
		tab.press(R.id.btn_menumore_setting);
		// The more tab's setting button only fires an intent; the activity is built here from that
		// intent.
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(tab.main).getNextStartedActivity()).setup()
				.get();
	}

	/** Taps the row of the preference with this key, as a finger on the list does. */
	private static void tap(SettingActivity settings, int key) {
		ListView list = settings.getListView();
		ListAdapter rows = list.getAdapter();
		// Rows that are not Preference objects are skipped, and the first row whose key matches
		// the key's string wins.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Preference
					&& settings.getString(key).equals(((Preference) rows.getItem(i)).getKey())) {
				// getView builds a fresh row view for the click. Idling afterwards runs whatever
				// the click posted to the main looper.
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A key with no matching row fails the test, naming the key's string.
		throw new AssertionError("no row " + settings.getString(key));
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matches the text anywhere in any message under the tag; a tag with no messages gives
			// false.
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theBackgroundBroadcastSwitchIsStoredAndShownAgain() throws Exception {
		SettingActivity settings = openSettings();
		CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.broadcastinbground_key));
		assertFalse(box.isChecked());

		tap(settings, R.string.broadcastinbground_key);
		assertTrue(box.isChecked());
		// A new UserPerfence filled by load shows what was stored, not the state of the activity's
		// checkbox.
		UserPerfence stored = new UserPerfence();
		stored.load();
		assertTrue(stored.allowBackgroundBroadcast);

		// A second screen starts from storage, so a checked box here proves the switch was kept.
		SettingActivity again = openSettings();
		assertTrue(((CheckBoxPreference) again.findPreference(again.getString(R.string.broadcastinbground_key))).isChecked());
		tap(again, R.string.broadcastinbground_key);
		stored.load();
		assertFalse(stored.allowBackgroundBroadcast);
	}

	@Test
	public void updateCheckDisclaimerAndFeedback() throws Exception {
		SettingActivity settings = openSettings();

		tap(settings, R.string.verstion_updata_key);
		assertTrue(logged("UmengUpdateAgent", "no new version"));

		tap(settings, R.string.disclaimer_title_key);
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		assertTrue(disclaimer.isShowing());
		// disclaimer is the dialog opened last, so it must be the one the tap opened.
		assertTrue(TestApp.screenText(disclaimer.getWindow().getDecorView()).contains(settings.getString(R.string.disclaimer)));
		withText(disclaimer.getWindow().getDecorView(), settings.getString(R.string.confirm)).performClick();
		assertFalse(disclaimer.isShowing());

		tap(settings, R.string.setting_feedback_key);
		assertTrue(logged("FeedbackAgent", "startFeedbackActivity"));
	}

	@Test
	public void onlyTheListedKeysAreAcceptedAsChanges() throws Exception {
		SettingActivity settings = openSettings();
		int[] accepted = { R.string.tts_traffic_server_key, R.string.refresh_rate_key, R.string.weibo_show_sys_key,
				R.string.traffic_show_layer_key, R.string.notifications_key };
		// Each listed key is accepted whatever the value, here the string "x".
		for (int key : accepted) {
			Preference pref = new Preference(settings);
			pref.setKey(settings.getString(key));
			assertTrue(pref.getKey(), settings.onPreferenceChange(pref, "x"));
		}
		// Accepting the refresh-rate change also logs its analytics event.
		assertTrue(logged("MobclickAgent", "onEvent set_refresh"));
		// the switch's own change is refused: its click alone turns it (see the test above)
		assertFalse(settings.onPreferenceChange(settings.findPreference(settings.getString(R.string.broadcastinbground_key)), true));
		assertFalse(settings.onPreferenceChange(settings.findPreference(settings.getString(R.string.verstion_updata_key)), null));
	}
}
