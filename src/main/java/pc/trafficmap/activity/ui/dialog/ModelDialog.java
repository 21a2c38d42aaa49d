/*
 * Builds the app's stock prompt dialogs on the shared CustomDialog.Builder. The disclaimer builder
 * is handed back for the caller to show, the Sina Weibo login prompt reports the user's choice
 * through a CallBack, and the update prompt opens the app's store page. The object holds no state,
 * so one instance can serve any number of dialogs.
 */
package pc.trafficmap.activity.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.weibo.sdk.android.keep.AccessTokenKeeper;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.SinaWeiboOAuth2Activity;
import pc.frame.callback.CallBack;

/**
 * 常用的提示对话框
 */
public class ModelDialog {

	public ModelDialog() {
	}

	/**
	 * 免责声明：确定或不同意，由调用方 create().show()
	 */
	public CustomDialog.Builder disclaimerDialog(Context context,
			DialogInterface.OnClickListener accept, DialogInterface.OnClickListener decline) {
		// Nothing is created or shown here; the caller decides when to call create().show() and
		// what the two listeners do, including dismissing the dialog.
		return new CustomDialog.Builder(context)
				.setTitle(R.string.disclaimer_title)
				.setMessage(R.string.disclaimer)
				.setPositiveButton(context.getString(R.string.confirm), accept)
				.setNegativeButton(context.getString(R.string.dlg_disagree), decline);
	}

	/**
	 * 未登录新浪微博（或授权已过期）时询问是否登录：登录则打开授权界面并调用
	 * returnCallBack(null)；不登录调用 startCallBack()。已登录时不显示。
	 */
	public void sinaOauth2Dialog(final Activity activity, final CallBack<Void> callBack) {
		// With a valid stored token the method returns without showing a dialog and neither
		// callback is called, so callers must not wait on the callback in that case.
		if (AccessTokenKeeper.readAccessToken(activity).isSessionValid()) {
			return;
		}
		new CustomDialog.Builder(activity)
				.setTitle(R.string.dlg_weibo_login_title)
				.setMessage(R.string.dlg_weibo_login_message)
				.setPositiveButton(activity.getString(R.string.dlg_weibo_login),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// returnCallBack runs right after the authorization screen is
								// started, not after login finishes, so it cannot tell whether the
								// user actually logged in.
								activity.startActivity(new Intent(activity, SinaWeiboOAuth2Activity.class));
								callBack.returnCallBack(null);
							}
						})
				.setNegativeButton(activity.getString(R.string.dlg_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								callBack.startCallBack();
							}
						}).create().show();
	}

	/**
	 * 提示有新版本，可前往应用市场更新
	 */
	public void appVersionUpdateDialog(final Context context) {
		new CustomDialog.Builder(context)
				.setTitle(R.string.dlg_update_title)
				.setMessage(R.string.dlg_update_message)
				.setPositiveButton(context.getString(R.string.dlg_update_now),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + context.getPackageName()));
								// NEW_TASK lets this start from a non-Activity context such as the
								// application context.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// On a device with no app that handles market: links,
								// startActivity throws ActivityNotFoundException, and a short
								// toast is shown instead of letting the click crash.
								try {
									context.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(context, R.string.dlg_update_no_market, Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setNegativeButton(context.getString(R.string.dlg_update_later),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
}
