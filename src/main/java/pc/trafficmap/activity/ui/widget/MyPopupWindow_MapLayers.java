/*
 * A popup with two toggle buttons for the weibo and traffic map layers. Each button's on/off state
 * is kept in a boolean and shown as the right-hand checkbox drawable. Each click flips one toggle
 * and then dismisses the window. The flags live only in this window instance and are not passed
 * anywhere by this class.
 */
package pc.trafficmap.activity.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import pc.com.evtalia.activity.R;

/**
 * 图层的popupwindow
 * 
 */
public class MyPopupWindow_MapLayers extends PopupWindow implements
		View.OnClickListener {
	Button btn_WeiboLA_Weibo, btn_WeiboLA_Traffic;

	/**
	 * Both flags start true, matching the checkbox_pressed drawables that initData sets.
	 */
	boolean isWeibo = true;
	boolean isTraffic = true;

	private Context context;

	public MyPopupWindow_MapLayers(Context context) {
		super(LayoutInflater.from(context).inflate(
				R.layout.popupwindow_map_layers, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		this.context = context;
		setAnimationStyle(android.R.style.Animation_InputMethod);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());

		findViews();
		initData();
	}

	private void findViews() {
		btn_WeiboLA_Weibo = (Button) getContentView().findViewById(
				R.id.btn_weibola_weibo);
		btn_WeiboLA_Traffic = (Button) getContentView().findViewById(
				R.id.btn_weibola_traffic);

		btn_WeiboLA_Weibo.setOnClickListener(this);
		btn_WeiboLA_Traffic.setOnClickListener(this);

	}

	private void initData() {
		// The left drawable is the layer icon and the right one is the checkbox. A 0 leaves the
		// top and bottom slots empty.
		btn_WeiboLA_Weibo.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.layers_weibo, 0, R.drawable.checkbox_pressed, 0);
		btn_WeiboLA_Traffic.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.layers_traffic, 0, R.drawable.checkbox_pressed, 0);
	}

	
	@Override
	public void showAsDropDown(View anchor) {
		// Shows the window 200 pixels above the anchor's bottom edge instead of below it.
		super.showAsDropDown(anchor, 0, -200);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_weibola_traffic:
			// Each branch sets the drawable to match the new flag value: pressed for true, normal
			// for false.
			if (isTraffic == false) {
				btn_WeiboLA_Traffic.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.layers_traffic, 0,
						R.drawable.checkbox_pressed, 0);
				isTraffic = true;
				
			} else {
				isTraffic = false;
				btn_WeiboLA_Traffic.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.layers_traffic, 0,
						R.drawable.checkbox_normal, 0);
			}

			break;

		case R.id.btn_weibola_weibo:
			if (isWeibo == false) {
				btn_WeiboLA_Weibo.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.layers_weibo, 0,
						R.drawable.checkbox_pressed, 0);
				isWeibo = true;
			} else {
				btn_WeiboLA_Weibo.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.layers_weibo, 0,
						R.drawable.checkbox_normal, 0);
				isWeibo = false;
			}
			break;

		default:
			break;
		}
		// The window closes after every click, so only one toggle can change per opening.
		dismiss();
	}
}
