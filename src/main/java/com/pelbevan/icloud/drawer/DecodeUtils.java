/*
 * Decodes an encoded polyline string into LatLng points appended to the caller's list, dividing
 * the accumulated integers by 1E6.
 */
package com.pelbevan.icloud.drawer;

import java.util.List;

public class DecodeUtils {
	
	public static void decodePoly(String encoded,List<LatLng> pts){
		// Any exception, such as a string cut off in the middle of a value, ends decoding silently
		// and keeps the points already added.
		try {
	        // Collapses each doubled backslash into a single one before decoding.
	        encoded = encoded.replaceAll("\\\\\\\\", "\\\\");
	        int len = encoded.length();
	        int index = 0;
	        int lat = 0;
	        int lng = 0;
	        
	        // Each value is a run of 5-bit chunks offset by 63, where 0x20 means more chunks
	        // follow and the low bit selects the sign. Values are deltas added to lat and lng.
	        // Example: "A@" gives lat +1 and lng -1, so the point is (0.000001, -0.000001).
	        while (index < len) {
	                int b;
	                int shift = 0;
	                int result = 0;
	                do {
	                        b = encoded.charAt(index++) - 63;
	                        result |= (b & 0x1f) << shift;
	                        shift += 5;
	                } while (b >= 0x20);
	                int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	                lat += dlat;
	                shift = 0;
	                result = 0;
	                do {
	                        b = encoded.charAt(index++) - 63;
	                        result |= (b & 0x1f) << shift;
	                        shift += 5;
	                } while (b >= 0x20);
	                int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	                lng += dlng;
	                LatLng p;
	               
	                p = new LatLng(lat / 1E6, lng / 1E6);
	                pts.add(p);
	        }
		}catch (Exception e) {
		}
	}

}
