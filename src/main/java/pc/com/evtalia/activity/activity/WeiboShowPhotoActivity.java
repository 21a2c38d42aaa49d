/*
 * Shows a single photo: the URL from the intent extra is handed to an AsyncImageView for
 * asynchronous loading, and the header back button closes the screen.
 */
package pc.com.evtalia.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.evtalia.trafficmap.activity.ui.view.AsyncImageView;

import pc.com.evtalia.activity.R;

/**
 * 单张图片的显示
 */
public class WeiboShowPhotoActivity extends MyAppBaseActivity {

	/**
	 * Callers must put the photo URL under this key; without it, photoUrl is null.
	 */
	public static final String INTENT_WEIBO_PHOTO_URL = "weibo_photoUrl";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_show_photo);
		
		((TextView)findViewById(R.id.txt_head_title)).setText(R.string.weibo_photo);
		ImageButton imgbtn_head_back = (ImageButton) findViewById(R.id.imgbtn_head_back);
		imgbtn_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//获取照片下载地址
		String photoUrl = getIntent().getStringExtra(INTENT_WEIBO_PHOTO_URL);
		// img_weibo_photo must be an AsyncImageView in the layout, or this cast fails.
		AsyncImageView photo = (AsyncImageView) findViewById(R.id.img_weibo_photo);
		//异步获取照片
		photo.asyncLoadBitmapFromUrl(photoUrl);
	}
}
