/*
 * Keeps one row of data-list version numbers per city code in tb_meta_version, with a last_* set
 * and a cur_* set for five lists. markLastVersion records the last_* values from a list of
 * entities. saveDataVersion records the cur_* values for the city code PelbevanConstact reports.
 * needUpdateMetaCurCity compares the two sets for that city to decide whether the fcdroad list
 * must be fetched again. Every method that touches the database wraps its work in openDB and
 * closeDB from the base class. Both writers update by code first and insert only when no row
 * matched, so each code normally keeps a single row.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelbevan.icloud.traffic.basic.BasicDbHandler;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataVersionEntity;

import java.util.ArrayList;
import java.util.List;

class MetaDataUpdateDbHandler extends BasicDbHandler<MetaDataVersionEntity>{

	/**
	 * Table name shared by every query, update and delete here; it must match the name in the
	 * CREATE statement passed to the base class.
	 */
	private String T_NAME="tb_meta_version";
	protected MetaDataUpdateDbHandler(Context context) {
		// The version columns are declared TEXT while the writers put long values, so SQLite
		// stores them as text and the getLong reads in the cursor converters turn them back into
		// numbers.
		super(context,"CREATE TABLE IF NOT EXISTS tb_meta_version (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"code TEXT," +
				"last_tourist_list_version TEXT," +
				"last_business_area_list_version TEXT," +
				"last_cross_list_version TEXT," +
				"last_road_list_version TEXT," +
				"last_fcdroad_list_version TEXT," +
				"cur_tourist_list_version TEXT," +
				"cur_business_area_list_version TEXT," +
				"cur_cross_list_version TEXT," +
				"cur_road_list_version TEXT," +
				"cur_fcdroad_list_version TEXT)"
				

				, null);

	}

	@Override
	@Deprecated
	protected void save(MetaDataVersionEntity entity) {

	}

	@Override
	protected void save(List<MetaDataVersionEntity> entityLsit) {

	}

	@Override
	protected void clear() {
		openDB();
		db.delete(T_NAME, null, null);
		closeDB();
	}

	@Override
	protected void clear(MetaDataVersionEntity entity) {

	}

	@Override
	protected void update(MetaDataVersionEntity entity) {

	}

	@Override
	protected void update(List<MetaDataVersionEntity> entityLsit) {

	}

	@Override
	protected MetaDataVersionEntity query(MetaDataVersionEntity entity) {
		return null;
	}

	@Override
	protected List<MetaDataVersionEntity> queryAll() {
		openDB();
		Cursor cur = db.query(T_NAME, null, null, null, null, null, null);
		List<MetaDataVersionEntity> result = convertCursorList(cur);
		closeDB();
		return result;
	}

	/**
	 * Writes the five cur_* versions for the current city in one transaction. For example, with no
	 * row yet for the city, update returns 0, so the code is added to the same values and a new
	 * row is inserted with its last_* columns left null.
	 */
	protected void saveDataVersion(long busniessVersion,long crossVersion,long roadVersion,long tourstVersion,long fcdroadVersion){
		PelbevanConstact con=PelbevanConstact.instance(context);
		String cityCode=con.getCityCode();
		String[] selectors=new String[]{cityCode};
		openDB();
		db.beginTransaction();
		ContentValues values=new ContentValues(5 );
		values.put("cur_business_area_list_version", busniessVersion);
		values.put("cur_cross_list_version", crossVersion);
		values.put("cur_road_list_version", roadVersion);
		values.put("cur_tourist_list_version", tourstVersion);
		values.put("cur_fcdroad_list_version", fcdroadVersion);
		int result=db.update(T_NAME, values, "code = ?", selectors);
		if(result<=0){
			values.put("code", cityCode);
			db.insert(T_NAME, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		closeDB();
	}
	
	protected MetaDataVersionEntity getCurCityDataVersion(){
		openDB();
		PelbevanConstact con=PelbevanConstact.instance(context);
		String cityCode=con.getCityCode();
		String[] selectors=new String[]{cityCode};
		Cursor cur = db.query(T_NAME, null, "code = ?", selectors, null, null, null);
		MetaDataVersionEntity result = convertCursor(cur);
		closeDB();
		return result;
	}
	
	/**
	 * Only the fcdroad pair is compared, and a missing row gives false. Example: last 5 and cur 3
	 * give true in either mode; last 5 and cur 0 give true only when isTraffic is false, because
	 * the traffic branch also needs a cur value above zero.
	 */
	protected boolean needUpdateMetaCurCity(boolean isTraffic){
		boolean b=false;
		MetaDataVersionEntity item=getCurCityDataVersion();
		if(item==null){
			b=false;
		}else{
			if(isTraffic){
				if(item.last_fcdroad_list_version>item.cur_fcdroad_list_version&&item.cur_fcdroad_list_version>0){
					b=true;
				}else{
					b=false;
				}
			}else{
				if(item.last_fcdroad_list_version>item.cur_fcdroad_list_version){
					b=true;
				}else{
					b=false;
				}
			}
		}
		return b;
	}
	/**
	 * Upserts the last_* versions for each entity in one transaction, keyed by the entity's id
	 * turned into a string as the code. A null or empty list does nothing and never opens the
	 * database.
	 */
	protected void markLastVersion(List<MetaDataVersionEntity> list){
		if(list!=null&&!list.isEmpty()){
			openDB();
			db.beginTransaction();
			for(MetaDataVersionEntity item:list){
				ContentValues values=new ContentValues(5 );
				values.put("last_business_area_list_version", item.business_area_list_version);
				values.put("last_cross_list_version", item.cross_list_version);
				values.put("last_road_list_version", item.road_list_version);
				values.put("last_tourist_list_version", item.tourist_list_version);
				values.put("last_fcdroad_list_version", item.fcdroad_list_version);
				String cityCode=String.valueOf(item.id);
				String[] selectors=new String[]{cityCode};

				int result=db.update(T_NAME, values, "code = ?", selectors);
				if(result<=0){
					values.put("code", cityCode);
					db.insert(T_NAME, null, values);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			closeDB();
		}
	}


	@Override
	protected MetaDataVersionEntity convertCursor(Cursor cur) {

		MetaDataVersionEntity obj = null;

		// Every matching row is read into the same object, so when several rows share a code the
		// returned fields come from the last row; no row gives null. The cursor is closed on both
		// branches.
		if (cur.moveToFirst()) {
			obj = new MetaDataVersionEntity();
			do {

				obj._id = cur.getInt(cur.getColumnIndex("_id"));
				obj.id = cur.getLong(cur.getColumnIndex("code"));

				obj.last_tourist_list_version=cur.getLong(cur.getColumnIndex("last_tourist_list_version"));
				obj.last_business_area_list_version=cur.getLong(cur.getColumnIndex("last_business_area_list_version"));
				obj.last_cross_list_version=cur.getLong(cur.getColumnIndex("last_cross_list_version"));
				obj.last_road_list_version=cur.getLong(cur.getColumnIndex("last_road_list_version"));
				obj.last_fcdroad_list_version=cur.getLong(cur.getColumnIndex("last_fcdroad_list_version"));

				obj.cur_tourist_list_version=cur.getLong(cur.getColumnIndex("cur_tourist_list_version"));
				obj.cur_business_area_list_version=cur.getLong(cur.getColumnIndex("cur_business_area_list_version"));
				obj.cur_cross_list_version=cur.getLong(cur.getColumnIndex("cur_cross_list_version"));
				obj.cur_road_list_version=cur.getLong(cur.getColumnIndex("cur_road_list_version"));
				obj.cur_fcdroad_list_version=cur.getLong(cur.getColumnIndex("cur_fcdroad_list_version"));
			} while (cur.moveToNext());
			cur.close();
		}else{
			cur.close();
		}

		return obj;
	}

	@Override
	protected List<MetaDataVersionEntity> convertCursorList(Cursor cur) {
		// Unlike convertCursor, a new entity is made per row, and an empty cursor gives an empty
		// list rather than null.
		List<MetaDataVersionEntity> list = new ArrayList<MetaDataVersionEntity>(cur.getCount());

		if (cur.moveToFirst()) {
			do {
				MetaDataVersionEntity obj = new MetaDataVersionEntity();
				obj._id = cur.getInt(cur.getColumnIndex("_id"));
				obj.id = cur.getLong(cur.getColumnIndex("code"));

				obj.last_tourist_list_version=cur.getLong(cur.getColumnIndex("last_tourist_list_version"));
				obj.last_business_area_list_version=cur.getLong(cur.getColumnIndex("last_business_area_list_version"));
				obj.last_cross_list_version=cur.getLong(cur.getColumnIndex("last_cross_list_version"));
				obj.last_road_list_version=cur.getLong(cur.getColumnIndex("last_road_list_version"));
				obj.last_fcdroad_list_version=cur.getLong(cur.getColumnIndex("last_fcdroad_list_version"));

				obj.cur_tourist_list_version=cur.getLong(cur.getColumnIndex("cur_tourist_list_version"));
				obj.cur_business_area_list_version=cur.getLong(cur.getColumnIndex("cur_business_area_list_version"));
				obj.cur_cross_list_version=cur.getLong(cur.getColumnIndex("cur_cross_list_version"));
				obj.cur_road_list_version=cur.getLong(cur.getColumnIndex("cur_road_list_version"));
				obj.cur_fcdroad_list_version=cur.getLong(cur.getColumnIndex("cur_fcdroad_list_version"));
				list.add(obj);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * True when the current city code has no row; the check is per city, not over the whole table.
	 */
	public boolean isEmpty() {

		openDB();
		PelbevanConstact con=PelbevanConstact.instance(context);
		String cityCode=con.getCityCode();
		String[] selectors=new String[]{cityCode};
		Cursor cur = db.query(T_NAME, null, "code = ?", selectors, null, null, null);
		boolean empty = cur.getCount() == 0;
		cur.close();
		closeDB();
		return empty;
	}
}
