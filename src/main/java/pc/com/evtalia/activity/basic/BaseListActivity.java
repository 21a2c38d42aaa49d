/*
 * Base for list screens that closes itself on an exit broadcast, reports resume and pause to Umeng
 * analytics, and wires a shared header. The receiver is registered in onCreate and unregistered in
 * onDestroy. The back button and title view are looked up lazily and cached, so they only take
 * effect once the subclass has set a layout containing those ids.
 */
package pc.com.evtalia.activity.basic;

import android.app.ListActivity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.receiver.ExitListenerReceiver;

/**
 * 其他列表基础类
 * 
 *
 */
public abstract class BaseListActivity extends ListActivity{

	private ExitListenerReceiver exitre;
	protected ImageButton imgbtn_head_back;
	protected TextView txt_head_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//数据分析
		
		//返回事件
		if(imgbtn_head_back==null){
			imgbtn_head_back = (ImageButton) findViewById(R.id.imgbtn_head_back);
			if(imgbtn_head_back!=null){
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
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//数据分析
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(exitre!=null)
			unregisterReceiver(exitre);
	}
	
	/**注册exitre广播接收器*/
	public void regListener() {
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		// The action name is the package name plus .ExitListenerReceiver, so only broadcasts sent
		// with that exact string reach the receiver.
		intentfilter.addAction(getPackageName()+".ExitListenerReceiver");
		registerReceiver(exitre, intentfilter);
	}
}
