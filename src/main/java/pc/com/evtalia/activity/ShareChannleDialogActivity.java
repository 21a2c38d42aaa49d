/*
 * Full-window screen that forwards a message prepared in SharedCache to WeChat. onCreate registers
 * the app with the WeChat API and builds one request whose transaction id is the creation time in
 * milliseconds. The two button handlers only choose the scene, friend chat or timeline, then send
 * that request and show a toast. The toast is kept in mToast so onStop can cancel it, and
 * onDestroy unregisters the API.
 */
package pc.com.evtalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import pc.com.evtalia.cache.SharedCache;

public class ShareChannleDialogActivity extends Activity {

	Toast mToast;
	/**
	 * One request object serves both buttons, so repeated sends reuse the same transaction id and
	 * message.
	 */
	SendMessageToWX.Req req;
	private IWXAPI api;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT); // 设置窗口的大小
		setContentView(R.layout.activity_share_channle_dialog);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = SharedCache.getMsg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		api.unregisterApp();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mToast != null) {
			mToast.cancel();
		}
	}

	public void dismiss(View v) {
		this.finish();
	}

	public void sendToFriend(View v) {
		// Only the scene differs between this handler and sendToYard.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		mToast = Toast.makeText(this, "正在进入微信，请等待", Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void sendToYard(View v) {
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		mToast = Toast.makeText(this, "正在进入微信，请等待", Toast.LENGTH_SHORT);
		mToast.show();
	}

}
