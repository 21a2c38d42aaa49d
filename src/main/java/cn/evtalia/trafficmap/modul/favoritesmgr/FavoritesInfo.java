/*
 * Plain holder for one favorite road, read from or written to the favorites table. FavoritesDBMgr
 * fills it and FavoritesMgr passes it through. Which fields are set depends on the read used: the
 * list reads leave the full picture null, and only the single-row read fills both bitmaps.
 */
package cn.evtalia.trafficmap.modul.favoritesmgr;

import android.graphics.Bitmap;

public class FavoritesInfo {
	/**
	 * Composite city_road key as read back from storage. Writes rebuild the key from city and road
	 * ids and ignore this field.
	 */
	String strId = null;
	String strCityId = null;
	String strRoadId = null;
	String strRoadName = null;
	String strPicTime = null;
	Bitmap mBitmapThumbnail = null;
	Bitmap mBitmap = null;
	
	String strOtherInfo = null;
	
	String strCreateTime = null;
	
	public String getStrId() {
		return strId;
	}
	public void setStrId(String strId) {
		this.strId = strId;
	}
	public String getStrCityId() {
		return strCityId;
	}
	public void setStrCityId(String strCityId) {
		this.strCityId = strCityId;
	}
	public String getStrRoadId() {
		return strRoadId;
	}
	public void setStrRoadId(String strRoadId) {
		this.strRoadId = strRoadId;
	}
	public String getStrRoadName() {
		return strRoadName;
	}
	public void setStrRoadName(String strRoadName) {
		this.strRoadName = strRoadName;
	}
	public String getStrPicTime() {
		return strPicTime;
	}
	public void setStrPicTime(String strPicTime) {
		this.strPicTime = strPicTime;
	}
	
	public String getStrOtherInfo() {
		return strOtherInfo;
	}
	public void setStrOtherInfo(String strOtherInfo) {
		this.strOtherInfo = strOtherInfo;
	}
	public String getStrCreateTime() {
		return strCreateTime;
	}
	
	public void setStrCreateTime(String strCreateTime) {
		this.strCreateTime = strCreateTime;
	}

	
	public Bitmap getmBitmapThumbnail() {
		return mBitmapThumbnail;
	}
	public void setmBitmapThumbnail(Bitmap mBitmapThumbnail) {
		this.mBitmapThumbnail = mBitmapThumbnail;
	}
	public Bitmap getmBitmap() {
		return mBitmap;
	}
	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	
	
}
