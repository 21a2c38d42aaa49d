/*
 * Runs a spoken traffic query screen: it speaks an opening prompt, listens through a speech
 * recognizer dialog, sends the recognized text to a traffic service on a background task, then
 * lists and speaks the answer. A one-shot receiver waits for the first end-of-speech broadcast
 * before opening the recognizer, then swaps in a lasting receiver that only resets the mic button.
 * The list gets prompts, recognized phrases and traffic results, each appended and scrolled into
 * view. The mic button's animation is switched between listening, speaking and stopped drawables
 * as the screen moves through these phases.
 */
package pc.com.evtalia.activity.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.evtalia.frame.cache.ImageSDCardCache;
import cn.evtalia.trafficmap.activity.adapter.VoiceAskAdapter;
import cn.evtalia.trafficmap.activity.adapter.item.VoiceAskItem;
import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.RoadInfo;
import cn.evtalia.trafficmap.modul.trafficmgr.TrafficInfoBean;
import cn.evtalia.trafficmap.modul.voicetrafficmgr.GraphVoiceInfoBean;
import cn.evtalia.trafficmap.modul.voicetrafficmgr.VoiceAskBean;
import cn.evtalia.trafficmap.protocol.voicetrafficmgr.VoiceAskService;
import cn.evtalia.trafficmap.service.RoadTrafficDraw;
import cn.evtalia.trafficmap.tts.TTSTool;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pc.com.evtalia.activity.R;

public class VoiceAskTrafficActivity extends MyAppBaseActivity implements View.OnClickListener {

	/**
	 * True once the one-shot start-up receiver has replaced itself with ttsBroadcastReceiver;
	 * onDestroy reads it to unregister whichever of the two is registered at that point.
	 */
	boolean isTTSBroadcastReceiver=false;
	
	private ImageButton imgbtn_voiceask;
	private ImageButton imgbtn_voiceask_close;
	private ImageButton imgb_voiceask_help;
	
	private ListView list_traffic;
	
	private VoiceAskAdapter adapter;
	
	private TTSTool ttsPlayer;
	
	AnimationDrawable animVoice;
	
	private RecognizerDialog recognizerDialog;
	
	//语音识别监听器
	private RecognizerDialogListener recognizerListener =new RecognizerDialogListener() {
		
		public void onResults(ArrayList<RecognizerResult> results,
				boolean isLast) {
			
			// Only the first result's text is used; an empty text or one that is just a full stop
			// is dropped without adding an entry or starting a query.
			if (results == null || results.size() <=0) return;
			
			String resultTxt=results.get(0).text;
			
			if(TextUtils.isEmpty(resultTxt) || "。".equals(resultTxt.trim()))return;
			
			//添加识别结果
			addRecognition(resultTxt);
			
			// Each result starts a new task and cancels the previous one, so the field always
			// holds the only running task, which onDestroy cancels.
			if(voiceAskAsyncTask !=null)voiceAskAsyncTask.cancel(true);
			voiceAskAsyncTask=new VoiceAskAsyncTask();
			voiceAskAsyncTask.execute(resultTxt);
		}
		
		public void onEnd(SpeechError error) {
			
		}
	};
	
