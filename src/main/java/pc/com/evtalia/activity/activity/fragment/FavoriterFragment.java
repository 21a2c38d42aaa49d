/*
 * Shows the saved favorites of the current city in a grid. The layout is inflated first, and
 * dhroid injection then binds the annotated fields in onViewCreated. onActivityCreated starts
 * FavoritesAsyncTask. The task shows a spinner dialog, loads the favorites with their bitmap
 * thumbnails on a background thread, and then, on the UI thread, builds the adapter and attaches
 * it to the grid. The dialog and the task are shared state that onDestroy cancels and dismisses,
 * so a late result does not reach a destroyed view.
 */
package pc.com.evtalia.activity.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evtalia.trafficmap.activity.adapter.MyFavoriteGridAdapter;
import cn.evtalia.trafficmap.activity.ui.view.MyFavoriteGridView;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesInfo;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;

import java.util.List;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.activity.FavoriteHelpActivity;

public class FavoriterFragment extends Fragment {
	@Inject
	IDialog dialog;
	@InjectView(click="toHelp",id=R.id.navBtnRight)
	Button navBtnRight;
	@InjectView(id=R.id.btn_favorite_delete)
	Button btn_Delete;
	@InjectView(id = R.id.navTitle)
	TextView navTitle;
	@InjectView(id = R.id.navStatus)
	ProgressBar navStatus;

	@InjectView(id = R.id.grd_favorite)
	MyFavoriteGridView mGrid;

	MyFavoriteGridAdapter mAdapter;

	FavoritesAsyncTask mFavoritesTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.frag_traffic_favorites, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection has to run after the view exists, because each @InjectView field is resolved
		// by id against it; until this call navTitle, navBtnRight and the grid are null.
		InjectUtil.inject(this);
		navTitle.setText(R.string.nav_favitor);
		navBtnRight.setText("");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts only after onViewCreated, so mGrid and btn_Delete are already bound when
		// onPostExecute reaches setFavoritesAdapter.
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFavoritesTask != null) {
			// cancel(false) does not interrupt a running doInBackground; AsyncTask then calls
			// onCancelled instead of onPostExecute, so the dialog has to be dismissed here because
			// onPostExecute will not do it.
			mFavoritesTask.cancel(false);
			if (mFavoritesTask.progressDialog != null) {
				mFavoritesTask.progressDialog.dismiss();
				mFavoritesTask.progressDialog = null;
			}
		}
		mGrid.destory();
	}

	public void toHelp(View v){
		Intent intentHelp = new Intent(getActivity(), FavoriteHelpActivity.class);
        getActivity().startActivity(intentHelp);
	}

	private void initData() {
		mFavoritesTask = new FavoritesAsyncTask();
		mFavoritesTask.execute();
	}

	/**
	 * A new adapter is built on each call and replaces any earlier one on the grid; the delete
	 * button is passed to the grid together with the adapter.
	 */
	private void setFavoritesAdapter(List<FavoritesInfo> result) {
		mAdapter = new MyFavoriteGridAdapter(getActivity());
		mAdapter.initData(result);
		mGrid.setAdapter(mAdapter);
		mGrid.setDeleteShow(btn_Delete);
	}

	class FavoritesAsyncTask extends
			AsyncTask<Void, Integer, List<FavoritesInfo>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(), "",
					"收藏夹初始化");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}

		@Override
		protected List<FavoritesInfo> doInBackground(Void... params) {
			FavoritesMgr tFavoritesMgr = MainMgr.Instance().getFavoritesMgr();
			CityUtil tCityUtil = CityUtil.getInstance(getActivity());
			String strCurCityNo = tCityUtil.getCurCityNo();
			return tFavoritesMgr.getFavoriteList_BitmapThumbnail(strCurCityNo);
		}

		@Override
		protected void onPostExecute(List<FavoritesInfo> result) {
			setFavoritesAdapter(result);
			// The dialog may already be null if onDestroy cleared it first.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

}
