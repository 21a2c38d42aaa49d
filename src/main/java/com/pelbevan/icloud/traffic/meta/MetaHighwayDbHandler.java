/*
 * Stores the downloaded highway list in tb_meta_highway, one row per highway, with its segment
 * list kept as a raw JSON string. save writes the whole list in one transaction, clear empties the
 * table, and queryAll reads every row back sorted by name. needUpdate reports true only while the
 * table is empty, which is the cue the highway client uses to download.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelbevan.icloud.traffic.basic.BasicDbHandler;
import com.pelbevan.icloud.traffic.meta.entities.MetaHighWayEntity;

import java.util.ArrayList;
import java.util.List;

class MetaHighwayDbHandler extends BasicDbHandler<MetaHighWayEntity>{
	private String T_NAME="tb_meta_highway";
	protected MetaHighwayDbHandler(Context context) {
		super(context, "CREATE TABLE IF NOT EXISTS tb_meta_highway (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"code TEXT," +
				"name TEXT," +
				"namepy TEXT," +
				"sename TEXT," +
				"segmentlist TEXT)"

				, null);
	}

	@Override
	protected void save(MetaHighWayEntity entity) {

	}

	@Override
	protected void save(List<MetaHighWayEntity> entity) {
		// Null or empty input returns without opening the database. Otherwise every item is
		// inserted in one transaction with no check for codes already stored; the highway client
		// clears the table before calling this.
		if (entity != null&&!entity.isEmpty()) {
			openDB();
			db.beginTransaction();
			for(MetaHighWayEntity item:entity){
				ContentValues values = new ContentValues(entity.size());
				values.put("code", item.id);
				values.put("name", item.name);
				values.put("namepy", item.namepy);
				values.put("sename", item.sename);
				values.put("segmentlist", item.segmentlist);
				db.insert(T_NAME, null, values);
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			closeDB();
		}

	}
	@Override
	protected void clear() {
		openDB();
		db.delete(T_NAME, null, null);
		closeDB();
	}

	@Override
	protected void clear(MetaHighWayEntity entity) {

	}

	@Override
	protected void update(MetaHighWayEntity entity) {

	}

	@Override
	protected void update(List<MetaHighWayEntity> entity) {

	}

	@Override
	protected MetaHighWayEntity query(MetaHighWayEntity entity) {

		return null;
	}

	@Override
	protected List<MetaHighWayEntity> queryAll() {
		openDB();
		// Rows come back ordered by name ascending, the order the client then hands on.
		Cursor cur = db.query(T_NAME, null, null, null, null, null, "name" + " ASC");
		List<MetaHighWayEntity> result = convertCursorList(cur);
		closeDB();
		return result;
	}


	@Override
	protected List<MetaHighWayEntity> convertCursorList(Cursor cur) {
		List<MetaHighWayEntity> list = new ArrayList<MetaHighWayEntity>(cur.getCount());

		if (cur.moveToFirst()) {
			do {
				MetaHighWayEntity obj = new MetaHighWayEntity();
				obj._id = cur.getInt(cur.getColumnIndex("_id"));
				// code is read back as a string, matching the string id it was written from.
				obj.id = cur.getString(cur.getColumnIndex("code"));
				obj.name = cur.getString(cur.getColumnIndex("name"));
				obj.namepy = cur.getString(cur.getColumnIndex("namepy"));
				obj.sename=cur.getString(cur.getColumnIndex("sename"));
				obj.segmentlist=cur.getString(cur.getColumnIndex("segmentlist"));
				list.add(obj);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	protected boolean needUpdate(){
		return isEmpty();
	}
	protected boolean isEmpty() {
		openDB();

		// Counts rows over the whole table, not per city, so any stored highway means no download.
		Cursor cur = db.query(T_NAME, null, null, null, null, null, null);
		int dateLen = cur.getCount();
		cur.close();
		closeDB();
		return dateLen==0;
	}
}
