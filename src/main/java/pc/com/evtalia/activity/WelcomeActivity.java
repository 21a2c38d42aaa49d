/*
 * Splash screen that shows a welcome image, asks once for licence acceptance, registers with the
 * server and then moves on. onCreate injects fields, starts the speech player and resets metadata.
 * If the licence was not yet accepted, a dialog chooses between InitModul and exit. InitModul's
 * registration success with non-empty data posts a message two seconds later. The handler then
 * opens the city list when no city code is stored, or the traffic map otherwise, and finishes.
 * onDestroy removes pending messages and recycles the background bitmap.
 */
package pc.com.evtalia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.MetaDataManagerClient;
import com.pelbevan.icloud.traffic.meta.ServerRegistClient;

import java.io.InputStream;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.utils.WelcomeImageUtils;
import pc.trafficmap.activity.ui.dialog.CustomDialog;
import pc.trafficmap.activity.ui.dialog.ModelDialog;
import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.util.SpeekerHandler;

public class WelcomeActivity extends MyAppBaseActivity{
	
      Bitmap  bg;
      
      @Inject
      ISettingPerference setting;
      
      @InjectView(id = R.id.bgView)
      ImageView  bgView ;
	  /**
	   * Built during construction on the UI thread, so handleMessage also runs on the UI thread.
	   */
	  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//判断是否已选择城市
			if(TextUtils.isEmpty(PelbevanConstact.instance(WelcomeActivity.this).getCityCode()))
				startActivity(new Intent(WelcomeActivity.this, CityListActivity.class)) ;
			else 
			    startActivity(new Intent(WelcomeActivity.this, TrafficMapActivity.class)) ;
			
			finish() ;
		}
	 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection must follow setContentView so bgView can be found. It must also come before
		// setting is read below.
		InjectUtil.inject(this);
		//初始化语音，实例化语音播放器
		SpeekerHandler.init(getApplicationContext()) ;
		//提醒用户
		if(!setting.accUserLicense)//显示disclaimer提醒
		    showDisclaimer(); 
		else
			InitModul() ;
		
        //重置元数据
		new MetaDataManagerClient(this).resetData() ;
	}
	
	/*
	 * 在这里加载界面背景
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		loadWelcomeImage();
	}
	/**
	 * 加载欢迎界面背景图片，没有已保存的图片时使用默认图片
	 */
	private void loadWelcomeImage() {
		try{
			//读取最新图片名称
			String picName = WelcomeImageUtils.instance(getApplicationContext()).getNwerPicName();
			
			InputStream fis;
			if (!TextUtils.isEmpty(picName)) {
				fis= openFileInput(picName);
			} else
				fis= getAssets().open("default_welcome.png");
			//先测量出图片的长宽
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// This first pass reads only the size and consumes the stream, so the stream is closed
			// and opened again for the real decode.
			BitmapFactory.decodeStream(fis,null,opts);
			fis.close();
			//根据手机最高分辨率，得到理想的缩放倍数
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			//inSampleSize大于1时是缩小，如需放大则需要做算法处理
			double sWidth = Math.ceil(1f*opts.outWidth/metrics.widthPixels) ; 
			double sHight = Math.ceil(1f*opts.outHeight/metrics.heightPixels) ; 
			// A 2160x3840 image on a 1080x1920 screen gives ceil(2) and ceil(2), so the sample
			// size is 2. A 1500x1000 image gives ceil(1.39)=2 and ceil(0.52)=1, so it is also 2.
			// Images smaller than the screen stay at 1.
			opts.inSampleSize = (int)Math.max(Math.max(sWidth, sHight)	, 1.0) ;
			//将图片读到界面
			opts.inJustDecodeBounds = false;				//正式读取bitmap
			//读取最新图片名称
			if (!TextUtils.isEmpty(picName)) {
				fis= openFileInput(picName);
			} else
				fis= getAssets().open("default_welcome.png");
			bg = BitmapFactory.decodeStream(fis,null,opts);
			fis.close();
			//加载显示
			bgView.setImageBitmap(bg);
		} 
		catch (Exception e) {
			//如果没有背景图片，则采用xml默认的界面
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the queue stops a delayed navigation message from starting an activity after
		// this one is destroyed.
		handler.removeCallbacksAndMessages(null);
		//主动清理bitmap
		bgView.setImageBitmap(null);
		if(bg != null){
			bg.recycle();
			bg = null;
			System.gc();
		}
	}

	/**
	 * 不同意证明协议，将退出程序
	 */
	private void showDisclaimer(){
		CustomDialog dialog = new ModelDialog().disclaimerDialog(
				this,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss() ;
						//产生软件许可
						setting.accLicense();
						InitModul();
					}
				},
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss() ;
						//退出程序
						exit() ;
					}
				}
				).create();
		dialog.show() ;
	}
	/**
	 * 初始化接口通讯组件
	 */
	private void InitModul(){
		ServerRegistClient client = new ServerRegistClient(this) ;
		client.registerDataReceiver(new BasicServerClient.CallBack<String>() {
			@Override
			public void success(String data) {
				// An empty reply posts no message, so the splash screen stays open.
				if(!TextUtils.isEmpty(data))
					handler.sendEmptyMessageDelayed(0, 2000);
			}
			
			@Override
			public void error(int code, String msg) {
				Toast.makeText(WelcomeActivity.this, "注册失败，请退出重试"+msg, 0).show() ;
			}
		});
		client.start() ;
	}
	
}
