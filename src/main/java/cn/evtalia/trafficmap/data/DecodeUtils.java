package cn.evtalia.trafficmap.data;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class DecodeUtils {
	
	public static void decodePoly(String encoded,List<GeoPoint> pts){
		try {
	        encoded = encoded.replaceAll("\\\\\\\\", "\\\\");
	        int len = encoded.length();
	        int index = 0;
	        int lat = 0;
	        int lng = 0;
	        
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
	                GeoPoint p;
	               
	                p = new GeoPoint(lat,lng);
	                pts.add(p);
	        }
		}catch (Exception e) {
		}
	}

}
