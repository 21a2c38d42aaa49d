/*
 * Hosts the main screen: five injected bottom-bar buttons switch among five lazily created
 * fragments in one holder frame, and each switch shows one fragment and hides the others in a
 * single transaction. onCreate injects views and services and configures the weibo download
 * managers from online config parameters. It then registers the exit broadcast receiver, selects
 * the map tab, and starts a MetaDataUpdateClient whose success callback shows an update tip;
 * tapping the tip opens a screen chosen by the tip's text. The back key steps from another tab to
 * the map tab, then to the map's secreta page, then asks for a second press within 2000 ms before
 * broadcasting exit.
 */
package pc.com.evtalia.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.MetaDataUpdateClient;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataVersionResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectResource;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import pc.com.evtalia.activity.fragment.FavoriterFragment;
import pc.com.evtalia.activity.fragment.FrontFragment;
import pc.com.evtalia.activity.fragment.InteCityrHighwayFragment;
import pc.com.evtalia.activity.fragment.MainFragment;
import pc.com.evtalia.activity.fragment.MoreMenuFragment;
import pc.com.evtalia.receiver.ExitListenerReceiver;
import pc.com.evtalia.utils.WelcomeImageUtils;
import pc.frame.location.InternetGPS;
import pc.trafficmap.activity.ui.dialog.IExitDialog;
import pc.trafficmap.mobclickagent.StatisticsAgent;
import pc.trafficmap.modul.weibomgr.WeiboDataMgr;
import pc.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import pc.trafficmap.modul.weibomgr.WeiboUserMgr;
import pc.trafficmap.util.SpeekerHandler;

public class TrafficMapActivity extends FragmentActivity implements BasicServerClient.CallBack<MetaDataVersionResult> {


    /**
     * Request code checked in onActivityResult, where a positive result code is then used as the
     * view id of a nav button to select.
     */
    public static final int SWITCHCITY_CODE = 802;
    /**
     * Each fragment stays null until its tab is first clicked and is then reused; showOrHideFrag
     * skips the null ones.
     */
    MainFragment trafficMapFragment;
    FavoriterFragment favoriterFragment;
    FrontFragment frontFragment;
    InteCityrHighwayFragment cityRoadFragment;
    MoreMenuFragment menuFragment;

    /**
     * All five buttons route to navClick, which keeps the selected button disabled so the current
     * tab cannot be tapped again.
     */
    @InjectView(id = R.id.btn_nav_map, click = "navClick")
    ImageView btn_nav_map;
    @InjectView(id = R.id.btn_nav_favoiter, click = "navClick")
    ImageView btn_nav_favoiter;
    @InjectView(id = R.id.btn_nav_font, click = "navClick")
    ImageView btn_nav_font;
    @InjectView(id = R.id.btn_nav_highway, click = "navClick")
    ImageView btn_nav_highway;
    @InjectView(id = R.id.btn_nav_more, click = "navClick")
    ImageView btn_nav_more;

    /**
     * The tip's text is its state: success sets one of two string resources, and updateDatas
     * compares against the same resources to choose a target screen.
     */
    @InjectView(id = R.id.updateTips, click = "updateDatas")
    TextView updateTips;
    @Inject
    IDialog myToast;

    @Inject
    IExitDialog exitDialog;

    @Inject
    IDialog dialog;

    @InjectResource(string = R.string.exitTips)
    String exitTips;

    /**
     * Created and started in onCreate with this activity as receiver, so version results arrive in
     * success or error.
     */
    MetaDataUpdateClient updateClient;
    /**
     * @category last view on navigation
     */
    View lastView = null;

    /**
     * Listens for the package-prefixed exit action sent on the second back press; registered in
     * regListener and unregistered in onDestroy.
     */
    private ExitListenerReceiver exitre;
    /**
     * @Description Set for 2000ms after the first back press; a second press within that time exits.
     */
    boolean isReadyExit = false;
    /**
     * Timer for the current exit window; onStop cancels it and clears isReadyExit, so after
     * returning to the activity two presses are needed again.
     */
    Timer timer;

    /**
     * Set only by showFrag after the transaction is committed, so it always names the last
     * fragment shown.
     */
    Fragment currentFragment;

     public static final String ACTION_METAUPDATE_STATUS = "com.evtalia.receiver_METAUPDATE_STATUS";
     /**
      * Suffix of the exit action: regListener and onKeyUp both build "<package
      * name>.ExitListenerReceiver", so the two strings match.
      */
     public static final String EXITLISTENER_RECEIVER = "ExitListenerReceiver";

    void flagCurrentFragment(Fragment ft) {
        currentFragment = ft;
    }

