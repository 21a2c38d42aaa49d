/*
 * Shows a Baidu map view centred on a fixed point at zoom level 15. A BMapManager is initialised
 * with a listener that prints the network and permission states. The layout is inflated and the
 * view injected before the map is used.
 */
package pc.com.evtalia.activity.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectResource;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;

public class Test extends Activity {
	@InjectView(id = R.id.mapEngine)
	MapView mapEngine;
	@InjectResource(string=R.string.about_us)
	String usString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is initialised before setContentView, so the MapView in the layout is
		// inflated only after the manager exists.
		BMapManager mBMapManager = new BMapManager(getApplicationContext());
		mBMapManager.init(new MyGeneralListener());
		setContentView(R.layout.test);
		// Injection must follow setContentView because the view is looked up in the inflated
		// layout; otherwise mapEngine stays null and the next line throws.
		InjectUtil.inject(this);
		mapEngine.getController().setCenter(new GeoPoint(39923568, 116387596));
		mapEngine.getController().setZoom(15);
	}
	/**
	 * Only prints to standard output; codes other than the two checked are ignored for network
	 * state, and any non-zero permission code is reported as failure.
	 */
	class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				System.out.println("您的网络出错啦！");
			} else if (iError == 3) {
				System.out.println("输入正确的检索条件！");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				System.out.println("请在 DemoApplication.java文件输入正确的授权Key,并检查您的网络连接是否正常");
			} else {
				System.out.println("key认证成功");
			}
		}
	}
	
}
