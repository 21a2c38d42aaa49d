/*
 * Single shared entry point that sets up the SDK. initApplication creates the agent once and runs
 * init on every call. init reads the app key from the manifest meta-data and stores it in
 * PelbevanConstact, and if no license has been stored it starts registration with no dialog.
 * Exceptions are printed and not rethrown, so initialization problems show up only in logs.
 */
package com.pelbevan.icloud.traffic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.MetaDataUpdateClient;
import com.pelbevan.icloud.traffic.meta.ServerRegistClient;

public class PelbevanSDKAgent {

	public static PelbevanSDKAgent agent;

	/**
	 * Repeated calls reuse the same agent but re-read the manifest and re-check the license each
	 * time.
	 */
	public static PelbevanSDKAgent initApplication(Context context, boolean isStartAutoDownData) {
		try {
			if (agent == null) {
				agent = new PelbevanSDKAgent();
			}
			agent.init(context, isStartAutoDownData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return agent;
	}

	public static PelbevanSDKAgent initApplication(Context context) {
		return initApplication(context, true);
	}

	private void init(Context context, boolean isStartAutoDownData) {
		try {
			if (context == null) {
				Log.e("service init", "context is NULL");
			} else {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle metaDatas = ai.metaData;
				// Without this meta-data key no app key is set and registration is not attempted.
				if (metaDatas != null && !metaDatas.isEmpty() && metaDatas.containsKey("PELBEVAN_ICLOUD_KEY")) {
					String appkey = metaDatas.getString("PELBEVAN_ICLOUD_KEY");
					PelbevanConstact.instance(context).setAppKey(appkey);
					// 连接服务器激活license
					vilidateLicense(context);
				} else {
					Log.e("service init", "Please input PELBEVAN_ICLOUD_KEY in the androidManifest.xml");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registration starts only while the stored license is empty; a non-empty license skips it.
	 */
	private void vilidateLicense(Context context) {
		String licence = PelbevanConstact.instance(context).getLicense();
		if (TextUtils.isEmpty(licence)) {
			ServerRegistClient registerServerClient = new ServerRegistClient(context);
			registerServerClient.setShowDialog(false);
			registerServerClient.start();
		}
	}

	private void updateMetaData(Context context) {
		MetaDataUpdateClient metaDataClient = new MetaDataUpdateClient(context);
		metaDataClient.start();
	}
}
