/*
 * Base screen for composing a Sina Weibo post. It asks for OAuth login on create, closes when no
 * valid token is found on regaining focus, and counts the remaining characters as the user types.
 * The user can attach a camera photo or append @mentions picked in WeiboAtListActivity. findView
 * wires the views and listeners, onClick starts the camera or the mention picker, and
 * onActivityResult stores the photo path or appends the mention. Subclasses report outcomes
 * through the three completion methods, which toast and broadcast the result, and build annotation
 * strings from the location read at create time.
 */
package pc.com.evtalia.activity.basic;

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
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import pc.com.evtalia.activity.MyAppBaseActivity;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.WeiboAtListActivity;
import pc.frame.callback.CallBack;
import pc.frame.location.InternetGPS;
import pc.trafficmap.activity.ui.dialog.ModelDialog;
import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboStatusesService;
import pc.trafficmap.tools.FileTools;

/**
 * 发微博类
 * 
 *
 */
public class BaseWeiboShareActivity extends MyAppBaseActivity implements View.OnClickListener{
	
	public EditText 	edit_weibo;
	public TextView 	txt_count;
	public ImageButton 	imgbtn_weibo_camera;//相机
	public ImageButton 	imgbtn_weibo_at;//@好友
	public Button 		btn_send;
	public View 		layout_footer_weibo;//最底部的布局
	
	public Location 	location;

	/**
	 * Stays null until a camera capture returns RESULT_OK and the MediaStore query yields a row.
	 */
	public String 		cameraPath = null;
	/**
	 * Created once by getCameraUri and reused for every later capture and query.
	 */
	public Uri 			cursorUri;
	public Oauth2AccessToken weibo_accessToken;
	
