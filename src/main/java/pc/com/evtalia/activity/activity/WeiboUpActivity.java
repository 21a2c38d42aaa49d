/*
 * Composes a new post on the inherited screen, adding a type-picker popup and an at-button
 * listener. Send stops if the text is blank, the network is down, or the remaining count is
 * negative. Otherwise a non-empty cameraPath selects upload over update, a send-started broadcast
 * goes out, and the screen closes. The type defaults to ORDINARY when the popup was never opened,
 * and a missing location is sent as empty strings.
 */
package pc.com.evtalia.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.evtalia.trafficmap.activity.ui.widget.WeiboTypePopupWindow;
import cn.evtalia.trafficmap.modul.weibomgr.entity.Weibo_Type;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;
import cn.evtalia.trafficmap.tools.NetWorkHandler;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

import pc.com.evtalia.activity.R;

/**
 * 发表微博
 * 
 */
public class WeiboUpActivity extends BaseWeiboShareActivity {

	Button btn_weibo_type;
	
	View layout_footer_weibo;
	WeiboTypePopupWindow weiboTypePopuWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_up);
		setHeadTitle(R.string.weibo_up_traffic);
		findView();
	}
	
	@Override
	protected void findView(){
		super.findView();
		btn_weibo_type = (Button)findViewById(R.id.btn_weibo_type);
		layout_footer_weibo = findViewById(R.id.layout_footer_weibo);
		btn_weibo_type.setOnClickListener(this);
		// This onClick has no case for the at button, so its clicks are handled only by
		// super.onClick.
		imgbtn_weibo_at.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			//没有输入时不发送
			if(TextUtils.isEmpty(edit_weibo.getText().toString().trim()))
				break;
			//没网络
			if(!NetWorkHandler.Instance(this).isNetworkAvailable()){
				Toast.makeText(this, R.string.network_exception, 0).show();
				break;
			}
			//提示超过字符限制
			if(Integer.valueOf(txt_count.getText().toString())<0){
				Toast.makeText(this,R.string.edit_count,0).show();
				break;
			}
			//是否有图片
			if(!TextUtils.isEmpty(cameraPath))
				uploadWeibo();
			else
				updateWeibo();
			
			//开启发送微博广播
			Intent intent = new Intent("cn.evtalia.action.weiboSendState");
			intent.putExtra("state", true);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.btn_weibo_type:
			if (weiboTypePopuWin == null) {
				weiboTypePopuWin = new WeiboTypePopupWindow(this, edit_weibo);
			}
			if(!weiboTypePopuWin.isShowing()){
				//弹出窗口位于EditText的上方
				weiboTypePopuWin.showAsDropDown(findViewById(R.id.layout_root), 0, -layout_footer_weibo.getHeight()*2);
				weiboTypePopuWin.setFocusable(true);
			}else{
				weiboTypePopuWin.dismiss();
				weiboTypePopuWin.setFocusable(false);
			}
			break;
		}
		// Runs after every case, including after finish on send.
		super.onClick(v);
	}
	
	/**
	 * 发表无图片微博
	 */
	private void updateWeibo(){
		// ORDINARY applies unless the popup was opened and a type was taken from it.
		Weibo_Type weibo_type = Weibo_Type.ORDINARY;
		if(weiboTypePopuWin != null)
			weibo_type = weiboTypePopuWin.getType();
		
		// Missing coordinates are sent as empty strings here, not null.
		new WeiboStatusesService(this).update(edit_weibo.getText().toString(), location!=null?location.getLatitude()+"":"", location!=null?location.getLongitude()+"":"", getWeiboAnnotations(weibo_type), new WeiboRequestListener<Boolean>() {
			@Override
			public void onIOException(IOException e) {
				// The exception is only printed before failure is reported.
				System.out.println(e);
				weiboSendComplete(false);
			}
			@Override
			public void onError(WeiboException e) {
				System.out.println(e);
				weiboSendComplete(false);
			}
			@Override
			public void onComplete(Boolean response) {
				weiboSendComplete(response);
			}
		});
	}
	
	/**
	 * 发表有图片微博
	 */
	private void uploadWeibo(){
		// Same type default as updateWeibo, and the photo at cameraPath is sent alongside the
		// text.
		Weibo_Type weibo_type = Weibo_Type.ORDINARY;
		if(weiboTypePopuWin != null)
			weibo_type = weiboTypePopuWin.getType();
		new WeiboStatusesService(this).upload(edit_weibo.getText().toString(),cameraPath, location!=null?location.getLatitude()+"":"", location!=null?location.getLongitude()+"":"", getWeiboAnnotations(weibo_type), new WeiboRequestListener<Boolean>() {
			@Override
			public void onIOException(IOException e) {
				weiboSendComplete(false);
			}
			@Override
			public void onError(WeiboException e) {
				weiboSendComplete(false);
			}
			@Override
			public void onComplete(Boolean response) {
				weiboSendComplete(response);
			}
		});
	}

}
