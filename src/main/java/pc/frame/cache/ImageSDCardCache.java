/*
 * Writes images as files under DEFAULT_CACHE_FOLDER and remembers each file path in a static map
 * keyed by the caller's index name. The Bitmap and byte[] saveCache overloads pass their data to
 * the InputStream overload. That overload names the file with getFileName and records the path
 * only after FileUtils.writeFile succeeds. The load methods look only in that map, so a file
 * written in an earlier process is not found until it is saved again in this one.
 */
package pc.frame.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import pc.frame.util.FileUtils;
import pc.frame.util.ImageUtils;

public class ImageSDCardCache {

	/** 对于SD_Car缓存的文件扩展名 */
	private static final String TEMP_EXTENSION = ".temp";
	/** 记录SD卡缓存的路径 */
	public static final String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "Evtalia" + File.separator + "ImageCache";
	/** 记录缓存图片的信息 */
	private static ConcurrentHashMap<String, String> sdCardCacheMap = new ConcurrentHashMap<String, String>();

	public static boolean saveCache(String indexName, InputStream cacheIn) {
		boolean save = false;
		if (TextUtils.isEmpty(indexName) || cacheIn == null) {
			return save;
		}
		if (cacheIn == null) {
			return false;
		}
		String name = getFileName(indexName);
		// The index "a" gives a path ending in "YQ==.temp".
		String filePath = DEFAULT_CACHE_FOLDER + File.separator + name;
		// 写入文件
		try {
			if (FileUtils.writeFile(filePath, cacheIn)) {
				sdCardCacheMap.put(indexName, filePath);
				save = true;
			}
		} catch (Exception e) {
			// When a write fails with a FileNotFoundException as its cause, the folder is created
			// and the write is tried once more; any other failure returns false.
			if (e.getCause() instanceof FileNotFoundException) {
				if (FileUtils.makeFolder(filePath) && FileUtils.writeFile(filePath, cacheIn)) {
					sdCardCacheMap.put(indexName, filePath);
					save = true;
				}
			}
		}
		return save;
	}

	public static boolean saveCache(String indexName, byte[] cacheBT) {
		// Null or empty arrays are rejected before wrapping.
		if (!TextUtils.isEmpty(indexName) && cacheBT!=null && cacheBT.length>0) {
			ByteArrayInputStream is = new ByteArrayInputStream(cacheBT);
			if(is!=null){
				return  saveCache(indexName, is);
			}
		}
		return false;
	}

	public static boolean saveCache(String indexName, Bitmap bitmap) {
		// If bitmapToByte gives null or an empty array, nothing is saved and false is returned.
		byte[] bts = ImageUtils.bitmapToByte(bitmap);
		return saveCache(indexName, bts);
	}

	/**
	 * Returns null when the name was not saved in this process; a null name throws
	 * NullPointerException, because ConcurrentHashMap rejects null keys.
	 */
	public static String loadImagePath(String indexName) {
		return sdCardCacheMap.get(indexName);
	}

	public static  Drawable loadImageDrawable(String indexName) {
		Drawable drawable = null;
		if (sdCardCacheMap.containsKey(indexName)) {
			drawable = Drawable.createFromPath(sdCardCacheMap.get(indexName));
		}
		return drawable;
	}

	public static Bitmap loadImageBitmap(String indexName) {
		Bitmap bitmap = null;
		if (sdCardCacheMap.containsKey(indexName)) {
			// Decodes the recorded file again on each call; nothing decoded is kept.
			bitmap = BitmapFactory.decodeFile(sdCardCacheMap.get(indexName));
		}
		return bitmap;
	}

	/**
	 * 根据url获取图片的缓存名称
	 * 
	 * @param url
	 *            要下载图片的URL
	 * @return 返回存于SDCard的图片名称 如果url为空则为当前时间 + TEMP，否则为url的Base64编码 + TEMP 的String
	 */
	private static String getFileName(String url) {
		String name = "";
		if (TextUtils.isEmpty(url)) {
			name = System.currentTimeMillis() + TEMP_EXTENSION;
		} else {
			// trim removes the trailing line break that Base64.DEFAULT appends.
			name = Base64.encodeToString(url.getBytes(), Base64.DEFAULT).trim()
					+ TEMP_EXTENSION;
		}
		return name;
	}

	public static void EmptyOnExit() {

	}
}
