/*
 * Menu page with a title bar and buttons that each open another screen, several of them also
 * logging an analytics event through MobclickAgent. The developer entry is visible only while
 * ISettingPerference.developer is true. That flag is checked when the view is created and again
 * when the about screen returns result 200 to request 201.
 */
package pc.com.evtalia.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.AboutActivity;
import pc.com.evtalia.activity.CityListActivity;
import pc.com.evtalia.activity.DevListActivity;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.SettingActivity;
import pc.com.evtalia.activity.ShareChannleDialogActivity;
import pc.com.evtalia.activity.WeatherActivity;
import pc.com.evtalia.cache.SharedCache;
import pc.trafficmap.activity.ui.dialog.IExitDialog;
import pc.trafficmap.bean.ISettingPerference;

public class MoreMenuFragment extends BasicFragment {
    @InjectView(id = R.id.navTitle)
    TextView navTitle;

    @InjectView(id = R.id.navBtnRight)
    Button navBtnRight;

    @InjectView(id = R.id.navStatus)
    ProgressBar navStatus;

    @Inject
    IExitDialog exitDialog;

    @InjectView(id = R.id.btn_menumore_weather, click = "toWeather")
    Button btn_menumore_weather;

    @InjectView(id = R.id.btn_menumore_citychange, click = "toSwitchCity")
    Button btn_menumore_citychange;

    @InjectView(id = R.id.btn_menumore_setting, click = "toSetting")
    Button btn_menumore_setting;

    @InjectView(id = R.id.btn_fenxiang, click = "toSendLukuang")
    Button btn_fenxiang;
    @InjectView(id = R.id.btn_about, click = "toAbout")
    Button btn_about;

    @InjectView(id = R.id.btn_develop, click = "toDevelop")
    TextView btn_develop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = R.layout.frag_nav_more;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InjectUtil.inject(this);
        navTitle.setText(R.string.more);
        // INVISIBLE hides the right button but keeps its space in the title bar.
        navBtnRight.setVisibility(View.INVISIBLE);
        openOrCloseDevelop();
    }

    public void toWeather(View v) {
        Intent intent = new Intent(getActivity(), WeatherActivity.class);
        startActivity(intent);
    }

    public void toSwitchCity(View v) {
        Intent intent = new Intent(getActivity(), CityListActivity.class);
        intent.putExtra("runRight", true);
        // Started through the activity, so result 802 is delivered to the activity's
        // onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 802);

        MobclickAgent.onEvent(getActivity(), "menu_citychange");
    }

    public void toSetting(View v) {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(getActivity(), "menu_about");
    }

    public void toSendLukuang(View v) {
        // The share text is stored in SharedCache before the share screen opens, so that screen
        // has it to read.
        SharedCache.saveMsg(getString(R.string.weibo_publicity));
        Intent intent = new Intent(getActivity(), ShareChannleDialogActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(getActivity(), "menu_appshared");
    }

    public void toUpdate(View v) {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    public void toAbout(View v) {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        // Started from the fragment itself, so the result comes back to onActivityResult below
        // with code 201.
        startActivityForResult(intent, 201);
        MobclickAgent.onEvent(getActivity(), "menu_about");
    }

    public void toDevelop(View v){
        Intent intent = new Intent(getActivity(), DevListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result leaves the developer entry as it was.
        if(requestCode == 201 && resultCode == 200)
            openOrCloseDevelop();
    }

    void openOrCloseDevelop(){
        // The static flag is read only when this runs, so a change elsewhere shows up only on view
        // creation or after the about screen returns.
        btn_develop.setVisibility(ISettingPerference.developer ? View.VISIBLE : View.GONE);
    }
}
