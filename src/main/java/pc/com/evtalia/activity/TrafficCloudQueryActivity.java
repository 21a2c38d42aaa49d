/*
 * Runs a spoken traffic query as a loop of speech and lists. On first attach a synthesizer speaks
 * a prompt, and when it finishes the recognizer dialog opens. Recognized words build up in
 * inputText, and the final callback asks TrafficCloudClientV2 for matching places. A POI answer
 * fills a pop-up list; tapping a name requests traffic for that place. The traffic answer is added
 * to the conversation list and read aloud. The recognizer callback, the client callbacks and the
 * pop-up click handler share inputText and results.
 */
package pc.com.evtalia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.TrafficCloudClientV2;
import com.pelbevan.icloud.traffic.meta.entities.TrafficCloudResult;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.umeng.analytics.MobclickAgent;
import com.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pc.trafficmap.activity.adapter.VoiceAskAdapter;
import pc.trafficmap.util.SpeekerHandler;

/**
 * 语音问路显示
 *
 */
public class TrafficCloudQueryActivity extends MyAppBaseActivity implements View.OnClickListener, BasicServerClient.CallBack<TrafficCloudResult> {

	private ImageButton imgbtn_voiceask, imgbtn_voiceask_close,
			imgb_voiceask_help;
	private VoiceAskAdapter adapter;
	private ListView list_traffic;

	TrafficCloudClientV2 cloudClient;

	/**
	 * 语音识别部分
	 */
	private RecognizerDialog recognizerDialog;
	/**
	 * Guards the spoken prompt so it plays once per instance even if onAttachedToWindow runs
	 * again.
	 */
	boolean hasAttached = false;
	/**
	 * Cleared by recognizerStart, extended by each partial recognition result, and replaced by the
	 * tapped place name in queryClickListener.
	 */
	String inputText = "";
	/**
	 * 语音合成部分
	 */
	SpeechSynthesizer speecher;

