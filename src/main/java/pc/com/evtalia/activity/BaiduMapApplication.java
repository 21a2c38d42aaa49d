/*
 * Sets up the app's shared services once, when the process starts: online configuration, the
 * speech engine, the dhroid IoC container and push registration, then the Pelbevan traffic SDK and
 * the Baidu map SDK. The types bound here with singleton scope are the ones that activities get
 * through InjectUtil.inject, so every screen receives the same dialog, preference, cache and
 * network objects. This runs before any activity is created, so injected fields can resolve.
 */
package pc.com.evtalia.activity;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.pelbevan.icloud.traffic.PelbevanSDKAgent;
import com.umeng.fb.util.Log;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.dialog.DialogImpl;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.Instance;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.GlobalCodeHandler;
import net.duohuo.dhroid.net.NetEncrypt;

import pc.trafficmap.activity.ui.dialog.IExitDialog;
import pc.trafficmap.activity.ui.dialog.impl.ExitDialogImpl;
import pc.trafficmap.bean.INetWorkStatusDialog;
import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.bean.NetWorkStatusDialogImpl;
import pc.trafficmap.data.FrontTrafficCache;
import pc.trafficmap.data.HighWayCityPrefence;
import pc.trafficmap.data.MyPositionPrefence;
import pc.trafficmap.data.UserPerfence;

public class BaiduMapApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Online parameters are fetched at startup with the agent's debug logging on.
		OnlineConfigAgent.getInstance().setDebugMode(true);
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		// Sets up the IoC container before the traffic and map SDKs are started.
		initDhroid();
		PelbevanSDKAgent.initApplication(this, false);
		// The Baidu map SDK must be initialised before any MapView is inflated, which this ensures
		// by running in the Application.
		SDKInitializer.initialize(this);		
	}

	/**
	 * The container is given the application first, then bindings are added. Dialog
	 * implementations are bound to their interfaces, while the preference, cache and network types
	 * are bound under their own type, all with singleton scope.
	 */
	private void initDhroid() {
		Const.DATABASE_VERSION = 1;
		IocContainer.getShare().initApplication(this);
		// Any injected IDialog field receives the one shared DialogImpl.
		IocContainer.getShare().bind(DialogImpl.class).to(IDialog.class)
				.scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(NetWorkStatusDialogImpl.class)
				.to(INetWorkStatusDialog.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(ExitDialogImpl.class)
		.to(IExitDialog.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		// With no to(), the class itself is the lookup key.
		IocContainer.getShare().bind(ISettingPerference.class)
				.scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(UserPerfence.class)
				.scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(HighWayCityPrefence.class)
		.scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(MyPositionPrefence.class)
		.scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(FrontTrafficCache.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(DhNet.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(NetEncrypt.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(GlobalCodeHandler.class)
		.scope(Instance.InstanceScope.SCOPE_SINGLETON);
		// Registers the device for push messages. The callback only logs the device token or the
		// failure and does no retry.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				Log.e("asf",deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				Log.e("asf","onFailure");
			}
		});
		// Turns off the push agent's debug output after registration has been requested.
		mPushAgent.setDebugMode(false);
	}

}
