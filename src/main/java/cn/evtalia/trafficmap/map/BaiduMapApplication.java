/*
 * Sets up the app process when it starts. It builds the Baidu map manager once, with a listener
 * that prints network and key-check results to standard output, and sets the shared database
 * version constant. It then hands the application to the shared IoC container and registers
 * singleton bindings for the dialog implementations, the preference stores and the network helper.
 * Each later lookup of these types through the container gets the one shared instance.
 */
package cn.evtalia.trafficmap.map;

import android.app.Application;

import cn.evtalia.trafficmap.activity.ui.dialog.IExitDialog;
import cn.evtalia.trafficmap.activity.ui.dialog.impl.ExitDialogImpl;
import cn.evtalia.trafficmap.data.HighWayCityPrefence;
import cn.evtalia.trafficmap.data.MyDataPrefence;
import cn.evtalia.trafficmap.data.MyPositionPrefence;
import cn.evtalia.trafficmap.modul.systemsettings.SettingPreference;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.dialog.DialogImpl;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.Instance;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;

public class BaiduMapApplication extends Application {

	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// The null check means the manager is built and initialized at most once for each
		// application instance.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);

			mBMapManager.init(new MyGeneralListener());
		}

		/*
		 * 设置数据库版本
		 */
		Const.DATABASE_VERSION = 1;

		IocContainer.getShare().initApplication(this);

		// Binds each implementation to its interface as a singleton, so code that asks for IDialog
		// or IExitDialog receives the shared implementation object.
		IocContainer.getShare().bind(DialogImpl.class).to(IDialog.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(ExitDialogImpl.class).to(IExitDialog.class)
				.scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(MyDataPrefence.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(HighWayCityPrefence.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(MyPositionPrefence.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(SettingPreference.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		IocContainer.getShare().bind(DhNet.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);

	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Only codes 2 and 3 print a message; any other network state code is ignored.
			if (iError == 2) {
				System.out.println("您的网络出错啦！");
			} else if (iError == 3) {
				System.out.println("输入正确的检索条件！");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any nonzero permission code is reported as a key check failure, and zero as success.
			if (iError != 0) {
				System.out.println("请在 DemoApplication.java文件输入正确的授权Key,并检查您的网络连接是否正常");
			} else {
				System.out.println("key认证成功");
			}
		}
	}

}
