/*
 * Fetches road-name suggestions and traffic data for a place from a server, then turns the traffic
 * data into a bitmap. queryPoi posts the keywords, and QueryNearTextTask fills the shared result
 * with road names. requestTrafficByPoi posts the chosen name, and TrafficCallBack builds a
 * TrafficLibraryResult, renders it with createTrafficGraphic and saves it through
 * updateCollectedTraffic if it is a favourite. Both tasks parse in doInBackground, keep the
 * outcome in a field, and report through succecc or error in doInUI. The single result object and
 * the lazily created task instances are reused for every request.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.pelbevan.icloud.drawer.DeformationAgient1;
import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficAreaEntity;
import com.pelbevan.icloud.traffic.meta.entities.TrafficCloudResult;
import com.pelbevan.icloud.traffic.meta.entities.TrafficInfoEntity;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.meta.entities.TrafficRoadEntity;
import com.pelbevan.icloud.traffic.utils.TrafficGraphicStorge;
import com.utils.JSON2BeanUtils;

import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficCloudClient extends BasicServerClient<TrafficCloudResult> {
    private String keywords = "";
    QueryNearTextTask poiTask;
    TrafficCallBack trafficCallBack;
    String poiWords;
    /**
     * Side length in pixels of the square bitmap drawn for road data; setTrafficGraphicWidth keeps
     * it positive.
     */
    int trafficGraphicWidth = 480;
    /**
     * Broadcast action sent after a favourite's refreshed graphic is saved, so listeners can
     * reload it.
     */
    final String UPDATE_ACTION = "com.pelbevan.icloud.traffic.meta.collect.UPDATE_ACTION";
    /**
     * Shared by both tasks and handed out on every success; its dataType says whether poiResults
     * or trafficEntity holds the new payload.
     */
    TrafficCloudResult result = new TrafficCloudResult();
    DhNet net = new DhNet();
    FaveriterDbHandler faveriterHandler;

    public TrafficCloudClient(Context context) {
        super(context);
        faveriterHandler = new FaveriterDbHandler(context);
    }


    class QueryNearTextTask extends NetTask {
        /**
         * Written in doInBackground and read in doInUI, so it carries the parse outcome across
         * threads.
         */
        boolean failed;

        public QueryNearTextTask(Context mContext) {
            super(mContext);
        }


        @Override
        public void doInBackground(Response response) {
            super.doInBackground(response);
            failed = false;
            try {
                JSONObject obj = new JSONObject(response.plain());
                // The expected path is response.stab_roadname.data. If a level is missing,
                // optJSONObject returns null and the chained call throws, so the task reports
                // 500.
                JSONArray roadArr = obj.optJSONObject("response").optJSONObject("stab_roadname").optJSONArray("data");
                for (int i = 0; i < roadArr.length(); i++) {
                    // Each array element adds one entry; a missing roadname adds an empty string
                    // rather than being skipped, so the list length matches the array.
                    result.poiResults.add(roadArr.getJSONObject(i).optString("roadname", ""));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
        }

        @Override
        public void onErray(Response response) {
            hideDialog();
            // A network failure reports 400 with the no-suggestion message, which is kept apart
            // from the 500 used for a body that fails to parse.
            error(400, context.getString(R.string.nopoitips));
        }

        @Override
        public void doInUI(Response response, Integer integer) {
            hideDialog();
            if (failed) {
                error(500, context.getString(R.string.downerr500));
                return;
            }
            result.dataType = TrafficCloudResult.Type.POI;
            succecc(result);
        }
    }


    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setTrafficGraphicWidth(int trafficGraphicWidth) {
        // Zero or negative widths are ignored so that Bitmap.createBitmap never gets an invalid
        // size.
        if (trafficGraphicWidth > 0) this.trafficGraphicWidth = trafficGraphicWidth;
    }

    @Override
    public void start() {
    }


    public void queryPoi() {
        // The list is cleared here and not in the task, so names from the previous query don't mix
        // with the new ones.
        result.poiResults.clear();
        net.setUrl(queryVoiceTextUrl());
        net.setParams(format(queryVoiceTextParams(keywords)));
        // One task instance is created on the first query and reused after that.
        if (poiTask == null) poiTask = new QueryNearTextTask(context);
        net.doPost(poiTask);
        showDialog(R.string.poisearch);
    }

    public void requestTrafficByPoi(String poiWords) {
        net.setUrl(queryTrafficUrl());
        net.setParams(format(queryTrafficParams(poiWords)));
        if (trafficCallBack == null) trafficCallBack = new TrafficCallBack(context);
        // Stored before the post because the road branch of TrafficCallBack names the entity with
        // it.
        this.poiWords = poiWords;
        net.doPost(trafficCallBack);
        showDialog(R.string.trafficsearch);
    }


    class TrafficCallBack extends NetTask {
        /**
         * Null after a parse exception, which doInUI reports as error 202.
         */
        TrafficLibraryResult entity;

        public TrafficCallBack(Context mContext) {
            super(mContext);
        }

        @Override
        public void onErray(Response response) {
            super.onErray(response);
            error(400, context.getString(R.string.downerr));
            hideDialog();
        }

        @Override
        public void doInBackground(Response response) {
            super.doInBackground(response);
            try {
                // Set before parsing, so an empty body still leaves a non-null
                // entity for doInUI.
                entity = new TrafficLibraryResult();
                String result = response.plain();
                if (result != null && result.length() > 0) {
                    TrafficInfoEntity data = JSON2BeanUtils.comperJson2Bean(new JSONObject(result),
                            TrafficInfoEntity.class);
                    if (data != null) {
                        if (data.graph_trafficBean != null) {
                            List<TrafficAreaEntity.AreaTrafficGraphicEntity> l = data.graph_trafficBean.graphiclistBeans;
                            if (l != null && !l.isEmpty()) {
                                // Only the first graphic in the list is used; an empty list leaves
                                // the entity unfilled but still non-null, so it is still passed
                                // on.
                                TrafficAreaEntity.AreaTrafficGraphicEntity searchObj = l.get(0);
                                entity.setGraphicData(searchObj.img);
                                entity.setTrafficText(searchObj.addinfo);
                                entity.setCode(searchObj.pngno);
                                entity.setName(searchObj.name);
                                entity.setCityCode(data.graph_trafficBean.cityid);
                                entity.setIsGraphic(true);
                            }
                        } else if (data.road_trafficBean != null && data.road_trafficBean.segments != null && !data.road_trafficBean
                                .segments.isEmpty()) {
                            TrafficRoadEntity bean = data.road_trafficBean;
                            entity.setGraphicData(bean.segmentlist);
                            entity.setCityCode(bean.cityid);
                            entity.setName(poiWords);
                            entity.setCode(bean.roadid);
                            entity.setIsGraphic(false);
                            String trafficText = "";
                            if (bean.trafficinfoBeans != null)
                                for (TrafficRoadEntity.RoadTrafficInfoEntity infoItem : bean.trafficinfoBeans)
                                    trafficText += infoItem.desc + "。";
                            entity.setTrafficText(trafficText);
                        }
                        // Rendering and the favourite update run here on the background thread,
                        // before doInUI hands the entity out.
                        createTrafficGraphic(entity);
                        updateCollectedTraffic(entity);
                    }
                }
            } catch (Exception ex) {
                entity = null;
            }
        }

        @Override
        public void doInUI(Response response, Integer integer) {
            hideDialog();
            if (entity != null) {
                result.dataType = TrafficCloudResult.Type.TRAFFIC;
                result.trafficEntity = entity;
                succecc(result);
            } else {
                error(202, context.getString(R.string.trafficerr));
            }
        }
    }

    void createTrafficGraphic(TrafficLibraryResult entity) {
        if (entity.isGraphic()) {
            // The graphic payload is a Base64 image. BitmapFactory returns null if the bytes are
            // not a decodable image, and updateCollectedTraffic then skips saving.
            byte[] _bytes = Base64.decode(entity.getGraphicData(), Base64.DEFAULT);
            entity.setTrafficreceiver(BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length));
        } else {
            DeformationAgient1 agent = new DeformationAgient1();
            // Road data has no image of its own, so a blank square bitmap of trafficGraphicWidth
            // pixels is created and the agent draws the segment data into it; with the default
            // width that is 480 by 480.
            entity.setTrafficreceiver(Bitmap.createBitmap(trafficGraphicWidth, trafficGraphicWidth, Bitmap.Config
                    .ARGB_4444));
            agent.setBitmap(entity.getTrafficreceiver());
            agent.setData(entity.getGraphicData());
            agent.convert();
        }
    }

    /**
     * Returns true only when the entity is a saved favourite and has a bitmap; in that case the
     * stored graphic is overwritten and UPDATE_ACTION is broadcast. Any exception from the
     * database or storage is swallowed and gives false, so a failed save never fails the traffic
     * request.
     */
    boolean updateCollectedTraffic(TrafficLibraryResult entity) {
        try {
            boolean collected = faveriterHandler.isCollected(entity);
            if (collected && entity.getTrafficreceiver() != null) {
                TrafficGraphicStorge.saveTraffic(context, entity);
                context.sendBroadcast(new Intent(UPDATE_ACTION));
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }
}
