/*
 * Maps a day index to a short or long Chinese weekday name, and formats the current time with a
 * pattern the caller supplies. The index counts 0 for Sunday through 6 for Saturday, as
 * Date.getDay returns it.
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonDateUtils {

	/** 返回当前天的星期 **/
	@SuppressWarnings("deprecation")
	public static String getCurWeek_1() {
		return getWeekName_1(new Date().getDay());
	}

	/** 返回当前天的星期 **/
	@SuppressWarnings("deprecation")
	public static String getCurWeek_2() {
		return getWeekName_2(new Date().getDay());
	}

	/** 返回当前的时间 **/
	public static String formatCurTime(SimpleDateFormat sdf) {
		return sdf.format(new Date());
	}

	/** 查询当天星期 **/
	public static String getWeekName_1(int index) {
		String week = "";
		// The index is reduced modulo 7, so 8 gives Monday. A negative index leaves a negative
		// remainder, such as -1, which falls to the default Sunday.
		switch (index % 7) {
		case 0:
			week = "周日";
			break;
		case 1:
			week = "周一";
			break;
		case 2:
			week = "周二";
			break;
		case 3:
			week = "周三";
			break;
		case 4:
			week = "周四";
			break;
		case 5:
			week = "周五";
			break;
		case 6:
			week = "周六";
			break;

		default:
			week = "周日";
			break;
		}

		return week;
	}

	/** 查询当天星期 **/
	public static String getWeekName_2(int index) {
		String week = "";
		switch (index % 7) {
		case 0:
			week = "星期日";
			break;
		case 1:
			week = "星期一";
			break;
		case 2:
			week = "星期二";
			break;
		case 3:
			week = "星期三";
			break;
		case 4:
			week = "星期四";
			break;
		case 5:
			week = "星期五";
			break;
		case 6:
			week = "星期六";
			break;

		default:
			week = "星期日";
			break;
		}

		return week;
	}

}
