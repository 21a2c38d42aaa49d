/*
 * Fills bean objects from org.json data by reflection, matching each JSON key to a field of the
 * same name and converting the value to that field's type. comperJson2Bean handles one object and
 * follows BeanReflect annotations to build nested beans or lists. comperJson2List maps an array
 * through comperJson2Bean. comperJson2Object fills one annotated list field of an existing bean.
 * Errors are printed and become null or -1 instead of being thrown.
 */
package com.utils;

import android.text.TextUtils;

import com.bean.BeanReflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON2BeanUtils {

	/**
	 * @描述 通过反射获取该类的属性
	 * @param t
	 *            class文件
	 * @param key
	 *            属性名称
	 * */
	private static Field getField(Class<?> t, String key) {
		// Tries public fields first, inherited ones included, and then any field declared on the
		// class itself. Returns null if neither lookup finds the name.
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

	/**
	 * @描述 通过反射机制将普通的json转化为对应的bean
	 * @param json
	 *            需要转化的jsonObject数据
	 * @param t
	 *            需要转化的class文件
	 * */
	public static <T> T comperJson2Bean(JSONObject json, Class<T> t) {
		if (t == null || json == null) {
			return null;
		}
		T bean = null;
		try {
			// The class needs a no-argument constructor the caller can reach; otherwise the outer
			// catch returns null.
			bean = t.newInstance();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				// Each key has its own try, so one bad value, such as "abc" for an int field,
				// skips only that key.
				try {
					String key = keys.next();
					// Every value is read as text and parsed below, so a number 5 arrives as "5".
					// Fields of unlisted types get no value from this step.
					String val = json.optString(key);
					Field field = getField(t, key);
					if (field != null) {
						field.setAccessible(true);
						Class<?> fType = field.getType();
						if (fType.equals(String.class)) {
							field.set(bean, val);
						} else if (fType.equals(int.class) || fType.equals(Integer.class)) {
							field.set(bean, Integer.valueOf(val));
						} else if (fType.equals(float.class) || fType.equals(Float.class)) {
							field.set(bean, Float.valueOf(val));
						} else if (fType.equals(double.class) || fType.equals(Double.class)) {
							field.set(bean, Double.valueOf(val));
						} else if (fType.equals(long.class) || fType.equals(Long.class)) {
							field.set(bean, Long.valueOf(val));
						}
						// The annotated field's raw text is parsed again as JSON and stored into
						// the field named by to(), with format() as the bean or element class.
						BeanReflect reflect = field.getAnnotation(BeanReflect.class);
						if (reflect != null) {
							Field childField = getField(t, reflect.to());
							childField.setAccessible(true);
							// 根据json数据创建对象
							String c_key = reflect.key();
							reflect.childNode();
							Class<?> c_Clz = reflect.format();
							if (childField.getType().equals(List.class) || childField.getType().equals(ArrayList.class)) {
								if (!TextUtils.isEmpty(c_key)) {
									JSONObject j = new JSONObject(val);
									// When the value under key() is an array it becomes a list; a
									// single object or string is wrapped in a one-element list.
									if (j.opt(c_key).getClass() == JSONArray.class) {
										childField.set(bean,
												comperJson2List(j.optJSONArray(c_key), c_Clz));
									} else {
										if (String.class == c_Clz) {
											ArrayList<String> a = new ArrayList<String>();
											a.add(j.optString(c_key));
											childField.set(bean, a);
										} else {
											ArrayList<Object> a = new ArrayList<Object>();
											a.add(comperJson2Bean(j.optJSONObject(c_key), c_Clz));
											childField.set(bean, a);
										}
									}
								} else {
									childField.set(bean, comperJson2List(new JSONArray(val), c_Clz));
								}
							} else {
								if (!TextUtils.isEmpty(c_key)) {
									childField.set(bean, comperJson2Bean(new JSONObject(val).optJSONObject(c_key), c_Clz));
								} else {
									childField.set(bean, comperJson2Bean(new JSONObject(val), c_Clz));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * @描述 通过反射机制将普通的jsonArray转化为对应的list
	 * @param jsons
	 *            需要转化的jsonArray数据
	 * @param t
	 *            数组中的类型
	 * */
	public static <T> List<T> comperJson2List(JSONArray jsons, Class<T> t) {
		try {
			if (jsons == null || t == null) {
				return null;
			}
			List<T> list = new ArrayList<T>();
			// The first element decides the path: strings are cast directly, otherwise each
			// element must be an object. An empty array yields an empty list.
			if (jsons.opt(0) instanceof String) {
				for (int i = 0; i < jsons.length(); i++) {
					list.add((T) jsons.opt(i));
				}
			} else {
				for (int i = 0; i < jsons.length(); i++) {
					list.add(comperJson2Bean(jsons.getJSONObject(i), t));
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @描述 获取bean中对应的list，其中bean中的 list 属性必须包含注解 @BeanReflect
	 * @param json
	 *            原始数据
	 * @param bean
	 *            需要存储的数据对象
	 * */
	public static int comperJson2Object(JSONObject json, Object bean) {
		if (json == null) {
			return -1;
		}
		try {
			// Returns at the first key whose field lookup, annotation and nested array all
			// succeed, giving that object's version number. Keys that fail are skipped silently,
			// and -1 means none succeeded.
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					Field f = getField(bean.getClass(), key);
					f.setAccessible(true);
					BeanReflect br = f.getAnnotation(BeanReflect.class);
					JSONArray data = json.optJSONObject(key).optJSONArray(br.childNode());
					f.set(bean, comperJson2List(data, br.format()));
					return json.optJSONObject(key).optInt("version");
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

}