	ListView askingListView;
	TextView askingTitle;
	QueryTextAdapter queryAdapter;
	Dialog listDialog;
	/**
	 * Must be the same list the pop-up adapter shows, because queryClickListener reads the tapped
	 * entry from it by position.
	 */
	List<String> results = new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_voiceask);
		findView();
		listDialog = new Dialog(this, R.style.AliAlertDialog);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setContentView(R.layout.dialog_querytext);
		askingListView = (ListView) listDialog.findViewById(R.id.mListview);
		askingTitle = (TextView) listDialog.findViewById(R.id.mTitle);
		final View empty_tips = listDialog.findViewById(R.id.empty_tips);
		// With no place names, for example the initial empty list or a null poiResults, the pop-up
		// shows the empty_tips view instead of rows.
		askingListView.setEmptyView(empty_tips);
		askingListView.setOnItemClickListener(queryClickListener);
		askingListView.setAdapter(queryAdapter = new QueryTextAdapter(this, results));

		adapter = new VoiceAskAdapter(this);
		list_traffic.setAdapter(adapter);

		initRecognizeEngine();
		cloudClient = new TrafficCloudClientV2(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Hands the client the full screen width in pixels for sizing the traffic graphic.
		cloudClient.setTrafficGraphicWidth(metric.widthPixels);
		// Makes success and error on this activity receive the client's answers; onDestroy passes
		// null to detach it.
		cloudClient.registerDataReceiver(this);
	}

	SynthesizerListener speechInitListener = new SynthesizerListener() {

		public void onSpeakBegin() {
		}

		public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
		}

		public void onSpeakPaused() {

		}

		public void onSpeakResumed() {

		}

		public void onSpeakProgress(int progress, int beginPos, int endPos) {
		}

		// Runs when the spoken prompt ends, with or without an error, so the recognizer opens by
		// itself after the question.
		public void onCompleted(SpeechError error) {
			recognizerStart();
		}

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };



	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!hasAttached) {
			// The synthesizer is created here rather than in onCreate, so speecher stays null
			// until the window is attached; onDestroy checks for that.
			speecher = SpeechSynthesizer.createSynthesizer(TrafficCloudQueryActivity.this, null);
			String initStr = "您想了解哪里的路况？";
			speecher.startSpeaking(initStr, speechInitListener);
			addHint(initStr);
			hasAttached = true;
		}
	}

	@Override
	protected void findView() {
		super.findView();
		imgbtn_voiceask = (ImageButton) findViewById(R.id.imgbtn_voiceask);
		imgbtn_voiceask_close = (ImageButton) findViewById(R.id.imgbtn_voiceask_close);
		imgb_voiceask_help = (ImageButton) findViewById(R.id.imgb_voiceask_help);
		list_traffic = (ListView) findViewById(R.id.list_traffic);
		imgbtn_voiceask.setOnClickListener(this);
		imgbtn_voiceask_close.setOnClickListener(this);
		imgb_voiceask_help.setOnClickListener(this);
	}

	private void initRecognizeEngine() {
		recognizerDialog = new RecognizerDialog(TrafficCloudQueryActivity.this, null);
		recognizerDialog.setListener(recognizerListener);
		recognizerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent itn = null;
		switch (view.getId()) {
			case R.id.imgb_voiceask_help:
				itn = new Intent(this, VoiceAskTrafficHelpActivity.class);
				startActivity(itn);
				break;
			case R.id.imgbtn_voiceask_close:
				finish();
				break;
			case R.id.imgbtn_voiceask:
				recognizerStart();
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the client before the speech engines are stopped and
		// released.
		cloudClient.registerDataReceiver(null);
		SpeekerHandler.stop();
		if (speecher != null) {
			speecher.stopSpeaking();
			speecher.destroy();
		}
		// recognizerDialog is created in onCreate, so it is non-null here; it is cancelled only if
		// still on screen.
		if (recognizerDialog.isShowing()) {
			recognizerDialog.cancel();
		}
	}

	private void addHint(String hint) {
		adapter.addSystemMsg(hint);
		// Selecting the position equal to the item count scrolls the list toward the newest entry;
		// the two sibling helpers do the same.
		list_traffic.setSelection(adapter.getCount());
	}

	private void addVoiceTraffic(TrafficLibraryResult item) {
		adapter.addItem(item);
		list_traffic.setSelection(adapter.getCount());
	}

	private void addRecognition(String recognition) {
		adapter.addTitleMsg(recognition);
		list_traffic.setSelection(adapter.getCount());
	}

	private void ttsPlay(String ttsStr) {
		SpeekerHandler.speek(ttsStr);

	}

	private void recognizerStart() {
		// Re-creates the recognizer if it is missing, and opens it only when not already on
		// screen.
		if (recognizerDialog == null) {
			initRecognizeEngine();
		}
		if (!recognizerDialog.isShowing()) {
			recognizerDialog.show();
		}
		// Clears the previous utterance so the next recognition starts from empty text.
		inputText = "";
	}

	@Override
	public void success(TrafficCloudResult data) {
		// Only the POI type opens the pop-up; any other type is treated as a traffic answer with a
		// trafficEntity.
		if (data.dataType == TrafficCloudResult.Type.POI) {
			// Replaces both results and the adapter together, so tap positions keep indexing the
			// list shown.
			askingListView.setAdapter(queryAdapter = new QueryTextAdapter(this, results = data.poiResults));
			listDialog.show();
		} else {
			addVoiceTraffic(data.trafficEntity);
			ttsPlay(data.trafficEntity.getTrafficText());
		}
	}

	@Override
	public void error(int code, String msg) {
		// Every failure code gets the same spoken message.
		ttsPlay("没有有效交通信息");
	}

    /**
     * Backs the pop-up list of place names; the holder field is reassigned on every getView call,
     * once per row.
     */
    class QueryTextAdapter extends BaseAdapter {
        ViewHolder holder;
        LayoutInflater mInflater;
        List<String> datas;

        public QueryTextAdapter(Context context, List<String> datas) {
            this.mInflater = LayoutInflater.from(context);
            this.datas = datas;
        }

        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_query_textlist, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TextView nameView = (TextView) holder.get(R.id.tvContent);
            nameView.setText(datas.get(position));
            return convertView;
        }
    }

	RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast) {
			// Partial results carry an array "ws" whose entries each hold a "cw" array of
			// candidates, and every candidate's "w" is appended. For example, ws
			// [{cw:[{w:"北京"}]},{cw:[{w:"西站"}]}] adds "北京西站".
			if (recognizerResult != null) {
				try {
					String resultTxt = recognizerResult.getResultString();
					JSONObject resultJson = new JSONObject(resultTxt);
					if (!isLast) {
						JSONArray array = resultJson.optJSONArray("ws");
						JSONArray cws;
						String word;
						for (int i = 0; i < array.length(); i++) {
							cws = array.getJSONObject(i).optJSONArray("cw");
							for (int j = 0; j < cws.length(); j++) {
								word = cws.getJSONObject(j).optString("w", "");
								inputText += word;
							}
						}
					} else {
						// The final callback does not parse its own words; it titles the pop-up,
						// for example "北京西站 相关:", and starts the place query with the text
						// gathered so far.
						askingTitle.setText(inputText + " 相关:");
						cloudClient.setKeywords(inputText);
						cloudClient.queryPoi();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(SpeechError speechError) {

		}
	};

	AdapterView.OnItemClickListener queryClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Closes the pop-up, echoes the chosen name into the conversation list, requests its
			// traffic, and records an analytics event.
			listDialog.dismiss();
			String text = results.get(position);
			inputText = text;
			addRecognition(inputText);
			cloudClient.requestTrafficByPoi(inputText);
			MobclickAgent.onEvent(TrafficCloudQueryActivity.this, "evt_queryby_voice");
		}
	};

}
