/*
 * Wraps one speech player for the app: getInstance builds or rebuilds the shared object, whose
 * constructor loads three voice library files into a static player and a handle that every later
 * call passes back as handle.nValue. Playback goes through ttsPlay, ttsPause, ttsResume and a
 * delayed ttsStop. destroy shuts the player down and clears the instance, so the next getInstance
 * starts over. The status checks read the synthesizer's numeric state.
 */
package cn.evtalia.trafficmap.tts;

import android.content.Context;
import android.util.Log;

import com.sinovoice.ejtts.ByteBuffer;
import com.sinovoice.ejtts.ITTSInputTextProc;
import com.sinovoice.ejtts.LongInt;
import com.sinovoice.ejttsplayer.TTSPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class TTSTool implements ITTSInputTextProc {
	public static final String EVENT_TTS_COMPLETE_ACTION ="com.sinovoice.action.OnTTSCompleteBroadcast";
	private Context mcontext = null;
	private LongInt handle = null;
	private static TTSPlayer ttsplayer = null;
	private static TTSTool ttsTool = null;
	/**
	 * Holds the pending delayed stop; ttsStop cancels the older one before replacing it.
	 */
	private Timer stopTimer;
	/**
	 * Is false from a ttsStop call until its delayed stop has run. It is volatile because the
	 * timer thread writes it while callers read it through isTTS_StopEnd.
	 */
	private volatile boolean isStopEnd = true;
	
	private TTSTool(Context context){
		this.mcontext = context;
		initPlayer();
	}
	
	public static TTSTool getInstance(Context context) {
		// A new object is built when none exists, or when the static player or its synthesizer is
		// gone, for example after destroy has cleared ttsTool.
		if(ttsTool == null ||ttsplayer==null|| ttsplayer.getSynthesizer()==null) {
			ttsTool = new TTSTool(context);
		}
		return ttsTool;
	}
	
	public void initPlayer() {
		ttsplayer = new TTSPlayer(mcontext);
		handle = new LongInt();
		String cnlib = new String("/data/data/pc.com.evtalia.activity/lib/libCNPackage.so");
		String enlib = new String("/data/data/pc.com.evtalia.activity/lib/libENPackage.so");
		String dmlib = new String("/data/data/pc.com.evtalia.activity/lib/libDMPackage.so");
		ttsplayer.init(cnlib, enlib, dmlib, handle);
	}

	/**
	 * 播入语音播放
	 * synchronized 同步防止多线程处理
	 * @param content
	 */
	public synchronized void ttsPlay(String content) {
		final String _content = content;
		Log.i("RoadTxt", _content);
		try {
			// Exceptions from the player are printed and swallowed, so callers get no signal that
			// speech did not start.
			ttsplayer.play(0, _content, null, handle.nValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void ttsStop() {
		isStopEnd = false;
		if(stopTimer!=null)
			stopTimer.cancel();
		// Each stop runs 500 ms later on its own timer thread, which cancels itself after
		// stopping. Calling ttsStop twice within that window cancels the first, so only one stop
		// call reaches the player.
		final Timer timer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				int ret = ttsplayer.stop(1, handle.nValue);  
				Log.i("TTSTool", "|" + ret + "|");
				isStopEnd = true;
				timer.cancel();
			}
		};
		stopTimer = timer;
		stopTimer.schedule(mTimerTask, 500);
	}
	
	public void ttsPause() {
		ttsplayer.pause(this.handle.nValue);  
	}
	
	public void ttsResume() {
		ttsplayer.resume(this.handle.nValue); 
	}
	
	public void destroy() {
        if (ttsplayer != null && ttsplayer.getSynthesizer() != null) {  
            // 4: paused
            if (ttsplayer.getSynthesizer().getStatus() == 4) {  
            	ttsplayer.resume(handle.nValue);  
            }  
        }  
		ttsplayer.stop(1, handle.nValue);  
        ttsplayer.end(handle.nValue);  
        // Clearing the instance makes the next getInstance build a new object and player.
        ttsTool = null;
	}
	
	public boolean ttsIsSpeeking() {
		boolean result = false;
		if (ttsplayer != null && ttsplayer.getSynthesizer() != null) {  
	        // 3: playing
	        if(ttsplayer.getSynthesizer().getStatus() == 3) { 
	        	result = true;
	        }
	    }
		return result;
	}
	
	public boolean ttsIsSynthesizing() {
		boolean result = false;
		if (ttsplayer != null && ttsplayer.getSynthesizer() != null) {  
	        // 2: synthesizing
	        if(ttsplayer.getSynthesizer().getStatus() == 2) { 
	        	result = true;
	        }
	    }
		return result;
	}
	
	public boolean isTTS_StopEnd() {
		return isStopEnd;
	}

	@Override
	public int callBackProc(ByteBuffer pBytes,LongInt iInfo) {
		return 0;
	}
}
