/*
 * Requests traffic data for one road as JSON and parses the "road_traffic" object into a
 * RoadTrafficBean. The bean is also cached in a field, so the getRoadBitmap methods only draw
 * something after getDataInfo has succeeded at least once.
 */
package cn.evtalia.trafficmap.protocol.trafficquerymgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpPostAsk;
import cn.evtalia.frame.network.AbstractInfoUtil;
import cn.evtalia.trafficmap.modul.trafficmgr.RoadTrafficBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;
import cn.evtalia.trafficmap.service.RoadTrafficDraw;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadTrafficService extends AbstractHttpPostAsk<RoadTrafficBean> {

	/**
	 * Only a successful parse of a road_traffic value replaces this cache; empty or malformed
	 * responses leave any earlier value in place.
	 */
	private RoadTrafficBean roadTrafficBean;
	private Context context;

	public RoadTrafficService(Context context, String roadid) {
		super(context, "/tc/traffic/road_traffic.service");
		this.context = context;
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON); // 设置格式为json
		// With an empty roadid the request is sent without a roadid parameter.
		if (!TextUtils.isEmpty(roadid)) {
			addParams("roadid", roadid);
		}
	}

	/**
	 *  获取
	 **/
	@Override
	public RoadTrafficBean getDataInfo() {
		String json = responseParse();
		RoadTrafficBean bean;
		if (TextUtils.isEmpty(json)) {
			bean = null;
		} else {
			// 解析json
			try {
				JSONObject object = new JSONObject(json);
				// opt returns null when the key is absent, which yields a null result instead of a
				// JSONException.
				Object traffic = object.opt("road_traffic");
				if(traffic!=null){
					JsonCommonParse<RoadTrafficBean> bp = new JsonCommonParse<RoadTrafficBean>();
					roadTrafficBean = bp.parseJsonObject(traffic.toString(), RoadTrafficBean.class);
					bean = roadTrafficBean;
				}else{
					bean = null;
				}
			} catch (JSONException e) {
				System.err.println("RoadTrafficService" + " : 请求数据格式错误");
				bean = null;
			}
		}
		return bean;
	}

	public Bitmap getRoadBitmap() {
		// Null until getDataInfo has parsed a road_traffic object.
		if (roadTrafficBean == null) {
			return null;
		}
		RoadTrafficDraw roadTrafficDraw = new RoadTrafficDraw(context);
		Bitmap bitmap = roadTrafficDraw.drawRoadBitmap(roadTrafficBean.getSegmentList());
		return bitmap;
	}
	
	/**
	 * Same as the no-argument version, but passes the screen size on to RoadTrafficDraw.
	 */
	public Bitmap getRoadBitmap(int screenWidth, int screenHeight) {
		if (roadTrafficBean == null) {
			return null;
		}
		RoadTrafficDraw roadTrafficDraw = new RoadTrafficDraw(context);
		Bitmap bitmap = roadTrafficDraw.drawRoadBitmap(roadTrafficBean.getSegmentList(), screenWidth ,screenHeight);
		return bitmap;
	}
}
