/* Stand-in for the Sina Weibo Android SDK's WeiboException (the real SDK is not served): an error
 * answer of the Weibo API, with its HTTP status code (or the error code of a sign-in). */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
