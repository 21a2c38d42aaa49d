/*
 * Wipes the app's local tables by dropping them, including tb_meta_roads owned by
 * MetaDataDbHandler. The base class gets no create statement, so this handler has no table of its
 * own. clearAllData is the only method with a body.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;

import com.pelbevan.icloud.traffic.basic.BasicDbHandler;
import com.pelbevan.icloud.traffic.meta.entities.FaveriterEntity;

import java.util.List;

/**
 * 清除本地数据表
 */
class MetaDataManagerHandler extends BasicDbHandler<FaveriterEntity> {

    protected MetaDataManagerHandler(Context context) {
        super(context, null, null);
    }

    @Override
    protected void save(FaveriterEntity faveriterEntity) {

    }

    @Override
    protected void save(List<FaveriterEntity> list) {

    }

    @Override
    protected void clear() {

    }

    @Override
    protected void clear(FaveriterEntity faveriterEntity) {

    }

    @Override
    protected void update(FaveriterEntity faveriterEntity) {

    }

    @Override
    protected void update(List<FaveriterEntity> list) {

    }

    @Override
    protected FaveriterEntity query(FaveriterEntity faveriterEntity) {
        return null;
    }

    @Override
    protected List<FaveriterEntity> queryAll() {
        return null;
    }
    protected boolean clearAllData(){
        openDB();
        // IF EXISTS keeps each drop from failing when a table was never created or was already
        // dropped, so the method can run twice in a row.
        String collectionTableSQL = "DROP TABLE IF EXISTS tb_collection";
        db.execSQL(collectionTableSQL);
        String cityTableSQL = "DROP TABLE IF EXISTS tb_city";
        db.execSQL(cityTableSQL);
        String metaTableSQL = "DROP TABLE IF EXISTS tb_meta_roads";
        db.execSQL(metaTableSQL);
        String metaVersinSQL = "DROP TABLE IF EXISTS tb_meta_version";
        db.execSQL(metaVersinSQL);
        String roadhighwaySQL = "DROP TABLE IF EXISTS tb_meta_highway";
        db.execSQL(roadhighwaySQL);
        closeDB();
        // The result is always true. A failing statement throws from execSQL instead of producing
        // false.
        return true;
    }
}
