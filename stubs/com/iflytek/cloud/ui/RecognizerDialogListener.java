/* Stand-in for the iFlytek speech SDK's ui.RecognizerDialogListener (the real SDK is not served): the
 * results of the recognizer dialog, as the app implements it. */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);
}
