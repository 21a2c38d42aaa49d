/*
 * Shows a live feed of traffic messages for the road ahead and can read them aloud through the
 * iFlytek synthesizer. When positionData reports a change, its observer sends the first request;
 * requestFrontData packs every recorded location into the aheads parameter and queues a Volley
 * request. A successful response adds a time row and a message row (text plus first graphic) at
 * the top of datas, refreshes the list, and may speak the newest message. Every delivered response
 * schedules the next poll through mHandler, 30 s after success and 10 s after an error.
 * pauseUpdate and continueUpdate stop and restart this loop, and the two player listeners keep
 * each row's playing flag in step with the speech.
 */
package pc.com.evtalia.activity.activity.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evtalia.frame.network.AbsTractRequestQueue;
import cn.evtalia.trafficmap.activity.adapter.MessageAdapter;
import cn.evtalia.trafficmap.data.MessageBean;
import cn.evtalia.trafficmap.data.MyPositionPrefence;
import cn.evtalia.trafficmap.modul.systemsettings.SettingPreference;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;

import org.json.JSONArray;
import org.json.JSONObject;

import pc.com.evtalia.activity.R;

public class FrontFragment extends Fragment {
	static final String APPID = "appid=YOUR_APP_ID";
	@Inject
	IDialog dialog;
	@InjectView(id = R.id.navBtnRight)
	Button navBtnRight;
	@InjectView(id = R.id.navTitle)
	TextView navTitle;
	@InjectView(id = R.id.navStatus)
	ProgressBar navStatus;
	@InjectView(click = "isNeedImage", id = R.id.btnShiyitu)
	View btnShiyitu;
	@InjectView(click = "isNeedVoice", id = R.id.btnYuyin)
	View btnYuyin;
	@InjectView(id = R.id.listview)
	ListView listview;

	Intent gpsService;

	@Inject
	SettingPreference settingData;
	@Inject
	MyPositionPrefence positionData;
	@Inject
	DhNet http;
	MessageAdapter adapter;
	MessageBean bean;
	SynthesizerPlayer player;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * Template for one location in the aheads parameter: longitude, latitude, time, speed and
	 * direction, each entry ended by a semicolon so entries can be concatenated.
	 */
	String aheads = "%1$s,%2$s,%3$s,%4$s,%5$s;";
	String url = "";

	StringRequest request;

	List<MessageBean> datas = new ArrayList<MessageBean>();
	/**
	 * curLocPos and autoLocPos are indices into datas. Each response inserts two rows at the top,
	 * so both are raised by 2 to keep pointing at the same row; for example, a tapped row at 3
	 * becomes 5 after one response.
	 */
	int curLocPos = 0;
	int autoLocPos = 0;
	/**
	 * Set only by pauseUpdate and continueUpdate, and false at the start, so nothing is read
	 * automatically until continueUpdate runs.
	 */
	boolean isNeedRead = false;
	boolean isNeedImage = true;
	boolean isNeedVoice = true;
	boolean isReading = false;
	/**
	 * Any message sends a new request; all are posted with what 0, which lets continueUpdate clear
	 * a pending one with removeMessages(0).
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			requestFrontData();
		}
	};

	/**
	 * Lets the observer start the polling only once; after the first request, the handler loop
	 * drives later requests.
	 */
	boolean isFirstRequest = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		player = SynthesizerPlayer.createSynthesizerPlayer(getActivity(),
				APPID);
		player.setVoiceName("xiaoyu");

		adapter = new MessageAdapter(getActivity(), datas);
		adapter.setOnMessageClickListener(messageClickListener);
		url = "http://cloud.traffic-service.example/tc/traffic/heading_traffic.service?app_key=YOUR_APP_KEY&license=${license}&aheads=%1$s&location_type=2&radius=%2$s&text=0&textinfo=0&event=0&graphic=%3$s&format=json";
		// The license is substituted before String.format runs; the positional slots left are %1$s
		// aheads, %2$s radius and %3$s graphic.
		url = url.replace("${license}", ProtocolDef.theProtocolDef.strLicense);
		
		gpsService = new Intent("cn.evtalia.trafficmap.gpsservice.register"); //服务定位 
		getActivity().startService(gpsService);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_frontbroadcast, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InjectUtil.inject(this);
		navTitle.setText(R.string.nav_front);
		navBtnRight.setVisibility(View.INVISIBLE);
		listview.setAdapter(adapter);
		// The observer triggers the first request when positionData reports a change.
		positionData.registerDataSetObserver(observer);
		positionData.load();
		settingData.load();

