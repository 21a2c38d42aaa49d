/* Stand-in for the Umeng feedback SDK's FeedbackAgent (the real SDK is not served). The feedback
 * service is not rebuilt: startFeedbackActivity opens nothing and only logs. */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity: no feedback service, nothing opened");
	}
}
