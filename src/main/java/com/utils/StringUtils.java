/*
 * Helpers that keep only the digits of a text, or place a separator between its characters.
 */
package com.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

	/** 提取字符串中的数字**/
	public static String formatNumber(String msg) {
		String back = "";
		try {
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			// For example "a1b2" gives "12". Null input gives an empty string.
			back = p.matcher(msg).replaceAll("").trim();
		} catch (Exception e) {
		}
		return back;
	}
	
	/**
	 * @param str 源数据
	 * @param spliteChar 分割字符
	 * */
	public static String splite(String str, String spliteChar){
		try {
			if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
				return "";
			}
			StringBuffer sb = new StringBuffer();
			String[] strs = str.split("");
			for (String one : strs) {
				sb.append(one).append(spliteChar);
			}
			// Each split piece is followed by the separator. For inputs of two or more characters,
			// the buffer's first and last characters are then dropped.
			if (str.length() >= 2) {
				str = sb.substring(1, sb.length() - 1);
			}else{
				str = sb.toString();
			}
		} catch (Exception e) {
		}
		return str;
	}

}
