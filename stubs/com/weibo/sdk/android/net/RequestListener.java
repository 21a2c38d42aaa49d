/* Stand-in for the Sina Weibo Android SDK's net.RequestListener (the real SDK is not served): the
 * result of a Weibo API request made by api.WeiboAPI. Called on the request's background thread. */
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
	/** The response body of a 2xx answer. */
	void onComplete(String response);

	/** The connection or the transfer failed. */
	void onIOException(IOException e);

	/** The server answered with a status other than 2xx (message: the body, status: the code). */
	void onError(WeiboException e);
}
