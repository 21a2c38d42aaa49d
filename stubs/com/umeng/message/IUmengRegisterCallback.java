/* Stand-in for the Umeng push SDK's IUmengRegisterCallback (the real SDK is not served): the result
 * of a push registration, as the app implements it. */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
