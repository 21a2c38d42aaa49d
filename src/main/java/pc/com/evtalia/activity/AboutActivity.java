/*
 * Shows the about screen, whose back button closes it. It also counts taps routed to openDevelop
 * and, after enough of them, turns on developer mode through the injected settings.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

import pc.trafficmap.bean.ISettingPerference;

/**
 * 关于界面
 */
public class AboutActivity extends MyAppBaseActivity {
	@Inject
	IDialog mToast;

	@Inject
	ISettingPerference setting;

	/**
	 * Tap counter. Nothing here resets it, so it lasts until the activity is recreated.
	 */
	int i = 0;
	String tips = "还差%1$s步进入开发者模式";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		InjectUtil.inject(this);
		((TextView) findViewById(R.id.txt_head_title))
				.setText(R.string.about_us);
		ImageButton btn_close = (ImageButton) findViewById(R.id.imgbtn_head_back);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void openDevelop(View v) {
		i++;
		// Taps 1 to 10 do nothing visible. Taps 11 to 19 show how many remain, so the 15th tap
		// shows 5.
		if (i > 10 && i < 20) {
			mToast.showToastShort(this, String.format(tips, 20 - i));
		} else if (i >= 20) {
			// From the 20th tap on, the view is disabled, developer mode is switched on and result
			// code 200 is set for the caller.
			v.setEnabled(false);
			mToast.showToastShort(this, "开发者模式已打开,请返回查看。");
			setting.openDevelop();
			setResult(200);
		}
	}
}