	TextWatcher weiboTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			try {
				// Length is counted in GBK bytes, where a Chinese character takes two bytes and an
				// ASCII character one, so the 280-byte LIMIT equals 140 Chinese characters.
				int len = arg0.toString().getBytes("GBK").length;
				len = LIMIT - len;//计算字数(字节)
				
				/**剩下字数*/
				String weibo_count = new BigDecimal(len / 2.0).setScale(0,BigDecimal.ROUND_HALF_UP).toString();//转换为汉字个数
				txt_count.setText(weibo_count);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	
	final int RESULT_TAKE_PICTURE = 1;
	final int RESULT_TAKE_AT = 2;
	final int LIMIT = 280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//新浪授权登陆对话框
		new ModelDialog().sinaOauth2Dialog(this, new CallBack<Void>() {
			@Override
			public void returnCallBack(Void t) {
			}
			
			@Override
			public void startCallBack() {
				finish();
			}
		});
		
		// When no location is available the screen still opens, and getWeiboAnnotations then sends
		// empty bearing and speed.
		location = new InternetGPS(this).getGPS();
		//防空提示
		if (location==null) {
			Toast.makeText(this, R.string.weibo_null_location , Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The token is read again each time focus returns, so coming back from the login
			// dialog without authorising closes the screen.
			weibo_accessToken = AccessTokenKeeper.readAccessToken(this);
			
			//退出到登录界面
			if (!weibo_accessToken.isSessionValid()) {
				finish();
			}
		}
	}
	
	/**
	 * Hooks into the base class's view lookup; edit_weibo and the three buttons must exist in the
	 * layout, since each is used without a null check.
	 */
	@Override
	protected void findView() {
		super.findView();
		btn_send = (Button) findViewById(R.id.btn_send);
		imgbtn_weibo_camera = (ImageButton) findViewById(R.id.imgbtn_weibo_camera);
		imgbtn_weibo_at = (ImageButton) findViewById(R.id.imgbtn_weibo_at);
		txt_count = (TextView) findViewById(R.id.txt_count);
		edit_weibo = (EditText) findViewById(R.id.edit_weibo);
		layout_footer_weibo = findViewById(R.id.layout_footer_weibo);
		
		edit_weibo.addTextChangedListener(weiboTextWatcher);
		
		imgbtn_weibo_camera.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		imgbtn_weibo_at.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera button comes back whether a picture was taken or not.
		if (requestCode == RESULT_TAKE_PICTURE)
			imgbtn_weibo_camera.setEnabled(true);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_TAKE_PICTURE:
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(getCameraUri(), null, null, null, null);
				if (cursor != null) {
					// Only the first row is read, and the query targets the single entry created
					// by getCameraUri; the string in column index 1 becomes the photo path.
					cursor.moveToFirst();
					cameraPath = cursor.getString(1);
					cursor.close();
				}
				break;
			case RESULT_TAKE_AT:
				// The picker returns its selection in the weibo_at extra; an empty selection
				// leaves the text unchanged.
				String atStr = data.getStringExtra("weibo_at");
				if(!TextUtils.isEmpty(atStr)){
					edit_weibo.getText().append(atStr);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Whitespace-only content is rejected the same way as empty content.
			if (TextUtils.isEmpty(edit_weibo.getText().toString().trim())) {
				Toast.makeText(this, "微博内容为空", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.imgbtn_weibo_camera:
			// Without external storage the capture is refused before the button is disabled, so
			// the button stays usable.
			if (!FileTools.isSDCard()) {
				Toast.makeText(this, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
				return;
			}
			// The button stays disabled until the camera returns, so a second capture
			// cannot be started meanwhile.
			imgbtn_weibo_camera.setEnabled(false);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());//保存到指定的Uri
			startActivityForResult(intent, RESULT_TAKE_PICTURE);
			break;
		case R.id.imgbtn_weibo_at:
			startActivityForResult(new Intent(this, WeiboAtListActivity.class), RESULT_TAKE_AT);
			break;
		}
	}
	
	/**转发微博完成操作*/
	protected void weiboRepostComplete(final boolean is){
		weiboComplete(is, "转发微博");
	}
	
	/**微博分享完成操作*/
	protected void weiboShareComplete(final boolean is){
		weiboComplete(is, "微博分享");
	}
	
	/**发布微博完成操作*/
	protected void weiboSendComplete(final boolean is){
		weiboComplete(is, "发布微博");
	}
	
	private void weiboComplete(final boolean is, final String text){
		// Called on the request's worker thread; the Toast and broadcasts run on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Only success sends the weiboupdate broadcast; the weiboSendState broadcast below
				// goes out in both cases, with state false and the outcome in result.
				if(is){
					Toast.makeText(BaseWeiboShareActivity.this, text+"成功", Toast.LENGTH_SHORT).show();
			
					//发送微博成功广播
					sendBroadcast(new Intent("cn.evtalia.action.weiboupdate"));
				}else{
					Toast.makeText(BaseWeiboShareActivity.this, text+"失败", Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent("cn.evtalia.action.weiboSendState");
				intent.putExtra("state", false);
				intent.putExtra("result", is);
				sendBroadcast(intent);
			}
		});
	}
	
	/**获得相机的Uri*/
	private Uri getCameraUri(){
		// Inserting an empty row into external images gives the camera a fixed target; because it
		// is cached, every capture in this activity writes to the same entry.
		if (cursorUri != null) {
			return cursorUri;
		} else {
			ContentValues values = new ContentValues();
			cursorUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			return cursorUri;
		}
	}
	
	/**
	 * 获取微博分享中的扩展字段
	 * @param weiboType 分享数态
	 * @return 扩展字段
	 */
	protected String getWeiboAnnotations(Weibo_Type weiboType){
		// Bearing and speed become strings by concatenation, e.g. a bearing of 90.0 becomes
		// "90.0"; both are empty strings when location is null.
		return WeiboStatusesService.getWeiboAnnotations(weiboType,
				location!=null?location.getBearing()+"":"",
				location!=null?location.getSpeed()+"":"");
	}
}
