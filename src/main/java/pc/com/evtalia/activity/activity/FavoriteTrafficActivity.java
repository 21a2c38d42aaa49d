/*
 * Shows the saved favorites for the current city in a grid and reloads them each time the screen
 * resumes. onCreate inflates the layout, wires the buttons and opens the help screen on the first
 * visit. Each onResume starts a FavoritesAsyncTask, which shows a spinner, loads the favorites
 * with thumbnails off the main thread and then binds a new adapter. onPause cancels that task and
 * closes its dialog, so no result is bound after the screen leaves the foreground.
 */
package pc.com.evtalia.activity.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.evtalia.trafficmap.activity.adapter.MyFavoriteGridAdapter;
import cn.evtalia.trafficmap.activity.ui.view.MyFavoriteGridView;
import cn.evtalia.trafficmap.appconfigmgr.EvtaliaConfig;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesInfo;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;

import java.util.List;

import pc.com.evtalia.activity.R;

/**
 * 收藏夹界面
 */
public class FavoriteTrafficActivity extends MyAppBaseActivity implements
		View.OnClickListener {
	ImageButton btn_Help;
	Button btn_Delete;
	MyFavoriteGridView mGrid;
	MyFavoriteGridAdapter mAdapter;
	/**
	 * The task started by the latest onResume, kept so onPause can cancel it; null when none is
	 * pending.
	 */
	private FavoritesAsyncTask mFavoritesTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_traffic_favorites);
		findView();

		// 判断是不是第一次使用，第一次使用就进入Help界面
		if (EvtaliaConfig.Instance().isFirstUseFavorite()) {
			// The flag is set before the help screen starts, so help opens on its own only on the
			// first visit.
			EvtaliaConfig.Instance().setFirstUseFavorite();
			Intent intentHelp = new Intent(this, FavoriteHelpActivity.class);
			startActivity(intentHelp);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		initData();
	}

	@Override
	public void onPause() {
		if (mFavoritesTask != null) {
			// cancel(false) lets a running load finish in the background, but a cancelled
			// AsyncTask skips onPostExecute, so its list is never bound.
			mFavoritesTask.cancel(false);
			if (mFavoritesTask.progressDialog != null) {
				mFavoritesTask.progressDialog.dismiss();
				mFavoritesTask.progressDialog = null;
			}
			mFavoritesTask = null;
		}
		super.onPause();
	}

	private void initData() {
		// An AsyncTask can execute only once, so each resume needs a new instance; it is stored
		// before execute so a pause can reach it.
		FavoritesAsyncTask _Task = new FavoritesAsyncTask();
		mFavoritesTask = _Task;
		_Task.execute();
	}

	/**
	 * 简单初始化一下Favorite列表
	 */
	class FavoritesAsyncTask extends AsyncTask<Void, Integer, List<FavoritesInfo>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog
					.show(FavoriteTrafficActivity.this, "", "收藏夹初始化");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}

		@Override
		protected List<FavoritesInfo> doInBackground(Void... params) {
			FavoritesMgr tFavoritesMgr = MainMgr.Instance().getFavoritesMgr();
			CityUtil tCityUtil = CityUtil
					.getInstance(getApplicationContext());
			String strCurCityNo = tCityUtil.getCurCityNo();
			// Runs on a worker thread; the city number is read at load time, so a city change
			// shows on the next resume.
			return tFavoritesMgr.getFavoriteList_BitmapThumbnail(strCurCityNo);
		}

		@Override
		protected void onPostExecute(List<FavoritesInfo> result) {
			setFavoritesAdapter(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	@Override
	protected void findView() {
		btn_Help = (ImageButton) findViewById(R.id.btn_collection_help);
		mGrid = (MyFavoriteGridView) findViewById(R.id.grd_favorite);
		btn_Delete = (Button) findViewById(R.id.btn_favorite_delete);

		btn_Help.setOnClickListener(this);
		btn_Delete.setOnClickListener(this);
	}

	private void setFavoritesAdapter(List<FavoritesInfo> result) {
		// A new adapter per load replaces the whole grid content rather than merging it with the
		// previous list.
		mAdapter = new MyFavoriteGridAdapter(this);
		mAdapter.initData(result);
		mGrid.setAdapter(mAdapter);
		mGrid.setDeleteShow(btn_Delete);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_collection_help:
			Intent intentHelp = new Intent(this, FavoriteHelpActivity.class);
			startActivity(intentHelp);
			break;
		case R.id.imgbtn_head_back:
			finish();
		default:
			break;
		}
	}
}
