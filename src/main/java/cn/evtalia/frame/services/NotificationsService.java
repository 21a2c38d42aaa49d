/*
 * Runs a started-only service that moves the notification fetch off the main thread and back
 * again. A worker thread calls PushNotificationUtil. It hands the result to the Handler, which was
 * made when the service object was created and so runs its posts on the main looper. That post
 * draws the notifications and then calls stopSelf with the start's own id. If the notifications
 * setting is off, the service stops before any thread starts.
 */
package cn.evtalia.frame.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.List;

import cn.evtalia.trafficmap.modul.systemsettings.SettingData;
import pc.com.evtalia.activity.NotificationActivity;
import pc.com.evtalia.activity.R;
import pc.trafficmap.modul.notification.NotificationEventBean;
import pc.trafficmap.protocol.notification.PushNotificationUtil;

/**
 * 推送通知服务
 * 
 * Each start fetches the city's notifications on a background thread, while the notifications
 * setting is on, and shows each one in the status bar; a tap opens NotificationActivity. The service
 * then stops itself.
 */
public class NotificationsService extends Service {

	/**
	 * Used both to register the channel on API 26+ and to build each notification, so the two must
	 * stay equal.
	 */
	private static final String CHANNEL_ID = "notifications";

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the service, which is
	 * the main thread, so posted work runs there.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding; the service works only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (!SettingData.getSettingInstance(getApplicationContext()).getNotificationsState()) {
			// stopSelf(startId) stops the service only if no later start has arrived since this
			// one.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The network fetch must not run on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NotificationEventBean> list = null;
				try {
					// Any exception leaves list null, so nothing is shown but the service still
					// stops below.
					list = new PushNotificationUtil(NotificationsService.this).getInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed so the posted Runnable can capture it.
				final List<NotificationEventBean> notifications = list;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (notifications != null) {
							showNotifications(notifications);
						}
						// Runs whether or not the fetch worked; an overlapping newer start keeps
						// the service alive because its startId is higher.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// NOT_STICKY: if the process is killed, the system does not restart the service until
		// something starts it again.
		return START_NOT_STICKY;
	}

	/**
	 * One notification per entry, numbered from 0, so a later fetch replaces the earlier ones.
	 */
	private void showNotifications(List<NotificationEventBean> notifications) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating the same id on each fetch keeps one channel.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		// FLAG_UPDATE_CURRENT makes a PendingIntent that already exists for the same request code
		// take the new intent.
		int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			// FLAG_IMMUTABLE exists only from API 23.
			pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
		}
		for (int i = 0; i < notifications.size(); i++) {
			NotificationEventBean bean = notifications.get(i);
			Intent intent = new Intent(this, NotificationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// All intents are equal, so request code i is what gives each entry its own
			// PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(this, i, intent, pendingFlags);
			// setAutoCancel removes the notification when it is tapped.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(bean.getTitle())
					.setContentText(bean.getDesc())
					.setContentIntent(contentIntent)
					.setAutoCancel(true);
			// The id is the list index. A fetch of 3 entries posts ids 0, 1 and 2. A later fetch
			// of 1 entry replaces only id 0, and ids 1 and 2 stay.
			manager.notify(i, builder.build());
		}
	}
}
