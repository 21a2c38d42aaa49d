/*
 * Runs a driving-assistant screen. TrafficHelperClient1 delivers TrafficHelperResult updates to
 * this activity's success callback, which shows the update time and headers, speaks the traffic
 * text and appends a list entry whose picture is fetched by a Volley ImageRequest. A receiver
 * registered in onCreate re-centres the Baidu map on coordinates sent with the GPS action.
 * onResume speaks a welcome once per activity instance. onDestroy stops the client, the
 * synthesizer and the latest image request, and unregisters the receiver.
 */
package pc.com.evtalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.iflytek.cloud.SpeechSynthesizer;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.front.TrafficHelperClient1;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;
import com.umeng.analytics.MobclickAgent;
import com.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectResource;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.frame.network.AbsTractRequestQueue;
import pc.trafficmap.data.FrontTrafficCache;
import pc.trafficmap.data.MessageBean;
import pc.trafficmap.data.UserPerfence;
import pc.trafficmap.util.SpeekerHandler;

public class DevSecretaryActivity extends Activity implements BasicServerClient.CallBack<TrafficHelperResult>{
	@InjectView(id=R.id.mapView)
    MapView mapView;
	@Inject
	UserPerfence userCache;
	
	@InjectView(id=R.id.updateTime)
	TextView updateTime;
	
	@InjectView(id=R.id.headerArea)
	TextView headerArea;
	
	@InjectView(id=R.id.navTitle)
	TextView navTitle;
	@Inject
	FrontTrafficCache trafficCache;
	
	@InjectView(id=R.id.resultListView)
	ListView resultListView;
	
	BaiduMap baiduMap;
	
	List<MessageBean> datas = new ArrayList<MessageBean>();
	/**
	 * The adapter's backing list. Entries are only ever appended, one per update that carries text
	 * or a picture.
	 */
	List<TrafficHelperShowResult> entities = new ArrayList<>();
	
	FrontTrafficAdapter mAdapter;
	
	@Inject
	IDialog dialog;
	
