/* Stand-in for the Sina Weibo Android SDK's WeiboDialogError (the real SDK is not served): an error
 * of the sign-in page. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
