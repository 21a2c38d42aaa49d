/*
 * Shows a confirm-exit dialog through CustomDialog.Builder, where only the confirm button does
 * anything beyond dismissing the dialog.
 */
package pc.trafficmap.activity.ui.dialog.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import pc.com.evtalia.activity.R;
import pc.trafficmap.activity.ui.dialog.CustomDialog;
import pc.trafficmap.activity.ui.dialog.IExitDialog;

/**
 * 退出确认：确认后发出包名 + ".ExitListenerReceiver" 广播，各界面收到后自行关闭
 */
public class ExitDialogImpl implements IExitDialog {

	@Override
	public void exit(final Context context) {
		new CustomDialog.Builder(context)
				.setTitle(R.string.dlg_exit_title)
				.setMessage(R.string.dlg_exit_message)
				.setPositiveButton(context.getString(R.string.dlg_exit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The action string is built from getPackageName, so receivers
								// must build exactly the same string or they will not get the
								// broadcast.
								context.sendBroadcast(new Intent(context.getPackageName() + ".ExitListenerReceiver"));
							}
						})
				.setNegativeButton(context.getString(R.string.dlg_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
}
