/*
 * Checks for a newer app version without blocking the UI thread. VersionService.getDataInfo runs
 * in the background, and a true result opens the update dialog on the UI thread. isShowMessage
 * makes the check visible: a toast on start and a "not needed" toast when there is no update.
 * Without it, the check stays silent unless an update is found.
 */
package pc.trafficmap.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import pc.com.evtalia.activity.R;
import pc.trafficmap.activity.ui.dialog.ModelDialog;
import pc.trafficmap.protocol.versionmgr.VersionService;

public class AppVersionUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {
    Context context;
    boolean isShowMessage;


    public AppVersionUpdateAsyncTask(Context context,boolean isShowMessage) {
        this.context = context;
        this.isShowMessage = isShowMessage;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // A silent check shows nothing before the result.
        if (isShowMessage)
            Toast.makeText(context, context.getString(R.string.update_alert), Toast.LENGTH_LONG).show();
    }



    @Override
    protected Boolean doInBackground(Void... params) {

        VersionService versionService = VersionService.getInstance(context);
        return versionService.getDataInfo();

    }

    @Override
    protected void onPostExecute(Boolean  result) {
        // Only a true result opens the dialog; the "no update" toast still needs isShowMessage.
        if (result) {
            ModelDialog modelDialog=new ModelDialog();
            modelDialog.appVersionUpdateDialog(context);
        } else if (isShowMessage) {
            Toast.makeText(context, context.getString(R.string.not_need_update), Toast.LENGTH_SHORT).show();
        }
    }
}
