/*
 * Fetches traffic for one highway segment and turns it into a drawn picture. start or
 * updateTraffic posts the segment code through the inherited net object, with
 * HighwayTrafficCallBack as the handler. Its background step converts the XML reply to JSON, binds
 * the highwaytraffic object to a HighwayTrafficResult and hands it to convert. convert sets up a
 * HighwayTrafficAgent, whose callback roadTraffic closes the dialog and reports the stored entity
 * through succecc. Set the segment code, bitmap and sizes first, since each is read only when a
 * request or a drawing begins.
 */
package com.pelbevan.icloud.traffic.highway;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.pelbevan.icloud.drawer_v2.HighwayTrafficAgent;
import com.pelbevan.icloud.drawer_v2.RoadTrafficDrawer;
import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.highway.entities.HighwayTrafficResult;
import com.utils.JSON2BeanUtils;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;
import org.json.XML;

public class HighwayTrafficClient extends BasicServerClient<HighwayTrafficResult> implements
		RoadTrafficDrawer.OnRoadTrafficDrawerListener {
	/**
	 * Written by the background callback and read later by roadTraffic, which reports it.
	 */
	HighwayTrafficResult entity;

	HighwayTrafficCallBack callBack;

	String segmentCode = "";

	private Bitmap trafficGraphicreceiver;

	public HighwayTrafficClient(Activity context) {
		super(context);
		callBack = new HighwayTrafficCallBack(context);

		net.setUrl(highWayTrafficUrl());
	}

	@Override
	public void start() {
		// Params are rebuilt on every call, so a segment code changed between requests takes
		// effect.
		net.setParams(format(highWayTrafficParams(segmentCode)));
		net.doPost(callBack);
		showDialog(R.string.downtraffic);
	}

	public void updateTraffic() {
		net.setParams(format(highWayTrafficParams(segmentCode)));
		net.doPost(callBack);
		showDialog(R.string.updatetraffic);
	}

	public void setSegmentCode(String segmentCode) {
		this.segmentCode = segmentCode;
	}

	public void setTrafficGraphicreceiver(Bitmap receiverBmp) {
		this.trafficGraphicreceiver = receiverBmp;
	}

	public void convert(HighwayTrafficResult entity) {
		// For a null result the listener method is called directly, so the dialog still closes and
		// succecc receives the null entity; the code and message passed here are not read there.
		if (entity == null) {
			//返回的数据为空的处理
			roadTraffic(100, "数据异常，绘制失败", null);

		} else {
			HighwayTrafficAgent highwayTrafficAgient = new HighwayTrafficAgent((Activity) context);
			highwayTrafficAgient.setOnRoadTrafficDrawerListener(this);
			highwayTrafficAgient.setHighwayEntity(entity);
			// Font size and road width are handed on here; the drawer keeps its own sizes.
			highwayTrafficAgient.setGraphicReceiver(trafficGraphicreceiver);
			highwayTrafficAgient.setFontSize(fontSize);
			highwayTrafficAgient.setRoadWidth(roadWidth);
			highwayTrafficAgient.convert();
		}

	}

	private float fontSize = 24f;

	public void setFontSize(float size) {
		this.fontSize = size;
	}

	private int roadWidth = 30;

	public void setRoadWidth(int width) {
		this.roadWidth = width;
	}

	@Override
	public void roadTraffic(int statusCode, String statusMsg, Bitmap callbackImg) {
		hideDialog();
		succecc(entity);
	}

	/**
	 * description ：请求回调
	 */
	class HighwayTrafficCallBack extends NetTask {
		public HighwayTrafficCallBack(Context mContext) {
			super(mContext);
		}

		@Override
		public void doInUI(Response response, Integer transfered) {

		}

		@Override
		public void doInBackground(Response response) {
			super.doInBackground(response);
			try {
				JSONObject xml = XML.toJSONObject(response.plain());
				entity = JSON2BeanUtils.comperJson2Bean(xml.optJSONObject("highwaytraffic"), HighwayTrafficResult.class);

				// Drawing runs inside the try, so an exception from parsing or drawing takes the
				// error path with code 400.
				convert(entity);
				response.addBundle("resultBean", entity);
			} catch (Exception e) {
				hideDialog();
				error(400, context.getString(R.string.downerr));
			}
		}

		@Override
		public void onErray(Response response) {
			super.onErray(response);
			hideDialog();
			error(400, context.getString(R.string.downerr));
		}
	}
}
