/*
 * Static wrappers turn app actions into analytics events through MobclickAgent, and open the
 * feedback screen or its reply notice through UMFeedbackService. Each method sends a fixed event
 * id, some with a label. The three Weibo_Type methods map each of the seven post types to a label
 * whose prefix names the action, such as weibo_show_police or weibo_comment_police. The class
 * keeps no state; the one pairing is online_timeBegin followed later by online_timeEnd.
 */
package cn.evtalia.trafficmap.mobclickagent;

import android.content.Context;

import cn.evtalia.trafficmap.modul.weibomgr.entity.Weibo_Type;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

/**
 * 数据统计代理类。封装数据统计SDK
 */

public class StatisticsAgent {

	public static void online_timeBegin(Context context) {
		// Starts the "online_time" event. The matching onEventEnd in online_timeEnd must use the
		// same id, so changing one string without the other breaks the pairing.
		MobclickAgent.onEventBegin(context, "online_time");
	}

	public static void online_timeEnd(Context context) {
		MobclickAgent.onEventEnd(context, "online_time");
	}

	public static void weibo_Oauth(Context context) {
		MobclickAgent.onEvent(context, "weibo_oauth");
	}

	public static void weibo_latish_send(Context context) {
		// Shares the "weibo_send" id with weibo_send; only this label tells the two apart.
		MobclickAgent.onEvent(context, "weibo_send", "weibo_latish_send");
	}

	public static void weibo_show(Context context, Weibo_Type type) {
		String label = null;
		// A null type throws NullPointerException here. A type outside the seven cases leaves
		// label null, and the event is still sent.
		switch (type) {
		case CONGESTION:
			label = "weibo_show_congestion";
			break;
		case POLICE:
			label = "weibo_show_police";
			break;
		case ACCIDENT:
			label = "weibo_show_accident";
			break;
		case WEATHER:
			label = "weibo_show_weather";
			break;
		case PERIL:
			label = "weibo_show_peril";
			break;
		case ORDINARY:
			label = "weibo_show_ordinary";
			break;
		case ASKING:
			label = "weibo_show_asking";
			break;
		}
		MobclickAgent.onEvent(context, "weibo_show", label);
	}

	public static void weibo_send(Context context, Weibo_Type type, boolean isPhoto) {
		// A photo post records two weibo_send events. For example, POLICE with isPhoto true sends
		// label weibo_camera, then weibo_police.
		if (isPhoto) {
			MobclickAgent.onEvent(context, "weibo_send", "weibo_camera");
		}
		String label = null;
		switch (type) {
		case CONGESTION:
			label = "weibo_congestion";
			break;
		case POLICE:
			label = "weibo_police";
			break;
		case ACCIDENT:
			label = "weibo_accident";
			break;
		case WEATHER:
			label = "weibo_weather";
			break;
		case PERIL:
			label = "weibo_peril";
			break;
		case ORDINARY:
			label = "weibo_ordinary";
			break;
		case ASKING:
			label = "weibo_asking";
			break;
		}
		MobclickAgent.onEvent(context, "weibo_send", label);
	}

	public static void weibo_comment(Context context, Weibo_Type type) {
		String label = null;
		switch (type) {
		case CONGESTION:
			label = "weibo_comment_congestion";
			break;
		case POLICE:
			label = "weibo_comment_police";
			break;
		case ACCIDENT:
			label = "weibo_comment_accident";
			break;
		case WEATHER:
			label = "weibo_comment_weather";
			break;
		case PERIL:
			label = "weibo_comment_peril";
			break;
		case ORDINARY:
			label = "weibo_comment_ordinary";
			break;
		case ASKING:
			label = "weibo_comment_asking";
			break;
		}
		MobclickAgent.onEvent(context, "weibo_comment", label);
	}

	public static void register_first(Context context) {
		MobclickAgent.onEvent(context, "register_first");
	}

	public static void navi(Context context) {
		MobclickAgent.onEvent(context, "navi");
	}

	public static void weather_show(Context context) {
		MobclickAgent.onEvent(context, "weather_show");
	}

	public static void set_refresh(Context context) {
		MobclickAgent.onEvent(context, "set_refresh");
	}

	public static void set_range(Context context, int range) {
		MobclickAgent.onEvent(context, "set_range", range);
	}

	public static void city(Context context, String cityID) {
		MobclickAgent.onEvent(context, "city", cityID);
	}

	public static void sendFeedback(Context context) {
		UMFeedbackService.openUmengFeedbackSDK(context);
	}

	public static void newReplyNotification(Context context) {
		UMFeedbackService.enableNewReplyNotification(context, NotificationType.AlertDialog);
	}

}
