package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 微博时间工具: parses Sina and traffic-event times and turns them into short display text.
 */
public class WeiboTools {

	/** 新浪微博 created_at, e.g. "Tue May 31 17:46:55 +0800 2011" */
	private static final String SINA_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";
	/** 交通事件时间 */
	private static final String[] EVENT_DATE_FORMATS = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss" };

	/**
	 * 新浪微博时间 → Date. Empty or unreadable text gives the current time, never null.
	 */
	public static Date getCreated_at(String created_at) {
		Date date = parseSinaDate(created_at);
		return date != null ? date : new Date();
	}

	/**
	 * 交通事件时间 ("yyyyMMddHHmmss" or "yyyy-MM-dd HH:mm:ss", local time) → Date. Empty or
	 * unreadable text gives the current time, never null.
	 */
	public static Date getEventCreated_at(String start_time) {
		if (!TextUtils.isEmpty(start_time)) {
			for (String format : EVENT_DATE_FORMATS) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
					sdf.setLenient(false);
					return sdf.parse(start_time.trim());
				} catch (ParseException e) {
					// try the next format
				}
			}
		}
		return new Date();
	}

	/**
	 * 新浪微博时间 → 显示文本; text that is not a Sina time is returned unchanged ("" for null).
	 */
	public static String getAccording_Created_at(String created_at) {
		Date date = parseSinaDate(created_at);
		if (date == null) {
			return created_at == null ? "" : created_at;
		}
		return getAccording_Created_at(date);
	}

	/**
	 * 毫秒时间 → 显示文本
	 */
	public static String getAccording_Created_at(long millis) {
		return getAccording_Created_at(new Date(millis));
	}

	/**
	 * 显示文本: under a minute (or in the future) "刚刚", under an hour "N分钟前", the same day
	 * "HH:mm", the same year "MM-dd HH:mm", otherwise "yyyy-MM-dd HH:mm". Null gives "".
	 */
	public static String getAccording_Created_at(Date date) {
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String format;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			format = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			format = "MM-dd HH:mm";
		} else {
			format = "HH:mm";
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	private static Date parseSinaDate(String created_at) {
		if (TextUtils.isEmpty(created_at)) {
			return null;
		}
		try {
			return new SimpleDateFormat(SINA_DATE_FORMAT, Locale.US).parse(created_at.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
