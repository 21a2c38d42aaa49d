/* Stand-in for the iFlytek speech SDK's SpeechSynthesizer (the real SDK is not served). The speech
 * engine is a device service that is not rebuilt: startSpeaking makes no sound and logs the text,
 * then reports onSpeakBegin and onCompleted(null) to its listener on the main thread (both posted to
 * a main-looper Handler, so the caller's code after startSpeaking runs first). isSpeaking is true
 * from startSpeaking until onCompleted is reported. stopSpeaking and destroy end the current
 * utterance without reporting anything for it. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {
	private static final String TAG = "SpeechSynthesizer";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Number of the current utterance; a stopped or replaced one no longer matches. */
	private int mUtterance;
	private boolean mSpeaking;

	private SpeechSynthesizer() {
	}

	/** Each call gives a new synthesizer, so stopping one does not end another's utterance. */
	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer();
	}

	/** A new utterance replaces one still running (which then reports nothing more). */
	public void startSpeaking(String text, final SynthesizerListener listener) {
		final int id;
		synchronized (this) {
			id = ++mUtterance;
			mSpeaking = true;
		}
		Log.i(TAG, "speak (no sound): " + text);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isCurrent(id) && listener != null) {
					listener.onSpeakBegin();
				}
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (finish(id) && listener != null) {
					listener.onCompleted(null);
				}
			}
		});
	}

	private synchronized boolean isCurrent(int id) {
		return mSpeaking && id == mUtterance;
	}

	private synchronized boolean finish(int id) {
		if (mSpeaking && id == mUtterance) {
			mSpeaking = false;
			return true;
		}
		return false;
	}

	public synchronized boolean isSpeaking() {
		return mSpeaking;
	}

	public synchronized void stopSpeaking() {
		mSpeaking = false;
		mUtterance++;
	}

	public void destroy() {
		stopSpeaking();
	}
}
