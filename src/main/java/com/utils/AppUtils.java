package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

public class AppUtils {

	private AppUtils() {
	}

	/**
	 * A device id of decimal digits only, never empty and stable per device: ANDROID_ID (hex) turned
	 * into decimal, at most 20 digits. Without a usable ANDROID_ID, a random 18-digit id is made once
	 * and kept in the prefs "app_unid".
	 */
	public static String getUnId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			try {
				return new BigInteger(androidId, 16).toString();
			} catch (NumberFormatException e) {
			}
		}
		SharedPreferences sp = context.getSharedPreferences("app_unid", Context.MODE_PRIVATE);
		String unId = sp.getString("unid", null);
		if (TextUtils.isEmpty(unId)) {
			// 18 digits with a non-zero first digit, so it fits in a long.
			long value = 100000000000000000L + Math.abs(new SecureRandom().nextLong() % 900000000000000000L);
			unId = String.valueOf(value);
			sp.edit().putString("unid", unId).commit();
		}
		return unId;
	}

	/**
	 * Whether this app is in front: its main process has foreground importance.
	 */
	public static boolean isTaskTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// The app's main process is named after its package.
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
