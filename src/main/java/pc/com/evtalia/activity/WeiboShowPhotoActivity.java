/*
 * Full-screen viewer for one post picture. The image URL comes in the INTENT_WEIBO_PHOTO_URL extra
 * and AsyncImageView loads it in the background. The header back button only finishes the
 * activity.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import pc.trafficmap.activity.ui.view.AsyncImageView;

/**
 * 微博配图Activity
 * @类名: WeiboShowPhotoActivity.java
 */
public class WeiboShowPhotoActivity extends MyAppBaseActivity {

	/**
	 * Callers must put the picture URL under this key when starting the activity.
	 */
	public static final String INTENT_WEIBO_PHOTO_URL = "weibo_photoUrl" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_show_photo);
		
		((TextView)findViewById(R.id.txt_head_title)).setText(R.string.weibo_photo);
		ImageButton imgbtn_head_back = (ImageButton) findViewById(R.id.imgbtn_head_back);
		imgbtn_head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		
		// A missing extra gives null, which is passed to the loader unchanged.
		String photoUrl = getIntent().getStringExtra(INTENT_WEIBO_PHOTO_URL) ;
		
		AsyncImageView photo = (AsyncImageView)findViewById(R.id.img_weibo_photo) ;
		       photo.asyncLoadBitmapFromUrl(photoUrl) ;

	}
}
