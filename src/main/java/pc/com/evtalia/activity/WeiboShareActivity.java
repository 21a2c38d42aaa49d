/*
 * Composes and sends a traffic post, with an optional camera photo and tagged with the network
 * location. onCreate builds the screen, checks the stored access token and reads the location
 * once. onWindowFocusChanged closes the screen whenever the token is still not valid. The camera
 * writes its photo into a MediaStore row made by getCameraUri, and onActivityResult reads that
 * row's path into cameraPath. Send picks uploadWeibo when a path exists and updateWeibo otherwise,
 * broadcasts a sending state and finishes. The request callbacks later call weiboSendComplete.
 */
package pc.com.evtalia.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pc.frame.location.InternetGPS;
import pc.trafficmap.activity.ui.widget.WeiboTypePopupWindow;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;
import pc.trafficmap.tools.FileTools;
import pc.trafficmap.tools.NetWorkHandler;

/**
 * 微博上传界面
 * @类名: WeiboShareActivity.java
 */
public class WeiboShareActivity extends MyAppBaseActivity 
							   implements View.OnClickListener{

	/**
	 * Created on the first type-button click and reused after that. While it is null,
	 * getWeiboAnnotations puts no type in the annotation.
	 */
	WeiboTypePopupWindow weiboTypePopuWin ;
	
	ImageButton imgbtn_weibo_at;
	
	Button btn_weibo_type ;
	
	/**发送微博*/
	Button btn_send;
	
	/**开启摄像机*/
	ImageButton imgbtn_weibo_camera;
	
	/**微博输入长度计算*/
	TextView txt_count;
	
	/**微博输入*/
	EditText edit_weibo;
	
	/**摄像路径*/
	String cameraPath = null;
	View layout_footer_weibo ;
	
	/**
	 * The network's last known position when the screen opens. While it is null, latitude,
	 * longitude, bearing and speed are all left out of the post.
	 */
	Location location ;
	Oauth2AccessToken weibo_accessToken;
	
	/**摄像机数据保存的Uri*/
	Uri cursorUri;

	/**输入微博长度监听器*/
	TextWatcher weiboTextWatcher = new TextWatcher() {
		// limit counts GBK bytes. A Chinese character takes two bytes and an ASCII character one,
		// so 280 bytes hold 140 Chinese characters.
		int count, limit = 280;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// The remaining bytes are halved and rounded half-up for display. One ASCII letter
				// leaves 279, which shows as 139.5 rounded to 140. Three Chinese characters leave
				// 274, which shows as 137. Going over the limit gives a negative number.
				count = limit - s.toString().getBytes("GBK").length;
				txt_count.setText(new BigDecimal(count / (double) 2).setScale(0,BigDecimal.ROUND_HALF_UP).toString());
			} catch (UnsupportedEncodingException e) {
				// If the encoding is unavailable, the count text keeps its previous value.
				e.printStackTrace();
			}
		}

	};
	
	/**程序返回码。点击摄像机远程获取图片*/
	final int RESULT_TAKE_PICTURE = 1;
	/**程序返回码。点击[@朋友]获取远处好友列表*/
	final int RESULT_TAKE_AT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_up);
		setHeadTitle(R.string.weibo_up_traffic);
		findView();
		//判断是否登录微博
		weibo_accessToken = AccessTokenKeeper.readAccessToken(this);
		// An invalid token starts authorization right away. When the window gets focus back the
		// token is read again, and the screen finishes while it is not valid.
		if (!weibo_accessToken.isSessionValid()) {
			if (TextUtils.isEmpty(weibo_accessToken.getToken())) {
				// 需要登录微博分享微博
			}
			Weibo.getInstance().startAuthorize(this);
		}

		// Read only here. Every later coordinate and annotation uses this one value for the life
		// of the screen.
		location = new InternetGPS(this).getGPS();
		if (location == null)
			Toast.makeText(this, R.string.weibo_null_location, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, including the return from the camera, so the token is checked
		// again each time.
		if (hasFocus) {
			weibo_accessToken = AccessTokenKeeper.readAccessToken(this);
			if (!weibo_accessToken.isSessionValid()) {
				finish();
			}
		}
	}


	@Override
	protected void findView() {
		super.findView();

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_weibo_type = (Button) findViewById(R.id.btn_weibo_type);
		imgbtn_weibo_camera = (ImageButton) findViewById(R.id.imgbtn_weibo_camera);
		imgbtn_weibo_at = (ImageButton) findViewById(R.id.imgbtn_weibo_at);
		txt_count = (TextView) findViewById(R.id.txt_count);
		edit_weibo = (EditText) findViewById(R.id.edit_weibo);
		layout_footer_weibo = findViewById(R.id.layout_footer_weibo) ;
		edit_weibo.addTextChangedListener(weiboTextWatcher);
		
		btn_send.setOnClickListener(this);
		imgbtn_weibo_camera.setOnClickListener(this);
		btn_weibo_type.setOnClickListener(this) ;
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture is read back from the MediaStore row made by getCameraUri. The camera wrote
		// into that row through EXTRA_OUTPUT.
		// The camera button comes back whether a picture was taken or not.
		if (requestCode == RESULT_TAKE_PICTURE)
			imgbtn_weibo_camera.setEnabled(true);
		// Only a successful result is read. A cancelled camera leaves cameraPath as it was.
		if(resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case RESULT_TAKE_PICTURE:{
				//摄像机取到照片数据
				ContentResolver cr = getContentResolver(); 
				// getCameraUri returns the cached cursorUri here, so the query reads the same row
				// whose Uri was handed to the camera.
				Cursor cursor = cr.query(getCameraUri(), null, null, null, null);              
				if (cursor != null) {
					cursor.moveToFirst();
					cameraPath = cursor.getString(1);
					cursor.close();
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Without a network the screen stays open and the typed text is kept.
			if(!NetWorkHandler.Instance(this).isNetworkAvailable()) {
				Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
				break ;
			}
			// A non-empty cameraPath means a photo was taken, so the post is sent as text plus
			// picture.
			if(!TextUtils.isEmpty(cameraPath)) 
				uploadWeibo();
			else	
				updateWeibo();	
			//发起一个返回微博发布状态的广播
			Intent intent = new Intent("cn.evtalia.action.weiboSendState") ;
				   intent.putExtra("state", true) ;
			sendBroadcast(intent) ;
				   
			// The screen closes as soon as the request starts, so the outcome can only arrive by
			// toast and broadcast.
			finish();
			break;
			
			
		case R.id.btn_weibo_type: 
			if(weiboTypePopuWin == null)
				weiboTypePopuWin = new WeiboTypePopupWindow(this,edit_weibo) ;
			
			if(!weiboTypePopuWin.isShowing()) {
				// The negative y offset lifts the popup above its anchor by twice the footer
				// height. A 60-pixel footer lifts it 120 pixels.
				weiboTypePopuWin.showAsDropDown(findViewById(R.id.layout_root), 0, -layout_footer_weibo.getHeight()*2);
				weiboTypePopuWin.setFocusable(true) ;
			}
			else {
				weiboTypePopuWin.dismiss() ;
				weiboTypePopuWin.setFocusable(false) ;
			}
			break ;
			
		case R.id.imgbtn_weibo_camera:
			// The picture is stored through external storage, so without an SD card no camera is
			// opened.
			if (!FileTools.isSDCard()) {
				Toast.makeText(this, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
				break;
			}

			// The button is disabled while the camera is open. It is enabled again in
			// onActivityResult when the camera returns.
			imgbtn_weibo_camera.setEnabled(false);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full picture into this Uri instead of
			// returning a thumbnail in the result intent.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
			startActivityForResult(cameraIntent, RESULT_TAKE_PICTURE);
			break;

		default:break;
		}
	}
	
	/** 更新微博状态 */
	private void updateWeibo() {
		new WeiboStatusesService(this).update(edit_weibo.getText().toString(),	//分享的文本
							 location != null? ""+location.getLatitude():null,  //纬度
							 location != null? ""+location.getLongitude():null, //经度
							 getWeiboAnnotations(), 							//微博注解
							 new WeiboRequestListener<Boolean>() {
								@Override
								public void onIOException(IOException e) {
									weiboSendComplete(false) ;
								}

								@Override
								public void onError(WeiboException e) {
									weiboSendComplete(false) ;
								}
								@Override
								public void onComplete(Boolean response) {
									// A false reply, like IO and API errors, reports a failure.
									weiboSendComplete(response) ;
								}
						    });
	}
	
	/** 上传微博图文 */
	private void uploadWeibo() {
		new WeiboStatusesService(this).upload(edit_weibo.getText().toString(),	//微博文本
								   cameraPath,									//图片路径
								   location != null? ""+location.getLatitude():null,//纬度
								   location != null? ""+location.getLongitude():null,//经度
								   getWeiboAnnotations(), 						//微博注解
								   new WeiboRequestListener<Boolean>() {
										@Override
										public void onIOException(IOException e) {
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
	
	/** 外部程序返回微博发布结果 **/
	private void weiboSendComplete(final boolean is) {
		// Called on the request's worker thread; the Toast and broadcasts run on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if(is) {
					Toast.makeText(WeiboShareActivity.this, "发布微博成功。", Toast.LENGTH_SHORT).show() ;
					sendBroadcast(new Intent("cn.evtalia.action.weiboupdate")) ;
				}
				else
					Toast.makeText(WeiboShareActivity.this, "发布微博失败。", Toast.LENGTH_SHORT).show() ;
		
				//微博发布结果
				Intent intent = new Intent("cn.evtalia.action.weiboSendState") ;
					   // state false closes the sending state set in onClick, and result carries
					   // whether the post succeeded.
					   intent.putExtra("state", false) ;
					   intent.putExtra("result", is) ;
				sendBroadcast(intent) ;
			}
		});
	}
	
	/**
	 * @Description请求返回的地址
	 * @return Uri to take pictures with specified path
	 */
	private Uri getCameraUri() {
		// The row is inserted with empty values on the first call and then cached. Later calls,
		// including the one in onActivityResult, get the same Uri.
		if (cursorUri != null) 
			return cursorUri;
		else { 
			ContentValues values = new ContentValues();
			cursorUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			return cursorUri;  
		}
	}
	
	/**
	 * 微博注解
	 * @return
	 */
	private String getWeiboAnnotations() {
		// Returns a one-element JSON array holding an object with an optional type, and with lane
		// (the bearing) and speed as strings. With no popup opened and no location the result is
		// [{}]. A speed of 12.5 is sent as "12.5".
		JSONObject evtaliaAnnotation = new JSONObject() ;
		try {
			if(weiboTypePopuWin != null)
				evtaliaAnnotation.put("type", weiboTypePopuWin.getType()) ;
			if(location != null) {
				evtaliaAnnotation.put("lane", ""+location.getBearing()) ;
				evtaliaAnnotation.put("speed", ""+location.getSpeed()) ;
			}
			
		} catch (JSONException e) {
			// On a JSON error the keys already put are kept and the array is still returned.
			e.printStackTrace();
		}
		
		return new JSONArray().put(evtaliaAnnotation).toString();
	}
}
