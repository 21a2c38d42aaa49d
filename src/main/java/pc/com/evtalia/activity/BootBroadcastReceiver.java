/*
 * Runs when a broadcast arrives and starts the notifications service by class name, but only when
 * the stored settings say notifications are on; the settings are read through the application
 * context.
 */
package pc.com.evtalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evtalia.frame.services.NotificationsService;
import cn.evtalia.trafficmap.modul.systemsettings.SettingData;
import cn.evtalia.trafficmap.tools.ContextManager;

/**
 * 
 * 设备启动完毕后启动service
 * 
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//获得设置信息，判断是否需要推送，若为true，则启动推送service
		SettingData sd = SettingData.getSettingInstance(context.getApplicationContext());
		if(sd.getNotificationsState())
		  ContextManager.startService(context, NotificationsService.class.getName());
	}
}
