package com.pelbevan.icloud.traffic.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.utils.ImageSDCardCache;

import java.io.ByteArrayOutputStream;

public class TrafficGraphicStorge {

	/**
	 * Returns the cache key cityCode_code, or an empty string when the entity is null. The key
	 * comes back even when no picture could be saved yet, so the picture a later save puts under
	 * it shows.
	 */
	public static String saveTraffic(Context context, TrafficLibraryResult trafficentity) {

		String graphicurl = "";
		if (trafficentity == null) {
			return graphicurl;
		}
		else {
			graphicurl = trafficentity.cityCode + "_" + trafficentity.code;
			try {
				Bitmap imagebitmap = Bitmap.createScaledBitmap(trafficentity.getTrafficreceiver(), 200, 200, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect.
				imagebitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bb = baos.toByteArray();
				ImageSDCardCache.saveCache(context, graphicurl, bb);
				baos.close();
				imagebitmap.recycle();
				return graphicurl;
			} catch (Exception e) {
				return graphicurl;
			}			
		}
	}
}
