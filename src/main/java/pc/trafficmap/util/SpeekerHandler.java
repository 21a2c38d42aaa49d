/*
 * Speaks queued strings one at a time through an iFlytek SpeechSynthesizer. The messages list is
 * both queue and lock: a worker thread started by init posts the list's head to a Handler that
 * calls startSpeaking, then waits on the list. speek, stop, destory and the listener's pause and
 * completion callbacks notify the list to wake the worker. init must run first, because it creates
 * player.
 */
package pc.trafficmap.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;

public class SpeekerHandler {
    private static SpeechSynthesizer player;
    static final  String APPID = "appid=YOUR_APP_ID";
    
    
    public static void init(Context context){
        player = SpeechSynthesizer.createSynthesizer(context,null);
        mThread=new Thread(){
            public void run(){
                while(needBroadcast){
                    try{
                        synchronized (messages) {
                        // Takes at most one item per wake and removes it only after posting it.
                        if(!messages.isEmpty()){
                            handler.sendMessage(Message.obtain(handler, 0, messages.get(0)));
                            messages.remove(0);
                        }
                            if(needBroadcast){
                                // Releases the lock while waiting, and is skipped once
                                // needBroadcast is false so the loop can end.
                                messages.wait();
                            }
                        }
                        Thread.sleep(1*1000);
                    }catch(Exception e){
                            e.printStackTrace();
                    }
                }
            }
        };
        mThread.start();
    }
    
    /**
     * The no-argument constructor binds it to the Looper of the thread that first initializes this
     * class, so startSpeaking runs on that thread.
     */
    static Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            player.startSpeaking(msg.obj.toString(), speekListener);
        }
    };
    /**
     * Text still to be spoken; it is also the monitor that every wait and notify uses.
     */
    private static List<String> messages=new ArrayList<String>();
    private static volatile boolean needBroadcast=true;
    static SynthesizerListener speekListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }
        
        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }
        
        // A pause wakes the worker, just as completion does.
        @Override
        public void onSpeakPaused() {
            synchronized (messages) {
                messages.notify();
            }
        }
        
        @Override
        public void onSpeakResumed() {
        }
        
        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }
        
        // Wakes the worker after each utterance ends, so it can post the next queued item.
        @Override
        public void onCompleted(SpeechError se) {
            synchronized (messages) {
                messages.notify();
            }
        }
        
        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
        }
    };
    private static Thread mThread;
    /**
     * 语音广播
     */
    public static void speek(String voice){
        try{
        // Null or empty text is ignored.
        if(!TextUtils.isEmpty(voice)){
            synchronized (messages) {
            messages.add(voice);
            // While something is playing, no notify is sent, and onCompleted wakes the worker
            // instead.
            if(!player.isSpeaking()){
                        messages.notify();
            }
            }
        }
        }catch(Exception e){
                e.printStackTrace();
        }
    }
    
    
    
    
    /**
     * 停止播放 并清除 bak列表 不退出循环
     */
    public static void stop(){
            player.stopSpeaking();
            synchronized (messages) {
                // Drops pending text, and the notify lets a waiting worker find the list empty and
                // wait again.
                messages.clear();
                messages.notify();
            }
    }
    
    /**
     * 退出循环 不stop 
     */
    public static void destory(){
        try {
            player.destroy();
            // Waking the worker lets it see this flag and leave its loop.
            synchronized (messages) {
                needBroadcast=false;
                messages.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
}
