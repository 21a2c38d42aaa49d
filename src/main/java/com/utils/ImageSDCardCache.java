/*
 * Writes byte arrays to files, and decodes bitmaps from them, under a cache folder in the app's
 * internal files directory, keyed by the given name.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSDCardCache {

	
	public static boolean saveCache(Context mContext, String url, byte[] bt){
		boolean flag;
		try {
			File cacheFile = new File(mContext.getFilesDir().getAbsolutePath() + "/cache/" + url);
			// A name containing slashes becomes nested subfolders, which mkdirs creates. Any
			// exception makes saveCache return false.
			cacheFile.getParentFile().mkdirs();
			cacheFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(cacheFile);
			try {
				fos.write(bt);
			} finally {
				fos.close();
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	public static Bitmap loadBitmap(Context context, String res){
		Bitmap mBitmap;
		try {
			File cache = new File(context.getFilesDir().getAbsolutePath() + "/cache/" + res);
			// decodeFile returns null when the file is missing or cannot be decoded.
			mBitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			mBitmap = null;
		}
		return mBitmap;
	}
	
	
}
