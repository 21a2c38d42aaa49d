/*
 * Persists the city list in a SQLite table named citylist, one row per city. Each row holds the
 * city code, name, pinyin, centre string, boundary string and service string. Every public
 * operation opens the database itself and closes it before returning, so no connection stays open
 * between calls. Saving replaces the whole table; reading rebuilds CityData objects and parses the
 * coordinate strings into CDPoint values.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pc.trafficmap.util.CDPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 城市列表,数据库管理
 * 
 */

public class CitylistDBMgr {
	private SQLiteDatabase db;
	private DBHelper helper;
	
	private static final int	DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "citylist"; // 数据库名称
	private static final String TABLE_NAME = "citylist"; // 表名称

    public static final String FIELD_CITYID = "cityid";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PY = "py";
	public static final String FIELD_location = "xy";
	public static final String FIELD_BOX = "box";
	public static final String FIELD_SERVICES = "services";

	public CitylistDBMgr(Context context) {
		helper = new DBHelper(context);
		// Opening a writable database once lets SQLiteOpenHelper run onCreate or onUpgrade at
		// construction. The database is then closed again at once.
		db = helper.getWritableDatabase();
		this.closeDB();
	}
	
	public class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sqlString  = "CREATE TABLE " + TABLE_NAME
	                   + " (_id INTEGER primary key autoincrement, cityid VARCHAR(8) , name VARCHAR(30) , py VARCHAR(100) , xy TEXT, box TEXT, services TEXT);";
	        db.execSQL(sqlString);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading adds a column named other to the existing table. saveCitylist later drops
			// the table and recreates it without that column.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN other STRING");
		}
	}
	
	/**
	 * 是否存在 citylist数据
	 * @return TRUE 存在 FALSE 不存在
	 */
	public boolean isPresencOfCitylist(){
		// The database is reopened here because each method closes it. A table with zero rows
		// counts as no city list.
		db = helper.getReadableDatabase();
		
		Cursor c = this.queryTheCursor();
		int nCount = c.getCount();
		c.close();
		this.closeDB();
		if( nCount==0 ){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 从数据库中取出 citylist
	 * @return 非空，有数据；空，无数据
	 */
	public Map<String, CityData> getCitylist(){
		db = helper.getReadableDatabase();
		
		Map<String, CityData> tCitylist = new HashMap<String, CityData>();
		
		Cursor c = this.queryTheCursor();
		// Rows go into a HashMap keyed by cityid, so when two rows share a code the later row
		// replaces the earlier one.
		while (c.moveToNext()) {
			CityData tCD = new CityData();
			String strCitycode = c.getString(c.getColumnIndex(FIELD_CITYID));
			tCD.setCityCode(strCitycode);
			tCD.setCityName(c.getString(c.getColumnIndex(FIELD_NAME)));
			tCD.setCityPY(c.getString(c.getColumnIndex(FIELD_PY)));
			String strCenterxy = c.getString(c.getColumnIndex(FIELD_location));
			tCD.setCentrePointStr(strCenterxy);
			CDPoint strXY = parsePoint(strCenterxy);
			tCD.setCentrePoint(strXY);
			String strScope = c.getString(c.getColumnIndex(FIELD_BOX));
			tCD.setScopePointStr(strScope);
			// The box and services columns must not be null, because both are split without a
			// check. A boundary of "116.1,39.8;116.5,40.1" gives two points.
			String[] scopes = strScope.split(";");
			CDPoint[] scopeCDs = new CDPoint[scopes.length];
			for(int i=0; i<scopes.length; i++){
				scopeCDs[i] = parsePoint(scopes[i]);
			}
			tCD.setScopePoint(scopeCDs);
			String value = c.getString(c.getColumnIndex(FIELD_SERVICES));
			tCD.setServerlistStr(value);
			String[] services = value.split(";");
			String[] serverlist = new String[services.length];
			for(int i=0; i<services.length; i++){
				serverlist[i] = services[i];
			}
			tCD.setServerlist(serverlist);
			
			tCitylist.put(strCitycode, tCD);
		}
		c.close();
		this.closeDB();

		return tCitylist;
	}
	
	/**
	 * 保存citylist到数据库
	 * @param tCitylist
	 */
	public boolean saveCitylist(Map<String, CityData> tCitylist) {
		db = helper.getWritableDatabase();
		String sqlString;
		// The table is dropped and recreated outside the transaction, so every save starts from an
		// empty table.
		sqlString = "DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(sqlString);//删除表
		
		sqlString = "CREATE TABLE " + TABLE_NAME
                 + " (_id INTEGER primary key autoincrement, cityid VARCHAR(8) , name VARCHAR(30) , py VARCHAR(100) , xy TEXT, box TEXT, services TEXT);";
        db.execSQL(sqlString);//创建数据表
        db.beginTransaction(); //开始事务
        String strSql = null;
		try {
			Set<Map.Entry<String, CityData>> entrySet = tCitylist.entrySet();
			Iterator<Map.Entry<String, CityData>> it = entrySet.iterator();
			while(it.hasNext()){
				Map.Entry<String, CityData> entry = it.next();
				String key = entry.getKey();
				CityData value = entry.getValue();
				// Supplies values for the seven columns created just above, with null for _id so
				// that SQLite assigns it. Only each value's own city code is written; the map key
				// is not.
				strSql = "INSERT INTO " + TABLE_NAME + " VALUES(null, ?, ?, ?, ?, ?, ?)";
				db.execSQL(strSql, new Object[]{value.getCityCode(), value.getCityName(), value.getCityPy(), value.getCentrePointStr(), value.getScopePointStr(), value.getServerlistStr()});
			}
			
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			// Rows are committed only if every insert succeeded. On an exception they are rolled
			// back, closeDB is skipped, and the exception propagates to the caller.
			db.endTransaction(); // 结束事务
		}
		this.closeDB();
		return true;
	}
	
	/**
	 * The caller must have opened db and must close the returned cursor.
	 */
	public Cursor queryTheCursor() {
		String sqlString = "SELECT * FROM " + TABLE_NAME;
        Cursor c = db.rawQuery(sqlString, null);
		return c;
	}

	public void closeDB() {
		db.close();
	}
	
	/**
	 * 解析坐标字符串
	 * @param pointStr 坐标字符串 格式lng,lat
	 * @return
	 */
	private CDPoint parsePoint(String pointStr){
		CDPoint point = null;
		// "116.39,39.91" gives longitude 116.39 and latitude 39.91. Fewer than two comma parts
		// gives null, and a non-numeric part throws NumberFormatException.
		String[] pointArr = pointStr.split(",");
		if(pointArr.length >= 2){
			point = new CDPoint();
			point.setLongitude(Double.valueOf(pointArr[0]));
			point.setLatitude(Double.valueOf(pointArr[1]));
		}
		return point;
	}
}