	private VoiceAskAsyncTask voiceAskAsyncTask;
	private BroadcastReceiver initTTSReceiver;
	/**
	 * tts 播放监听
	 */
	private BroadcastReceiver ttsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Once registered by the start-up receiver, each end-of-speech broadcast switches the
			// button to its stopped animation; from then on, listening resumes only when the user
			// taps the button.
			imgbtn_voiceask.setImageResource(R.anim.voiceask_stop);
			animVoice = (AnimationDrawable) imgbtn_voiceask.getDrawable();  
			animVoice.start();  
		}
	};
	
	/**
	 * Road metadata keyed by road id for the current city; stays null when that city has no
	 * metadata, and road results then carry no name.
	 */
	Map<String, RoadInfo> roadInfoMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_voiceask);
		
		//实例化tts播放工具
		ttsPlayer=TTSTool.getInstance(getApplicationContext());
		
		MetadataMgr metadataMgr=new MetadataMgr();
		metadataMgr.Init(this);
		if(metadataMgr.isPersencOfCurCityMetaData()){
			roadInfoMap=metadataMgr.getCurMDOfCity().getmRoadListInfo();
		}
		
		findView();
		
		adapter=new VoiceAskAdapter(this);
		list_traffic.setAdapter(adapter);
		
		initRecognizeEngine();
		
		//注册tts播放完成广播监听
		registerReceiver(initTTSReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs once: after the opening prompt finishes speaking it unregisters itself,
				// registers the lasting receiver and opens the recognizer, so listening never
				// starts while the prompt is still playing.
				unregisterReceiver(this);
				registerReceiver(ttsBroadcastReceiver,
						new IntentFilter("com.sinovoice.action.OnTTSCompleteBroadcast"));
				isTTSBroadcastReceiver=true;
				recognizerStart();
			}
		}, new IntentFilter("com.sinovoice.action.OnTTSCompleteBroadcast"));
		
		// The prompt is both spoken and shown as a hint entry; the recognizer opens only when its
		// speech ends.
		String initStr="您想了解哪里的路况？";
		ttsPlayer.ttsPlay(initStr);
		addHint(initStr);
	}
	
	@Override
	protected void findView(){
		super.findView();
		
		imgbtn_voiceask=(ImageButton)findViewById(R.id.imgbtn_voiceask);
		imgbtn_voiceask_close=(ImageButton)findViewById(R.id.imgbtn_voiceask_close);
		imgb_voiceask_help=(ImageButton)findViewById(R.id.imgb_voiceask_help);
		
		list_traffic=(ListView)findViewById(R.id.list_traffic);
		
		imgbtn_voiceask.setOnClickListener(this);
		imgbtn_voiceask_close.setOnClickListener(this);
		imgb_voiceask_help.setOnClickListener(this);
	}
	
	/**
	 * Builds the recognizer dialog and wires its listener; recognizerStart calls this again if the
	 * field is still null.
	 */
	private void initRecognizeEngine() {
		recognizerDialog = new RecognizerDialog(this,
				"appid=YOUR_APP_ID");
		// 设置监听
		recognizerDialog.setListener(recognizerListener);

		// The area parameter is the current city's name, read once when the engine is built, so
		// the city in use at creation applies for the whole screen.
		recognizerDialog.setEngine("sms",
				"asr_ptt=0,area="+CityUtil.getInstance(this).currentCityInfo().getCityName(),
				null);
		recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		
		recognizerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal of the recognizer dialog, by result or by cancel, sets the button
				// back to its stopped animation.
				imgbtn_voiceask.setImageResource(R.anim.voiceask_stop);
				animVoice = (AnimationDrawable) imgbtn_voiceask.getDrawable();  
				animVoice.start();  
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgb_voiceask_help://帮助
			// Stops current speech so it does not keep talking over the help screen.
			if(ttsPlayer.ttsIsSpeeking()){
				ttsPlayer.ttsStop();
			}
			Intent intent=new Intent(this, VoiceAskTrafficHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.imgbtn_voiceask_close://关闭
			finish();
			break;
		case R.id.imgbtn_voiceask://按钮
			// recognizerStart ignores this tap while speech is playing or being synthesized.
			recognizerStart();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(voiceAskAsyncTask !=null){
			voiceAskAsyncTask.cancel(true);
			// Dismissed directly rather than left to onCancelled, which AsyncTask runs only after
			// the background work returns.
			if (voiceAskAsyncTask.progressDialog != null && voiceAskAsyncTask.progressDialog.isShowing())voiceAskAsyncTask.progressDialog.dismiss();
		}
		ttsPlayer.ttsStop();
		
		if (recognizerDialog.isShowing())recognizerDialog.cancel();
		
		// Exactly one of the two receivers is registered at any time, and isTTSBroadcastReceiver
		// tells which.
		if (ttsBroadcastReceiver!=null && isTTSBroadcastReceiver)
			unregisterReceiver(ttsBroadcastReceiver);
		if (!isTTSBroadcastReceiver && initTTSReceiver!=null)
			unregisterReceiver(initTTSReceiver);
	}

	//添加提示语
	private void addHint(String hint){
		VoiceAskItem item=new VoiceAskItem();
		// A null type marks a prompt entry, set apart from recognized phrases ("0") and results
		// (the service's type).
		item.setType(null);
		item.setTxtMessage(hint);
		adapter.addItem(item);
		// Selecting position count scrolls the list to its newest entry.
		list_traffic.setSelection(adapter.getCount());
	}
	
	//查询数据
	class VoiceAskAsyncTask extends AsyncTask<String, Void, List<VoiceAskItem>>{

		private ProgressDialog progressDialog;
		StringBuffer trafficTTSSB=new StringBuffer();
		
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(VoiceAskTrafficActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置窗口风格为无标题
			progressDialog.setMessage(getString(R.string.loading)); // 设置提示信息
			progressDialog.show();
		}
		
		@Override
		protected List<VoiceAskItem> doInBackground(String... params) {
			List<VoiceAskItem> itemList=null;
			// A null reply leaves the list null, which onPostExecute reports as no data; a reply
			// of a type other than "1" or "2" yields an empty list, so nothing is added and an
			// empty string is spoken.
			if(params== null || params.length <=0)return itemList;
			
			VoiceAskBean voiceBean=new VoiceAskService(VoiceAskTrafficActivity.this,params[0]).getDataInfo();
			if(voiceBean !=null ){
				itemList=new ArrayList<VoiceAskItem>();
				//线
				if("1".equals(voiceBean.getType()) && voiceBean.getRoadTraffic()!=null && !isCancelled()){
					VoiceAskItem item=new VoiceAskItem();
					item.setTrafficID(voiceBean.getRoadTraffic().getRoadid());
					item.setCityid(voiceBean.getCityid());
					item.setTimestamp(voiceBean.getRoadTraffic().getTimestamp());
					if(roadInfoMap!=null){
						RoadInfo roadBean=roadInfoMap.get(voiceBean.getRoadTraffic().getRoadid());
						if(roadBean !=null)item.setName(roadBean.getName());
					}
					
					item.setType(voiceBean.getType());
					item.setTxtMessage(showTrafficInfo(voiceBean.getRoadTraffic().getTrafficInfoList()));
					
					//保存图片
					ImageSDCardCache.saveCache(
							voiceBean.getRoadTraffic().getRoadid(),
							new RoadTrafficDraw(
									VoiceAskTrafficActivity.this)
									.drawRoadBitmap(voiceBean.getRoadTraffic()
											.getSegmentList()));
					
					itemList.add(item);
				}
				
				//点
				if("2".equals(voiceBean.getType()) && voiceBean.getGraphTraffic()!=null && !isCancelled()){
					for(GraphVoiceInfoBean graphInfo:voiceBean.getGraphTraffic().getGraphicList()){
						VoiceAskItem item=new VoiceAskItem();
						
						item.setTrafficID(graphInfo.getPngno());
						item.setCityid(voiceBean.getCityid());
						item.setName(graphInfo.getName());
						item.setType(voiceBean.getType());
						item.setTimestamp(voiceBean.getGraphTraffic().getTimestamp());
						item.setTxtMessage(showTrafficInfo(graphInfo.getTrafficInfoList()));
						
						byte[] bt = Base64.decode(graphInfo.getImg(), Base64.DEFAULT);
						if(bt !=null){
							//保存图片
							ImageSDCardCache.saveCache(graphInfo.getPngno(),
																bt);
						}
						itemList.add(item);
					}
				}
			}
			return itemList;
		}
		
		protected void onPostExecute(List<VoiceAskItem> result) {
			if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
			// The progress dialog is dismissed before the cancel check; a cancelled task
			// dismisses it in onCancelled instead.
			if(isCancelled())return;
			// The no-data hint also replaces the spoken text, so the user hears it as well as sees
			// it.
			if(result ==null){
				trafficTTSSB=new StringBuffer("没有请求到相关交通数据");
				addHint(trafficTTSSB.toString());
			}else{
				for(VoiceAskItem item:result){
					addVoiceTraffic(item);
				}
			}

			// Speaking waits until every item is added, since trafficTTSSB is complete only after
			// showTrafficInfo has run for each one.
			ttsPlay(trafficTTSSB.toString());
		}
		
		@Override
		protected void onCancelled() {
			if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
		}
		
		/**
		 * Builds the colored HTML for one item and appends each entry's plain text plus a full
		 * stop to trafficTTSSB. getDesc wins over getInfo when both are set; entries with neither
		 * are skipped. Example: entries (info X, status A) and (desc Y, status C) give X in red, a
		 * <br/>, then Y in green, and add X。Y。 to the spoken text. A null or empty list returns
		 * "".
		 */
		private String showTrafficInfo(List<TrafficInfoBean> trafficList){
			if(trafficList !=null && trafficList.size()>0){
				String trrafficStr;
				
				StringBuffer trafficSB=new StringBuffer();
				Iterator<TrafficInfoBean> trafficIterator=trafficList.iterator();
				while(trafficIterator.hasNext()){
					TrafficInfoBean traffic=trafficIterator.next();
					
					trrafficStr=null;
					
					if(traffic.getInfo()!=null)trrafficStr=traffic.getInfo();
					if(traffic.getDesc()!=null)trrafficStr=traffic.getDesc();
					
					if(trrafficStr !=null){
						trafficTTSSB.append(trrafficStr);
						trafficTTSSB.append("。");
						
						trafficSB.append(getTextChangeColor(traffic.getStatus(), trrafficStr));
						
						if(trafficIterator.hasNext())trafficSB.append("<br/>");
					}
				}
				
				return trafficSB.toString();
			}

			return "";
		}
		
		/*
		 * 返回改变字体颜色返回
		 * */
		public String getTextChangeColor(String status, String infoStr) {
			// Any status other than A, B, C or Z returns an empty string, so that entry is spoken
			// but not displayed.
			String str = "";
			if ("A".equals(status))// 拥堵
				str = "<font color='#ff0000' >" + infoStr + "</font>"; // 红色 
			else if ("B".equals(status))// 缓行
				str = "<font color='#ffff00' >" + infoStr + "</font>"; //黄色
			else if ("C".equals(status))// 畅通
				str = "<font color='#00ff00' >" + infoStr + "</font>"; // 绿色
			else if ("Z".equals(status))// 未知
				str = "<font color='#ffffff' >" + infoStr + "</font>"; // 未知
			return str;
		}
	}
	
	//添加识别记录
	private void addRecognition(String recognition){
		VoiceAskItem item=new VoiceAskItem();
		// Type "0" sets the user's recognized phrase apart from prompts (null) and results.
		item.setType("0");
		item.setTxtMessage(recognition);
		adapter.addItem(item);
		list_traffic.setSelection(adapter.getCount());
	}
	
	//添加查询结果
	private void addVoiceTraffic(VoiceAskItem item){

		adapter.addItem(item);
		list_traffic.setSelection(adapter.getCount());
	}
	
	//TTS播放
	private void ttsPlay(String ttsStr){
		// TTS没有初始化
		if (ttsPlayer == null) ttsPlayer = TTSTool.getInstance(this
				.getApplicationContext());
		
		// The speaking animation stays until the end-of-speech broadcast switches it to stopped.
		imgbtn_voiceask.setImageResource(R.anim.voiceask_start);
		animVoice = (AnimationDrawable) imgbtn_voiceask.getDrawable();  
		animVoice.start();  
		ttsPlayer.ttsPlay(ttsStr);
		
	}
	
	//语音识别
	private void recognizerStart(){
		// Refuses to open while speech is playing or synthesizing, so the recognizer never hears
		// the app's own voice.
		if(ttsPlayer.ttsIsSpeeking() || ttsPlayer.ttsIsSynthesizing()) return;
		
		if(recognizerDialog == null){
			initRecognizeEngine();
		}
		
		if (!recognizerDialog.isShowing())recognizerDialog.show();
		
		imgbtn_voiceask.setImageResource(R.anim.voiceask_recognition);
		animVoice = (AnimationDrawable) imgbtn_voiceask.getDrawable();  
		animVoice.start();  
	}
}
