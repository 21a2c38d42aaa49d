/*
 * Stores road base data rows in the SQLite table tb_meta_roads, one set per city. Writes, queryAll
 * and getMeta take the city code from PelbevanConstact at call time, so switching the city changes
 * which rows they touch. Inserts for a list run inside one transaction. Each method opens and
 * closes the database itself. MetaDataClient calls clearCurCityData, save and queryAll in that
 * order to replace a city's data.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelbevan.icloud.traffic.basic.BasicDbHandler;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据数据库操作
 */
class MetaDataDbHandler extends BasicDbHandler<MetaDataEntity> {

    /**
     * Must match the table name in the CREATE statement below and in the DROP in
     * MetaDataManagerHandler.
     */
    private String T_NAME ="tb_meta_roads";
    protected MetaDataDbHandler(Context context) {
        // The statement is handed to BasicDbHandler. IF NOT EXISTS lets it run again against an
        // existing table without error. _id is the row key, while code holds the entity's own id.
        super(context, "CREATE TABLE IF NOT EXISTS tb_meta_roads " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code TEXT," +
                "box TEXT," +
                "centerxy TEXT," +
                "name_py TEXT," +
                "description TEXT," +
                "name TEXT," +
                "direction TEXT," +
                "roadclass TEXT," +
                "cityCode TEXT," +
                "type INTEGER," +
                "roadType TEXT)", null);
    }

    @Override
    protected void save(MetaDataEntity roadMetaEntity) {

    }

    @Override
    protected void save(List<MetaDataEntity> list) {
        // A null or empty list returns before the database is opened, so nothing is written.
        if(list == null || list.isEmpty()){
            return;
        }
        // The city code comes from the current setting, not from the entity, so rows are filed
        // under whatever city is selected when save runs.
        String cityCode = PelbevanConstact.instance(context).getCityCode();
        openDB();
        // All inserts commit together once setTransactionSuccessful precedes endTransaction. This
        // overload writes roadType but no type, while save(list, type) writes type but no
        // roadType. getMeta selects rows by type.
        db.beginTransaction();
        for (MetaDataEntity entity : list) {
            ContentValues cv = new ContentValues();
            cv.put("code",entity.id);
            cv.put("box",entity.box);
            cv.put("centerxy",entity.centerxy);
            cv.put("name_py",entity.name_py);
            cv.put("description",entity.description);
            cv.put("name",entity.name);
            cv.put("direction",entity.direction);
            cv.put("roadclass",entity.roadClass);
            cv.put("roadType",entity.roadType);
            cv.put("cityCode",cityCode);
            db.insert(T_NAME, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeDB();
    }

    @Override
    protected void clear(MetaDataEntity roadMetaEntity) {

    }

    @Override
    protected void update(MetaDataEntity roadMetaEntity) {

    }

    @Override
    protected void update(List<MetaDataEntity> list) {

    }

    @Override
    protected MetaDataEntity query(MetaDataEntity roadMetaEntity) {
        return null;
    }

    @Override
    protected List<MetaDataEntity> queryAll() {
        openDB();
        // Returns every row of the current city regardless of type. A city with no rows gives an
        // empty list.
        Cursor cuesor = db.query(T_NAME, null, "cityCode = ?", new String[]{PelbevanConstact.instance(context).getCityCode()}, null, null, null);
        List<MetaDataEntity> result = convertCursorList(cuesor);
        closeDB();
        return result;
    }

    /**
     * Same insert loop as save(list), with the given type stored on each row so that getMeta(type)
     * can select them.
     */
    protected void save(List<MetaDataEntity> list,int type) {
        if(list == null || list.isEmpty()){
            return;
        }
        String cityCode = PelbevanConstact.instance(context).getCityCode();
        openDB();
        db.beginTransaction();
        for (MetaDataEntity entity : list) {
            ContentValues cv = new ContentValues();
            cv.put("code",entity.id);
            cv.put("box",entity.box);
            cv.put("centerxy",entity.centerxy);
            cv.put("name_py",entity.name_py);
            cv.put("description",entity.description);
            cv.put("name",entity.name);
            cv.put("direction",entity.direction);
            cv.put("roadclass",entity.roadClass);
            cv.put("cityCode",cityCode);
            cv.put("type",type);
            db.insert(T_NAME, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeDB();
    }

    /**
     * 取出当前城市指定类型的基础数据
     */
    protected List<MetaDataEntity> getMeta(int datatype) {
        openDB();
        // The type is bound as a string. SQLite applies the INTEGER column's affinity, so "2"
        // matches a stored 2.
        Cursor cuesor = db.query(T_NAME, null, "cityCode = ? AND type = ?", new String[]{PelbevanConstact.instance(context).getCityCode(), String.valueOf(datatype)}, null, null, null);
        List<MetaDataEntity> result = convertCursorList(cuesor);
        closeDB();
        return result;
    }

    /**
     * 清除当前城市数据
     */
    protected void clearCurCityData() {
        openDB();
        // Removes only the rows of the city currently set and leaves other cities' data in place.
        // clear() below removes the rows of all cities.
        db.delete(T_NAME,"cityCode = ?",new String[]{PelbevanConstact.instance(context).getCityCode()});
        closeDB();
    }

    @Override
    protected void clear() {
        openDB();
        db.delete(T_NAME,null,null);
        closeDB();
    }

    @Override
    protected List<MetaDataEntity> convertCursorList(Cursor cursor) {
        // The cursor is closed at the end, so callers must not use it afterwards. moveToFirst is
        // false for an empty result, which yields an empty list. Columns are looked up by name, so
        // they must keep the names used in the CREATE statement.
        List<MetaDataEntity> ret = new ArrayList<MetaDataEntity>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                MetaDataEntity entity = new MetaDataEntity();
                entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
                entity.id = cursor.getString(cursor.getColumnIndex("code"));
                entity.box = cursor.getString(cursor.getColumnIndex("box"));
                entity.centerxy = cursor.getString(cursor.getColumnIndex("centerxy"));
                entity.name_py = cursor.getString(cursor.getColumnIndex("name_py"));
                entity.description = cursor.getString(cursor.getColumnIndex("description"));
                entity.name = cursor.getString(cursor.getColumnIndex("name"));
                entity.direction = cursor.getString(cursor.getColumnIndex("direction"));
                entity.roadClass = cursor.getString(cursor.getColumnIndex("roadclass"));
                entity.cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
                entity.type = cursor.getInt(cursor.getColumnIndex("type"));
                entity.roadType = cursor.getString(cursor.getColumnIndex("roadType"));
                ret.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ret;
    }
}
