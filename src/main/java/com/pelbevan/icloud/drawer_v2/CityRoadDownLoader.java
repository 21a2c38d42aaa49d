/*
 * Fetches one road's live traffic from the road query service and has it drawn. After
 * setCityRoadQueryInfo, asyncRequestTraffic validates the request entity, stops the Volley queue,
 * then builds a POST request, restarts the queue and adds the request. A successful response
 * passes each entry of road_traffic.segmentlist as JSON text to a RoadTrafficDrawer, whose result
 * comes back through roadTraffic and is forwarded to the listener. Status codes 100–104 mark
 * missing parameters, 503 a network error, 600 an unparsable response and 601 a missing segment
 * list.
 */
package com.pelbevan.icloud.drawer_v2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityRoadDownLoader implements RoadTrafficDrawer.OnRoadTrafficDrawerListener {

    private String M_URL = "http://%@/tc/traffic/road_query.service";
    private String PARAMS = "roadname=%@&app_key=%@&format=json&license=%@&cityid=%@";

    public interface OnCityRoadDownLoaderListener {

        /**
         * 路况结果返回
         */
        void roadTrafficUpdate(int statusCode, String statusMsg, Bitmap result);

    }

    /**
     * May stay null; callback checks it, so results are dropped silently when no listener is set.
     */
    private OnCityRoadDownLoaderListener listener;


    public void setTrafficListener(OnCityRoadDownLoaderListener listener) {
        this.listener = listener;
    }

    private CityRoadRequestEntity roadEntity;
    private RoadTrafficDrawer drawer;
    private RequestQueue downTrafficQueue;

    /**
     * Registers itself with its own drawer, so drawing results come back through roadTraffic and
     * reach the same listener as request errors.
     */
    public CityRoadDownLoader(Activity context) {
        downTrafficQueue = Volley.newRequestQueue(context);
        drawer = new RoadTrafficDrawer(context);
        drawer.setRoadTrafficDrawerListener(this);
    }


    public void asyncRequestTraffic() {
        // Validation runs before stop, so an invalid call reports its code without touching a
        // queue that is already running.
        if (!validateParams()) {
            return;
        }
        // stop here and start in initRequest restart the queue's dispatchers around each new
        // request.
        stop();
        initRequest();
    }

    public void setCityRoadQueryInfo(CityRoadRequestEntity roadInfo) {
        this.roadEntity = roadInfo;
    }

    /**
     * stop request traffic
     */
    public void stop() {
        downTrafficQueue.stop();
    }

    void initRequest() {
        // Volley sends the map from getParams as a form-encoded body for POST, so the query values
        // travel in the body, not in the URL.
        StringRequest getTrafficRequest = new StringRequest(StringRequest.Method.POST, getUrl(),
                succListener, errorListener) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return getParamMap();
            }
        };
        // Needed because stop may have halted the queue; without start the added request would not
        // be dispatched.
        downTrafficQueue.start();
        downTrafficQueue.add(getTrafficRequest);
    }

    Response.Listener succListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            JSONObject content = null;
            try {
                content = new JSONObject(response);

                // The second check runs only when road_traffic is present and not JSON null, so a
                // missing object reports 601 rather than failing on its segmentlist.
                if (content.isNull("road_traffic")
                        || content.optJSONObject("road_traffic").isNull("segmentlist")) {
                    callback(601, "\u8def\u51b5\u6570\u636e\u4e0d\u5168\uff0c\u65e0\u6cd5\u7ed8\u5236", null);
                    return;
                }
                JSONArray segments = content.optJSONObject("road_traffic").optJSONArray("segmentlist");
                drawSegments(segments);

            } catch (JSONException e) {
                // Reached when the response text is not a JSON object.
                callback(600, "\u63a5\u6536\u7684\u6570\u636e\u5f02\u5e38", null);
            }
        }
    };



    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Every Volley failure, including timeouts and HTTP error statuses, maps to the same
            // 503 code.
            callback(503, "\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38", null);
        }
    };

    /**
     * validate params
     */
    boolean validateParams() {

        // Checks run in a fixed order and only the first failure is reported; for example, a set
        // app_key with an empty license yields 102.
        if (null == roadEntity) {
            callback(100, "\u53c2\u6570\u4e0d\u5168\uff0c\u8bf7\u8c03\u7528setCityRoadInfo()\u8bbe\u7f6e\u53c2\u6570", null);
            return false;
        }
        if (TextUtils.isEmpty(roadEntity.getApp_key())) {
            callback(101, "\u53c2\u6570\u4e0d\u5168\uff0c\u8bf7\u8c03\u7528setCityRoadInfo()\u8bbe\u7f6eapp_key", null);
            return false;
        }
        if (TextUtils.isEmpty(roadEntity.getLicense())) {
            callback(102, "\u53c2\u6570\u4e0d\u5168\uff0c\u8bf7\u8c03\u7528setCityRoadInfo()\u8bbe\u7f6elicense", null);
            return false;
        }
        if (TextUtils.isEmpty(roadEntity.getCityid())) {
            callback(103, "\u53c2\u6570\u4e0d\u5168\uff0c\u8bf7\u8c03\u7528setCityRoadInfo()\u8bbe\u7f6ecityid", null);
            return false;
        }
        if (TextUtils.isEmpty(roadEntity.getRoadname())) {
            callback(104, "\u53c2\u6570\u4e0d\u5168\uff0c\u8bf7\u8c03\u7528setCityRoadInfo()\u8bbe\u7f6eroadname", null);
            return false;
        }
        return true;
    }

    /**
     * 获取请求path
     */
    String getUrl() {
        return String.format("http://%1$s/tc/traffic/road_query.service", roadEntity.getHost());
    }

    /**
     * 获取请求参数
     */
    Map<String, String> getParamMap() {
        // The format is always json, which the success listener relies on when it parses the
        // response.
        Map<String, String> params = new HashMap();
        params.put("app_key", roadEntity.getApp_key());
        params.put("license", roadEntity.getLicense());
        params.put("cityid", roadEntity.getCityid());
        params.put("roadname", roadEntity.getRoadname());
        params.put("format", "json");
        return params;
    }

    void callback(int statusCode, String statusMsg, Bitmap callbackImg) {
        if (null != listener) listener.roadTrafficUpdate(statusCode, statusMsg, callbackImg);
    }

    @Override
    public void roadTraffic(int statusCode, String statusMsg, Bitmap callbackImg) {
        // Results from the drawer are forwarded unchanged, so drawing outcomes share one listener
        // with request errors.
        callback(statusCode, statusMsg, callbackImg);
    }

    List<String> getListFromJsonArray(JSONArray roadDatas) {
        // Each element is taken as a JSON object and passed on as its JSON text.
        List<String> list = new ArrayList(roadDatas.length());
        for (int i = 0; i < roadDatas.length(); i++) {
            JSONObject road = roadDatas.optJSONObject(i);
            list.add(road.toString());
        }
        return list;

    }

    void drawSegments(JSONArray roadDatas) {
        List<String> roadDataList = getListFromJsonArray(roadDatas);
        drawer.setRoadDatas(roadDataList);
        drawer.drawSegments();
    }
}
