/*
 * A compose screen for sharing a traffic post. It checks the stored access token, grabs the offset
 * location once, shows the remaining length as the user types, and can take a camera photo whose
 * stored path is read back from the media store. On send, a non-empty cameraPath picks
 * uploadWeibo, otherwise updateWeibo. Each post carries a JSON annotation with the chosen type and
 * the location's bearing and speed. A broadcast marks the send as started before the screen
 * closes, and a second one from the request callback reports the outcome.
 */
package pc.com.evtalia.activity.activity;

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

import cn.evtalia.frame.location.LocationService;
import cn.evtalia.trafficmap.activity.ui.widget.WeiboTypePopupWindow;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;
import cn.evtalia.trafficmap.tools.FileTools;
import cn.evtalia.trafficmap.tools.NetWorkHandler;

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

import pc.com.evtalia.activity.R;

/**
 * 微博路况分享
 */
public class WeiboShareActivity extends MyAppBaseActivity implements View.OnClickListener {

	EditText edit_weibo;
	ImageButton imgbtn_weibo_at, imgbtn_weibo_camera;
	Button btn_weibo_type, btn_send;
	//图片存放的Uri
	Uri cursorUri;
	
	TextView txt_count;
	View layout_footer_weibo;
	Oauth2AccessToken weibo_accessToken ;
	Location location;
	WeiboTypePopupWindow weiboTypePopuWin;
	
	//最后获取的照片路径
	String cameraPath = null;

