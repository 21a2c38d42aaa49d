package pc.com.evtalia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.FaveriterClient;
import com.pelbevan.icloud.traffic.meta.TrafficLibraryClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.meta.entities.TrafflcLibraryEntity;

import pc.frame.cache.ImageSDCardCache;

/**
 * 在线图片
 */
public class GraphicsTrafficActivity extends MyAppBaseActivity implements View.OnClickListener,
		BasicServerClient.CallBack<TrafficLibraryResult> {

	/**
	 * Side of the square picture a road's traffic is drawn into.
	 */
	private static final int ROAD_GRAPHIC_WIDTH = 480;

	/**
	 * 在线图片
	 */
	private ImageView img_graphics;
	/**
	 * 车流量 大
	 */
	private TextView txt_traffic_normal;
	/**
	 * 车流量 内容
	 */
	private TextView txt_traffic_message;
	/**
	 * 收藏
	 */
	private ImageButton imgbtn_favorites;
	/**
	 * 微博分享
	 */
	private ImageButton imgbtn_repost;
	/**
	 * 时间
	 */
	private Button btn_traffic_time;

	/**
	 * True while this road is in the favourites; the button then shows the delete icon.
	 */
	private boolean mShowFavorites = true;

	private View layout_graphics;

	private TrafficLibraryResult mFavoritesInfo = null;

	private FaveriterClient faveriterClient;

	private TrafficLibraryClient client;

	@Override
	protected void onDestroy() {
		// A traffic result arriving after the screen closes is dropped.
		client.registerDataReceiver(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphics);

		findView();

		TrafflcLibraryEntity data = getIntent().getParcelableExtra("data");

		setHeadTitle(data.name);

		faveriterClient = new FaveriterClient(this);
		mFavoritesInfo = new TrafficLibraryResult(data);
		mShowFavorites = faveriterClient.isCollected(mFavoritesInfo);
		if (mShowFavorites) {
			imgbtn_favorites.setImageResource(R.drawable.btn_favorites_delete);
		}

		// An area comes back as a picture; a road is drawn into this square picture.
		if (!mFavoritesInfo.isGraphic()) {
			mFavoritesInfo.setTrafficreceiver(Bitmap.createBitmap(ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH, Bitmap.Config.ARGB_4444));
		}
		client = new TrafficLibraryClient(this);
		client.setTrafficEntity(mFavoritesInfo);
		client.registerDataReceiver(this);
		client.start();
	}

	@Override
	protected void findView() {
		img_graphics = (ImageView) findViewById(R.id.img_graphics);

		txt_traffic_normal = (TextView) findViewById(R.id.txt_traffic_normal);
		txt_traffic_message = (TextView) findViewById(R.id.txt_traffic_message);
		imgbtn_favorites = (ImageButton) findViewById(R.id.imgbtn_favorites);

		imgbtn_repost = (ImageButton) findViewById(R.id.imgbtn_repost);

		btn_traffic_time = (Button) findViewById(R.id.btn_traffic_time);

		layout_graphics = findViewById(R.id.layout_graphics);

		imgbtn_favorites.setOnClickListener(this);
		imgbtn_repost.setOnClickListener(this);
		btn_traffic_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_favorites:// 添加/取消收藏
			if (mShowFavorites) {
				// FaveriterClient also broadcasts its own change, which refreshes the favourites grid.
				faveriterClient.cancel(mFavoritesInfo);
				mShowFavorites = false;
				imgbtn_favorites.setImageResource(R.drawable.btn_favorites);
				Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				// Tells listeners for this action that the favourites changed.
				Intent intent = new Intent("cn.evtalia.trafficmap.activity.ui.view.MYFAVORITEGRIDVIEW_CHANGE");
				this.sendBroadcast(intent);
			} else {
				// The thumbnail is saved from the picture loaded so far (with none yet, the load
				// under way saves it).
				faveriterClient.faverite(mFavoritesInfo);
				mShowFavorites = true;
				Toast.makeText(this, "添加收藏成功", Toast.LENGTH_SHORT).show();
				imgbtn_favorites.setImageResource(R.drawable.btn_favorites_delete);
				Intent intent = new Intent("cn.evtalia.trafficmap.activity.ui.view.MYFAVORITEGRIDVIEW_CHANGE");
				this.sendBroadcast(intent);
			}
			break;
		case R.id.imgbtn_repost:// 微博分享
			// Shares the current message text together with the cached picture path looked up by
			// road id.
			Intent intent = new Intent(this, EvtaliaShareWeiboActivity.class);
			intent.putExtra("text", txt_traffic_message.getText().toString());
			// 获取当前路况信息图片
			intent.putExtra("imagePath", ImageSDCardCache.loadImagePath(mFavoritesInfo.code));
			startActivity(intent);
			break;

		}
	}

	/**
	 * 图文路况、路况的结果
	 */
	@Override
	public void success(TrafficLibraryResult result) {
		Bitmap bmp = result.getTrafficreceiver();
		// No picture or no timestamp means the server gave no traffic for this entry.
		if (bmp == null || TextUtils.isEmpty(result.getTimestamp())) {
			txt_traffic_normal.setText(R.string.show_null_more);
			return;
		}
		img_graphics.setImageBitmap(bmp);
		// Cached on the SD card under the road id, for the Weibo share.
		ImageSDCardCache.saveCache(result.code, bmp);

		layout_graphics.setVisibility(View.VISIBLE);

		// Only the general text is given, so the count is 0 or 1.
		int count = 0;

		if (!TextUtils.isEmpty(result.getTrafficText())) count++;

		// 大
		txt_traffic_normal.setText(String.format(getResources().getString(R.string.graphics_traffic_count), count));

		txt_traffic_message.setText(result.getTrafficText());
		btn_traffic_time.setText(result.getTimestamp());
	}

	@Override
	public void error(int code, String msg) {
		txt_traffic_normal.setText(R.string.show_null_more);
	}
}
