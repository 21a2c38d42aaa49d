/*
 * Posting screen built on BaseWeiboShareActivity that adds a post-type popup and a listener for
 * the @-friend button. Send checks, in order, for non-blank text, a network and a non-negative
 * remaining count. It then uploads with the photo when cameraPath is set, or sends text only
 * otherwise, broadcasts the sending state and finishes. Both senders take the type from the popup
 * and fall back to ORDINARY when the popup was never opened. Every callback reports through
 * weiboSendComplete.
 */
package pc.com.evtalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

import pc.com.evtalia.activity.basic.BaseWeiboShareActivity;
import pc.trafficmap.activity.ui.widget.WeiboTypePopupWindow;
import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;
import pc.trafficmap.tools.NetWorkHandler;

/**
 * 微博上传界面
 * @类名: WeiboUpActivity.java
 */
public class WeiboUpActivity extends BaseWeiboShareActivity{

	WeiboTypePopupWindow weiboTypePopuWin ;
	
	Button btn_weibo_type ;
	
	View layout_footer_weibo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_up);
		setHeadTitle(R.string.weibo_up_traffic);
		findView();
	}
	
	@Override
	protected void findView() {
		super.findView();
		
		btn_weibo_type = (Button) findViewById(R.id.btn_weibo_type);
		layout_footer_weibo = findViewById(R.id.layout_footer_weibo) ;

		btn_weibo_type.setOnClickListener(this) ;
		// The @ button has no case in this onClick, so its click reaches the parent through
		// super.onClick.
		imgbtn_weibo_at.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Blank or whitespace-only text sends nothing and leaves the screen open.
			if(TextUtils.isEmpty(edit_weibo.getText().toString().trim())) 
				break;
			
			if(!NetWorkHandler.Instance(this).isNetworkAvailable()) {
				Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
				break ;
			}
			
			// A negative count in txt_count shows the edit_count message and blocks sending. Zero
			// is still allowed.
			if(Integer.valueOf(txt_count.getText().toString()) < 0) {
				Toast.makeText(this, R.string.edit_count, Toast.LENGTH_SHORT).show();
				break ;
			}
			
			if(!TextUtils.isEmpty(cameraPath)) 
				uploadWeibo();
			else	
				updateWeibo();	
			//发起一个返回微博发布状态的广播
			Intent intent = new Intent("cn.evtalia.action.weiboSendState") ;
				   intent.putExtra("state", true) ;
			sendBroadcast(intent) ;
				   
			finish();
			break;
			
		case R.id.btn_weibo_type:
			if(weiboTypePopuWin == null)
				weiboTypePopuWin = new WeiboTypePopupWindow(this,edit_weibo) ;
			
			if(!weiboTypePopuWin.isShowing()) {
				// The popup opens at the same offset used on the older share screen: up by twice
				// the footer height.
				weiboTypePopuWin.showAsDropDown(findViewById(R.id.layout_root), 0, -layout_footer_weibo.getHeight()*2);
				weiboTypePopuWin.setFocusable(true) ;
			}
			else {
				weiboTypePopuWin.dismiss() ;
				weiboTypePopuWin.setFocusable(false) ;
			}
			break ;
			
		default:break;
		}
		
		// Every case ends in break, so each click, send and type included, also reaches the
		// parent's onClick.
		super.onClick(v);
	}
	
	/** 更新微博状态 */
	private void updateWeibo() {
		// ORDINARY applies until the popup has been created, that is until the type button is
		// clicked once.
		Weibo_Type weibo_type = Weibo_Type.ORDINARY ;
		if(weiboTypePopuWin != null) 
			weibo_type = weiboTypePopuWin.getType() ;
		
		
		// Without a location, latitude and longitude are sent as empty strings, not null. Errors
		// are printed and reported through weiboSendComplete.
		new WeiboStatusesService(this).update(edit_weibo.getText().toString(),	//分享的文本
							 location != null? ""+location.getLatitude():"",  //纬度
							 location != null? ""+location.getLongitude():"", //经度
							 getWeiboAnnotations(weibo_type), 							//微博注解
							 new WeiboRequestListener<Boolean>() {
								@Override
								public void onIOException(IOException e) {
									System.out.println(e) ;
									weiboSendComplete(false) ;
								}

								@Override
								public void onError(WeiboException e) {
									System.out.println(e) ;
									weiboSendComplete(false) ;
								}
								@Override
								public void onComplete(Boolean response) {
									weiboSendComplete(response) ;
								}
						    });
	}
	
	/** 上传微博图文 */
	private void uploadWeibo() {
		Weibo_Type weibo_type = Weibo_Type.ORDINARY ;
		if(weiboTypePopuWin != null) 
			weibo_type = weiboTypePopuWin.getType() ;
		
		new WeiboStatusesService(this).upload(edit_weibo.getText().toString(),	//微博文本
								   cameraPath,									//图片路径
								   location != null? ""+location.getLatitude():"",//纬度
								   location != null? ""+location.getLongitude():"",//经度
								   getWeiboAnnotations(weibo_type), 						//微博注解
								   new WeiboRequestListener<Boolean>() {
										@Override
										public void onIOException(IOException e) {
											// Unlike updateWeibo, upload errors are not printed
											// before the failure is reported.
											weiboSendComplete(false) ;
										}
										@Override
										public void onError(WeiboException e) {
											weiboSendComplete(false) ;
										}	
										@Override
										public void onComplete(Boolean response) {
											weiboSendComplete(response) ;
										}
							});
	}

	
}
