/*
 * Manages the current city's saved favourite traffic items on top of FaveriterDbHandler. Every
 * change writes the table and then sends the UPDATE_ACTION broadcast. Once autoUpdateFaverites has
 * registered its receiver, that broadcast re-reads the current city's rows and delivers them
 * through succecc, so listeners get the new list without asking again. stop unregisters the
 * receiver and should follow autoUpdateFaverites so that it is released.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.FaveriterEntity;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.utils.TrafficGraphicStorge;

import java.util.List;

public class FaveriterClient extends BasicServerClient<List<FaveriterEntity>> {

    FaveriterDbHandler handler;

    /**
     * The same action is used for sending and for the receiver's filter, which keeps the two
     * matched.
     */
    final String UPDATE_ACTION = "com.pelbevan.icloud.traffic.meta.collect.UPDATE_ACTION";
    BroadcastReceiver dateObserver;

    public FaveriterClient(Context context) {
        super(context);
        handler = new FaveriterDbHandler(context);
    }

    /**
     * 获取当前城市所有收藏路况
     */
    @Override
    public void start() {
        // Delivered synchronously from the local table; no network request is made.
        succecc(handler.queryAllOfCity());
    }

    public void cancel(FaveriterEntity item) {
        handler.clear(item);
        notifyDataChanged();
    }

    public void cancelAll(List<FaveriterEntity> items) {
        // Each item is deleted by its city and code, then a single broadcast covers the whole
        // batch.
        for (FaveriterEntity entity : items)
            handler.clear(entity);
        notifyDataChanged();
    }

    public void clear() {
        handler.clear();
        notifyDataChanged();
    }

    public void faverite(TrafficLibraryResult entity) {
        // 保存缩略图
        String imgurl = TrafficGraphicStorge.saveTraffic(context, entity);
        // The path of the saved thumbnail is stored with the entity, so the saved row points to
        // the picture.
        entity.setGraphicUrl(imgurl);
        // save always inserts, so favouriting the same city and code twice leaves two rows; cancel
        // removes both, since it deletes by city and code.
        handler.save(entity);
        notifyDataChanged();
    }

    public void faverite(FaveriterEntity entity) {
        handler.save(entity);
        notifyDataChanged();
    }

    public boolean isCollected(FaveriterEntity item) {
        return handler.isCollected(item);
    }

    /**
     * Looks up the code only within the current city, read from PelbevanConstact.
     */
    public boolean isCollected(String code) {
        String cityCode = PelbevanConstact.instance(context)
                .getCityCode();
        return handler.isCollected(cityCode, code);
    }

    void notifyDataChanged() {
        // Without a context no broadcast is sent, and listeners are not notified.
        if (context == null) return;
        Intent intent = new Intent(UPDATE_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * Registers at most once until stop, because dateObserver stays set until stop clears it.
     * Each broadcast re-queries the current city.
     */
    public void autoUpdateFaverites() {
        if (dateObserver == null) {
            dateObserver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (UPDATE_ACTION.equals(intent.getAction())) {
                        succecc(handler.queryAllOfCity());
                    }
                }
            };

            context.registerReceiver(dateObserver, new IntentFilter(UPDATE_ACTION));
        }
    }

    @Override
    public void stop() {
        // Clearing the field lets stop be called again safely and lets a later autoUpdateFaverites
        // register anew.
        if (dateObserver != null && context != null) {
            context.unregisterReceiver(dateObserver);
            dateObserver = null;
        }
    }
}
