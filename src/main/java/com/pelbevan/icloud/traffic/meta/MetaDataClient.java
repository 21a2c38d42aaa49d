/*
 * Provides the road base data for the current city, split into three lists of a MetaDataResult.
 * start either downloads the city's data, when the version store says an update is needed, or
 * reads the rows already stored. Both paths end in readDataFromDb and hand dataResult to succecc.
 * The download callback replaces the city's stored rows, records the new version and broadcasts
 * META_CIITY_DOWNED, which MetaDataUpdateClient listens for. dataResult is the state shared
 * between the read, the background download step and the UI callback.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataEntity;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataResult;
import com.utils.JSON2BeanUtils;

import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载本地基础数据
 */
public class MetaDataClient extends BasicServerClient<MetaDataResult> {
    MetaDataDbHandler handler;
    MetaDataUpdateDbHandler dateVersionHandler;
    /**
     * readDataFromDb replaces this result with a fresh one before filling it, so every read
     * starts from an empty result.
     */
    MetaDataResult dataResult = new MetaDataResult();

    public MetaDataClient(Context context){
        super(context);
        handler = new MetaDataDbHandler(context);
        dateVersionHandler = new MetaDataUpdateDbHandler(context);
    }

    @Override
    public void start() {
        // The false argument is passed as is. On the download path the dialog stays up until
        // doInUI or onErray hides it.
        if(dateVersionHandler.needUpdateMetaCurCity(false)){
            DhNet net = new DhNet(metadataUrlV2());
            net.addParams(format(metadataParams()));
            showDialog(R.string.downcitymeta);
            net.doPost(new DownMetaCallBack(context));
        }else{
            readDataFromDb();
            succecc(dataResult);
        }
    }

    /**
     * 切换城市读取数据库
     */
    void readDataFromDb(){
        dataResult = new MetaDataResult();
        List<MetaDataEntity> list = handler.queryAll();
        // Each row lands in at most one list, and the letter and digit codes map the same way: A
        // or 3 to roads, B or 2 to crosses, C or 1 to business. A non-empty roadType decides on
        // its own. A row with roadType "X" and roadClass "A" matches no case, and the continue
        // skips the roadClass check, so the row is dropped. Rows with both fields empty are also
        // dropped.
        for(MetaDataEntity entity : list){
            //新路数据只区分路类型
            if(!TextUtils.isEmpty(entity.roadType)){
                switch(entity.roadType){
                    case "A":
                        dataResult.roadEntities.add(entity);
                        break;
                    case "B":
                        dataResult.crossEntities.add(entity);
                        break;
                    case "C":
                        dataResult.bussinessEntities.add(entity);
                        break;
                    case "3":
                        dataResult.roadEntities.add(entity);
                        break;
                    case "2":
                        dataResult.crossEntities.add(entity);
                        break;
                    case "1":
                        dataResult.bussinessEntities.add(entity);
                        break;
                }
                continue;
            }

            //老路数据只区分路类型
            if(!TextUtils.isEmpty(entity.roadClass)){
                switch(entity.roadClass){
                    case "A":
                        dataResult.roadEntities.add(entity);
                        break;
                    case "B":
                        dataResult.crossEntities.add(entity);
                        break;
                    case "C":
                        dataResult.bussinessEntities.add(entity);
                        break;
                    case "3":
                        dataResult.roadEntities.add(entity);
                        break;
                    case "2":
                        dataResult.crossEntities.add(entity);
                        break;
                    case "1":
                        dataResult.bussinessEntities.add(entity);
                        break;
                }
                continue;
            }
        }
    }

    /**
     * Runs after the POST. The failed flag carries the outcome of the background parse over to
     * doInUI.
     */
    class DownMetaCallBack extends NetTask{
        boolean failed;

        public DownMetaCallBack(Context mContext) {
            super(mContext);
        }

        @Override
        public void doInBackground(Response response) {
            super.doInBackground(response);
            try {
                JSONObject json = new JSONObject(response.plain());
                JSONArray jsonArray = json.optJSONArray("road");
                // version defaults to 0 when the response has no version field.
                long version = json.optLong("version",0);
                //更新城市数据
                handler.clearCurCityData();

                // The city's old rows were removed just above, so after save the table holds, for
                // this city, only the rows of this response.
                List<MetaDataEntity> bussinessEntities = JSON2BeanUtils.comperJson2List(jsonArray, MetaDataEntity.class);
                handler.save(bussinessEntities);

                dateVersionHandler.saveDataVersion(0,0,0,0,version);
                // Broadcast only after saveDataVersion, so a MetaDataUpdateClient that receives it
                // recomputes its flags from the new version.
                context.sendBroadcast(new Intent(MetaDataUpdateClient.META_CIITY_DOWNED));
                // Refills dataResult from the rows just saved, so doInUI hands out the new data.
                readDataFromDb();
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or database exception lands here. doInUI then reports error 400
                // instead of dataResult.
                failed = true;
            }
        }

        @Override
        public void doInUI(Response response, Integer integer) {
            hideDialog();
            if(failed){
                error(400,context.getString(R.string.downerr));
                return;
            }
            succecc(dataResult);
        }

        @Override
        public void onErray(Response response) {
            super.onErray(response);
            hideDialog();
            error(400,context.getString(R.string.downerr));
        }
    }
}
