/*
 * Reads out traffic reports for the road ahead as speech and lists each report on screen. A change
 * in positionData fires the observer, which packs every stored location fix into one aheads query
 * and sends it through the Volley queue. The listener turns each JSON reply into a time row and a
 * message row in datas. autoRead then walks datas through the shared position index and speaks one
 * message at a time, moving on from the player's end callback. A tapped row is spoken at once
 * through a second listener, and the autoReading flag ties the two paths together.
 */
package pc.com.evtalia.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.evtalia.trafficmap.activity.adapter.MessageAdapter;
import cn.evtalia.trafficmap.data.MessageBean;
import cn.evtalia.trafficmap.data.MyPositionPrefence;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

public class FrontBroadCastActivity extends Activity {
	// 时间格式化
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
			Locale.getDefault());
	// 语音合成库appid
	final static String APPID = "appid=YOUR_APP_ID";

	// 语音合成播放器
	SynthesizerPlayer player;

	// 返回
	@InjectView(id = R.id.btnBack, click = "back")
	ImageView setting;

	// 列表
	@InjectView(id = R.id.listview)
	ListView listview;

	MessageAdapter adapter;
	
	@InjectView(id=R.id.status)
	ProgressBar status;

	@Inject
	IDialog dialog;

	@Inject
	DhNet http;
	Intent gpsService;

	MessageBean bean;
	RequestQueue queue;
	StringRequest request;
	// 播报头
	String aheads = "%1$s,%2$s,%3$s,%4$s,%5$s;";
	/**
	 * Query template with slots for the encoded aheads list, the radius and the graphic flag; it
	 * stays empty until onCreate fills in the license, which must happen before the observer
	 * formats it.
	 */
	String url = "";
	List<MessageBean> datas = new ArrayList<MessageBean>();
	@Inject
	MyPositionPrefence positionData;
	/**
	 * Index of the next entry autoRead speaks; it only moves forward, so rows appended later are
	 * picked up where reading stopped.
	 */
	int position = 0;

	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			try {
				if (positionData.locations.size() > 0) {
					// Each fix becomes one segment of longitude, latitude, time, speed and
					// direction ending in a semicolon, and the segments are concatenated, so two
					// fixes give two semicolon-terminated groups before URL encoding.
					StringBuffer mheads = new StringBuffer();
					for (BDLocation location : positionData.locations) {
						String mhead = String.format(aheads,
								location.getLongitude(),
								location.getLatitude(), location.getTime(),
								location.getSpeed(), location.getDirection());
						mheads.append(mhead);
					}
					// Fills the template with the encoded list, a radius of 2 and a graphic flag
					// of 0; the spinner stays visible until one of the listeners hides it.
					String reqUrl = String.format(url, URLEncoder.encode(mheads.toString(), "UTF-8"), 2, 0);
					status.setVisibility(View.VISIBLE);
					queue.add(request = new StringRequest(reqUrl, listener, errorListener));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	Response.Listener<String> listener = new Response.Listener<String>() {
		public void onResponse(String arg0) {
			try {
				status.setVisibility(View.INVISIBLE);
				net.duohuo.dhroid.net.Response response = new net.duohuo.dhroid.net.Response(arg0);
				// A blank reply only shows a toast; no rows are added and reading is not
				// restarted.
				if (TextUtils.isEmpty(arg0.trim())) {
					dialog.showToastShort(getApplicationContext(),
							"910：查询结果为空");
				} else {
					JSONObject json = response.jSONFrom("heading_traffic");
					if (json != null) {

						// Each reply with a heading_traffic object adds two rows, an HH:mm:ss time
						// stamp and then the message row.
						datas.add(new MessageBean(MessageBean.MessageType.TIME, timeFormat
								.format(new Date())));

						MessageBean bean = new MessageBean(MessageBean.MessageType.MESSAGE,
								"");

						JSONArray texts = json.optJSONArray("texts");
						if (texts != null && texts.length() > 0) {
							StringBuffer sb = new StringBuffer();
							// Lines are joined with a newline between them and none after the
							// last, so three texts a, b, c become a, newline, b, newline, c.
							for (int i = 0; i < texts.length(); i++) {
								if (i < (texts.length() - 1))
									sb.append(texts.getString(i) + "\n");
								else
									sb.append(texts.getString(i));
							}

							bean.setMessage(sb.toString());
						}

						JSONArray graphics = json.optJSONArray("graphics");
						if (graphics != null && graphics.length() > 0) {

							// Only the first graphic is used; it arrives as Base64 text and is
							// decoded into a bitmap for the row.
							byte[] bytes = Base64.decode(
									graphics.getString(0),
									Base64.DEFAULT);
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									bytes, 0, bytes.length);

							bean.setImg(bitmap);
						}

						datas.add(bean);
						adapter.notifyDataSetChanged();

						// Restarts the reader in case it had run out of entries; while it is still
						// speaking, the autoReading guard makes this call do nothing.
						autoRead();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			status.setVisibility(View.INVISIBLE);
			dialog.showToastShort(getApplicationContext(), "查询失败");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frontbroadcast);
		InjectUtil.inject(this);
		queue = Volley.newRequestQueue(this);
		this.player = SynthesizerPlayer
				.createSynthesizerPlayer(this, APPID);
		player.setVoiceName("xiaoyu");
		queue.start();
		adapter = new MessageAdapter(getApplicationContext(), datas);
		adapter.setOnMessageClickListener(messageClickListener);
		listview.setAdapter(adapter);
		url = "https://traffic-cloud.example/tc/traffic/heading_traffic.service?app_key=YOUR_APP_KEY&license=${license}&aheads=%1$s&location_type=2&radius=%2$s&text=0&textinfo=0&event=0&graphic=%3$s&format=json"
				.replace("${license}", ProtocolDef.theProtocolDef.strLicense);
		// The observer is registered after url and queue exist and before load, so any change that
		// load reports is handled.
		positionData.registerDataSetObserver(observer);
		positionData.load();
		gpsService = new Intent("cn.evtalia.trafficmap.gpsservice.register");
		startService(gpsService);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resumes reading from position whenever the screen becomes visible again.
		autoRead();
	}

	@Override
	protected void onResume() {
		super.onResume();
		player.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.cancel();
		queue.stop();
		positionData.unregisterDataSetObserver(observer);
		stopService(gpsService);
	}

	public void back(View v) {
		finish();
	}

	SynthesizerPlayerListener autoPlayerListener = new SynthesizerPlayerListener() {

		public void onPlayResumed() {
		}

		public void onPlayPercent(int arg0, int arg1, int arg2) {
		}

		public void onPlayPaused() {
		}

		public void onPlayBegin() {
		}

		// 播完一条后接着播下一条
		public void onEnd(SpeechError arg0) {
			// The flag must be cleared before autoRead, which returns at once while it is set.
			// With a time row and a message row, reading skips index 0, speaks index 1, then moves
			// here to 2 and waits for more data.
			autoReading = false;
			cleanListStatus(position);
			position++;
			autoRead();

		}

		public void onBufferPercent(int arg0, int arg1, int arg2) {
		}
	};
	boolean autoReading = false;

	SynthesizerPlayerListener itemPlayerListener = new SynthesizerPlayerListener() {

		public void onPlayResumed() {
		}

		public void onPlayPercent(int arg0, int arg1, int arg2) {
		}

		public void onPlayPaused() {
		}

		public void onPlayBegin() {
		}

		public void onEnd(SpeechError arg0) {
			// curLocPos is the tapped row. If the tap interrupted auto reading, autoRead replays
			// the row at position, because position was not advanced.
			cleanListStatus(curLocPos);
			if (autoReading) {
				autoReading = false;
				autoRead();
			}
		}

		public void onBufferPercent(int arg0, int arg1, int arg2) {
		}
	};

	int curLocPos = 0;

	void autoRead() {
		if (autoReading)
			return;
		// Non-message rows are skipped by advancing position and recursing; reading stops once
		// position reaches the end of datas.
		if (position < datas.size() && (bean = datas.get(position)) != null) {
			if (bean.getType() == MessageBean.MessageType.MESSAGE) {
				autoReading = true;
				bean.setPlaying(true);
				adapter.notifyDataSetChanged();
				listview.setSelection(position);
				this.player.playText(bean.getMessage(), "tts_buffer_time=2000",
						autoPlayerListener);
				autoPlayerListener.onPlayBegin();
			} else {
				position++;
				autoRead();
			}
		}
	}

	void readOneItem(int pos) {
		if ((bean = datas.get(pos)) != null
				&& bean.getType() == MessageBean.MessageType.MESSAGE) {
			// A tap during auto reading clears the highlight of the row at position before the
			// tapped row is marked as playing.
			if (autoReading)
				cleanListStatus(position);
			bean.setPlaying(true);
			adapter.notifyDataSetChanged();
			FrontBroadCastActivity.this.player.playText(bean.getMessage(),
					"tts_buffer_time=2000", itemPlayerListener);
			autoPlayerListener.onPlayBegin();
		}
	}

	void cleanListStatus(int pos) {
		datas.get(pos).setPlaying(false);
		adapter.notifyDataSetChanged();
	}

	MessageAdapter.IOnMessageClickListener messageClickListener = new MessageAdapter.IOnMessageClickListener() {

		public void onclick(int pos) {
			curLocPos = pos;
			readOneItem(pos);

		}
	};

}
