package pc.com.evtalia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import net.duohuo.dhroid.ioc.IocContainer;

import cn.evtalia.trafficmap.modul.systemsettings.SettingData;
import cn.evtalia.trafficmap.modul.systemsettings.SettingPreference;

import pc.com.evtalia.utils.WelcomeImageUtils;
import pc.trafficmap.modul.weibomgr.SinaWeiboDownloadMgr;
import pc.trafficmap.modul.weibomgr.WeiboDataMgr;
import pc.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import pc.trafficmap.modul.weibomgr.WeiboUserMgr;
import pc.frame.cache.CityRoadCache;
import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.tools.NetWorkHandler;
import pc.trafficmap.util.SpeekerHandler;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.TrafficCloudStub;

/**
 * What the tests and the start share: the servers' stand-in on loopback, the settings an earlier
 * run would have left, and helpers to wait for the app, read and draw its screens.
 */
public class TestApp {

	private static TrafficCloudStub server;

	/** The stand-in server, started once. */
	public static TrafficCloudStub server() throws Exception {
		if (server == null) {
			server = TrafficCloudStub.start(0);
		}
		return server;
	}

	/**
	 * Clears the singletons an earlier test's application left behind and points the address
	 * setting at the stand-in (as the data reset of an earlier start has already run).
	 */
	static void prepare(Context app) throws Exception {
		forget(PelbevanConstact.class, "cache");
		forget(WelcomeImageUtils.class, "utils");
		forget(com.utils.AbsTractRequestQueue.class, "requestQueue");
		forget(NetWorkHandler.class, "instance");
		forget(SettingData.class, "_this");
		// The application binds no SettingPreference: a fresh one, not the last test's
		IocContainer.getShare().bind(SettingPreference.class);
		forget(pc.com.evtalia.cache.SharedCache.class, "msg");
		forget(WeiboUserMgr.class, "instance");
		forget(WeiboDataMgr.class, "instance");
		forget(WeiboDownloadMgr.class, "instance");
		if (SinaWeiboDownloadMgr.instance != null) {
			SinaWeiboDownloadMgr.instance.Destory(); // ends its download thread and timer
		}
		forget(CityRoadCache.class, "trafficInfo");
		forget(CityRoadCache.class, "segment");
		ISettingPerference.developer = false;
		newProcessSpeaker();
		String host = server().address();
		System.setProperty("weibo.api.host", "http://" + host);
		app.getSharedPreferences("_setting", Context.MODE_PRIVATE).edit().putString("_host", host)
				.putLong("_app_data_mark", 1).commit();
	}

	/**
	 * The speaker of an earlier start: its worker thread ends and its queue empties (a new process
	 * has neither; the start makes its own), and one an ended main screen stopped speaks again.
	 */
	public static void newProcessSpeaker() throws Exception {
		Field speaking = SpeekerHandler.class.getDeclaredField("needBroadcast");
		Field worker = SpeekerHandler.class.getDeclaredField("mThread");
		Field queue = SpeekerHandler.class.getDeclaredField("messages");
		speaking.setAccessible(true);
		worker.setAccessible(true);
		queue.setAccessible(true);
		speaking.setBoolean(null, false);
		if (worker.get(null) != null) {
			((Thread) worker.get(null)).interrupt();
			((Thread) worker.get(null)).join();
		}
		speaking.setBoolean(null, true);
		((List<?>) queue.get(null)).clear();
	}

	/**
	 * Stores the disclaimer's acceptance and the licence an earlier activation would have left,
	 * and a chosen city when given.
	 */
	public static void licensed(String cityCode) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("_setting", Context.MODE_PRIVATE).edit()
				.putString("service_license", "licence-of-an-earlier-activation").commit();
		app.getSharedPreferences("ISettingPerference", Context.MODE_PRIVATE).edit()
				.putBoolean("accUserLicense", true).commit();
		if (cityCode != null) {
			app.getSharedPreferences("_setting", Context.MODE_PRIVATE).edit().putString("curCityCode", cityCode)
					.commit();
		}
	}

	/** Clears a static singleton that an earlier test's application left behind. */
	public static void forget(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper while background threads work, until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts a person sees on the screen, one per line. */
	public static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The first visible view whose text is this. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Draws the windows as a phone of 480x800 shows them (the screen, then any dialog over it,
	 * centred) into target/screens/name.png.
	 */
	public static File snapshot(String name, View... windows) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < windows.length; i++) {
			View root = windows[i];
			boolean full = i == 0;
			root.measure(View.MeasureSpec.makeMeasureSpec(full ? 480 : 440, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
			canvas.save();
			canvas.translate((480 - root.getMeasuredWidth()) / 2, (800 - root.getMeasuredHeight()) / 2);
			root.draw(canvas);
			canvas.restore();
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