    /**
     * False before the first navClick and whenever another tab is showing; onKeyUp uses it to
     * decide whether back returns to the map tab.
     */
    boolean currentIsInMainFragment() {
        return trafficMapFragment != null && currentFragment == trafficMapFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_traffic_main);
        // Must run before NetworkCheck and navClick, which read the injected myToast and
        // btn_nav_map fields.
        InjectUtil.inject(this);
        NetworkCheck();
        // Sina Weibo download: user accounts and messages
        WeiboUserMgr.Instance().Init(this);
        WeiboDownloadMgr.Instance().Init(this);

        // The online config values are passed to the download manager unchanged, even when a
        // parameter is unset.
        String StrSinaWbSearchRange= MobclickAgent.getConfigParams(getApplicationContext(), "SinaWb_SearchRange");
        //微博下载的查询范围
        WeiboDownloadMgr.Instance().setStrSinaWbSearchRange(StrSinaWbSearchRange);
        String StrSinaWbTimeLength= MobclickAgent.getConfigParams(getApplicationContext(), "SinaWb_TimeLength");
        //下载微博时间段长度定义
        WeiboDownloadMgr.Instance().setStrSinaWbTimeLength(StrSinaWbTimeLength);
        //周边微博的位置：网络定位的最后位置
        WeiboDownloadMgr.Instance().setLocation(new InternetGPS(this).getGPS(), false);

        StatisticsAgent.online_timeBegin(this);
        StatisticsAgent.newReplyNotification(this);
        regListener();
        // Selecting the map tab here sets lastView and currentFragment, so back-key handling
        // starts from the main fragment.
        navClick(btn_nav_map);
        updateClient = new MetaDataUpdateClient(this);
        updateClient.registerDataReceiver(this);
        updateClient.start();
        updateWelcomeImg();

        //更新提醒参数
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    String welcomeImageUrl;
    ImageRequest welcomeImgRequest;

