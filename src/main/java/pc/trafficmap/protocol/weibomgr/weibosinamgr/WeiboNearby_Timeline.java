package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import android.content.Context;

import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.util.List;

import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import pc.trafficmap.protocol.json.WeiboSinaJsonParse;

/**
 * 周边微博 (place/nearby_timeline.json). Uses the access token kept by AccessTokenKeeper when the
 * object is created.
 */
public class WeiboNearby_Timeline extends WeiboAPI {

	private static final String SERVER_URL = API_SERVER + "/place/nearby_timeline.json";

	public WeiboNearby_Timeline(Context context) {
		super(AccessTokenKeeper.readAccessToken(context));
	}

	/**
	 * 获取某个位置周边的微博
	 * 
	 * @param lat 纬度
	 * @param lon 经度
	 * @param range 搜索范围 (米)
	 * @param starttime 开始时间 (秒)
	 * @param endtime 结束时间 (秒)
	 * @param sort 排序方式 (SORT_BY_TIME is sent as 0)
	 * @param count 每页条数
	 * @param page 页码
	 * @param base_app 是否只获取当前应用的数据
	 * @param offset 坐标是否已偏移
	 * @param listener gets the "statuses" of the reply, or null when it has none
	 */
	public void getWeiboInfo(String lat, String lon, int range, long starttime, long endtime, SORT3 sort,
			int count, int page, boolean base_app, boolean offset,
			final WeiboRequestListener<List<WeiboStatusBean>> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("lat", lat);
		params.add("long", lon);
		params.add("range", String.valueOf(range));
		params.add("starttime", String.valueOf(starttime));
		params.add("endtime", String.valueOf(endtime));
		params.add("sort", String.valueOf(sort.ordinal()));
		params.add("count", String.valueOf(count));
		params.add("page", String.valueOf(page));
		params.add("base_app", base_app ? "1" : "0");
		params.add("offset", offset ? "1" : "0");
		request(SERVER_URL, params, "GET", new ParsedRequestListener<List<WeiboStatusBean>>(listener) {
			@Override
			List<WeiboStatusBean> parse(String response) {
				return new WeiboSinaJsonParse().parseWeiboStatusList(response);
			}
		});
	}
}
