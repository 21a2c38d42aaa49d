/*
 * Repost screen built on BaseWeiboShareActivity. onCreate reads the ID of the post being reposted
 * from the "weiboID" intent extra, and findView hides the camera button because reposts carry no
 * picture. The send button passes that ID, the edited text, the comment checkbox state and the
 * annotations from getWeiboAnnotations(null) to WeiboStatusesService.repost. Each of its three
 * callbacks ends in weiboRepostComplete.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

import pc.com.evtalia.activity.basic.BaseWeiboShareActivity;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;

/**
 * 微博转发界面
 * @类名: WeiboRepostActivity.java
 */
public class WeiboRepostActivity extends BaseWeiboShareActivity{
	
	CheckBox chBox_comment;
	String weiboID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_repost);
		setHeadTitle(R.string.weibo_title_repost);
		// A missing extra leaves weiboID null, and repost receives that null unchanged.
		weiboID = getIntent().getStringExtra("weiboID");
		findView();
		btn_send.setText(R.string.repost);
	}
	
	@Override
	protected void findView() {
		super.findView();
		chBox_comment = (CheckBox) findViewById(R.id.chBox_comment);
		//转发微博不执行获取图片的动作
		imgbtn_weibo_camera.setVisibility(View.GONE); 	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The repost runs through callbacks. finish() follows at once; onComplete reports the
			// result, and IO and API errors report a failure.
			new WeiboStatusesService(this).repost(weiboID, 					//被转发的微博ID
                    							   edit_weibo.getText().toString(), //转发语
                    							   chBox_comment.isChecked(),		//是否添加到评论
                    							   getWeiboAnnotations(null), 		//微博的注释
                    							   new WeiboRequestListener<Boolean>() {
														@Override
														public void onIOException(IOException e) {
															weiboRepostComplete(false) ;
														}	
														@Override
														public void onError(WeiboException e) {
															weiboRepostComplete(false) ;
														}	
														@Override
														public void onComplete(Boolean response) {
															weiboRepostComplete(response) ;
														} 
							});
			// return, unlike break, skips super.onClick below, so the parent never handles the
			// send click.
			finish();
			return;

		default:
			break;
		}
		// The parent's onClick sees the other clicks (@ a friend).
		super.onClick(v);
	}
}
