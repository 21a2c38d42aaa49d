/*
 * Shows the "more" menu, where each button opens another activity. In onViewCreated, injection
 * binds the buttons and wires each click to the public method named in its annotation. City
 * switching is started for a result through the host activity with request code 802 and a runRight
 * extra, so the result is delivered to that activity and not to this fragment. The other handlers
 * start their activities directly.
 */
package pc.com.evtalia.activity.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evtalia.trafficmap.activity.ui.dialog.IExitDialog;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.activity.AboutActivity;
import pc.com.evtalia.activity.activity.CityListActivity;
import pc.com.evtalia.activity.activity.SettingActivity;
import pc.com.evtalia.activity.activity.WeatherActivity;
import pc.com.evtalia.activity.activity.WeiboUpActivity;

public class MoreMenuFragment extends Fragment{
	
	@Inject
	IExitDialog exitDialog;
	/**
	 * The click attribute names the public method the injector calls, so renaming a handler also
	 * requires changing this string.
	 */
	@InjectView(click="toSwitchCity",id=R.id.btn_menumore_citychange)
	Button btn_menumore_citychange;
	@InjectView(click="toSetting",id=R.id.btn_menumore_setting)
	Button btn_menumore_setting;
	@InjectView(click="toSendLukuang",id=R.id.btn_send_lukuang)
	Button btn_send_lukuang;
	@InjectView(click="toWeather",id=R.id.btn_menumore_weather)
	Button btn_menumore_weather;
	@InjectView(click="toAbout",id=R.id.btn_about)
	Button btn_about;
	@InjectView(id=R.id.navBtnRight)
	Button navBtnRight;
	@InjectView(id = R.id.navTitle)
	TextView navTitle;
	@InjectView(id = R.id.navStatus)
	ProgressBar navStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.frag_nav_more, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		// Must run after the view exists, because the fields are found by id in it.
		InjectUtil.inject(this);
		navTitle.setText(R.string.more);
		navBtnRight.setVisibility(View.INVISIBLE);
	}
	
	public void toWeather(View v){
		Intent intent = new Intent(getActivity(), WeatherActivity.class);
		startActivity(intent);
	}
	
	public void toSwitchCity(View v){
		Intent intent = new Intent(getActivity(), CityListActivity.class);
		intent.putExtra("runRight", true);
		// Started from the host activity, so onActivityResult with code 802 is delivered there,
		// not to this fragment.
		getActivity().startActivityForResult(intent, 802);
	}
	public void toSetting(View v){
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}
	
	public void toSendLukuang(View v){
		Intent intent = new Intent(getActivity(), WeiboUpActivity.class);
		startActivity(intent);
	}

	/**
	 * No injected view here is wired to this method; it opens the same SettingActivity as
	 * toSetting.
	 */
	public void toUpdate(View v) {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	public void toAbout(View v) {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

}