	/**
	 * Request codes for startActivityForResult; only RESULT_TAKE_PICTURE is handled in
	 * onActivityResult.
	 */
	final int RESULT_TAKE_PICTURE = 1;
	final int RESULT_TAKE_AT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_up);
		setHeadTitle(R.string.weibo_up_traffic);
		findView();
		//判断用户的授权
		weibo_accessToken = AccessTokenKeeper.readAccessToken(this);
		// An invalid stored token starts authorization here; when the window gets focus back the
		// token is read again, and the screen closes if it is still not valid.
		if (!weibo_accessToken.isSessionValid()) {
			TextUtils.isEmpty(weibo_accessToken.getToken());
			Weibo.getInstance().startAuthorize(WeiboShareActivity.this);
		}
		//获取当前位置的经纬度
		location = LocationService.getOffSetLocation();
		// With no location, posts go out with null latitude and longitude, and the annotation has
		// no lane or speed.
		if(location == null)
			Toast.makeText(this, R.string.weibo_null_location, 0).show();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		//当授权无效时，退出窗口
		if(hasFocus){
			weibo_accessToken = AccessTokenKeeper.readAccessToken(this);
			if(!weibo_accessToken.isSessionValid())
				finish();
		}
	}
	
	@Override
	protected void findView(){
		super.findView();
		btn_send =(Button)findViewById(R.id.btn_send);
		btn_weibo_type = (Button)findViewById(R.id.btn_weibo_type);
		imgbtn_weibo_camera = (ImageButton)findViewById(R.id.imgbtn_weibo_camera);
		imgbtn_weibo_at = (ImageButton) findViewById(R.id.imgbtn_weibo_at);
		txt_count = (TextView)findViewById(R.id.txt_count);
		edit_weibo = (EditText)findViewById(R.id.edit_weibo);
		layout_footer_weibo = findViewById(R.id.layout_footer_weibo);
		
		edit_weibo.addTextChangedListener(weiboTextWatcher);
		
		btn_send.setOnClickListener(this);
		imgbtn_weibo_camera.setOnClickListener(this);
		btn_weibo_type.setOnClickListener(this);
	}
	
	/**
	 * Recomputes the remaining-count label after every edit, measuring text as GBK bytes against
	 * the byte limit.
	 */
	TextWatcher weiboTextWatcher = new TextWatcher() {
		//限制输入的字节数（GBK编码，一个中文占两个字节）
		final int limit = 280;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			try {
				int remain = limit-(s.toString().getBytes("GBK").length);
				// The byte remainder is halved and rounded half-up to whole characters. For "ab中",
				// 2+2=4 bytes gives 276, shown as 138; a remainder of 279 gives 139.5, shown as
				// 140. Half-up rounds ties away from zero, so -1 byte shows as -1.
				txt_count.setText(new BigDecimal(remain/2.0).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the label keeps its previous value.
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera button comes back whether a picture was taken or not.
		if (requestCode == RESULT_TAKE_PICTURE)
			imgbtn_weibo_camera.setEnabled(true);
		// A cancelled capture leaves cameraPath as it was, so an earlier photo stays attached.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case RESULT_TAKE_PICTURE:
				ContentResolver cr = getContentResolver();
				// Queries the same Uri that was passed as EXTRA_OUTPUT, so it reads the row the
				// camera wrote into.
				Cursor cursor = cr.query(getCameraUri(), null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					// The second column of the first row becomes cameraPath, which later decides
					// between upload and update.
					cameraPath = cursor.getString(1);
					cursor.close();
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			//没网络
			if(!NetWorkHandler.Instance(this).isNetworkAvailable()){
				Toast.makeText(this, R.string.network_exception, 0).show();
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
			// The popup is created once and reused; getWeiboAnnotations reads its type only if it
			// exists.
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
		case R.id.imgbtn_weibo_camera:
			//判断是否插有SD卡
			if(!FileTools.isSDCard()){
				Toast.makeText(this, R.string.pls_insert_sdcard, 0).show();
				break;
			}
			// The button is enabled again in onActivityResult when the camera returns.
			imgbtn_weibo_camera.setEnabled(false);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
			startActivityForResult(cameraIntent, RESULT_TAKE_PICTURE);
			break;
		}
	}
	
	/**
	 * 发表无图片微博
	 */
	private void updateWeibo(){
		// Latitude and longitude are sent as strings, or as null when there is no location.
		new WeiboStatusesService(this).update(edit_weibo.getText().toString(), location!=null?location.getLatitude()+"":null, location!=null?location.getLongitude()+"":null, getWeiboAnnotations(), new WeiboRequestListener<Boolean>() {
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
	
	/**
	 * 发表有图片微博
	 */
	private void uploadWeibo(){
		new WeiboStatusesService(this).upload(edit_weibo.getText().toString(),cameraPath, location!=null?location.getLatitude()+"":null, location!=null?location.getLongitude()+"":null, getWeiboAnnotations(), new WeiboRequestListener<Boolean>() {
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
	
	/**
	 * Used by both send paths' callbacks; any failure, including an IOException, is reported as
	 * false.
	 */
	private void weiboSendComplete(final boolean is){
		// Called on the request's worker thread; the Toast and broadcasts run on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if(is){
					Toast.makeText(WeiboShareActivity.this, "发布微博成功。", 0).show();
					//发布成功，对微博界面进行刷新
					sendBroadcast(new Intent("cn.evtalia.action.weiboupdate"));
				}else{
					Toast.makeText(WeiboShareActivity.this, "发布微博失败。", 0).show();
				}
				//开启发送微博广播
				Intent intent = new Intent("cn.evtalia.action.weiboSendState");
				intent.putExtra("state", false);
				intent.putExtra("result", is);
				sendBroadcast(intent);
			}
		});
	}
	
	/**
	 * Inserts one empty image row and caches its Uri, so the capture intent and the later query
	 * use the same row. If insert returns null, the next call inserts again.
	 */
	private Uri getCameraUri(){
		if(this.cursorUri != null)
			return this.cursorUri;
		ContentValues values = new ContentValues();
		this.cursorUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return this.cursorUri;
	}
	
	/**
	 * 获取系统指定的标注形式
	 * @return
	 */
	private String getWeiboAnnotations(){
		// Bearing 90.0 and speed 12.5 give [{"type":…,"lane":"90.0","speed":"12.5"}]; with no
		// popup and no location, the result is [{}].
		JSONObject evtaliaAnnotation = new JSONObject();
		try {
			if(weiboTypePopuWin != null)
				evtaliaAnnotation.put("type", weiboTypePopuWin.getType());
			if(location != null){
				evtaliaAnnotation.put("lane", location.getBearing()+"");
				evtaliaAnnotation.put("speed", location.getSpeed()+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Put failures are only printed, so whatever keys were already added are still sent.
		return new JSONArray().put(evtaliaAnnotation).toString();
	}
	

}
