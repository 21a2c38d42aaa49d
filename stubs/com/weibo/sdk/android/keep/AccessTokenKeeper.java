/* Stand-in for the Sina Weibo Android SDK's keep.AccessTokenKeeper (the real SDK is not served):
 * keeps the access token (token string and expiry time) in SharedPreferences. */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expiresTime";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		editor.commit();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** The kept token; never null: with none kept, a token "" that is not valid. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken(pref.getString(KEY_TOKEN, ""), null);
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
