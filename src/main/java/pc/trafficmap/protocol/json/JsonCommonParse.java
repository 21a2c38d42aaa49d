/*
 * Maps JSON onto plain model classes by reflection, filling each field declared directly on the
 * class from the JSON key with the same name. The String overloads parse the text and pass it to
 * the JSONObject and JSONArray overloads, and the array form runs the object form on each element.
 * Parse and instantiation failures are caught, so callers get null, or a list with skipped or null
 * entries, rather than an exception.
 */
package pc.trafficmap.protocol.json;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * type: JsonCommonParse 
 * desc: JSON公共解析器
 *
 *
 */
public class JsonCommonParse {
    
    /**
     * JSONObject对象解析
     * @param json : JSONObject
     * @param clazz ：模型类字节码
     * @return 
     */
    public <T> T parseJsonObject(JSONObject json,Class<T> clazz){
        T bean = null;
        if( clazz == null || json == null){
            return null;
        }
        
        try {
            // Needs an accessible no-argument constructor; otherwise the exception is caught below
            // and null is returned.
            bean = clazz.newInstance();
            // Only fields declared in clazz itself are seen, not inherited ones.
            Field[] fields = clazz.getDeclaredFields();
            for(Field field : fields){
                field.setAccessible(true); 
                // opt gives null for an absent key, so missing keys and JSON null both leave the
                // field at its default.
                Object val = json.opt(field.getName());
                if(val == null || val == JSONObject.NULL){
                    continue;
                }
                Class<?> cls = field.getType();
                // Direct assignment needs an exact class match: a JSON number read as Integer
                // fills an Integer field, but an int or Long field does not match and falls
                // through to the branches below.
                if(val.getClass() == cls){
                    try {
                        field.set(bean, val);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A String field receives the text of any value, so 12 becomes "12"; nested
                    // arrays and objects are also kept as their JSON text.
                    if((val instanceof JSONArray) || (val instanceof JSONObject) || field.getType() == String.class){
                        field.set(bean, val.toString());
                    }else if(val instanceof String){
                        // Numeric strings are converted for boxed number fields, e.g. "3.5" into
                        // Double. An empty or non-numeric string leaves the field unset.
                        Class<?> type = field.getType();
                        try {
                            if(type == Integer.class){
                                field.set(bean, Integer.valueOf(val.toString()));
                            }else if (type == Long.class) {
                                field.set(bean, Long.valueOf(val.toString()));
                            }else if (type == Double.class) {
                                field.set(bean, Double.valueOf(val.toString()));
                            }else if (type == Float.class) {
                                field.set(bean, Float.valueOf(val.toString()));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return bean;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSONObject对象解析
     * @param jsonStr : JSONObject字符串
     * @param clazz ：模型类字节码
     * @return 
     */
    public <T> T parseJsonObject(String jsonStr,Class<T> clazz){
        T bean = null;
        if( clazz == null || TextUtils.isEmpty(jsonStr)){
            return null;
        }
        
        try {
            JSONObject json = new JSONObject(jsonStr);
            bean = parseJsonObject(json, clazz);
        } catch (JSONException e) {
        }
        return bean;
    }
    
    /**
     * JSONArray 解析 
     * @param jsonStr ： JSONArray字符串
     * @param clazz ：模型类 字节码 ,例如：X.class
     * @return List<X> : 泛型指定
     */
    public <T> List<T> parseJsonArray(String jsonStr,Class<T> clazz){
        List<T> beanList = null;
        if( clazz == null || TextUtils.isEmpty(jsonStr)){
            return null;
        }
        
        try {
            JSONArray arrayJson = new JSONArray(jsonStr);
            beanList = parseJsonArray(arrayJson, clazz);
        } catch (JSONException e) {
        }
        return beanList;
    }
    
    /**
     * JSONArray 解析 
     * @param arrayJson ： JSONArray对象
     * @param clazz ：模型类 字节码 ,例如：X.class
     * @return List<X> : 泛型指定
     */
    public <T> List<T> parseJsonArray(JSONArray arrayJson,Class<T> clazz){
        List<T> beanList = null;
        if(arrayJson == null || clazz == null){
            return null;
        }
        // Any non-null array gives a non-null list, which may be empty.
        beanList = new ArrayList<T>();
        int size = arrayJson.length();
        JSONObject jsonObject = null;
        for(int index=0; index < size; index++){
            try {
                Object json = arrayJson.get(index);
                // Elements that are not objects are skipped, so [{...}, 5] yields a one-element
                // list.
                if(json instanceof JSONObject){
                    jsonObject = (JSONObject) json;
                    T bean = parseJsonObject(jsonObject, clazz);
                    // A null bean from a failed instantiation is still added, keeping one entry
                    // per object element.
                    beanList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        return beanList;
    }
}
