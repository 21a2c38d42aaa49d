/*
 * Turns Java values into JSON text fragments and narrows numeric values to long, short or int with
 * a fallback of 0. The four static methods are independent: each tests the runtime type of its
 * argument and picks one branch, with null and unrecognised types mapped to a fixed default.
 */
package cn.evtalia.frame.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;

public class JsonUtil {
	
	/**
	 * Returns the text to place in a JSON document: null becomes the literal null, Boolean and
	 * number types use toString, and date types are formatted and wrapped in double quotes.
	 */
	public static String castToJson(Object field){
		String js;
		
		if(field==null){
			js= "null";
		}else if(field instanceof Boolean){
			js= field.toString();		
		}else if(field instanceof Integer || 
				 field instanceof Long || 
		field instanceof Float ||
		field instanceof Double ||
		field instanceof Short ||
		field instanceof BigInteger ||
		field instanceof BigDecimal ){
			
			js= field.toString();
		}else if(field instanceof String){
			// A String is returned unchanged, with no surrounding quotes or escaping, unlike the
			// date branches.
			js= (String)field;
		}else if(field instanceof java.sql.Date){
			// java.sql.Date is a subclass of java.util.Date, so it must be tested before the
			// java.util.Date branch; only the day part is kept.
			SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");
			java.sql.Date v= (java.sql.Date)field;
			String s1= df.format(new java.util.Date(v.getTime()));
			js= "\"" + s1 + "\"";
		}else if(field instanceof java.util.Date && !(field instanceof java.sql.Timestamp)){
			// Timestamp also extends java.util.Date and is excluded here so it reaches the branch
			// below, which keeps hours, minutes and seconds.
			SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date v= (java.util.Date)field;
			String s1= df.format(v);
			js= "\"" + s1 + "\"";
		}else if(field instanceof java.sql.Timestamp){
			SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.sql.Timestamp v= (java.sql.Timestamp)field;
			String s1= df.format(new java.util.Date(v.getTime()));
			js= "\"" + s1 + "\"";
		}else{
			// Any other type yields an empty string rather than a quoted value.
			js= "";
		}
		
		return js;
	}
	
	/**
	 * Float and Double are truncated toward zero by longValue, so 2.9 gives 2; null and
	 * non-numeric types give 0.
	 */
	public static Long castToJsonLong(Object field){
		
		if(field==null){
			return 0L;
		}else if(field instanceof Integer || 
				 field instanceof Long || 
		field instanceof Float ||
		field instanceof Double ||
		field instanceof Short ||
		field instanceof BigInteger ||
		field instanceof BigDecimal ){
			
			return ((Number) field).longValue();
		}
		
		return 0L;
	}
	
	/**
	 * shortValue narrows without range checks: Integer 70000 gives 70000 - 65536 = 4464.
	 */
	public static Short castToJsonShort(Object field){
		if(field==null){
			return 0;
		}else if(field instanceof Integer || 
				 field instanceof Long || 
		field instanceof Float ||
		field instanceof Double ||
		field instanceof Short ||
		field instanceof BigInteger ||
		field instanceof BigDecimal ){
			
			return ((Number) field).shortValue();
		}
		
		return 0;
	}
	
	/**
	 * intValue truncates fractions (3.7 gives 3) and wraps Long values outside the int range;
	 * anything else gives 0.
	 */
	public static int castToJsonInt(Object field){				
		if(field!=null && (field instanceof Integer 
				|| field instanceof Long 
				|| field instanceof Float
				|| field instanceof Double
				|| field instanceof Short
				|| field instanceof BigInteger
				|| field instanceof BigDecimal )){
			return ((Number) field).intValue();
		}
		
		return 0;
	}
       
}
