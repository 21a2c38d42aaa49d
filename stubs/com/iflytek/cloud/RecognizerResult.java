/* Stand-in for the iFlytek speech SDK's RecognizerResult (the real SDK is not served): one piece of a
 * recognition, as JSON {"ws":[{"cw":[{"w":"<text>"}]}]}. */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
