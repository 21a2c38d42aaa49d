/*
 * Stores favourite traffic items in the tb_collection SQLite table, one row per saved item with
 * city code, code, name, graphic flag and graphic path. Methods that run a statement open the
 * database first and close it afterwards, so calls never share an open connection. Update, single
 * query, delete and both collected checks match rows by the pair of city code and code, not by
 * _id. queryAllOfCity filters by the city read from PelbevanConstact. The two cursor converters
 * map the columns back onto FaveriterEntity fields and close the cursor.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelbevan.icloud.traffic.basic.BasicDbHandler;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.FaveriterEntity;

import java.util.ArrayList;
import java.util.List;

class FaveriterDbHandler extends BasicDbHandler<FaveriterEntity> {

    /**
     * Must match the table name in the CREATE statement below.
     */
    private String T_NAME = "tb_collection";

    protected FaveriterDbHandler(Context context) {
        super(context,
                "CREATE TABLE IF NOT EXISTS tb_collection (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "cityCode TEXT,code TEXT,name TEXT,isGraphic TEXT,graphicUrl TEXT)", null);
    }

    @Override
    protected void save(List<FaveriterEntity> t) {

    }

    @Override
    protected void save(FaveriterEntity entity) {
        // A null entity is ignored without opening the database.
        if (entity == null) return;
        openDB();

        ContentValues values = new ContentValues(5);
        values.put("cityCode", entity.cityCode);
        values.put("code", entity.code);
        values.put("name", entity.name);
        values.put("isGraphic", entity.isGraphic);
        values.put("graphicUrl", entity.graphicUrl);

        // A plain insert with no check: the schema has no unique constraint on cityCode and code,
        // so repeated saves become separate rows.
        db.insert(T_NAME, null, values);

        closeDB();
    }

    @Override
    protected void update(FaveriterEntity entity) {
        if (entity == null) return;
        // _id only decides between update and insert; the update itself targets every row with the
        // same city code and code. An entity with _id 0, such as one never read from the table, is
        // inserted instead.
        if (entity._id > 0) {
            openDB();
            ContentValues values = new ContentValues(5);
            values.put("cityCode", entity.cityCode);
            values.put("code", entity.code);
            values.put("name", entity.name);
            values.put("isGraphic", entity.isGraphic);
            values.put("graphicUrl", entity.graphicUrl);

            db.update(T_NAME, values, "cityCode = ? AND code = ?",
                    new String[]{entity.cityCode, entity.code});
            closeDB();
        } else {
            save(entity);
        }
    }

    @Override
    protected void update(List<FaveriterEntity> t) {

    }

    @Override
    protected FaveriterEntity query(FaveriterEntity entity) {
        // Returns the matching row, or null for a null entity or when nothing matches.
        if (entity == null) return null;
        openDB();
        Cursor cursor = db.query(T_NAME, null, "cityCode = ? AND code = ?", new String[]{
                entity.cityCode, entity.code
        }, null, null, null);
        FaveriterEntity result = convertCursor(cursor);
        closeDB();
        return result;
    }

    @Override
    protected List<FaveriterEntity> queryAll() {
        openDB();
        Cursor cursor = db.query(T_NAME, null, null, null, null, null, null);
        List<FaveriterEntity> result = convertCursorList(cursor);
        closeDB();
        return result;
    }

    /**
     * Same as queryAll, filtered to the city code stored in PelbevanConstact at call time.
     */
    protected List<FaveriterEntity> queryAllOfCity() {
        openDB();
        Cursor cursor = db.query(T_NAME, null, "cityCode = ?",
                new String[]{PelbevanConstact.instance(context).getCityCode()}, null, null, null);
        List<FaveriterEntity> result = convertCursorList(cursor);
        closeDB();
        return result;
    }

    @Override
    protected void clear(FaveriterEntity entity) {
        if (entity == null) return;
        openDB();
        db.delete(T_NAME, "cityCode = ? AND code = ?", new String[]{
                entity.cityCode, entity.code
        });
        closeDB();
    }

    @Override
    protected void clear() {
        openDB();
        db.delete(T_NAME, null, null);
        closeDB();
    }

    /**
     * A null item gives false without touching the database. Otherwise the cursor is only counted,
     * then closed before the database.
     */
    protected boolean isCollected(FaveriterEntity item) {
        boolean collected = false;
        if (item != null) {
            openDB();
            Cursor cursor = db.query(T_NAME, null, "cityCode = ? AND code = ?", new String[]{
                    item.cityCode, item.code
            }, null, null, null);
            collected = cursor.getCount() > 0;
            cursor.close();
            closeDB();
        }
        return collected;
    }

    protected boolean isCollected(String cityCode, String code) {
        boolean collected = false;
        // A null or empty city code or code gives false without running a query.
        if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(code)) {
            openDB();
            Cursor cursor = db.query(T_NAME, null, "cityCode = ? AND code = ?", new String[]{
                    cityCode, code
            }, null, null, null);
            collected = cursor.getCount() > 0;
            cursor.close();
            closeDB();
        }
        return collected;
    }

    @Override
    protected List<FaveriterEntity> convertCursorList(Cursor cursor) {
        // The capacity comes from the row count; an empty cursor yields an empty list, never null.
        List<FaveriterEntity> result = new ArrayList<FaveriterEntity>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                FaveriterEntity entity = new FaveriterEntity();
                entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
                entity.cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
                entity.code = cursor.getString(cursor.getColumnIndex("code"));

                entity.name = cursor.getString(cursor.getColumnIndex("name"));
                entity.isGraphic = cursor.getInt(cursor.getColumnIndex("isGraphic"));
                entity.graphicUrl = cursor.getString(cursor.getColumnIndex("graphicUrl"));
                result.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    @Override
    protected FaveriterEntity convertCursor(Cursor cursor) {
        // With several matching rows, the loop overwrites the same entity, so the last row's
        // values are returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        } else {
            FaveriterEntity entity = new FaveriterEntity();
            do {
                entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
                entity.cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
                entity.code = cursor.getString(cursor.getColumnIndex("code"));

                entity.name = cursor.getString(cursor.getColumnIndex("name"));
                entity.isGraphic = cursor.getInt(cursor.getColumnIndex("isGraphic"));
                entity.graphicUrl = cursor.getString(cursor.getColumnIndex("graphicUrl"));
            } while (cursor.moveToNext());
            cursor.close();
            return entity;
        }
    }
}
