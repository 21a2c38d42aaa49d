package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import android.content.Context;

import com.weibo.sdk.android.api.LocationAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;


import pc.trafficmap.modul.weibomgr.entity.WeiboGeoAddressBean;
import pc.trafficmap.protocol.json.WeiboSinaJsonParse;

/**
 * 坐标转地址, through LocationAPI.geoToAddress (location/geo/geo_to_address.json).
 */
public class WeiboGeoToAddressService {

	private Context context;

	public WeiboGeoToAddressService(Context context) {
		this.context = context;
	}

	/**
	 * The listener gets the first of the reply's "geos", or null when there is none. With an empty
	 * lat or lon nothing is requested and the listener is never called.
	 */
	public void getAddress(String lat, String lon, final WeiboRequestListener<WeiboGeoAddressBean> listener) {
		LocationAPI locationAPI = new LocationAPI(AccessTokenKeeper.readAccessToken(context));
		locationAPI.geoToAddress(lat, lon, new ParsedRequestListener<WeiboGeoAddressBean>(listener) {
			@Override
			WeiboGeoAddressBean parse(String response) {
				return new WeiboSinaJsonParse().parseWeiboGeoAddress(response);
			}
		});
	}
}
