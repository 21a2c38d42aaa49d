/*
 * Second-generation traffic fetch: start queries either the area or a named road, and the shape of
 * the reply decides how the image is made. A "response" object makes the entity graphic and stores
 * an image URL, which doInUI downloads with a Volley ImageRequest. A "road_traffic" object feeds
 * CityRoadTrafficAgent, which draws the road and calls back into roadTraffic. trafficEntity and
 * cityRoadTrafficAgent are shared between the background parse, the UI step and these listeners.
 * Success is reported from graphicL or roadTraffic, and errors from onErray, doInUI or
 * errorListener; each of these paths closes the dialog.
 */
package com.pelbevan.icloud.traffic.meta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.pelbevan.icloud.drawer_v2.CityRoadTrafficAgent;
import com.pelbevan.icloud.drawer_v2.RoadTrafficDrawer;
import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.utils.TrafficGraphicStorge;
import com.utils.AbsTractRequestQueue;

import net.duohuo.dhroid.net.NetTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficLibraryClientV2 extends BasicServerClient<TrafficLibraryResult> implements RoadTrafficDrawer.OnRoadTrafficDrawerListener {

	final String UPDATE_ACTION = "com.pelbevan.icloud.traffic.meta.collect.UPDATE_ACTION";
	FaveriterDbHandler faveriterHandler;
	TrafficCallBack trafficCallBack;

	/**
	 * Used as both the maximum width and the maximum height of the downloaded image, 480 by 480
	 * unless setTrafficGraphicWidth gives a positive value.
	 */
	int trafficGraphicWidth = 480;

	public TrafficLibraryClientV2(Context context) {
		super(context);
		faveriterHandler = new FaveriterDbHandler(context);
	}

	TrafficLibraryResult trafficEntity;

	public void setTrafficEntity(TrafficLibraryResult trafficEntity) {
		this.trafficEntity = trafficEntity;
	}

	/**
	 * 设置路况图片的宽度
	 * 
	 * @param trafficGraphicWidth
	 */
	public void setTrafficGraphicWidth(int trafficGraphicWidth) {
		if (trafficGraphicWidth > 0) {
			this.trafficGraphicWidth = trafficGraphicWidth;
		}
	}

	@Override
	public void start() {

		// The road query sends the entity's name, not its code, and ignores its isGraphic flag;
		// the reply alone decides graphic or road.
		if (trafficEntity == null) {
			net.setUrl(areaTrafficUrl());
			net.addParams(format(areaTrafficParams(null)));
		} else {
			net.setUrl(roadTrafficUrl_V2());
			net.addParams(format(queryTrafficParamsV2(trafficEntity.name)));
		}

		if (trafficCallBack == null) {
			trafficCallBack = new TrafficCallBack(context);
		}

		net.doPost(trafficCallBack);

		showDialog(R.string.trafficsearch);
	}

	/**
	 * Kept so that stop can cancel an image download that is still pending.
	 */
	ImageRequest request;

	@Override
	public void stop() {
		super.stop();
		if (request != null) {
			request.cancel();
		}
	}

	public void updateTraffic() {
		net.doPost(trafficCallBack);

		showDialog(R.string.trafficsearch);
	}

	boolean updateCollectedTraffic(TrafficLibraryResult result) {
		try {
			boolean isCollected = faveriterHandler.isCollected(result);
			if (isCollected) {
				TrafficGraphicStorge.saveTraffic(context, result);
				context.sendBroadcast(new Intent(UPDATE_ACTION));
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	class TrafficCallBack extends NetTask {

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
			// Cleared on each response so that a reply which is not a road reply leaves no agent
			// from an earlier request for doInUI to call back.
			cityRoadTrafficAgent = null;
			try {
				JSONObject json = new JSONObject(response.plain());
				// A fresh entity takes the current city code from PelbevanConstact.
				if (trafficEntity == null) {
					trafficEntity = new TrafficLibraryResult();
					trafficEntity.setCityCode(PelbevanConstact.instance(context).getCityCode());
				}

				// isNull is true for an absent key or a JSON null. Because "response" is checked
				// first, it wins when both keys are present.
				if (!json.isNull("response")) {
					trafficEntity.setIsGraphic(true);
					JSONObject responseJson = json.optJSONObject("response");
					if (responseJson == null || responseJson.optJSONObject("stab_graphictraffic") == null || responseJson.optJSONObject("stab_graphictraffic").optJSONArray("data") == null
							|| responseJson.optJSONObject("stab_graphictraffic").optJSONArray("data").length() == 0) {
						// Returning here leaves the entity's earlier text, URL and timestamp in
						// place, with isGraphic already true.
						return;
					}
					JSONObject trafficsOne = responseJson.optJSONObject("stab_graphictraffic").optJSONArray("data").getJSONObject(0);
					trafficEntity.setTrafficText(trafficsOne.optString("graphic_text", ""));
					trafficEntity.setGraphicData(trafficsOne.optString("graphic_url", ""));
					trafficEntity.setCode(trafficsOne.optString("roadid", ""));
					trafficEntity.setName(trafficsOne.optString("roadname", ""));
					// The timestamp comes from the response object, not from the data element.
					trafficEntity.setTimestamp(responseJson.optString("timestamp", ""));
					// The collected copy is saved here before the image exists, and saved again in
					// graphicL once the bitmap is set.
					updateCollectedTraffic(trafficEntity);

				} else if (!json.isNull("road_traffic")) {
					trafficEntity.setIsGraphic(false);
					JSONObject road_traffic = json.optJSONObject("road_traffic");
					JSONArray trafficinfoArr = road_traffic.optJSONArray("trafficinfo");
					if (trafficinfoArr != null && trafficinfoArr.length() > 0) {
						trafficEntity.setTrafficText(trafficinfoArr.getJSONObject(0).optString("desc"));
					}
					trafficEntity.setGraphicData(road_traffic.optString("segmentlist", ""));
					trafficEntity.setTimestamp(road_traffic.optString("timestamp", ""));
					trafficEntity.setName(road_traffic.optString("roadname", ""));

					// The cast needs an Activity context; otherwise the exception is caught, the
					// agent stays null and doInUI reports an error.
					cityRoadTrafficAgent = new CityRoadTrafficAgent((Activity) context);
					cityRoadTrafficAgent.setOnRoadTrafficDrawerListener(TrafficLibraryClientV2.this);
					// convert runs on the background thread with the entity's current bitmap and
					// the segment data; the result arrives later through callback and roadTraffic.
					cityRoadTrafficAgent.setGraphicReceiver(trafficEntity.getTrafficreceiver());
					cityRoadTrafficAgent.setRoadData(trafficEntity.getGraphicData());
					cityRoadTrafficAgent.convert();
				}
			} catch (Exception e) {
				// No failure flag is kept, so doInUI decides only from the state of the entity and
				// the agent.
				e.printStackTrace();
			}

		}

		@Override
		public void doInUI(net.duohuo.dhroid.net.Response response, Integer result) {
			// The entity is still null only when it was null on entry and the body was not valid
			// JSON, because the JSONObject constructor throws before the entity is created.
			if (trafficEntity == null) {
				hideDialog();
				error(400, context.getString(R.string.downerr));
				return;
			}
			if (trafficEntity.isGraphic()) {

				// The request queue is started before the request is added, and the dialog stays
				// open until graphicL or errorListener runs.
				request = new ImageRequest(trafficEntity.getGraphicData(), graphicL, trafficGraphicWidth, trafficGraphicWidth, Bitmap.Config.ARGB_4444, errorListener);
				AbsTractRequestQueue.instance(context).start();
				AbsTractRequestQueue.instance(context).add(request);
			} else {
				// A non-null agent means the road branch ran convert without throwing.
				if (cityRoadTrafficAgent != null) {
					cityRoadTrafficAgent.callback();
				} else {
					hideDialog();
					error(400, context.getString(R.string.downerr));
				}
			}
		}
	}

	CityRoadTrafficAgent cityRoadTrafficAgent;

	/**
	 * Reports success before updating the collected copy, which is the reverse of the order in
	 * graphicL.
	 */
	@Override
	public void roadTraffic(int errorCode, String errorMessage, Bitmap callbackImg) {
		hideDialog();
		succecc(trafficEntity);

		updateCollectedTraffic(trafficEntity);
	}

	/**
	 * Volley delivers this on the main thread; the bitmap is set before saving so that the stored
	 * entry includes the image.
	 */
	Response.Listener<Bitmap> graphicL = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap response) {
			hideDialog();
			trafficEntity.setTrafficreceiver(response);
			updateCollectedTraffic(trafficEntity);

			succecc(trafficEntity);
		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			hideDialog();
			error(400, "获取路况失败");
		}
	};

}
