/*
 * Reads the ID of the post to repost from the launching intent and reuses the inherited compose
 * screen, hiding the camera button and relabelling the send button. On send, it submits a repost
 * with the typed text and whether the comment checkbox is ticked. It then closes at once, and the
 * result arrives later through weiboRepostComplete.
 */
package pc.com.evtalia.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

import pc.com.evtalia.activity.R;

/**
 * 转发微博
 */
public class WeiboRepostActivity extends BaseWeiboShareActivity {

	String weiboID;
	CheckBox chBox_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_repost);
		setHeadTitle(R.string.weibo_title_repost);
		weiboID = getIntent().getStringExtra("weiboID");
		// findView must follow setContentView, because it looks up views in that layout, and
		// btn_send is only usable after it.
		findView();
		btn_send.setText(R.string.repost);
	}
	
	@Override
	protected void findView(){
		super.findView();
		chBox_comment = (CheckBox)findViewById(R.id.chBox_comment);
		imgbtn_weibo_camera.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			//发布转发微博
			new WeiboStatusesService(this).repost(weiboID, edit_weibo.getText().toString(), chBox_comment.isChecked(), getWeiboAnnotations(null), new WeiboRequestListener<Boolean>() {
				@Override
				public void onIOException(IOException e) {
					weiboRepostComplete(false);
				}
				@Override
				public void onError(WeiboException e) {
					weiboRepostComplete(false);
				}
				@Override
				public void onComplete(Boolean response) {
					weiboRepostComplete(response);
				}
			});
			// The screen closes right after the request starts, without waiting for any listener
			// callback.
			finish();
			break;
		}
		// Runs for every click, including send after finish, so inherited click handling still
		// applies.
		super.onClick(v);
	}
}
