/*
 * Settings screen built from an XML preference resource. onCreate loads the resource and the
 * SettingData instance. Each onResume looks up the preferences again, registers this activity as
 * their click and change listener, and refreshes summaries and titles from stored values and the
 * Weibo login state. Clicks and changes are dispatched by preference key: version check,
 * disclaimer dialog, about screen, feedback, or Weibo authorize/logout. onStop starts or stops
 * NotificationsService according to the stored notification flag.
 */
package pc.com.evtalia.activity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import cn.evtalia.frame.services.NotificationsService;
import cn.evtalia.trafficmap.AsyncTasks.AppVersionUpdateAsyncTask;
import cn.evtalia.trafficmap.activity.ui.dialog.CustomDialog;
import cn.evtalia.trafficmap.mobclickagent.StatisticsAgent;
import cn.evtalia.trafficmap.modul.systemsettings.SettingData;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboUserMgr;
import cn.evtalia.trafficmap.tools.ContextManager;

import com.weibo.sdk.android.Weibo;

import pc.com.evtalia.activity.R;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	SettingData settings;
	private ListPreference refresh_rate;
	private PreferenceScreen verstion_updata, disclaimer, about_us, feedback, weibo_session;
	private CheckBoxPreference checkBox_notifications, checkBox_weibo_show, checkBox_traffic_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingpreferences);
		// settings comes from the application context and is read by subTitleValue and onStop.
		settings = SettingData.getSettingInstance(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// findPreference must run before subTitleValue, because it assigns the fields that
		// subTitleValue uses. Redoing both on each resume refreshes the Weibo title after
		// returning from the authorization screen.
		findPreference();
		subTitleValue();
	}

	private void findPreference() {

		refresh_rate = (ListPreference) findPreference(getString(R.string.refresh_rate_key));
		weibo_session = (PreferenceScreen) findPreference(getString(R.string.weibo_session_key));
		checkBox_weibo_show = (CheckBoxPreference) findPreference(getString(R.string.weibo_show_sys_key));
		checkBox_traffic_show = (CheckBoxPreference) findPreference(getString(R.string.traffic_show_layer_key));
		verstion_updata = (PreferenceScreen) findPreference(getString(R.string.verstion_updata_key));
		disclaimer = (PreferenceScreen) findPreference(getString(R.string.disclaimer_title_key));
		about_us = (PreferenceScreen) findPreference(getString(R.string.about_us_key));
		feedback = (PreferenceScreen) findPreference(getString(R.string.setting_feedback_key));
		checkBox_notifications = (CheckBoxPreference) findPreference(getString(R.string.notifications_key));

		// Every looked-up preference gets both listeners. Each handler returns true only for the
		// keys it recognises.
		refresh_rate.setOnPreferenceClickListener(this);
		verstion_updata.setOnPreferenceClickListener(this);
		disclaimer.setOnPreferenceClickListener(this);
		about_us.setOnPreferenceClickListener(this);
		feedback.setOnPreferenceClickListener(this);
		weibo_session.setOnPreferenceClickListener(this);
		checkBox_weibo_show.setOnPreferenceClickListener(this);
		checkBox_traffic_show.setOnPreferenceClickListener(this);
		checkBox_notifications.setOnPreferenceClickListener(this);

		refresh_rate.setOnPreferenceChangeListener(this);
		verstion_updata.setOnPreferenceChangeListener(this);
		disclaimer.setOnPreferenceChangeListener(this);
		about_us.setOnPreferenceChangeListener(this);
		feedback.setOnPreferenceChangeListener(this);
		weibo_session.setOnPreferenceChangeListener(this);
		checkBox_weibo_show.setOnPreferenceChangeListener(this);
		checkBox_traffic_show.setOnPreferenceChangeListener(this);
		checkBox_notifications.setOnPreferenceChangeListener(this);

	}

	private void subTitleValue() {
		// 设置刷新频率
		String summaryStr = new StringBuilder(String.valueOf(settings.getRefreshRate())).toString();
		// The stored rate is turned into text and every ".0" is removed before the unit string is
		// appended. For example, a value written as "5.0" becomes "5" followed by the unit.
		refresh_rate.setSummary(new StringBuilder(String.valueOf(summaryStr.replace(".0", ""))).append(getString(R.string.refresh_rate_unit)).toString());

		// 微博
		if (!WeiboUserMgr.Instance().isOauthWeibo()) {
			// Three-way title: not authorized gives the details title, authorized but overdue
			// gives the expired-token title, and otherwise the cancel-session title is shown.
			weibo_session.setTitle(getString(R.string.weibo_session_details));
		} else if (WeiboUserMgr.Instance().IsOverdue()) {
			weibo_session.setTitle(getString(R.string.weibo_oauth_expired_token));
		} else {
			weibo_session.setTitle(getString(R.string.weibo_oauth_cancel));
		}

		// 系统推荐
		checkBox_weibo_show.setChecked(checkBox_weibo_show.getSharedPreferences().getBoolean(checkBox_weibo_show.getKey(), true));

		// Both display checkboxes are re-read from their own SharedPreferences with a default of
		// true, so a key that was never saved shows as checked.
		checkBox_traffic_show.setChecked(checkBox_traffic_show.getSharedPreferences().getBoolean(checkBox_traffic_show.getKey(), true));

		// 新消息提示
		checkBox_notifications.setChecked(settings.getNotificationsState());
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the Preference framework store newValue, while false rejects the
		// change. Keys not listed here fall through to false.
		if (preference.getKey().equals(getString(R.string.tts_traffic_server_key))) {

		} else if (preference.getKey().equals(getString(R.string.refresh_rate_key))) {
			// The summary shows newValue as given, without the ".0" trimming that subTitleValue
			// does.
			refresh_rate.setSummary(newValue + getString(R.string.refresh_rate_unit));
			StatisticsAgent.set_refresh(this);
		} else if (preference.getKey().equalsIgnoreCase(getString(R.string.weibo_show_sys_key))) {

		} else if (preference.getKey().equalsIgnoreCase(getString(R.string.traffic_show_layer_key))) {

		} else if (preference.getKey().equalsIgnoreCase(getString(R.string.notifications_key))) {

		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// result is never changed, so unmatched keys return false and listed keys return true. The
		// empty branches still count as handled.
		boolean result = false;
		if (preference.getKey().equals(getString(R.string.tts_traffic_server_key))) {

		} else if (preference.getKey().equals(getString(R.string.verstion_updata_key))) {
			// Starts the version check as an AsyncTask from this screen.
			new AppVersionUpdateAsyncTask(this, true).execute();
		} else if (preference.getKey().equals(getString(R.string.disclaimer_title_key))) {
			new CustomDialog.Builder(this).setMessage(R.string.disclaimer).setTitle(R.string.disclaimer_title)
					.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else if (preference.getKey().equals(getString(R.string.about_us_key))) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (preference.getKey().equals(getString(R.string.setting_feedback_key))) {
			StatisticsAgent.sendFeedback(this);
		} else if (preference.getKey().equals(getString(R.string.weibo_session_key))) {
			// When there is no authorization or the token is overdue, the Weibo authorization flow
			// starts. Otherwise a confirmation dialog offers to end the session.
			if (!WeiboUserMgr.Instance().isOauthWeibo() || WeiboUserMgr.Instance().IsOverdue()) {
				Weibo.getInstance().startAuthorize(this);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.weibo_end_session_alert)).setMessage(getString(R.string.weibo_end_session_message))
						.setPositiveButton(R.string.weibo_end_session, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int idx) {
								WeiboUserMgr.Instance().Logout(SettingActivity.this);
								// Reads the login state again after Logout so the session title
								// updates immediately, without waiting for the next onResume.
								subTitleValue();
								dialog.dismiss();
								dialog.cancel();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int idx) {
								dialog.dismiss();
								dialog.cancel();
							}
						}).create().show();
			}

		} else if (preference.getKey().equalsIgnoreCase(getString(R.string.weibo_show_sys_key))) {

		} else if (preference.getKey().equalsIgnoreCase(getString(R.string.traffic_show_layer_key))) {

		} else if (preference.getKey().equalsIgnoreCase(getString(R.string.notifications_key))) {

		} else {
			return result;
		}

		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The service is reconciled with the stored flag each time this screen stops. Toggling the
		// checkbox alone does not start or stop it.
		if (settings.getNotificationsState()) {
			ContextManager.startService(this, NotificationsService.class.getCanonicalName());
		} else {
			ContextManager.stopService(this, NotificationsService.class.getCanonicalName());
		}

	}

}
