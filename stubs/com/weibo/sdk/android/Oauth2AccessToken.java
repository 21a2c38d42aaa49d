/* Stand-in for the Sina Weibo Android SDK's Oauth2AccessToken (the real SDK is not served): an access
 * token string and the time it expires. */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken;
	/** Expiry time in milliseconds since the epoch; 0 means none. */
	private long mExpiresTime;

	/**
	 * @param token the access token ("" or null: none)
	 * @param expiresIn seconds from now until the token expires; empty or not a number gives no
	 *        expiry time, so the token is not valid
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token == null ? "" : token;
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
			} catch (NumberFormatException e) {
				mExpiresTime = 0;
			}
		}
	}

	/** The token string, "" when there is none (never null). */
	public String getToken() {
		return mToken;
	}

	/** True when there is a token and it has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}

	/** For AccessTokenKeeper: the expiry time in milliseconds since the epoch. */
	public long getExpiresTime() {
		return mExpiresTime;
	}

	/** For AccessTokenKeeper: sets the expiry time in milliseconds since the epoch. */
	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
