/*
 * Looks up a field by name for reflection, trying public fields, inherited ones included, before
 * fields declared on the class itself.
 */
package com.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class ObjectClass {

	/**
	 * @描述 通过反射获取该类的属性 
	 * @param t
	 *          class文件
	 * @param key 属性名称
	 * */
	public static Field getField(Class<?> t, String key) {
		Field field = null;
		if (t == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
			return field;
		}
		try {
			field = t.getField(key);
		} catch (Exception e) {
			try {
				field = t.getDeclaredField(key);
			} catch (NoSuchFieldException e1) {
			}
		}
		return field;
	}
	
}
