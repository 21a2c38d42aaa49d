package pc.com.evtalia.activity.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.cache.ImageSDCardCache;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesInfo;
import cn.evtalia.trafficmap.modul.graphicstrafficmgr.GraphicsTrafficBean;
import cn.evtalia.trafficmap.modul.graphicstrafficmgr.TrafficsBean;
import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;
import cn.evtalia.trafficmap.modul.trafficmgr.EventInfoBean;
import cn.evtalia.trafficmap.modul.trafficmgr.RoadTrafficBean;
import cn.evtalia.trafficmap.protocol.graphicstrafficmgr.GraphicsTrafficService;
import cn.evtalia.trafficmap.protocol.trafficquerymgr.RoadTrafficService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pc.com.evtalia.activity.R;

/**
 * 在线图片
 */
public class GraphicsTrafficActivity extends MyAppBaseActivity implements View.OnClickListener {

	/**
	 * Thumbnails are scaled to exactly 100 by 100, so pictures that are not square are stretched.
	 */
	private static final int BITMAPTHUMBNAILX = 100;// 缩略图的大小
	private static final int BITMAPTHUMBNAILY = 100;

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

	private FavoritesInfo mFavoritesInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphics);

		findView();

		String cityId = CityUtil.getInstance(this).getCurCityNo();

		String roadId = getIntent().getStringExtra("id");

		String type = getIntent().getStringExtra("type");

		String strRoadName = getIntent().getStringExtra("name");

		setHeadTitle(strRoadName);

		mFavoritesInfo = MainMgr.Instance().getFavoritesMgr().getFavorite(cityId, roadId);

		if (mFavoritesInfo == null) {
			// 没有收藏
			mFavoritesInfo = new FavoritesInfo();

			mFavoritesInfo.setStrCityId(cityId);

			mFavoritesInfo.setStrRoadId(roadId);
			mFavoritesInfo.setStrRoadName(strRoadName);

			mFavoritesInfo.setStrOtherInfo(type);
			mShowFavorites = false;
		} else {
			imgbtn_favorites.setImageResource(R.drawable.btn_favorites_delete);

			mShowFavorites = true;

			// A saved favourite shows its stored picture and time at once; the task started below
			// replaces them when it finishes.
			img_graphics.setImageBitmap(mFavoritesInfo.getmBitmap());
			setTrafficTime(mFavoritesInfo.getStrPicTime());
		}

		// Type "2" loads the picture-and-event traffic and type "1" loads road traffic. Any other
		// type starts no task, so only the stored favourite (if any) is shown.
		if ("2".equals(type)) {
			new GraphicsTrafficAsyncTask().execute(new String[] { roadId });
		}
		if ("1".equals(type)) {
			new RoadTrafficAsyncTask().execute(new String[] { roadId });
		}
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

	/**
	 * 显示路况时间
	 */
	private void setTrafficTime(String timeStr) {

		// Turns a 14-digit "yyyyMMddHHmmss" stamp into hour and minute only. A stamp that does not
		// parse leaves the button text unchanged.
		try {
			SimpleDateFormat getDataTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			Date date = getDataTime.parse(timeStr);
			SimpleDateFormat showTimeSDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
			btn_traffic_time.setText(showTimeSDF.format(date));
		} catch (ParseException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_favorites:// 添加/取消收藏
			if (mShowFavorites) {
				if (MainMgr.Instance().getFavoritesMgr().delete(mFavoritesInfo.getStrCityId(), mFavoritesInfo.getStrRoadId())) {
					mShowFavorites = false;
					imgbtn_favorites.setImageResource(R.drawable.btn_favorites);
					Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
					// Tells listeners for this action that the favourites changed.
					Intent intent = new Intent("cn.evtalia.trafficmap.activity.ui.view.MYFAVORITEGRIDVIEW_CHANGE");
					this.sendBroadcast(intent);
				} else {
					Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// The creation time is the picture timestamp from the last load, not the current
				// clock.
				mFavoritesInfo.setStrCreateTime(mFavoritesInfo.getStrPicTime());

				// add returns 1 for success, 2 for failure and 3 when favourites are full. Any
				// other value shows no message and leaves the button unchanged.
				switch (MainMgr.Instance().getFavoritesMgr().add(mFavoritesInfo)) {

				case 1:
					mShowFavorites = true;
					Toast.makeText(this, "添加收藏成功", Toast.LENGTH_SHORT).show();
					imgbtn_favorites.setImageResource(R.drawable.btn_favorites_delete);
					Intent intent = new Intent("cn.evtalia.trafficmap.activity.ui.view.MYFAVORITEGRIDVIEW_CHANGE");
					this.sendBroadcast(intent);
					break;

				case 2:
					Toast.makeText(this, "添加收藏失败", Toast.LENGTH_SHORT).show();
					break;

				case 3:
					Toast.makeText(this, "收藏夹已满", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		case R.id.imgbtn_repost:// 微博分享
			// Shares the current message text together with the cached picture path looked up by
			// road id.
			Intent intent = new Intent(this, EvtaliaShareWeiboActivity.class);
			intent.putExtra("text", txt_traffic_message.getText().toString());
			// 获取当前路况信息图片
			intent.putExtra("imagePath", ImageSDCardCache.loadImagePath(mFavoritesInfo.getStrRoadId()));
			startActivity(intent);
			break;

		}
	}

	/**
	 * 图文路况任务
	 */
	class GraphicsTrafficAsyncTask extends AsyncTask<String, Void, TrafficsBean> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressDialog(GraphicsTrafficActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(getString(R.string.loading));

			progressDialog.show();
		}

		@Override
		protected TrafficsBean doInBackground(String... params) {
			TrafficsBean bean = null;
			// Without a road id this returns null, so onPostExecute shows the "no data" text.
			if (params == null || params.length <= 0) {
				return bean;
			}

			GraphicsTrafficService graphicsservice = new GraphicsTrafficService(GraphicsTrafficActivity.this, params[0], true,
					false, true);

			GraphicsTrafficBean graphicsBean = graphicsservice.getDataInfo();

			if (graphicsBean == null) return bean;

			List<TrafficsBean> trafficList = graphicsBean.getTrafficList();

			// Only the first traffic entry is shown; any further entries are ignored.
			if (trafficList != null && trafficList.size() >= 1) return trafficList.get(0);

			return bean;
		}

		@Override
		protected void onPostExecute(TrafficsBean result) {

			// The dialog is dismissed on both the empty path and the normal path.
			if (result == null) {
				txt_traffic_normal.setText(R.string.show_null_more);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return;
			}

			if (!TextUtils.isEmpty(result.getGraphic())) {

				byte[] bt = Base64.decode(result.getGraphic(), Base64.DEFAULT);
				if (bt != null) {

					Bitmap bmp = null;
					// The bytes are cached on the SD card under the result id. The picture is read
					// back from the cache when the save succeeds, and decoded straight from memory
					// when it fails.
					if (!ImageSDCardCache.saveCache(result.getId(), bt)) {
						bmp = BitmapFactory.decodeByteArray(bt, 0, bt.length);
					} else {
						bmp = ImageSDCardCache.loadImageBitmap(result.getId());
					}

					img_graphics.setImageBitmap(bmp);

					layout_graphics.setVisibility(View.VISIBLE);

					// 缩略图
					Bitmap mBitmapThumbnail = Bitmap.createScaledBitmap(bmp, BITMAPTHUMBNAILX, BITMAPTHUMBNAILY, true);

					mFavoritesInfo.setmBitmap(bmp);
					mFavoritesInfo.setmBitmapThumbnail(mBitmapThumbnail);
					mFavoritesInfo.setStrPicTime(result.getTimestamp());
					// The stored favourite is rewritten only when this road is already saved.
					// Otherwise the fresh picture stays in memory until the user adds it.
					if (mShowFavorites)
						MainMgr.Instance().getFavoritesMgr().update(mFavoritesInfo);
				}
			}

			// One for the general text plus one per event. For example, general text and 3 events
			// give 4.
			int count = 0;

			if (!TextUtils.isEmpty(result.getNormal_text())) count++;

			if (result.getEventInfoList() != null) count += result.getEventInfoList().size();

			// 大
			txt_traffic_normal.setText(String.format(getResources().getString(R.string.graphics_traffic_count), count));

			StringBuffer eventSB = new StringBuffer();
			if (!TextUtils.isEmpty(result.getNormal_text())) {
				// Each entry is followed by a blank line to separate entries in the message view.
				eventSB.append(result.getNormal_text() + "\n" + "\n");
			}

			List<EventInfoBean> eventList = result.getEventInfoList();

			if (eventList != null && eventList.size() > 0) {
				for (EventInfoBean eventBean : result.getEventInfoList()) {
					eventSB.append(eventBean.getEventDetail() + "\n" + "\n");
				}
			}

			txt_traffic_message.setText(eventSB.toString());
			setTrafficTime(result.getTimestamp());
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 路况任务
	 */
	class RoadTrafficAsyncTask extends AsyncTask<String, Void, RoadTrafficBean> {

		private ProgressDialog progressDialog;

		private RoadTrafficService roadService;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressDialog(GraphicsTrafficActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(getString(R.string.loading));

			progressDialog.show();
		}

		@Override
		protected RoadTrafficBean doInBackground(String... params) {

			if (params == null || params.length <= 0) {
				return null;
			}

			roadService = new RoadTrafficService(GraphicsTrafficActivity.this, params[0]);

			return roadService.getDataInfo();
		}

		@Override
		protected void onPostExecute(RoadTrafficBean result) {

			if (result == null) {
				txt_traffic_normal.setText(R.string.show_null_more);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return;
			}

			// roadService is assigned in doInBackground, which always runs before this method. It
			// stays null only when no road id was passed, and that case already returned above.
			if (roadService != null) {

				Bitmap bmp = null;
				// The road picture is requested at the image view's current size. If the cache
				// save fails, it is requested a second time rather than read back.
				if (ImageSDCardCache.saveCache(result.getRoadid(),
						roadService.getRoadBitmap(img_graphics.getWidth(), img_graphics.getHeight()))) {
					bmp = ImageSDCardCache.loadImageBitmap(result.getRoadid());
				} else {
					bmp = roadService.getRoadBitmap(img_graphics.getWidth(), img_graphics.getHeight());
				}

				img_graphics.setImageBitmap(bmp);

				layout_graphics.setVisibility(View.VISIBLE);

				// 缩略图
				Bitmap mBitmapThumbnail = Bitmap.createScaledBitmap(bmp, BITMAPTHUMBNAILX, BITMAPTHUMBNAILY, true);

				mFavoritesInfo.setmBitmap(bmp);
				mFavoritesInfo.setmBitmapThumbnail(mBitmapThumbnail);
				mFavoritesInfo.setStrPicTime(result.getTimestamp());
				if (mShowFavorites)
					MainMgr.Instance().getFavoritesMgr().update(mFavoritesInfo);
			}

			int count = 0;

			// Road traffic has no event list, so the count here is 0 or 1.
			if (!TextUtils.isEmpty(result.getNormal_text())) count++;

			// 大
			txt_traffic_normal.setText(String.format(getResources().getString(R.string.graphics_traffic_count), count));

			txt_traffic_message.setText(result.getNormal_text());

			setTrafficTime(result.getTimestamp());
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
