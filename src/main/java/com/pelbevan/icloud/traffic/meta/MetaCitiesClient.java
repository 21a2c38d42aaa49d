/*
 * Supplies the list of cities with live traffic, preferring the local tb_city copy. start returns
 * the stored list unless it is empty or PelbevanConstact asks for a refresh. In that case
 * downCitys queues a Volley string request, and requestSucc replaces the whole table, records the
 * data version, broadcasts META_CHANGED and delivers the new list. updateCurCity and getCurCity
 * change and read which stored city is current.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.MetaCitiesEntity;
import com.utils.AbsTractRequestQueue;
import com.utils.JSON2BeanUtils;
import com.utils.NSStringRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description : 获取已开通实时路况的城市
 */
public class MetaCitiesClient extends BasicServerClient<List<MetaCitiesEntity>> implements
        NSStringRequest.NSCallBack {


    MetaCitiesDbHandler handler;

    public MetaCitiesClient(Context context) {
        super(context);

        handler = new MetaCitiesDbHandler(context);
    }

    void downCitys() {
        NSStringRequest request = NSStringRequest.instance(this, supportCitysUrl());
        request.setParams(supportCitysParams());
        AbsTractRequestQueue.instance(context).add(request);
        showDialog(R.string.downcitylist);
    }

    @Override
    public void requestSucc(String result, Map<String, String> headers) {
        try {
            // The dialog is closed first, so it also goes away when parsing fails.
            hideDialog();
            JSONObject resultJson = new JSONObject(result);
            // A missing version field is saved as 0.
            long cityVersion = resultJson.optLong("version", 0);
            List<MetaCitiesEntity> cityEntities = JSON2BeanUtils.comperJson2List(
                    resultJson.optJSONArray("city"), MetaCitiesEntity.class);
            // Clearing before saving makes the table a copy of the reply rather than adding to old
            // rows; the two are separate calls, not one transaction.
            handler.clear();
            handler.save(cityEntities);
            // 保存City 数据的版本
            PelbevanConstact.instance(context).saveCityDataVersion(cityVersion);

            context.sendBroadcast(new Intent("com.pelbevan.icloud.traffic.meta.META_CHANGED"));

            succecc(cityEntities);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the error code comes from the ResultCode response header when that header
            // is present, and is 0 otherwise.
            String resultCode = headers == null ? null : headers.get("ResultCode");
            error(resultCode == null ? 0 : Integer.parseInt(resultCode), context.getString(R.string.downerr));
        }
    }

    @Override
    public void requestErr(VolleyError err) {
        hideDialog();
        // Only failures that carry an HTTP response reach error; one without a networkResponse
        // just closes the dialog and gives listeners no callback.
        if (err.networkResponse != null)
            error(err.networkResponse.statusCode, new String(err.networkResponse.data));
    }

    @Override
    public void start() {
        // 首先获取本地的城市数据
        List<MetaCitiesEntity> cityEntities = handler.queryAll();
        // A null or empty local list, or a refresh flag, forces a download; otherwise the cached
        // rows are delivered at once.
        if (cityEntities == null || cityEntities.isEmpty()
                || PelbevanConstact.instance(context).needUpdateCityData()) {
            downCitys();
        } else {
            succecc(cityEntities);
        }
    }

    /**
     * The current city is saved both in tb_city and in PelbevanConstact. Listeners then get the full
     * list and a META_CHANGED broadcast.
     */
    public void updateCurCity(MetaCitiesEntity entity) {
        if (entity != null) {
            // The city code is passed from entity.id, which MetaCitiesDbHandler stores in the
            // citycode column.
            handler.updateCurCity(entity.id);
            // 保存当前的城市信息
            PelbevanConstact.instance(context).updateCurCity(entity);
            succecc(handler.queryAll());
            context.sendBroadcast(new Intent("com.pelbevan.icloud.traffic.meta.META_CHANGED"));
        }
    }

    public MetaCitiesEntity getCurCity() {
        return handler.getCurCity();
    }
}
