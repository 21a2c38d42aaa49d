/*
 * Robolectric tests of what the app does after the device boots. The manifest's single boot
 * receiver starts a service that fetches the licensed city's notifications, posts each one and
 * stops itself. The boot helper plays the system's part: it sends the broadcast and starts
 * whichever service the receiver asked for, returning null when none was started. A third test
 * feeds NotificationEventParse a push list directly.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import cn.evtalia.trafficmap.modul.systemsettings.SettingData;
import pc.trafficmap.modul.notification.NotificationEventBean;
import pc.trafficmap.protocol.notification.NotificationEventParse;

@RunWith(RobolectricTestRunner.class)
public class BootNotificationsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both boot tests read notifications from this manager, so the first test cancels all of them
	 * before booting a second time.
	 */
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void afterBootTheCitysNotificationsShowWhileTheSettingIsOn() throws Exception {
		TestApp.licensed("110100");
		final Service service = boot();

		// The notifications are read only after the service has stopped itself, so the count
		// checked next is final.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		}));
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// City 110100 yields two items in this order: the driving-restriction reminder first, then
		// the roadworks notice; tapping the first opens NotificationActivity.
		assertEquals(2, shown.size());
		assertEquals("限行提醒", shadowOf(shown.get(0)).getContentTitle());
		assertEquals("明日限行尾号 4 和 9", shadowOf(shown.get(0)).getContentText());
		assertEquals("道路施工", shadowOf(shown.get(1)).getContentTitle());
		assertEquals("二环路广渠门至广安门段夜间施工", shadowOf(shown.get(1)).getContentText());
		assertEquals(NotificationActivity.class.getName(),
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		manager.cancelAll();
		// With the notifications setting off, the boot receiver starts no service, so boot returns
		// null and the cleared manager stays empty.
		SettingData.getSettingInstance(app).setNotificationsState(false);
		assertNull(boot());
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void anUnreachableServerShowsNothingAndTheServiceStops() throws Exception {
		TestApp.licensed("310100");
		// Pointing the cloud address at port 1 on the local host makes the request fail; the
		// service must still stop itself and post nothing.
		PelbevanConstact.instance(app).setCloudAddr("127.0.0.1:1");
		final Service service = boot();

		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		}));
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void aValueInPiecesIsJoinedAndABlankOneLeftUnset() {
		// The &amp; entity lets the SAX parser split the title across several characters calls,
		// and the parse must join them; a desc of only spaces is left null rather than set to
		// blank.
		List<NotificationEventBean> list = new NotificationEventParse(
				"<pushList><item><title>雨天 &amp; 路滑</title><desc>  </desc></item></pushList>").getPalrseData();

		assertEquals("雨天 & 路滑", list.get(0).getTitle());
		assertNull(list.get(0).getDesc());
	}

	/**
	 * Sends the boot broadcast to the receivers the manifest registers for it and, as the system
	 * does, starts the service the started intent resolves to; the running service, or null when
	 * none was started.
	 */
	private Service boot() throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
		// Exactly one receiver is expected for the boot action in this package; it is created by
		// reflection and its onReceive is called directly.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, boot);
		// Runs work the receiver posted to the main looper before looking for a started service.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		if (started == null) {
			return null;
		}
		// The started intent is resolved through the package manager, so an implicit intent also
		// works; the service is then created and given one start command with id 1.
		ResolveInfo target = app.getPackageManager().resolveService(started, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(target.serviceInfo.name);
		return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
	}
}
