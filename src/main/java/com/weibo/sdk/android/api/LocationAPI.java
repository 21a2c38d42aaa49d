/*
 * Wraps the Weibo location API that turns a coordinate into an address. geoToAddress packs the two
 * values into one "coordinate" parameter and passes it to the inherited request method as a POST,
 * and the listener gets the asynchronous result.
 */
package com.weibo.sdk.android.api;

import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

/**
 * 围脖地理位置信息中的地址信息相关API
 * 
 */
public class LocationAPI extends WeiboAPI {
    
    private static final String SERVER_URL_PRIX = "https://api.weibo.com/2/location";
    

    public LocationAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * 坐标转地址
     * 
     * @param latitude 纬度
     * @param longitude 经度
     * @param listener 异步请求回调接口
     **/
    public void geoToAddress(String latitude, String longitude, RequestListener listener) {
        // Both values must be non-empty, or nothing is sent and the listener is never called.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            WeiboParameters params = new WeiboParameters();

            StringBuilder strb = new StringBuilder();
            if (!TextUtils.isEmpty(longitude)) {
                strb.append(longitude).append(",");
            }
            if (!TextUtils.isEmpty(latitude)) {
                strb.append(latitude);
            }
            // Longitude comes first, so a latitude of 39.9 and a longitude of 116.3 give
            // "116.3,39.9".
            params.add("coordinate", strb.toString());
            request(SERVER_URL_PRIX + "/geo/geo_to_address.json", params, "POST", listener);
        }
    }

}
