package pc.com.evtalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import pc.com.evtalia.receiver.ExitListenerReceiver;

/**
 * 界面基础类
 * 
 * Head bar (back button and title), Umeng onResume/onPause and the exit broadcast receiver. It does
 * not call findView() itself: each subclass calls it after setContentView.
 */
public abstract class MyAppBaseActivity extends Activity {

	private ExitListenerReceiver exitre;
	protected ImageButton imgbtn_head_back;
	protected TextView txt_head_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; the receiver lives for the whole activity
		// lifetime.
		regListener();
	}

	/**
	 * 查找标题栏的控件，子类在setContentView之后调用
	 */
	protected void findView() {
		initHeadBack();
		if (txt_head_title == null) {
			txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//数据分析
		//返回事件
		initHeadBack();
	}

	/**
	 * Binds the back button once; a layout without one is looked up again on the next call.
	 */
	private void initHeadBack() {
		if (imgbtn_head_back == null) {
			imgbtn_head_back = (ImageButton) findViewById(R.id.imgbtn_head_back);
			if (imgbtn_head_back != null) {
				imgbtn_head_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}

	/**
	 * 设置标题上的文字
	 * @param resid
	 */
	protected void setHeadTitle(int resid) {
		if (txt_head_title == null) {
			txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		}
		if (txt_head_title != null) {
			txt_head_title.setText(resid);
		}
	}

	/**
	 * 设置标题上的文字
	 * @param text
	 */
	protected void setHeadTitle(String text) {
		if (txt_head_title == null) {
			txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		}
		if (txt_head_title != null) {
			txt_head_title.setText(text);
		}
	}

	/**
	 * 退出程序：通知所有界面关闭，并关闭本界面
	 */
	protected void exit() {
		sendBroadcast(new Intent(getPackageName() + ".ExitListenerReceiver"));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//数据分析
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitre != null)
			unregisterReceiver(exitre);
	}

	/**注册exitre广播接收器*/
	public void regListener() {
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		// Senders use the package name followed by ".ExitListenerReceiver" to reach this receiver.
		intentfilter.addAction(getPackageName() + ".ExitListenerReceiver");
		registerReceiver(exitre, intentfilter);
	}
}
