/*
 * Hosts a five-tab main screen: five fragments declared in the layout sit inside a ViewFlipper,
 * and the nav buttons flip to the matching child while pausing FrontFragment's updates on every
 * tab but its own. onCreate sets up config, the Weibo managers, Umeng online parameters and
 * statistics, and registers a receiver for an exit broadcast that a second back press within two
 * seconds sends. A wake lock taken in onResume and released in onStop keeps the screen bright, and
 * a version check runs once on first window focus. onDestroy tears the managers down and
 * unregisters the receiver.
 */
package pc.com.evtalia.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.evtalia.trafficmap.AsyncTasks.AppVersionUpdateAsyncTask;
import cn.evtalia.trafficmap.activity.ui.dialog.IExitDialog;
import cn.evtalia.trafficmap.appconfigmgr.EvtaliaConfig;
import cn.evtalia.trafficmap.mobclickagent.StatisticsAgent;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboDataMgr;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboUserMgr;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectResource;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.activity.fragment.CityRoadFragment;
import pc.com.evtalia.activity.activity.fragment.FavoriterFragment;
import pc.com.evtalia.activity.activity.fragment.FrontFragment;
import pc.com.evtalia.activity.activity.fragment.MoreMenuFragment;
import pc.com.evtalia.activity.activity.fragment.TrafficMapFragment;

public class TrafficMap1Activity extends FragmentActivity {

	/**
	 * Suffix of the exit action; regListener and onKeyUp both prefix it with the package name and
	 * a dot, so the sent action matches the filter.
	 */
	public static final String EXITLISTENER_RECEIVER = "ExitListenerReceiver";

	/**
	 * dialog shows the back-press tip, while myToast shows the no-network toast.
	 */
	@Inject
	IDialog dialog;
	@Inject
	IExitDialog exitDialog;
	@Inject
	IDialog myToast;

	/**
	 * Each nav button is wired by the injector to call navClick by name.
	 */
	@InjectView(click = "navClick", id = R.id.btn_nav_map)
	ImageView btn_nav_map;
	@InjectView(click = "navClick", id = R.id.btn_nav_favoiter)
	ImageView btn_nav_favoiter;
	@InjectView(click = "navClick", id = R.id.btn_nav_font)
	ImageView btn_nav_font;
	@InjectView(click = "navClick", id = R.id.btn_nav_highway)
	ImageView btn_nav_highway;
	@InjectView(click = "navClick", id = R.id.btn_nav_more)
	ImageView btn_nav_more;
	/**
	 * Children 0 to 4 map to the map, favourites, front, highway and more tabs, in the order
	 * navClick uses.
	 */
	@InjectView(id = R.id.viewHolder)
	ViewFlipper viewHolder;

	@InjectResource(string = R.string.exitTips)
	String exitTips;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private ExitListenerReceiver exitre;
	private PowerManager.WakeLock wakeLock;

	/**
	 * Filled in onCreate from the fragments the layout declares under child1 to child5.
	 */
	TrafficMapFragment trafficMapFragment;
	FavoriterFragment favoriterFragment;
	FrontFragment frontFragment;
	CityRoadFragment cityRoadFragment;
	MoreMenuFragment menuFragment;

