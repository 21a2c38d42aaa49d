/*
 * Stores favorite roads in a local SQLite table, one row per city and road, with text fields plus
 * a PNG thumbnail and a full picture as blobs. Rows are found by the string cityNo + "_" + roadId,
 * which every lookup, update and delete rebuilds from its arguments. Each public operation reopens
 * the database through the helper, runs one statement and closes it, so the shared db field is
 * only meaningful inside a call. List and single-row reads return null when nothing matches or an
 * exception is thrown; writes return false on an exception.
 */
package cn.evtalia.trafficmap.modul.favoritesmgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FavoritesDBMgr {
	/**
	 * Reassigned by every operation to the connection it opens. closeDB acts on whichever
	 * connection was stored last.
	 */
	private SQLiteDatabase db;
	private DBHelper helper;	
	/**
	 * Raising this makes the helper run onUpgrade on databases created with an older value.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final String DATABASE_NAME = "favorites";
	private static final String TABLE_NAME = "favorites";
	/**
	 * Holds the composite key; for example, city "0101" and road "88" give "0101_88".
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_CITYID = "cityid";
	public static final String FIELD_ROADID = "roadid";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_PICTIME = "pictime";
	public static final String FIELD_PICThumbnail = "picthum";
	public static final String FIELD_PIC = "pic";
	public static final String FIELD_OtherInfo = "otherInfo";
	public static final String FIELD_CreateTime = "createtime";

	public FavoritesDBMgr(Context context) {
		helper = new DBHelper(context);
		// Opening here lets onCreate build the table on first run, before any query.
		db = helper.getWritableDatabase();
	}
	
	//获取该城市收藏数 
	public int getFavoritesCount(String strCityNo) {  
		// Counts rows filtered on cityid, so every favorite in that city counts toward the limit
		// set in FavoritesMgr.
		db = helper.getReadableDatabase();
		String strSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_CITYID + " = ?";
		Cursor c = db.rawQuery(strSql, new String[]{strCityNo});
		int nCount = c.getCount();
		c.close();
		this.closeDB();
		
		return nCount;
	}
	
	//通过 strId 判断 收藏项是否已存在
	public boolean isExistence(String strCityNo, String strRoadId) {  
		db = helper.getReadableDatabase();
		// Matches on the composite id, not on cityid and roadid separately.
		String strSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_ID + " = ?";
		Cursor c = db.rawQuery(strSql, new String[]{strCityNo + "_" + strRoadId});
		int nCount = c.getCount();
		c.close();
		this.closeDB();
		
		return nCount > 0;
	}
	
	//通过 城市编号 获取 该城市下 收藏节点 列表 不含 图片
	public List<FavoritesInfo> getFavoriteList_NotBitmap(String strCityNo) {
		try {
			
			db = helper.getReadableDatabase();
			String strSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_CITYID + " = ?";
			Cursor c = db.rawQuery(strSql, new String[]{strCityNo});
			// No match gives null rather than an empty list, so callers must check for null.
			if(c==null || c.getCount()==0) {
				if(c!=null) c.close();
				this.closeDB();
				return null;
			}		
			
			List<FavoritesInfo> tFavoriteslist = new ArrayList<FavoritesInfo>();
			String strId = null;
			String strtCityNo = null;
			String strRoadId = null;
			String strRoadName = null;
			String strPicTime = null;
			String strOtherInfo = null;
			String strCreateTime = null;
			
			// No blobs are read, so both picture fields of each FavoritesInfo stay null.
			while (c.moveToNext()) {
				FavoritesInfo tFavoritesInfo = new FavoritesInfo();
				strId = c.getString(c.getColumnIndex(FIELD_ID));
				strtCityNo = c.getString(c.getColumnIndex(FIELD_CITYID));
				strRoadId = c.getString(c.getColumnIndex(FIELD_ROADID));
				strRoadName = c.getString(c.getColumnIndex(FIELD_NAME));
				strPicTime = c.getString(c.getColumnIndex(FIELD_PICTIME));
				strOtherInfo = c.getString(c.getColumnIndex(FIELD_OtherInfo));
				strCreateTime = c.getString(c.getColumnIndex(FIELD_CreateTime));

				tFavoritesInfo.setStrId(strId);
				tFavoritesInfo.setStrCityId(strtCityNo);
				tFavoritesInfo.setStrRoadId(strRoadId);
				tFavoritesInfo.setStrRoadName(strRoadName);
				tFavoritesInfo.setStrPicTime(strPicTime);
				tFavoritesInfo.setStrOtherInfo(strOtherInfo);
				tFavoritesInfo.setStrCreateTime(strCreateTime);
				
				tFavoriteslist.add(tFavoritesInfo);
			}
			
			c.close();
			this.closeDB();
		
			return tFavoriteslist;
		} catch (Exception e){
			this.closeDB();
			return null;
		}
	}
	
	//通过 城市编号 获取 该城市下 收藏节点 列表 实例包含 图片缩略图; 但没有原图
	public List<FavoritesInfo> getFavoriteList_BitmapThumbnail(String strCityNo) {
		try {
			
		db = helper.getReadableDatabase();
		String strSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_CITYID + " = ?";
		Cursor c = db.rawQuery(strSql, new String[]{strCityNo});
		if(c==null || c.getCount()==0) {
			if(c!=null) c.close();
			this.closeDB();
			return null;
		}		
		
		List<FavoritesInfo> tFavoriteslist = new ArrayList<FavoritesInfo>();
		String strId = null;
		String strtCityNo = null;
		String strRoadId = null;
		String strRoadName = null;
		String strPicTime = null;
		String strOtherInfo = null;
		String strCreateTime = null;
		byte[] byteThumbnail = null;
		Bitmap picThumbnail = null;
		
		while (c.moveToNext()) {
			FavoritesInfo tFavoritesInfo = new FavoritesInfo();
			strId = c.getString(c.getColumnIndex(FIELD_ID));
			strtCityNo = c.getString(c.getColumnIndex(FIELD_CITYID));
			strRoadId = c.getString(c.getColumnIndex(FIELD_ROADID));
			strRoadName = c.getString(c.getColumnIndex(FIELD_NAME));
			strPicTime = c.getString(c.getColumnIndex(FIELD_PICTIME));
			strOtherInfo = c.getString(c.getColumnIndex(FIELD_OtherInfo));
			strCreateTime = c.getString(c.getColumnIndex(FIELD_CreateTime));
			// Only the thumbnail blob is decoded; the full picture column is left unread.
			byteThumbnail = c.getBlob(c.getColumnIndex(FIELD_PICThumbnail));
			picThumbnail = Bytes2Bimap(byteThumbnail);
			
			tFavoritesInfo.setStrId(strId);
			tFavoritesInfo.setStrCityId(strtCityNo);
			tFavoritesInfo.setStrRoadId(strRoadId);
			tFavoritesInfo.setStrRoadName(strRoadName);
			tFavoritesInfo.setStrPicTime(strPicTime);
			tFavoritesInfo.setStrOtherInfo(strOtherInfo);
			tFavoritesInfo.setStrCreateTime(strCreateTime);
			tFavoritesInfo.setmBitmapThumbnail(picThumbnail);
			
			tFavoriteslist.add(tFavoritesInfo);
		}
		
		c.close();
		this.closeDB();
		
		return tFavoriteslist;
		} catch (Exception e){
			this.closeDB();
			return null;
		}
	}
	
	
	//通过 城市编号 和 节点编号 获取 收藏节点 数据 
	public FavoritesInfo getFavorite(String strCityNo, String strRoadId) {
		try {
			
		db = helper.getReadableDatabase();
		// The schema does not make id unique, so only the first matching row is read.
		String strSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_ID + " = ?";
		String strID = strCityNo + "_" + strRoadId; 
		Cursor c = db.rawQuery(strSql, new String[]{strID});
		if(c==null || c.getCount()==0) {
			if(c!=null) c.close();
			this.closeDB();
			return null;
		}	
		
		if(!c.moveToNext()) {
			c.close();
			this.closeDB();
			return null;
		}
		
		String strId = c.getString(c.getColumnIndex(FIELD_ID));
		String strtCityNo = c.getString(c.getColumnIndex(FIELD_CITYID));
		String strtRoadId = c.getString(c.getColumnIndex(FIELD_ROADID));
		String strRoadName = c.getString(c.getColumnIndex(FIELD_NAME));
		String strPicTime = c.getString(c.getColumnIndex(FIELD_PICTIME));
		String strOtherInfo = c.getString(c.getColumnIndex(FIELD_OtherInfo));
		String strCreateTime = c.getString(c.getColumnIndex(FIELD_CreateTime));
		byte[] byteThumbnail = c.getBlob(c.getColumnIndex(FIELD_PICThumbnail));
		// Both blobs are decoded, so this is the only read that fills the full-size picture.
		Bitmap picThumbnail = Bytes2Bimap(byteThumbnail);
		byte[] byteBitmap = c.getBlob(c.getColumnIndex(FIELD_PIC));
		Bitmap bitmap = Bytes2Bimap(byteBitmap);
		
		FavoritesInfo tFavoritesInfo = new FavoritesInfo();
		tFavoritesInfo.setStrId(strId);
		tFavoritesInfo.setStrCityId(strtCityNo);
		tFavoritesInfo.setStrRoadId(strtRoadId);
		tFavoritesInfo.setStrRoadName(strRoadName);
		tFavoritesInfo.setStrPicTime(strPicTime);
		tFavoritesInfo.setStrOtherInfo(strOtherInfo);
		tFavoritesInfo.setStrCreateTime(strCreateTime);
		tFavoritesInfo.setmBitmapThumbnail(picThumbnail);
		tFavoritesInfo.setmBitmap(bitmap);
		
		c.close();
		this.closeDB();
	
		return tFavoritesInfo;
		} catch (Exception e) {
			this.closeDB();
			return null;
		}
	}
	
	
	public boolean add(FavoritesInfo tFavoritesInfo) {
		try {
			
			// Any exception in this block, including one from encoding a null bitmap, closes the
			// connection and returns false.
			db = helper.getReadableDatabase();
		
			String strCityNo = tFavoritesInfo.getStrCityId();
			String strRoadNo = tFavoritesInfo.getStrRoadId();
			String strName = tFavoritesInfo.getStrRoadName();
			String strPictime = tFavoritesInfo.getStrPicTime();
			String strOthrerinfo = tFavoritesInfo.getStrOtherInfo();
			String strCleartime = tFavoritesInfo.getStrCreateTime();
			Bitmap tbmpThumbnail = tFavoritesInfo.getmBitmapThumbnail();
			Bitmap tbmp = tFavoritesInfo.getmBitmap();
			
			// Both bitmaps must be non-null because Bitmap2Bytes calls compress on them. A null
			// throws inside the try, so the add fails.
			byte[] tbmpThumbnailByte = Bitmap2Bytes(tbmpThumbnail);
			byte[] tbmpByte = Bitmap2Bytes(tbmp);
			ContentValues cv = new ContentValues(); 
			// The id is built from city and road here, so the strId already on the passed object
			// is not used.
			cv.put(FIELD_ID, strCityNo + "_" + strRoadNo);
			cv.put(FIELD_CITYID, strCityNo);
			cv.put(FIELD_ROADID, strRoadNo);
			cv.put(FIELD_NAME, strName);
			cv.put(FIELD_PICTIME, strPictime);
			cv.put(FIELD_PICThumbnail, tbmpThumbnailByte);
			cv.put(FIELD_PIC, tbmpByte);
			cv.put(FIELD_OtherInfo, strOthrerinfo);
			cv.put(FIELD_CreateTime, strCleartime);
			
			// The row id that insert returns is not checked, so true means only that no exception
			// was thrown. Duplicate ids are kept out by FavoritesMgr.add, which checks existence
			// first.
			db.insert(TABLE_NAME, null, cv);
			this.closeDB();
			
			return true;
		}catch (Exception e) {
			this.closeDB();
			return false;
		}
	}
	
	public boolean update(FavoritesInfo tFavoritesInfo) {
		try {
			
			db = helper.getReadableDatabase();
		
			String strCityNo = tFavoritesInfo.getStrCityId();
			String strRoadNo = tFavoritesInfo.getStrRoadId();
			// The row is found by the rebuilt composite id. If the object's city or road changes,
			// the update targets a different row instead of moving this one.
			String strID = strCityNo + "_" + strRoadNo;
			String strName = tFavoritesInfo.getStrRoadName();
			String strPictime = tFavoritesInfo.getStrPicTime();
			String strOthrerinfo = tFavoritesInfo.getStrOtherInfo();
			String strCleartime = tFavoritesInfo.getStrCreateTime();

			Bitmap tbmpThumbnail = tFavoritesInfo.getmBitmapThumbnail();
			Bitmap tbmp = tFavoritesInfo.getmBitmap();

			byte[] tbmpThumbnailByte = Bitmap2Bytes(tbmpThumbnail);
			byte[] tbmpByte = Bitmap2Bytes(tbmp);
			ContentValues cv = new ContentValues(); 
			cv.put(FIELD_ID, strID);
			cv.put(FIELD_CITYID, strCityNo);
			cv.put(FIELD_ROADID, strRoadNo);
			cv.put(FIELD_NAME, strName);
			cv.put(FIELD_PICTIME, strPictime);
			cv.put(FIELD_PICThumbnail, tbmpThumbnailByte);
			cv.put(FIELD_PIC, tbmpByte);
			cv.put(FIELD_OtherInfo, strOthrerinfo);
			cv.put(FIELD_CreateTime, strCleartime);
			
			// Rewrites every column, pictures included, of all rows with this id. The affected-row
			// count is not checked.
			db.update(TABLE_NAME, cv, FIELD_ID + " = ?", new String[]{strID});
			this.closeDB();
			
			return true;
		}catch (Exception e) {
			this.closeDB();
			return false;
		}
	}
	
	public boolean delete(String strCityNo, String strRoadId) {
		try {
			
			db = helper.getReadableDatabase();
			String strId = strCityNo + "_" + strRoadId;
			// Removes every row whose id matches, including any duplicates.
			db.delete(TABLE_NAME, FIELD_ID + " = ?", new String[]{strId});
			this.closeDB();
			
			return true;
		} catch (Exception e) {
			this.closeDB();
			return false;
		}		
	}
	
	public void closeDB() {
		// Each operation calls this on both its success and failure paths.
		db.close();
	}
	
	
	private byte[] Bitmap2Bytes(Bitmap bitmap) {   
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();  
	}
	
	private Bitmap Bytes2Bimap(byte[] bytes) {
		// An empty blob maps to null. decodeByteArray also returns null for bytes it cannot
		// decode.
		if (bytes.length != 0) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			return null;
		}
	}
	
	/**
	 * Creates the table the first time the database file is opened and upgrades it when
	 * DATABASE_VERSION grows.
	 */
	public class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is the SQLite row key; id holds the city_road string that every lookup uses.
			String sqlString = "CREATE TABLE " + TABLE_NAME + " ("+
					"_id INTEGER primary key autoincrement, " + 
					FIELD_ID+" VARCHAR(36) , " + 
					FIELD_CITYID+" VARCHAR(8) , " + 
					FIELD_ROADID+" VARCHAR(24) , " + 
					FIELD_NAME+" VARCHAR(30) , " + 
					FIELD_PICTIME+" VARCHAR(30) , " + 
					FIELD_PICThumbnail+" BLOB, " + 
					FIELD_PIC+" BLOB, " + 
					FIELD_OtherInfo+" TEXT, " + 
					FIELD_CreateTime+" TEXT);";
			db.execSQL(sqlString);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from any older version adds one column named other. No code in this class
			// reads or writes that column.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN other STRING");
		}
	}
}