    /**
     * @Description 初始化图片更新路径，并更新图片
     */
    void updateWelcomeImg() {
        welcomeImageUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "welcome_img");
        // needDownPic decides whether a fetch is needed; an http URL is downloaded, and any other
        // value is stored as an empty URL with no bitmap.
        if (WelcomeImageUtils.instance(this).needDownPic(welcomeImageUrl)) {
            if (welcomeImageUrl.startsWith("http")) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The bitmap is decoded to at most the screen's pixel width and height in
                // ARGB_4444, and no error listener is given.
                welcomeImgRequest = new ImageRequest(welcomeImageUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        WelcomeImageUtils.instance(getApplicationContext()).saveNwerPic(welcomeImageUrl, response);
                        // On success the picture is saved, this one-off queue is stopped, and the
                        // request is cleared so that onDestroy does not cancel a finished
                        // download.
                        welcomeImgQueue.stop();
                        welcomeImgRequest = null;
                    }
                }, dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_4444, null);
                // A new queue is created for each download and is stopped either in onResponse or
                // in onDestroy.
                welcomeImgQueue = Volley.newRequestQueue(getApplicationContext());
                welcomeImgQueue.add(welcomeImgRequest);
                welcomeImgQueue.start();
            } else {
                WelcomeImageUtils.instance(getApplicationContext()).saveNwerPic("", null);
            }
        }
    }


    RequestQueue welcomeImgQueue = null;

    /**
     * Creates the tab's fragment on first use and shows it, then re-enables the previous button
     * and disables the tapped one; an unknown id changes no fragment but still disables that view.
     */
    public void navClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_map:
                if (trafficMapFragment == null) {
                    trafficMapFragment = new MainFragment();
                }
                showFrag(trafficMapFragment);
                break;
            case R.id.btn_nav_favoiter:
                if (favoriterFragment == null) {
                    favoriterFragment = new FavoriterFragment();
                }
                showFrag(favoriterFragment);
                break;
            case R.id.btn_nav_font:
                if (frontFragment == null)
                    frontFragment = new FrontFragment();
                showFrag(frontFragment);
                break;
            case R.id.btn_nav_highway:
                if (cityRoadFragment == null)
                    cityRoadFragment = new InteCityrHighwayFragment();
                showFrag(cityRoadFragment);
                break;
            case R.id.btn_nav_more:
                if (menuFragment == null) {
                    menuFragment = new MoreMenuFragment();
                }
                showFrag(menuFragment);
                break;

            default:
                break;
        }
        if (lastView != null) {
            lastView.setEnabled(true);
        }
        v.setEnabled(false);
        lastView = v;

    }

    /**
     * @param fragment
     * @Description Show which fragment.
     */
    void showFrag(Fragment fragment) {
        // A null fragment is ignored, leaving currentFragment unchanged.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Every slot passes through showOrHideFrag, so the target is added or shown and every
            // other added fragment is hidden in one transaction.
            showOrHideFrag(ft, trafficMapFragment, fragment);
            showOrHideFrag(ft, favoriterFragment, fragment);
            showOrHideFrag(ft, frontFragment, fragment);
            showOrHideFrag(ft, cityRoadFragment, fragment);
            showOrHideFrag(ft, menuFragment, fragment);
            // Allowing state loss lets a switch commit even after the activity has saved its
            // state, as can happen when navClick runs from onActivityResult.
            ft.commitAllowingStateLoss();
            flagCurrentFragment(fragment);
        }
    }

    /**
     * @param src   Fragment to add, show or hide.
     * @param dst   Fragment that should be shown.
     * @Description Show or hide Fragment.
     */
    void showOrHideFrag(FragmentTransaction ft, Fragment src, Fragment dst) {
        // Example: opening favorites while the map is already added hides the map (added, not the
        // target) and adds favorites (not added, is the target); never-added non-targets are left
        // alone.
        if (src != null) {
            if (!src.isAdded() && src == dst) {
                ft.add(R.id.holderFrame, src);
            } else if (src.isAdded() && src == dst) {
                ft.show(src);
            } else if (src.isAdded() && src != dst) {
                ft.hide(src);
            }
        }
    }

    /**
     * @Description Check network state, if phone not connect to network. show a toast hint.
     */
    private void NetworkCheck() {
        // Shows a short toast only; startup continues whether or not a network is available.
        if (!NetworkUtils.isNetworkAvailable()) {
            myToast.showToastShort(getApplicationContext(), getString(R.string.network_exception));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            isReadyExit = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null request means the welcome image download has not completed, so its queue is
        // stopped and the request is cancelled.
        if (welcomeImgRequest != null) {
            welcomeImgQueue.stop();
            welcomeImgRequest.cancel();
        }

        //执行退出时调用结束接口
        WeiboDownloadMgr.Instance().Destory();
        WeiboDataMgr.Instance().Destory();

        //注销广播
        this.unregisterReceiver(exitre);

        SpeekerHandler.destory();

        System.exit(0);
        System.gc();
        updateClient.stop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A zero repeat count ignores auto-repeated key events from a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // From any other tab, back returns to the map tab; on the map it first leaves for the
            // secreta page and only then enters the exit sequence.
            if (!currentIsInMainFragment()) {
                navClick(btn_nav_map);
            } else {
                if (!trafficMapFragment.isSecretaPage()) {
                    trafficMapFragment.gotoSecretaPage();
                } else if (!isReadyExit) {
                    // The first press shows exitTips and opens the window that the timer below
                    // closes.
                    dialog.showToastShort(getApplicationContext(), exitTips);
                    isReadyExit = true;
                    // A new Timer is created for each window after the previous one is cancelled,
                    // and onStop cancels the latest one. The task resets the flag on the timer's
                    // own thread.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isReadyExit = false;
                        }
                    }, 2000);
                } else {
                    // A second press while the flag is still set broadcasts the exit action that
                    // exitre, registered in regListener, receives.
                    sendBroadcast(new Intent(getPackageName() + "." + EXITLISTENER_RECEIVER));
                }
            }
        } else {
            // All keys other than an unrepeated back key get the default handling and its return
            // value.
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    public void regListener() {
        exitre = new ExitListenerReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(getPackageName() + "." + EXITLISTENER_RECEIVER);
        registerReceiver(exitre, intentfilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 这里切换城市
        if (requestCode == SWITCHCITY_CODE && resultCode > 0) {
            navClick(findViewById(resultCode));
        }

    }

    public void updateDatas(View v) {
        String tipsString = updateTips.getText().toString();
        // The current tip text selects the city list screen or the library query screen; any other
        // text does nothing.
        if (getString(R.string.updateTipsCityList).equals(tipsString)) {
            startActivity(new Intent(this, CityListActivity.class));
        } else if (getString(R.string.updateTipsMeta).equals(tipsString)) {
            startActivity(new Intent(this, TrafficLibraryQueryActivity.class));
        }
    }

    @Override
    public void success(MetaDataVersionResult data) {
        // An outdated city list takes priority over outdated city metadata, and the tip is hidden
        // when neither needs updating.
        if (data.needUpdateCitys) {
            updateTips.setText(R.string.updateTipsCityList);
            updateTips.setVisibility(View.VISIBLE);
        } else if (data.needUpdateMetaOfCity) {
            updateTips.setText(R.string.updateTipsMeta);
            updateTips.setVisibility(View.VISIBLE);
        } else {
            updateTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void error(int errcode, String message) {
    }


}
