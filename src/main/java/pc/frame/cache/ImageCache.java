/*
 * Keeps in-memory bitmaps in a static map keyed by string, each behind a SoftReference so the
 * collector may clear it under memory pressure. saveCache stores the bitmap, loadImageBitmap
 * returns it or null, and Destory recycles what remains and empties the map.
 */
package pc.frame.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {

	public static void saveCache(String indexStr, Bitmap value) {
		// Empty keys and null bitmaps are ignored.
		if (TextUtils.isEmpty(indexStr) || value == null) {
			return;
		}
		cacheBitmap.put(indexStr, new SoftReference<Bitmap>(Bitmap
				.createBitmap(value)));

	}

	private static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public static Bitmap loadImageBitmap(String indexStr) {
		Bitmap valueBitmap = null;
		if (indexStr != null && cacheBitmap.containsKey(indexStr)) {

			// Returns null for a null or unknown key and when the soft reference was already
			// cleared.
			valueBitmap = cacheBitmap.get(indexStr).get();
		}
		return valueBitmap;
	}

	public static void Destory() {
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> es = cacheBitmap.entrySet().iterator();
		while (es.hasNext()) {
			Map.Entry<String, SoftReference<Bitmap>> entry = es.next();
			
			Bitmap mapBitmap =  entry.getValue().get();
			// Cleared references and bitmaps already recycled are skipped.
			if (mapBitmap != null && !mapBitmap.isRecycled()) {
				mapBitmap.recycle();
			}
		}
		cacheBitmap.clear();
	}
}
