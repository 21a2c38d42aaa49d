/*
 * Turns Java values into JSON text and reads numbers back as long, short or int. castToJson picks
 * a branch by the value's runtime type: null, booleans and numbers become their toString text,
 * strings come back as they are, and dates become quoted text. The three numeric readers share one
 * rule: any boxed number listed is narrowed to the target type, and null or any other type gives
 * 0.
 */
package pc.frame.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class JsonUtil {


	public static String castToJson(Object obj) {

		String json = "";

		// Null becomes the four letters null; a type in no branch, such as Character, leaves json
		// empty.
		if (obj == null)
			json = "null";
		else if (obj instanceof Boolean)
			json = obj.toString();
		else if (obj instanceof Integer || obj instanceof Long
				|| obj instanceof Float || obj instanceof Double
				|| obj instanceof Short || obj instanceof BigInteger
				|| obj instanceof BigDecimal) {
			json = obj.toString();
		} else if (obj instanceof String) {
			json = (String) obj;
		} else if (obj instanceof java.sql.Date) {

			// java.sql.Date extends java.util.Date, so it must be tested first; it gets a
			// date-only pattern.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			java.sql.Date v = (java.sql.Date) obj;
			String s = df.format(new Date(v.getTime()));

			json = "\"" + s + "\"";

		} 
		else if (obj instanceof java.util.Date && !(obj instanceof Timestamp)) {
			
			// Timestamp also extends java.util.Date, so the condition above keeps it out and lets
			// the seconds pattern below format it.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			java.util.Date v = (java.util.Date) obj;
			String s = df.format(v);

			json = "\"" + s + "\"";
			
		}
		else if (obj instanceof java.sql.Timestamp) {

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			java.sql.Timestamp v = (java.sql.Timestamp) obj;
			String s = df.format(new Date(v.getTime()));

			json = "\"" +  s + "\"";
		}

		return json;	
	}
	/**
	 * Float and Double are truncated toward zero, so 3.9 gives 3; Byte is not in the list and
	 * gives 0.
	 */
	public static Long castToJsonLong(Object obj)
	{


		if(obj==null)
			return 0l;
		else if (obj instanceof Integer || obj instanceof Long
				|| obj instanceof Float || obj instanceof Double
				|| obj instanceof Short || obj instanceof BigInteger
				|| obj instanceof BigDecimal) {
			return ((Number) obj).longValue();
		}
		else {
			return 0l;
		}
	}

	public static Short castToJsonShort(Object obj)
	{


		if(obj==null)
			return 0;
		else if (obj instanceof Integer || obj instanceof Long
				 || obj instanceof Float || obj instanceof Double
				 || obj instanceof Short || obj instanceof BigInteger
				 || obj instanceof BigDecimal) {
			// Narrowing keeps the low 16 bits, so Integer 70000 gives 70000 - 65536 = 4464.
			return ((Number) obj).shortValue();
		}
		else {
			return 0;
		}
	}

	public static int castToJsonInt(Object obj)
	{


		if(obj==null)
			return 0;
		else if (obj instanceof Integer || obj instanceof Long
				|| obj instanceof Float || obj instanceof Double
				|| obj instanceof Short || obj instanceof BigInteger
				|| obj instanceof BigDecimal) {
			// A Long wider than 32 bits keeps its low 32 bits, so 2^32 + 5 gives 5.
			return ((Number) obj).intValue();
		}
		else {
			return 0;
		}
	}

}