	/**
	 * Ensures the version check in onWindowFocusChanged runs only on the first gained focus.
	 */
	private boolean isFirst = true;
	/**
	 * Request code that onActivityResult checks before treating the result code as a nav button
	 * id.
	 */
	public static final int SWITCHCITY_CODE = 0x322;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_traffic_main);
		// Must run after setContentView and before NetworkCheck, which uses the injected myToast.
		InjectUtil.inject(this);
		NetworkCheck();
		EvtaliaConfig.Instance().setFirstLogin();
		WeiboUserMgr.Instance().Init(this);
		WeiboDownloadMgr.Instance().Init(this);

		// 从友盟获取离线参数
		String StrSinaWbSearchRange = MobclickAgent.getConfigParams(
				getApplicationContext(), "SinaWb_SearchRange");
		// The two Umeng online parameters are passed to the download manager as raw strings.
		WeiboDownloadMgr.Instance().setStrSinaWbSearchRange(
				StrSinaWbSearchRange);
		String StrSinaWbTimeLength = MobclickAgent.getConfigParams(
				getApplicationContext(), "SinaWb_TimeLength");
		WeiboDownloadMgr.Instance().setStrSinaWbTimeLength(StrSinaWbTimeLength);

		StatisticsAgent.online_timeBegin(this);
		StatisticsAgent.newReplyNotification(this);
		// Registers the receiver before any back press can send the exit broadcast.
		regListener();

		trafficMapFragment = (TrafficMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.child1);
		favoriterFragment = (FavoriterFragment) getSupportFragmentManager()
				.findFragmentById(R.id.child2);
		frontFragment = (FrontFragment) getSupportFragmentManager()
				.findFragmentById(R.id.child3);
		cityRoadFragment = (CityRoadFragment) getSupportFragmentManager()
				.findFragmentById(R.id.child4);
		menuFragment = (MoreMenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.child5);
		// Opens the map tab at start and disables its button, so lastView is non-null from then
		// on.
		navClick(btn_nav_map);
	}

	View lastView = null;

	/**
	 * Maps the clicked button id to a flipper child; only the front tab resumes FrontFragment
	 * updates. Afterwards, the previous button is re-enabled and the clicked one disabled, so the
	 * current tab cannot be clicked again. For example, map then front shows child 2, re-enables
	 * the map button and disables the front button. An unknown id still disables v and becomes
	 * lastView.
	 */
	public void navClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_map:
			viewHolder.setDisplayedChild(0);
			frontFragment.pauseUpdate();
			break;
		case R.id.btn_nav_favoiter:
			viewHolder.setDisplayedChild(1);
			frontFragment.pauseUpdate();
			break;
		case R.id.btn_nav_font:
			viewHolder.setDisplayedChild(2);
			frontFragment.continueUpdate();
			break;
		case R.id.btn_nav_highway:
			viewHolder.setDisplayedChild(3);
			frontFragment.pauseUpdate();
			break;
		case R.id.btn_nav_more:
			viewHolder.setDisplayedChild(4);
			frontFragment.pauseUpdate();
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
	 * Does nothing when current is non-null; otherwise it reflectively instantiates fragmentClass
	 * and replaces the contents of container id. Any exception, such as a class without an
	 * accessible no-arg constructor, is printed and swallowed.
	 */
	void initFragmentStatus(int id, Fragment current, Class<?> fragmentClass) {
		if (current == null) {
			try {
				Fragment newFragment = (Fragment) fragmentClass.newInstance();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				// 将Fragment放入指定容器
				ft.replace(id, newFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Obtain a wakeLock to prevent device to sleep
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Releases any lock still held from an earlier onResume before creating a new one.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// The lock keeps the screen on and bright; ON_AFTER_RELEASE resets the user-activity timer
		// on release, so the screen stays on a little longer afterwards.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "MyActivity");
		wakeLock.acquire(); // Make wakelock take effect
		// Without reference counting, the single release in onStop frees the lock regardless of
		// how often it was acquired.
		wakeLock.setReferenceCounted(false);
	}

	private void NetworkCheck() {
		// Only warns; startup continues without a network.
		if (!NetworkUtils.isNetworkAvailable()) {
			// 提醒用户没有网络
			myToast.showToastShort(getApplicationContext(),
					getString(R.string.network_exception));
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// 是否退出应用
		if (intent.getBooleanExtra("evtalia_exit", false)) {
			// The extra defaults to false, so only intents that set it to true exit; all others go
			// to the default handling.
			exitDialog.exit(this);
		} else {
			super.onNewIntent(intent);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFirst limits this to the first time focus is gained in this activity instance.
		if (isFirst && hasFocus) {
			isFirst = false;
			new AppVersionUpdateAsyncTask(this, false).execute();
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
		// Cancelling the timer also drops a pending reset of isReadyExit.
		if (wakeLock != null) {
			wakeLock.release(); // Release the Wake Lock
		}
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// The singleton managers are destroyed before super.onDestroy, and the exit receiver is
		// unregistered after it.
		WeiboDownloadMgr.Instance().Destory();
		WeiboDataMgr.Instance().Destory();
		MainMgr.Instance().destory();
		super.onDestroy();
		unregisterReceiver(exitre);
	}

	Timer timer;
	/**
	 * Set by the first back press and cleared by the timer thread 2000 ms later.
	 */
	boolean isReadyExit = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Handles only non-repeated back key-ups and consumes them by returning true. For example,
		// back at 0 s shows the tip, back at 1.5 s broadcasts exit, and back at 3 s shows the tip
		// again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!isReadyExit) {
				dialog.showToastShort(getApplicationContext(), exitTips);
				isReadyExit = true;
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isReadyExit = false;
					}

				}, 2000);
			} else {
				// Received by the receiver registered in regListener.
				sendBroadcast(new Intent(getPackageName() + "."
						+ EXITLISTENER_RECEIVER));
			}
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	public void regListener() {
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(getPackageName() + "." + EXITLISTENER_RECEIVER);
		registerReceiver(exitre, intentfilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A positive result code is taken as a nav button view id, which excludes RESULT_CANCELED
		// (0) and RESULT_OK (-1). For example, R.id.btn_nav_highway switches to child 3.
		if (requestCode == SWITCHCITY_CODE && resultCode > 0) {
			navClick(findViewById(resultCode));
		}
	}

}
