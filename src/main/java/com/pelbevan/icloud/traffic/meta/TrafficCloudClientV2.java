/*
 * Fetches road-name suggestions and traffic for a place, then produces the traffic bitmap in one
 * of two ways: by downloading an image URL with Volley, or by drawing road segment data with
 * CityRoadTrafficAgent. queryPoi and requestTrafficByPoi post through the inherited net object to
 * QueryNearTextTask and TrafficCallBack, which parse in doInBackground and finish in doInUI. The
 * parsed entity, the Volley request and the drawing agent are kept in fields shared between the
 * callback and this class, because success is reported from three places: the image listener
 * graphicL, the drawer listener roadTraffic, or doInUI directly. Favourites are saved and
 * announced by broadcast through updateCollectedTraffic.
 */
package com.pelbevan.icloud.traffic.meta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.pelbevan.icloud.drawer_v2.CityRoadTrafficAgent;
import com.pelbevan.icloud.drawer_v2.RoadTrafficDrawer;
import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.TrafficCloudResult;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.utils.TrafficGraphicStorge;
import com.utils.AbsTractRequestQueue;

import net.duohuo.dhroid.net.NetTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficCloudClientV2 extends BasicServerClient<TrafficCloudResult> implements
        RoadTrafficDrawer.OnRoadTrafficDrawerListener {
    private String keywords = "";
    QueryNearTextTask poiTask;
    TrafficCallBack trafficCallBack;
    String poiWords;
    int trafficGraphicWidth = 480;
    final String UPDATE_ACTION = "com.pelbevan.icloud.traffic.meta.collect.UPDATE_ACTION";
    TrafficCloudResult result = new TrafficCloudResult();
    FaveriterDbHandler faveriterHandler;
    /**
     * Kept so that stop can cancel a pending image download.
     */
    ImageRequest request;
    /**
     * Field of the outer class, so it outlives a single request and holds the last parsed entity;
     * graphicL and roadTraffic both read it.
     */
    TrafficLibraryResult entity;
    CityRoadTrafficAgent cityRoadTrafficAgent;

    public TrafficCloudClientV2(Context context) {
        super(context);
        faveriterHandler = new FaveriterDbHandler(context);
    }

    class QueryNearTextTask extends NetTask {
        boolean failed;

        public QueryNearTextTask(Context mContext) {
            super(mContext);
        }


        @Override
        public void doInBackground(net.duohuo.dhroid.net.Response response) {
            super.doInBackground(response);
            failed = false;
            try {
                // An empty body adds no names and still ends in a success with an empty list.
                if (!TextUtils.isEmpty(response.plain())) {
                    JSONObject obj = new JSONObject(response.plain());
                    JSONArray roadArr = obj.optJSONObject("response").optJSONObject("stab_roadname").optJSONArray
                            ("data");
                    for (int i = 0; i < roadArr.length(); i++) {
                        result.poiResults.add(roadArr.getJSONObject(i).optString("roadname", ""));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
                // The error is reported here, so doInUI only returns when failed is set.
                error(500, context.getString(R.string.downerr500));
            }
        }

        @Override
        public void onErray(net.duohuo.dhroid.net.Response response) {
            hideDialog();
            error(400, context.getString(R.string.nopoitips));
        }

        @Override
        public void doInUI(net.duohuo.dhroid.net.Response response, Integer integer) {
            hideDialog();
            if (failed) return;
            result.dataType = TrafficCloudResult.Type.POI;
            succecc(result);
        }
    }


    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setTrafficGraphicWidth(int trafficGraphicWidth) {
        if (trafficGraphicWidth > 0) this.trafficGraphicWidth = trafficGraphicWidth;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        super.stop();
        // Cancelling the Volley request keeps graphicL and errorListener from delivering after
        // stop.
        if (request != null) request.cancel();
    }

    public void queryPoi() {
        result.poiResults.clear();
        net.setUrl(queryVoiceTextUrl());
        net.setParams(format(queryVoiceTextParams(keywords)));
        if (poiTask == null) poiTask = new QueryNearTextTask(context);
        net.doPost(poiTask);
        showDialog(R.string.poisearch);
    }

    public void requestTrafficByPoi(String poiWords) {
        net.setUrl(roadTrafficUrl_V2());
        net.setParams(format(queryTrafficParamsV2(poiWords)));
        if (trafficCallBack == null) trafficCallBack = new TrafficCallBack(context);
        net.doPost(trafficCallBack);
        showDialog(R.string.trafficsearch);
        this.poiWords = poiWords;
    }


    class TrafficCallBack extends NetTask {
        boolean failed;


        public TrafficCallBack(Context mContext) {
            super(mContext);
        }

        @Override
        public void onErray(net.duohuo.dhroid.net.Response response) {
            super.onErray(response);
            error(400, context.getString(R.string.downerr));
            hideDialog();
        }

        @Override
        public void doInBackground(net.duohuo.dhroid.net.Response response) {
            super.doInBackground(response);
            failed = false;
            try {
                JSONObject json = new JSONObject(response.plain());
                entity = new TrafficLibraryResult();
                // The city code comes from PelbevanConstact, not from the response.
                entity.setCityCode(PelbevanConstact.instance(context).getCityCode());
                // org.json treats a missing key and an explicit null alike here. A body that has
                // both keys takes the response branch, and road_traffic is ignored.
                if (!json.isNull("response")) {
                    entity.setIsGraphic(true);
                    JSONObject responseJson = json.optJSONObject("response");
                    // The image branch needs response.stab_graphictraffic.data with at least one
                    // element. Only the first element is used, and its graphic_url becomes the
                    // graphic data that doInUI downloads.
                    if (responseJson != null && responseJson.optJSONObject("stab_graphictraffic") != null && responseJson.optJSONObject
                            ("stab_graphictraffic").optJSONArray
                            ("data") != null && responseJson.optJSONObject("stab_graphictraffic").optJSONArray("data")
                            .length() != 0) {
                        JSONObject trafficsOne = responseJson.optJSONObject("stab_graphictraffic").optJSONArray("data")
                                .getJSONObject(0);
                        entity.setTrafficText(trafficsOne.optString("graphic_text", ""));
                        entity.setGraphicData(trafficsOne.optString("graphic_url", ""));
                        entity.setCode(trafficsOne.optString("roadid", ""));
                        entity.setName(trafficsOne.optString("roadname", ""));
                        entity.setTimestamp(responseJson.optString("timestamp", ""));
                    } else {
                        // Leaving here skips updateCollectedTraffic; entity stays set with
                        // isGraphic true.
                        return;
                    }
                } else if (!json.isNull("road_traffic")) {
                    entity.setIsGraphic(false);
                    JSONObject road_traffic = json.optJSONObject("road_traffic");
                    JSONArray trafficinfoArr = road_traffic.optJSONArray("trafficinfo");
                    if (trafficinfoArr != null && trafficinfoArr.length() > 0) {
                        // Only the first trafficinfo description becomes the text; a missing or
                        // empty array leaves it unset.
                        entity.setTrafficText(trafficinfoArr.getJSONObject(0).optString("desc"));
                    }
                    entity.setCode(road_traffic.optString("roadid", ""));
                    entity.setName(road_traffic.optString("roadname", ""));
                    entity.setGraphicData(road_traffic.optString("segmentlist", ""));
                    entity.setTimestamp(road_traffic.optString("timestamp", ""));

                    // A blank square of trafficGraphicWidth pixels is created for the agent to
                    // draw segmentlist into; roadTraffic is the listener registered for its
                    // result.
                    entity.setTrafficreceiver(Bitmap.createBitmap(trafficGraphicWidth, trafficGraphicWidth, Bitmap
                            .Config.ARGB_4444));

                    // The context must be an Activity. Otherwise the cast throws, failed is set
                    // and the request ends as error 500.
                    cityRoadTrafficAgent = new CityRoadTrafficAgent((Activity) context);
                    cityRoadTrafficAgent.setOnRoadTrafficDrawerListener(TrafficCloudClientV2.this);
                    cityRoadTrafficAgent.setGraphicReceiver(entity.getTrafficreceiver());
                    cityRoadTrafficAgent.setRoadData(entity.getGraphicData());
                    cityRoadTrafficAgent.convert();
                }

                // In the image branch the bitmap is still null at this point, so this call saves
                // nothing, and graphicL repeats it once the download arrives. In the road branch
                // the bitmap already exists.
                updateCollectedTraffic(entity);

            } catch (Exception ex) {
                failed = true;
            }
        }

        Response.Listener<Bitmap> graphicL = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                hideDialog();
                // doInUI set result.trafficEntity to entity before queuing the request, so the
                // downloaded bitmap lands on the same object that updateCollectedTraffic then
                // saves.
                result.trafficEntity.setTrafficreceiver(bitmap);
                updateCollectedTraffic(entity);
                succecc(result);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideDialog();
                // Download failures report 400 with a fixed literal message rather than a string
                // resource.
                error(400, "获取路况失败");
            }
        };

        @Override
        public void doInUI(net.duohuo.dhroid.net.Response response, Integer integer) {
            if (failed) {
                hideDialog();
                error(500, context.getString(R.string.downerr500));
                return;
            }
            if (entity != null) {
                result.dataType = TrafficCloudResult.Type.TRAFFIC;
                result.trafficEntity = entity;
                if (entity.isGraphic()) {
                    // The image is requested at most trafficGraphicWidth wide and high and decoded
                    // as ARGB_4444. The queue is started before the request is added, and success
                    // is left to graphicL.
                    request = new ImageRequest(entity.getGraphicData(), graphicL, trafficGraphicWidth,
                            trafficGraphicWidth, Bitmap.Config.ARGB_4444, errorListener);
                    AbsTractRequestQueue.instance(context).start();
                    AbsTractRequestQueue.instance(context).add(request);
                } else {
                    hideDialog();
                    // Road data reports success here without waiting for the drawing; roadTraffic
                    // also calls succecc when the agent invokes it.
                    succecc(result);
                }
            } else if (cityRoadTrafficAgent != null) {
                cityRoadTrafficAgent.callback();
            }
        }
    }

    /**
     * Saves and broadcasts only for a favourite that already has a bitmap, and then returns true.
     * Exceptions are swallowed and return false, so storage problems never change the outcome of
     * the request.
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

    @Override
    public void roadTraffic(int statusCode, String statusMsg, Bitmap callbackImg) {
        hideDialog();
        result.trafficEntity = entity;
        succecc(result);
        updateCollectedTraffic(entity);
    }
}
