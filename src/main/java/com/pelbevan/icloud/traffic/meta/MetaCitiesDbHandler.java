/*
 * Caches the supported-city list in the tb_city SQLite table and tracks which row is the current
 * city. In this table isCurCity 0 marks the current city and 1 marks the others. updateCurCity
 * sets every 0 row to 1 and then the chosen city to 0, and getCurCity reads the row holding 0.
 * save(List) gives 0 to the city whose code equals the one in PelbevanConstact. The bulk save and
 * updateCurCity each run inside one transaction.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelbevan.icloud.traffic.basic.BasicDbHandler;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.MetaCitiesEntity;

import java.util.ArrayList;
import java.util.List;

class MetaCitiesDbHandler extends BasicDbHandler<MetaCitiesEntity> {

    private String T_NAME = "tb_city";

    protected MetaCitiesDbHandler(Context context) {
        super(context, "CREATE TABLE IF NOT EXISTS tb_city ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "citycode TEXT,services TEXT,centerxy TEXT,name_py TEXT,name TEXT,box TEXT,isCurCity INTEGER)", null);
    }

    @Override
    protected void save(List<MetaCitiesEntity> citys) {
        // Null or empty input leaves the table untouched.
        if (citys != null && !citys.isEmpty()) {
            openDB();

            // One transaction wraps all inserts; setTransactionSuccessful must run before
            // endTransaction, or the inserts are rolled back.
            db.beginTransaction();

            for (MetaCitiesEntity city : citys) {
                // 默认当前城市
                if (city.id.equals(PelbevanConstact.instance(context).getCityCode())) {
                    // Marking the city stored in PelbevanConstact keeps the current city after
                    // requestSucc clears and refills the table; other cities keep the isCurCity
                    // value they arrive with.
                    city.isCurCity = 0;
                }
                insert(city);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            closeDB();
        }
    }

    @Override
    protected void save(MetaCitiesEntity city) {
        if (city == null)
            return;
        openDB();

        insert(city);
        closeDB();
    }

    /**
     * Writes one row without opening or closing the database, so callers must open it first; the
     * entity's id goes into the citycode column.
     */
    private void insert(MetaCitiesEntity city) {
        ContentValues values = new ContentValues(8);
        values.put("citycode", city.id);
        values.put("services", city.services);
        values.put("centerxy", city.centerxy);
        values.put("name_py", city.name_py);
        values.put("name", city.name);
        values.put("box", city.box);
        values.put("isCurCity", city.isCurCity);

        db.insert(T_NAME, null, values);
    }

    @Override
    protected void clear(MetaCitiesEntity t) {

    }

    @Override
    protected void clear() {
        openDB();
        db.delete(T_NAME, null, null);
        closeDB();
    }

    /**
     * Example: if row A holds 0 and B is chosen, A becomes 1 and B becomes 0. If cityCode matches
     * no row, every row ends at 1 and getCurCity returns null.
     */
    protected void updateCurCity(String cityCode) {
        openDB();
        db.beginTransaction();

        // Sets isCurCity to 1 for every row currently marked 0, clearing the old current city.
        ContentValues values = new ContentValues(1);
        values.put("isCurCity", 1);
        db.update(T_NAME, values, "isCurCity = ?", new String[]{
                "0"
        });

        // The same ContentValues is reused; overwriting isCurCity switches it from 1 to 0 for the
        // second update.
        values.put("isCurCity", 0);
        db.update(T_NAME, values, "citycode = ?", new String[]{
                cityCode
        });

        db.setTransactionSuccessful();
        db.endTransaction();
        closeDB();
    }

    protected MetaCitiesEntity getCurCity() {
        openDB();
        Cursor cursor = db.query(T_NAME, null, "isCurCity = ?", new String[]{
                "0"
        }, null, null, null);
        // Yields null when no row is marked current, and the last match when several are.
        MetaCitiesEntity cityEntity = convertCursor(cursor);
        closeDB();
        return cityEntity;
    }

    @Override
    protected void update(List<MetaCitiesEntity> t) {

    }

    @Override
    protected void update(MetaCitiesEntity cityEntity) {

    }

    @Override
    protected MetaCitiesEntity query(MetaCitiesEntity cityEntity) {
        return null;
    }

    @Override
    protected List<MetaCitiesEntity> queryAll() {
        openDB();
        System.currentTimeMillis();
        Cursor cursor = db.query(T_NAME, null, null, null, null, null, null);
        List<MetaCitiesEntity> result = convertCursorList(cursor);
        closeDB();
        return result;
    }

    @Override
    protected MetaCitiesEntity convertCursor(Cursor cursor) {
        // Every matching row overwrites the same entity, so the last row wins; the cursor is
        // closed on both branches.
        if (cursor.moveToFirst()) {
            MetaCitiesEntity entity = new MetaCitiesEntity();
            do {
                entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
                entity.id = cursor.getString(cursor.getColumnIndex("citycode"));
                entity.services = cursor.getString(cursor.getColumnIndex("services"));
                entity.centerxy = cursor.getString(cursor.getColumnIndex("centerxy"));
                entity.name_py = cursor.getString(cursor.getColumnIndex("name_py"));
                entity.name = cursor.getString(cursor.getColumnIndex("name"));
                entity.box = cursor.getString(cursor.getColumnIndex("box"));
                entity.isCurCity = cursor.getInt(cursor.getColumnIndex("isCurCity"));
            } while (cursor.moveToNext());
            cursor.close();
            return entity;
        } else {
            cursor.close();
            return null;
        }
    }

    @Override
    protected List<MetaCitiesEntity> convertCursorList(Cursor cursor) {
        // An empty cursor gives an empty list, not null, which start in MetaCitiesClient treats as
        // a reason to download.
        List<MetaCitiesEntity> result = new ArrayList<MetaCitiesEntity>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                MetaCitiesEntity entity = new MetaCitiesEntity();
                entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
                entity.id = cursor.getString(cursor.getColumnIndex("citycode"));
                entity.services = cursor.getString(cursor.getColumnIndex("services"));
                entity.centerxy = cursor.getString(cursor.getColumnIndex("centerxy"));
                entity.name_py = cursor.getString(cursor.getColumnIndex("name_py"));
                entity.name = cursor.getString(cursor.getColumnIndex("name"));
                entity.box = cursor.getString(cursor.getColumnIndex("box"));
                entity.isCurCity = cursor.getInt(cursor.getColumnIndex("isCurCity"));
                result.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

}
