/*
 * Builds the settings screen from a preference XML and keeps the background-broadcast checkbox in
 * step with the injected UserPerfence store. onCreate loads the XML, injects us and loads its
 * stored values. Each onResume looks up four preferences, registers this activity as their click
 * and change listener, and copies the stored flag into the checkbox. Clicks are dispatched by key
 * to an update check, a disclaimer dialog, the feedback screen, or a toggle of the broadcast flag
 * that is committed at once. Resume and pause are also reported to Umeng analytics.
 */
package pc.com.evtalia.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

import pc.trafficmap.activity.ui.dialog.CustomDialog;
import pc.trafficmap.data.UserPerfence;
import pc.trafficmap.mobclickagent.StatisticsAgent;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	/**
	 * Looked up again on every onResume.
	 */
	private CheckBoxPreference broadcastinbground;
	private PreferenceScreen verstion_updata, disclaimer, feedback;
	/**
	 * Stays null until InjectUtil.inject runs in onCreate.
	 */
	@Inject
	UserPerfence us;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingpreferences);
		// The @Inject field us is only filled by this call, so it has to come before us.load().
		InjectUtil.inject(this);
		us.load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just once, so listeners and the checkbox state are set again
		// each time the screen comes back.
		findPreference();
		subTitleValue();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The casts assume the XML declares these keys with these preference types. A key that is not
	 * found yields null, and the listener calls below would then throw NullPointerException.
	 */
	private void findPreference() {
		broadcastinbground = (CheckBoxPreference) findPreference(this
				.getString(R.string.broadcastinbground_key));
		verstion_updata = (PreferenceScreen) findPreference(this
				.getString(R.string.verstion_updata_key));
		disclaimer = (PreferenceScreen) findPreference(this
				.getString(R.string.disclaimer_title_key));
		feedback = (PreferenceScreen) findPreference(this
				.getString(R.string.setting_feedback_key));
		verstion_updata.setOnPreferenceClickListener(this);
		disclaimer.setOnPreferenceClickListener(this);
		feedback.setOnPreferenceClickListener(this);
		broadcastinbground.setOnPreferenceClickListener(this);
		verstion_updata.setOnPreferenceChangeListener(this);
		disclaimer.setOnPreferenceChangeListener(this);
		feedback.setOnPreferenceChangeListener(this);
		broadcastinbground.setOnPreferenceChangeListener(this);
	}

	/**
	 * Shows the value held in UserPerfence, so the checkbox matches the loaded store.
	 */
	private void subTitleValue() {
			broadcastinbground.setChecked(us.allowBackgroundBroadcast);
	}

	/**
	 * Returning true marks the click as handled. Any key that is not listed returns false, so
	 * default handling goes on.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		if (pref.getKey().equals(this.getString(R.string.tts_traffic_server_key))) {
		} else if (pref.getKey().equals(
				this.getString(R.string.verstion_updata_key))) {
			UmengUpdateAgent.update(this);
		} else if (pref.getKey().equals(
				this.getString(R.string.disclaimer_title_key))) {
			new CustomDialog.Builder(this)
					.setMessage(R.string.disclaimer)
					.setTitle(R.string.disclaimer_title)
					.setPositiveButton(getString(R.string.confirm),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										android.content.DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		} else if (pref.getKey().equals(
				this.getString(R.string.setting_feedback_key))) {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		} else if (pref.getKey().equalsIgnoreCase(
				this.getString(R.string.broadcastinbground_key))) {
			// The flag in the store is flipped and committed first, and the checkbox is then set
			// from it, so screen and stored value agree.
			us.allowBackgroundBroadcast = !us.allowBackgroundBroadcast;
			us.commit();
			broadcastinbground.setChecked(us.allowBackgroundBroadcast);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Returning false rejects the new value, so the preference keeps its old one. The weibo
	 * display, traffic layer and notification keys are accepted as they are. The refresh-rate key
	 * is accepted too and also records a statistics event.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object objct) {
		if (pref.getKey().equals(this.getString(R.string.tts_traffic_server_key))) {

		} else if (pref.getKey().equals(this.getString(R.string.refresh_rate_key))) {
			StatisticsAgent.set_refresh(this);
		}else if(!pref.getKey().equalsIgnoreCase(this.getString(R.string.weibo_show_sys_key))
				&&!pref.getKey().equalsIgnoreCase(this.getString(R.string.traffic_show_layer_key))
				&&!pref.getKey().equalsIgnoreCase(this.getString(R.string.notifications_key))){
			return false;
		}
		return true;
	}

}
