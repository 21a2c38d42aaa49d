/* Stand-in for dhroid's Perference (the dhroid library is not served by any registry): base class
 * of the app's settings and caches. load() fills the subclass's public instance fields (static,
 * transient and final ones skipped) from the SharedPreferences file named after the subclass's
 * simple name, in the application IocContainer was given; commit() stores them there. One key
 * per field, named like the field: int, long, float, boolean and String fields as the matching
 * SharedPreferences types; every other type as a String: double
 * as its decimal text, byte[] as Base64, enums by name, lists as a JSON array and other objects as
 * a JSON object of their instance fields (recursively; list elements typed from the field's generic
 * type). A null field removes its key; a missing key leaves the field as it is. */
package net.duohuo.dhroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.IocContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Perference {

	private static final String TAG = "Perference";

	/** Set by callers before commit(); stored like the other public fields. */
	public String account;

	/** Observers' onChanged(); no observer registers in the app, so there is none to call. */
	public void notifyDataSetChanged() {
	}

	public void load() {
		synchronized (this) {
			Map<String, ?> stored = prefs().getAll();
			for (Field field : fields()) {
				String key = field.getName();
				if (!stored.containsKey(key)) {
					continue;
				}
				try {
					Object value = convert(stored.get(key), field.getType(), field.getGenericType());
					if (value != null || !field.getType().isPrimitive()) {
						field.set(this, value);
					}
				} catch (Exception e) {
					Log.w(TAG, getClass().getSimpleName() + "." + key + " not loaded", e);
				}
			}
		}
	}

	public void commit() {
		synchronized (this) {
			SharedPreferences.Editor editor = prefs().edit();
			for (Field field : fields()) {
				String key = field.getName();
				Class<?> type = field.getType();
				try {
					Object value = field.get(this);
					if (value == null) {
						editor.remove(key);
					} else if (type == int.class || type == Integer.class) {
						editor.putInt(key, (Integer) value);
					} else if (type == long.class || type == Long.class) {
						editor.putLong(key, (Long) value);
					} else if (type == float.class || type == Float.class) {
						editor.putFloat(key, (Float) value);
					} else if (type == boolean.class || type == Boolean.class) {
						editor.putBoolean(key, (Boolean) value);
					} else {
						Object json = toJson(value);
						if (json == null) {
							editor.remove(key);
						} else {
							editor.putString(key, json.toString());
						}
					}
				} catch (Exception e) {
					Log.w(TAG, getClass().getSimpleName() + "." + key + " not stored", e);
				}
			}
			editor.commit();
		}
	}

	/** Removes every stored value of this class; the fields keep their values. */
	public void clear() {
		synchronized (this) {
			prefs().edit().clear().commit();
		}
	}

	private SharedPreferences prefs() {
		return IocContainer.getShare().getApplication()
				.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

	private List<Field> fields() {
		List<Field> list = new ArrayList<Field>();
		for (Field field : getClass().getFields()) {
			if (storable(field)) {
				list.add(field);
			}
		}
		return list;
	}

	private static boolean storable(Field field) {
		int m = field.getModifiers();
		return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !Modifier.isFinal(m)
				&& !field.isSynthetic();
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("android.");
	}

	/** The instance fields of a bean class and its superclasses (up to the first java/android one). */
	private static List<Field> beanFields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (storable(field)) {
					field.setAccessible(true);
					list.add(field);
				}
			}
		}
		return list;
	}

	/** String, Number, Boolean, JSONArray or JSONObject for value; null when it can't be stored. */
	private static Object toJson(Object value) throws Exception {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Character) {
			return value.toString();
		}
		if (value instanceof byte[]) {
			return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				Object json = toJson(item);
				array.put(json == null ? JSONObject.NULL : json);
			}
			return array;
		}
		if (isFramework(value.getClass())) {
			return null;
		}
		JSONObject object = new JSONObject();
		for (Field field : beanFields(value.getClass())) {
			Object json = toJson(field.get(value));
			if (json != null && !object.has(field.getName())) {
				object.put(field.getName(), json);
			}
		}
		return object;
	}

	/** value (as stored, or as read from JSON) as an object of the given type. */
	private static Object convert(Object value, Class<?> type, Type generic) throws Exception {
		if (value == null || JSONObject.NULL.equals(value)) {
			return null;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			return number(value).intValue();
		}
		if (type == long.class || type == Long.class) {
			return number(value).longValue();
		}
		if (type == short.class || type == Short.class) {
			return number(value).shortValue();
		}
		if (type == byte.class || type == Byte.class) {
			return number(value).byteValue();
		}
		if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue()
					: Float.parseFloat(value.toString().trim());
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue()
					: Double.parseDouble(value.toString().trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
		}
		if (type == char.class || type == Character.class) {
			return value.toString().charAt(0);
		}
		if (type == byte[].class) {
			return Base64.decode(value.toString(), Base64.DEFAULT);
		}
		if (type.isEnum()) {
			return enumValue(type, value.toString());
		}
		if (type == Object.class) {
			return value;
		}
		if (value instanceof String) {
			value = new JSONTokener((String) value).nextValue();
		}
		if (Collection.class.isAssignableFrom(type)) {
			JSONArray array = (JSONArray) value;
			@SuppressWarnings("unchecked")
			Collection<Object> list = type.isInterface() || Modifier.isAbstract(type.getModifiers())
					? new ArrayList<Object>() : (Collection<Object>) newInstance(type);
			Type element = generic instanceof ParameterizedType
					? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
			Class<?> elementClass = rawClass(element);
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i), elementClass, element));
			}
			return list;
		}
		if (isFramework(type)) {
			return null;
		}
		JSONObject object = (JSONObject) value;
		Object bean = newInstance(type);
		for (Field field : beanFields(type)) {
			if (!object.has(field.getName())) {
				continue;
			}
			Object fieldValue = convert(object.get(field.getName()), field.getType(),
					field.getGenericType());
			if (fieldValue != null || !field.getType().isPrimitive()) {
				field.set(bean, fieldValue);
			}
		}
		return bean;
	}

	private static Number number(Object value) {
		return value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class<?> type, String name) {
		return Enum.valueOf((Class) type, name);
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		if (type instanceof WildcardType) {
			return rawClass(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	private static Object newInstance(Class<?> type) throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
