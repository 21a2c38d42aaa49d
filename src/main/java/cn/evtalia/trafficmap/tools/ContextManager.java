/*
 * Static helpers that ask ActivityManager whether a service or a task's top activity with a given
 * class name is running. They start or stop a service only when that query says it is absent or
 * present.
 */
package cn.evtalia.trafficmap.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ContextManager {

	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceStart(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 100 running services, and compareTo returning 0 means the class
		// name matches exactly.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);
		int size = runningService.size();
		for (int i = 0; i < size; i++) {
			if (serviceName.compareTo(runningService.get(i).service.getClassName()) == 0){
				isWork = true;
				break;
			}
		}
		return isWork;
	}
	
	public static boolean isActivityStart(Context mContext,String activityName){
		boolean isWork = false;
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top activity of each of at most 50 tasks is checked.
		List<ActivityManager.RunningTaskInfo> runninglist = myManager.getRunningTasks(50);
		int size = runninglist.size();
		for (int i = 0; i < size; i++) {
			if (activityName.equals(runninglist.get(i).topActivity.getClassName())){
				isWork = true;
				break;
			}
		}
		return isWork;
	}
	
	/**
	 * 启动service
	 */
	public static void startService(Context mContext, String serviceClass) {
		if (!isServiceStart(mContext, serviceClass)) {
			// The same string is the class name in the running check and the intent action here,
			// so both agree only when the service answers to an action equal to its class name.
			// setPackage limits the match to this app.
			Intent intent = new Intent(serviceClass).setPackage(mContext.getPackageName());
			mContext.startService(intent);
		}
	}
	
	/**
	 * 关闭service
	 */
	public static boolean stopService(Context mContext,String serviceClass){
		if (isServiceStart(mContext, serviceClass)) {
			Intent intent = new Intent(serviceClass).setPackage(mContext.getPackageName());
			return mContext.stopService(intent);
		}else{
			return false;
		}
	}

}