		// The buttons' selected state mirrors the saved settings.
		isNeedImage = settingData.isNeedImage;
		isNeedVoice = settingData.isNeedVoice;
		btnShiyitu.setSelected(isNeedImage);
		btnYuyin.setSelected(isNeedVoice);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		player.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopVoice();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		player.cancel();
		// Removing pending handler messages stops the polling loop from calling requestFrontData
		// after destroy. Cancelling the request keeps Volley from delivering its response to the
		// listener.
		mHandler.removeCallbacksAndMessages(null);
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * Cancelling an in-flight request also skips the listener's finally block, which is what
	 * schedules the next poll, so the loop stays stopped until continueUpdate.
	 */
	public void pauseUpdate() {
		try {
			this.isNeedRead = false;
			stopVoice();
			if (request != null) {
				request.cancel();
			}
		} catch (Exception e) {
		}
	}

	public void continueUpdate() {
		try {
			this.isNeedRead = true;
			// The loop is restarted only when the last request was cancelled; otherwise the
			// existing cycle is still running. removeMessages(0) drops any queued poll so two
			// requests are not started.
			if (request != null && request.isCanceled()) {
				mHandler.removeMessages(0);
				requestFrontData();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Calls both listeners' onPlayPaused directly, which clears the playing flag at autoLocPos and
	 * at curLocPos and resets isReading.
	 */
	public void stopVoice() {
		player.pause();
		if (autoPlayerListener != null)
			autoPlayerListener.onPlayPaused();
		if (itemPlayerListener != null)
			itemPlayerListener.onPlayPaused();
	}
	
	/**
	 * Toggles the button and saves the new value. requestFrontData reads settingData.isNeedImage,
	 * so the next request asks for graphics (graphic=0) or not (graphic=1).
	 */
	public void isNeedImage(View v) {
		btnShiyitu.setSelected(!btnShiyitu.isSelected());
		this.settingData.isNeedImage = btnShiyitu.isSelected();
		settingData.commit();
		settingData.notifyDataSetChanged();
	}

	/**
	 * Saves the voice setting and resumes or cancels the player to match it.
	 */
	public void isNeedVoice(View v) {
		btnYuyin.setSelected(!btnYuyin.isSelected());
		this.settingData.isNeedVoice = btnYuyin.isSelected();
		settingData.commit();
		if (settingData.isNeedVoice) {
			player.resume();
		} else {
			player.cancel();
		}
	}

	//GPS的数据	
	static List<PointF> geopts = new ArrayList<PointF>();
	static {
		geopts.add(new PointF(116.348500F, 39.866486F));
		geopts.add(new PointF(116.348620F, 39.867702F));
		geopts.add(new PointF(116.489640F, 39.914593F));
		geopts.add(new PointF(116.403190F, 39.949154F));
		geopts.add(new PointF(116.313170F, 39.830780F));
	}
	
	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if(isFirstRequest){
				requestFrontData();
			}	
		}
	};
		
	void requestFrontData() {
		try {
			// With no recorded locations nothing is sent and no poll is scheduled, so the loop
			// waits for the next observer change.
			if (positionData.locations.size() > 0) {
				if (request != null) {
					request.cancel();
				}
				
				last = System.currentTimeMillis();
				
				StringBuffer mheads = new StringBuffer();
				int randomIndex = (int) (geopts.size() * Math.random());
				for (BDLocation location : positionData.locations) {
					String mhead = String.format(aheads
							, location.getLongitude()
							, location.getLatitude()
							, location.getTime()
							, location.getSpeed()
							, location.getDirection());
					mheads.append(mhead);
				}
				
				// Example: with images enabled, the URL gets the UTF-8 encoded aheads string,
				// radius 2 and graphic 0.
				String reqUrl = String.format(url, URLEncoder.encode(mheads.toString(), "UTF-8"), 2, settingData.isNeedImage ? 0 : 1);
				
				navStatus.setVisibility(View.VISIBLE);
				AbsTractRequestQueue.instance(getActivity()).add(
						request = new StringRequest(reqUrl, listener, errorListener));
				
				isFirstRequest = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	long last = 0;
	Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String text) {
			try {
				navStatus.setVisibility(View.INVISIBLE);				
				net.duohuo.dhroid.net.Response response = new net.duohuo.dhroid.net.Response(text);
				
				// An empty body returns early, but the finally block still schedules the next
				// poll.
				if(TextUtils.isEmpty(text.trim())){
					return;
				}
				
				JSONObject json = response.jSONFrom("heading_traffic");
				if (json == null)
					return;
				// The time row goes in at index 0 and the message row at index 1, so the newest
				// pair is always at the top.
				datas.add(0, new MessageBean(MessageBean.MessageType.TIME, timeFormat.format(new Date())));
				autoLocPos++;
				curLocPos++;
				final MessageBean bean = new MessageBean(MessageBean.MessageType.MESSAGE,
						"");
				JSONArray texts = json.optJSONArray("texts");
				if (texts != null && texts.length() > 0) {
					StringBuffer sb = new StringBuffer();
					// Texts are joined with newlines and no trailing newline; for example, two
					// entries give "a\nb".
					for (int i = 0; i < texts.length(); i++) {
						if (i < texts.length() - 1) {
							sb.append(texts.getString(i) + "\n");
						} else {
							sb.append(texts.getString(i));
						}
					}

					bean.setMessage(sb.toString());
				}

				JSONArray graphics = json.optJSONArray("graphics");
				if (graphics != null && graphics.length() > 0) {
					// Only the first graphic is decoded from Base64 into the row's bitmap.
					byte[] bytes = Base64.decode(graphics.getString(0),
							Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					bean.setImg(bitmap);
				}
				datas.add(1, bean);
				autoLocPos++;
				curLocPos++;
				adapter.notifyDataSetChanged();

				// Automatic reading happens only when reading is enabled and no tapped item is
				// currently being spoken.
				if (!isReading && isNeedRead) {
					stopVoice();
					autoRead();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Runs on every delivered response, including parse failures and early returns, so
				// the 30 s polling keeps going.
				mHandler.sendEmptyMessageDelayed(0, 30 * 1000);
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			navStatus.setVisibility(View.INVISIBLE);
			
			// After a network error the next attempt comes sooner, after 10 s.
			mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
		}
	};
	boolean autoReading = false;
	SynthesizerPlayerListener autoPlayerListener = new SynthesizerPlayerListener() {
		@Override
		public void onPlayResumed() {
		}

		@Override
		public void onPlayPercent(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onPlayPaused() {
			System.out.println("onPlayPaused");
			cleanListStatus(autoLocPos);
		}

		@Override
		public void onPlayBegin() {
			System.out.println("onPlayBegin");
			// bean is the shared field last set by autoRead or readOneItem, so the row marked
			// playing is whichever of them ran last.
			bean.setPlaying(true);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onEnd(SpeechError arg0) {
			cleanListStatus(autoLocPos);
		}

		@Override
		public void onBufferPercent(int percent, int beginPos, int endPos) {
		}
	};

	SynthesizerPlayerListener itemPlayerListener = new SynthesizerPlayerListener() {
		@Override
		public void onPlayResumed() {
		}

		@Override
		public void onPlayPercent(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onPlayPaused() {
			cleanListStatus(curLocPos);
			isReading = false;
		}

		@Override
		public void onPlayBegin() {
			isReading = true;
			bean.setPlaying(true);
			adapter.notifyDataSetChanged();
			// Scrolls the list to the row being read.
			listview.setSelection(curLocPos);
		}

		@Override
		public void onEnd(SpeechError arg0) {
			cleanListStatus(curLocPos);
			isReading = false;
		}

		@Override
		public void onBufferPercent(int percent, int beginPos, int endPos) {
		}
	};

	void autoRead() {
		if (settingData.isNeedVoice || datas.size() <= 1) {
			// Always reads row 1, which right after a response is the newest message row.
			// onPlayBegin is called by hand after playText to mark the row as playing at once.
			autoLocPos = 1;
			if (autoLocPos >= 0) {
				bean = datas.get(autoLocPos);
				if (bean != null && bean.getType() == MessageBean.MessageType.MESSAGE) {
					player.playText(bean.getMessage(),
							"tts_buffer_time=2000", autoPlayerListener);
					autoPlayerListener.onPlayBegin();
				}
			}
		}
	}

	/**
	 * A tap records the tapped position as curLocPos, so later insertions and cleanListStatus
	 * track that row.
	 */
	MessageAdapter.IOnMessageClickListener messageClickListener = new MessageAdapter.IOnMessageClickListener() {
		@Override
		public void onclick(int pos) {
			curLocPos = pos;
			readOneItem(pos);
		}
	};

	/**
	 * Only MESSAGE rows are spoken; time rows and negative positions are ignored.
	 */
	void readOneItem(int pos) {
		if (pos >= 0) {
			bean = datas.get(pos);
			if (bean != null && bean.getType() == MessageBean.MessageType.MESSAGE) {
				player.playText(bean.getMessage(), "tts_buffer_time=2000",
						itemPlayerListener);
				itemPlayerListener.onPlayBegin();
			}
		}
	}

	void cleanListStatus(int pos) {
		// Positions past the end of datas are ignored.
		if (pos < datas.size()) {
			datas.get(pos).setPlaying(false);
			adapter.notifyDataSetChanged();
		}
	}
}
