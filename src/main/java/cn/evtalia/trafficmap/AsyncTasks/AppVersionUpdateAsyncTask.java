/*
 * Runs a version check off the UI thread: onPreExecute optionally toasts that a check is starting,
 * doInBackground returns what VersionService.getDataInfo reports, and onPostExecute opens the
 * update dialog when that is true. The isShowMessage flag only gates the two toasts, so a silent
 * check still shows the dialog when an update is reported.
 */
package cn.evtalia.trafficmap.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.evtalia.trafficmap.activity.ui.dialog.ModelDialog;
import cn.evtalia.trafficmap.protocol.versionmgr.VersionService;

import pc.com.evtalia.activity.R;

public class AppVersionUpdateAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	Context context;
	boolean isShowMessage;
	
	public AppVersionUpdateAsyncTask(Context context,boolean isShowMessage)
	{
		this.context = context;
		this.isShowMessage = isShowMessage;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(isShowMessage)
		{
			Toast.makeText(context, context.getString(R.string.update_alert), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
        VersionService versionService = VersionService.getInstance(context);
		return versionService.getDataInfo();
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		if(result)
		{
			new ModelDialog().appVersionUpdateDialog(context);
		}
		else
		{
			if(isShowMessage)
			{
				Toast.makeText(context, context.getString(R.string.not_need_update), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
