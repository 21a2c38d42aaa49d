/*
 * A drop-down menu of four buttons. Weather, city change and settings each start an activity
 * through an explicit Intent. Exit hands the context to the IExitDialog taken from the shared
 * IocContainer. onClick dismisses the window after handling any click.
 */
package pc.trafficmap.activity.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;

import pc.com.evtalia.activity.CityListActivity;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.SettingActivity;
import pc.com.evtalia.activity.WeatherActivity;
import pc.trafficmap.activity.ui.dialog.IExitDialog;

/**
 * Homefragment中的popupwindow
 *
 *
 */
public class MyMenuMoreWindow extends PopupWindow implements View.OnClickListener{
	private Button btn_menumore_weather, btn_menumore_citychange, btn_menumore_setting;
	
	private Context context;
	public MyMenuMoreWindow(Context context){
		// Inflates popwindow_nav_more with no parent at wrap-content size. The final true makes
		// the window focusable.
		super(LayoutInflater.from(context).inflate(R.layout.popwindow_nav_more, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		this.context = context;
		// The exit dialog is fetched from the shared container here, and onClick relies on this
		// assignment for the exit button.
		exitDialog = IocContainer.getShare().get(IExitDialog.class);
		setAnimationStyle(android.R.style.Animation_InputMethod);
		setFocusable(true);
		setOutsideTouchable(true);
		// An empty background drawable is set so that outside touches and the back key dismiss the
		// window on platform versions that require a background for that.
		setBackgroundDrawable(new BitmapDrawable());
		
		findViews();
	}

	private void findViews(){
		// Each id must exist in the inflated layout. A missing one gives null, which fails with a
		// NullPointerException when its listener is set below.
		btn_menumore_weather = (Button) getContentView().findViewById(R.id.btn_menumore_weather);
		btn_menumore_citychange = (Button) getContentView().findViewById(R.id.btn_menumore_citychange);
		btn_menumore_setting = (Button) getContentView().findViewById(R.id.btn_menumore_setting);
		btn_menumore_exit = (Button) getContentView().findViewById(R.id.btn_menumore_exit);
		
		btn_menumore_weather.setOnClickListener(this);
		btn_menumore_citychange.setOnClickListener(this);
		btn_menumore_setting.setOnClickListener(this);
		btn_menumore_exit.setOnClickListener(this);
	}
	

	@Override
	public void showAsDropDown(View anchor){
		// Callers of the one-argument form get the window shifted 50 pixels left and 30 pixels
		// down from the anchor's bottom-left corner.
		super.showAsDropDown(anchor, -50, 30);
	}
	public Button btn_menumore_exit;
	
	@Inject
	IExitDialog exitDialog;
	@Override
	public void onClick(View v){
		// One Intent serves each of the three activity cases, with only its target class set per
		// case.
		Intent intent = new Intent();
		switch (v.getId()){
		case R.id.btn_menumore_weather:// 天气
			intent.setClass(context, WeatherActivity.class);
			context.startActivity(intent);
			break;
		case R.id.btn_menumore_citychange:// 切换城市
			intent.setClass(context, CityListActivity.class);
			context.startActivity(intent);
			break;

		case R.id.btn_menumore_setting:// 设置
			intent.setClass(context, SettingActivity.class);
			context.startActivity(intent);
			break;
			
		case R.id.btn_menumore_exit:
			exitDialog.exit(context);
			break;
		default:
			break;
		}

		// Runs after every id, including unknown ones, so any click closes the menu.
		dismiss();
	}
}