	@InjectResource(string=R.string.voiceWelcomeTips)
	String voiceWelcomeTips;
	/**
	 * Makes the welcome play on the first resume only, not on every return from the background.
	 */
	boolean welcomeTips = false;
	static final String APPID = "appid=YOUR_APP_ID";
	/**
	 * Released in onDestroy. Speech in this class is issued through SpeekerHandler.
	 */
	SpeechSynthesizer player;
	TrafficHelperClient1 trafficClient;
	/**
	 * Only the latest request is kept, so onDestroy can cancel only that one.
	 */
	ImageRequest imageRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_secretary);
		// Must run before any injected field below is used.
		InjectUtil.inject(this);
		player = SpeechSynthesizer.createSynthesizer(this, null);
		mAdapter = new FrontTrafficAdapter(this, entities);
		
		trafficClient = new TrafficHelperClient1(this);
		// This activity is the callback, so results arrive in success().
		trafficClient.registerDataReceiver(this);
		trafficClient.start();
		trafficCache.load();
		userCache.load();
		navTitle.setText(R.string.nav_front);
		resultListView.setAdapter(mAdapter);
		// The tips view shows while the list has no entries.
		resultListView.setEmptyView(findViewById(R.id.noTrafficTips));
		
		// Set before the receiver is registered, so the receiver never sees a null map.
		baiduMap = mapView.getMap();
		registerReceiver(getGPSBroadcastReceiver, new IntentFilter("pc.com.evtalia.activity.GPS_RECEIVER"));
		
	}
	
	BroadcastReceiver getGPSBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras must carry "lat" and "lon" doubles. A missing key reads as 0.0.
			if ("pc.com.evtalia.activity.GPS_RECEIVER".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				LatLng centerLL = new LatLng(  (bundle.getDouble("lat")), (bundle.getDouble("lon")));
				// Zoom level 18 centres closely on the reported position.
				baiduMap.animateMapStatus(
						MapStatusUpdateFactory.newLatLngZoom(
								centerLL, 18.0F));
			}
		}
	};
	@Override
	public void onResume() {
	    super.onResume();
	   if (!welcomeTips) {
		   SpeekerHandler.speek(voiceWelcomeTips);
		   welcomeTips = true;
	   }
	    // The MapView must follow the activity's lifecycle calls.
	    mapView.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    mapView.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		trafficClient.stop();
		player.stopSpeaking();
		player.destroy();
		// Pairs with registerReceiver in onCreate. Leaving the receiver registered would leak the
		// activity.
		unregisterReceiver(getGPSBroadcastReceiver);
		if (imageRequest != null) {
			imageRequest.cancel();
		}
	}

	
	class FrontTrafficAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context context;
		ViewHolder holder;
		List<TrafficHelperShowResult> entities;
		public FrontTrafficAdapter(Context ct, List<TrafficHelperShowResult> temp_entities) {
			this.context = ct;
			this.entities = temp_entities;
			mInflater = LayoutInflater.from(ct);
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_fronttraffic, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			TextView time = (TextView) holder.get(R.id.time);
			TextView text = (TextView) holder.get(R.id.text);
			ImageView image = (ImageView) holder.get(R.id.image);
			TrafficHelperShowResult entity = entities.get(position);
			time.setText(entity.data.trafficTime);
			text.setText(entity.data.trafficText);
			// A row without a picture URL hides its image. A row with one shows the bitmap, which
			// stays empty until its download callback sets it.
			if (TextUtils.isEmpty(entity.data.trafficGraphicUrl)) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(entity.getBitmap());
			}
			return convertView;
		}
	}

	/**
	 * Pairs a server result with its picture, which is filled in once the download finishes.
	 */
	class TrafficHelperShowResult {
		TrafficHelperResult data;
		Bitmap bitmap;
		public TrafficHelperShowResult(TrafficHelperResult data) {
			this.data = data;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
	}

	/**
	 * The most recent entry added to the list.
	 */
	TrafficHelperShowResult lastResut;
	@Override
	public void success(TrafficHelperResult data) {
		// Null results are ignored. Otherwise the header always updates, but a list entry is added
		// only when there is a picture URL or text.
		if (data != null) {
			updateTime.setText("更新于" + data.trafficTime);
			headerArea.setText(TextUtils.isEmpty(data.headersStr) ? "headers为空" : data.headersStr);
			if (!TextUtils.isEmpty(data.trafficGraphicUrl) || !TextUtils.isEmpty(data.trafficText)) {
				TrafficHelperShowResult entry = new TrafficHelperShowResult(data);
				if (!TextUtils.isEmpty(data.trafficGraphicUrl)) {
					// The picture is decoded to at most 480 by 480 in ARGB_4444, two bytes per
					// pixel. The listener is tied to this entry, so a late reply fills the right
					// row.
					imageRequest  = new ImageRequest(data.trafficGraphicUrl, imageListenerFor(entry), 480, 480, Bitmap.Config.ARGB_4444, null);
					AbsTractRequestQueue.instance(this).add(imageRequest);
				}
				if (!TextUtils.isEmpty(data.trafficText)) {
					// Stops any speech still playing so the newest text is read at once.
					SpeekerHandler.stop();
					SpeekerHandler.speek(data.trafficText);
				}
				// lastResut is assigned in the same step, so it always points at the newest entry.
				entities.add(lastResut = entry);
				mAdapter.notifyDataSetChanged();
				// Passing size(), one past the last index, scrolls toward the newest entry at the
				// bottom.
				resultListView.setSelection(entities.size());
			}
		}
	}

	/**
	 * Errors are ignored, and the screen keeps its last state.
	 */
	@Override
	public void error(int code, String msg) {
	}
	Response.Listener<Bitmap> imgRequestSuccListener = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap data) {
			if (lastResut != null && data != null) {
				lastResut.setBitmap(data);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Each request gets its own listener holding its entry, so pictures land in the right rows
	 * even if replies arrive out of order. A null bitmap leaves the row without a picture.
	 */
	private Response.Listener<Bitmap> imageListenerFor(final TrafficHelperShowResult entry) {
		return new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap data) {
				if (data != null) {
					entry.setBitmap(data);
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	}
}
