/*
 * Switches the current city in the background while a spinner dialog is shown. doInBackground sets
 * the city in MetadataMgr and downloads its metadata when none is stored or its version differs.
 * onPostExecute broadcasts cn.evtalia.action.cityupdate, records the city through StatisticsAgent,
 * closes the dialog and hands the city to the callback.
 */
package cn.evtalia.trafficmap.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.evtalia.frame.callback.CallBack;
import cn.evtalia.trafficmap.mobclickagent.StatisticsAgent;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.CityData;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataMgr;

import pc.com.evtalia.activity.R;

public class CityLoadingAsyncTasks extends AsyncTask<CityData, Void, CityData>
{
	private ProgressDialog progressDialog;
	Context context;
	CallBack<CityData> callBack;

	public CityLoadingAsyncTasks(Context context, CallBack<CityData> callBack)
	{
		this.context = context;
		this.callBack = callBack;
	}
	@Override
	protected void onPreExecute()
	{
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.city_switch));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

	}

	@Override
	protected CityData doInBackground(CityData... params)
	{
		CityData city = null;
		// Only the first parameter is used; with no city nothing is downloaded, and null reaches
		// the callback with no broadcast.
		if (params != null && params.length > 0 && params[0] != null)
		{
			city = params[0];
			MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
			// The city number is set first because the presence and version checks below both
			// refer to the current city.
			tMetadataMgr.setCurCityNo(city.getCityCode());
			if (!tMetadataMgr.isPersencOfCurCityMetaData())
			{
				tMetadataMgr.downloadCurCityMetaData();
			}
			else
			{
				if (!tMetadataMgr.isSameOfCurCityMDVersion())
					tMetadataMgr.downloadCurCityMetaData();
			}
		}
		return city;
	}

	@Override
	protected void onPostExecute(CityData result)
	{
		super.onPostExecute(result);
		if (result != null)
		{
			Intent intent = new Intent("cn.evtalia.action.cityupdate");
			context.sendBroadcast(intent);
			StatisticsAgent.city(context, result.getCityCode());
		}
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
		// Reached on both paths, null included, and only after the dialog has been closed.
		callBack.returnCallBack(result);
	}
}
