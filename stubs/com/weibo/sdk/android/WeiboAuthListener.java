/* Stand-in for the Sina Weibo Android SDK's WeiboAuthListener (the real SDK is not served): the
 * callbacks of a sign-in, as the app implements them. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
