/*
 * Checks whether the city list or the current city's road data needs updating and reports both
 * flags as a MetaDataVersionResult. start sends a version request when a license is set. The
 * response updates the stored latest versions, and the flags are computed from them. The same
 * result is sent again whenever MetaDataClient broadcasts a finished city download, so each
 * instance must be stopped to unregister its receiver.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataVersionResult;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataVersionUpdateEntity;
import com.utils.AbsTractRequestQueue;
import com.utils.JSON2BeanUtils;
import com.utils.NSStringRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 基础数据更新检测
 */
public class MetaDataUpdateClient extends BasicServerClient<MetaDataVersionResult> implements NSStringRequest.NSCallBack{
    public static final String META_CIITY_DOWNED = "com.pelbevan.icloud.traffic.meta.META_CHANGED";
    MetaDataUpdateDbHandler handler;
    public MetaDataUpdateClient(Context context){
        super(context);
        handler = new MetaDataUpdateDbHandler(context);
        // The receiver field is initialised before this constructor body runs, so it is not null
        // here. Each registration needs the matching unregister in stop.
        context.registerReceiver(metaDataReceiver,new IntentFilter(META_CIITY_DOWNED));
    }

    BroadcastReceiver metaDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            if(MetaDataUpdateClient.META_CIITY_DOWNED.equals(intent.getAction())){
                succecc(new MetaDataVersionResult(PelbevanConstact.instance(context).needUpdateCityData(),handler.needUpdateMetaCurCity(true)));
            }
        }
    };
    @Override
    public void start() {
        // Without a license no request is sent and no callback fires.
        if(!TextUtils.isEmpty(PelbevanConstact.instance(context).getLicense())){
            NSStringRequest request = NSStringRequest.instance(this,metadataUpdateUrl());
            request.setParams(metadataUpdateParams());
            AbsTractRequestQueue.instance(context).add(request);
        }
    }

    @Override
    public void stop(){
        super.stop();
        context.unregisterReceiver(metaDataReceiver);
    }

    @Override
    public void requestSucc(String object, Map<String, String> headers) {
        try {
            JSONObject json = new JSONObject(object);
            MetaDataVersionUpdateEntity entity = JSON2BeanUtils.comperJson2Bean(json, MetaDataVersionUpdateEntity.class);
            // A null entity ends without calling succecc or error.
            if(entity != null){
                // Both latest versions are stored before the needUpdate checks run, so the flags
                // compare against this response.
                PelbevanConstact.instance(context).markCityDataLastVersion(entity.city_list_version);
                handler.markLastVersion(entity.cityEntities);
                succecc(new MetaDataVersionResult(PelbevanConstact.instance(context).needUpdateCityData(),handler.needUpdateMetaCurCity(true)));
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" rather than throwing.
            error(-1, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void requestErr(VolleyError error) {
        // Errors without a network response, such as a timeout, report nothing. Otherwise the HTTP
        // status and the body, decoded with the default charset, are passed on.
        if(error.networkResponse != null){
            error(error.networkResponse.statusCode, new String(error.networkResponse.data));
        }
    }
}
