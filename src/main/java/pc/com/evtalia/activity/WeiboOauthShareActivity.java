/*
 * Shows a confirmation screen with two buttons and a checkbox. The negative button only closes it.
 * The positive button first runs sendWeiboPublicity. If the checkbox is ticked, it then sends a
 * follow request for a fixed account ID using the stored access token, and closes.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

/**
 * 微博分享确认界面，可选择关注官方微博
 * @类名:WeiboOauthShareActivity.java
 */
public class WeiboOauthShareActivity extends MyAppBaseActivity 
									 implements View.OnClickListener {

	private CheckBox checkbox_Attention ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_oauth_share);
		findViews() ;
	}

	private void findViews() {
		Button btn_negative = (Button) findViewById(R.id.btn_negative);
		Button btn_positive = (Button) findViewById(R.id.btn_positive);
		checkbox_Attention = (CheckBox) findViewById(R.id.checkbox_Attention);
		
		btn_negative.setOnClickListener(this) ;
		btn_positive.setOnClickListener(this) ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			finish() ;
			break;
		case R.id.btn_positive:
			sendWeiboPublicity() ;
			
			if(checkbox_Attention.isChecked()) { //关注pc并且退出微博分享界面
				// The follow request gets null as its listener, so nothing here sees its result,
				// and finish() runs without waiting for it.
				new FriendshipsAPI(AccessTokenKeeper.readAccessToken(this)).create(2774616211l, "", null) ;
				finish() ;
			}
			else											//关闭微博分享界面
				finish() ;
			
			break;

		default:
			break;
		}
	}

	private void sendWeiboPublicity() {
	}
	
}
