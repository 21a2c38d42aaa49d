package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;
import pc.trafficmap.protocol.json.WeiboSinaJsonParse;

/**
 * 新浪微博 statuses 接口: 发布、上传图片并发布、转发. Uses the access token kept by
 * AccessTokenKeeper when the service is created. Each listener gets true when Sina answers with
 * the new status, false for any other 2xx reply.
 */
public class WeiboStatusesService extends WeiboAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

	public WeiboStatusesService(Context context) {
		super(AccessTokenKeeper.readAccessToken(context));
	}

	/**
	 * 发布一条微博. lat, lon and annotations are sent only when non-empty.
	 */
	public void update(String status, String lat, String lon, String annotations,
			WeiboRequestListener<Boolean> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", status);
		addIfNotEmpty(params, "lat", lat);
		addIfNotEmpty(params, "long", lon);
		addIfNotEmpty(params, "annotations", annotations);
		request(SERVER_URL_PRIX + "/update.json", params, "POST", new StatusListener(listener));
	}

	/**
	 * 上传图片并发布一条微博; picPath is the local file sent as the multipart part "pic".
	 */
	public void upload(String status, String picPath, String lat, String lon, String annotations,
			WeiboRequestListener<Boolean> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", status);
		params.add("pic", picPath);
		addIfNotEmpty(params, "lat", lat);
		addIfNotEmpty(params, "long", lon);
		addIfNotEmpty(params, "annotations", annotations);
		request(SERVER_URL_PRIX + "/upload.json", params, "POST", new StatusListener(listener));
	}

	/**
	 * 转发一条微博. isComment true also posts the text as a comment on it (is_comment=1). Sina's
	 * repost takes no annotations, so they are not sent.
	 */
	public void repost(String id, String status, boolean isComment, String annotations,
			WeiboRequestListener<Boolean> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("id", id);
		addIfNotEmpty(params, "status", status);
		params.add("is_comment", isComment ? "1" : "0");
		request(SERVER_URL_PRIX + "/repost.json", params, "POST", new StatusListener(listener));
	}

	/**
	 * 微博注释: a JSON array of one object, e.g. [{"type":"CONGESTION","lane":"90.0","speed":"3.5"}]
	 * (lane is the bearing, speed in m/s). Each key is left out when its value is null or empty,
	 * so all three missing gives [{}]. Read back by WeiboSinaJsonParse.parseWeiboAnnotations.
	 */
	public static String getWeiboAnnotations(Weibo_Type weiboType, String lane, String speed) {
		JSONObject evtaliaAnnotation = new JSONObject();
		try {
			if (weiboType != null) {
				evtaliaAnnotation.put("type", weiboType.name());
			}
			if (!TextUtils.isEmpty(lane)) {
				evtaliaAnnotation.put("lane", lane);
			}
			if (!TextUtils.isEmpty(speed)) {
				evtaliaAnnotation.put("speed", speed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray().put(evtaliaAnnotation).toString();
	}

	private static void addIfNotEmpty(WeiboParameters params, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			params.add(key, value);
		}
	}

	/**
	 * Turns the reply into true when it is a status (it has an idstr).
	 */
	private static class StatusListener extends ParsedRequestListener<Boolean> {

		StatusListener(WeiboRequestListener<Boolean> listener) {
			super(listener);
		}

		@Override
		Boolean parse(String response) {
			WeiboStatusBean status = new WeiboSinaJsonParse().parseWeiboStatus(response);
			return status != null && !TextUtils.isEmpty(status.getIdstr());
		}
	}
}
