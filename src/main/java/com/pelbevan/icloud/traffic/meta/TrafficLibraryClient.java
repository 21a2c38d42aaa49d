/*
 * Fetches traffic data for an area or a single road and turns it into a bitmap on a shared result
 * entity. start picks the endpoint from trafficEntity and posts with TrafficCallBack, which parses
 * the reply on the background thread into that same entity, builds the image, and saves and
 * broadcasts it when the handler reports it collected. On the UI thread the callback hides the
 * progress dialog and reports either success with the entity or a 400 error. updateTraffic reposts
 * through net and relies on start having set the URL, the params and the callback.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.pelbevan.icloud.drawer.DeformationAgient2;
import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.utils.TrafficGraphicStorge;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficLibraryClient extends BasicServerClient<TrafficLibraryResult> {

	final String UPDATE_ACTION = "com.pelbevan.icloud.traffic.meta.collect.UPDATE_ACTION";
	FaveriterDbHandler faveriterHandler;
	TrafficCallBack trafficCallBack;

	public TrafficLibraryClient(Context context) {
		super(context);
		faveriterHandler = new FaveriterDbHandler(context);
	}

	/**
	 * This entity is both the query and the result: start reads code and isGraphic from it, the
	 * background parse writes into it, and doInUI passes the same object to succecc.
	 */
	TrafficLibraryResult trafficEntity;

	public void setTrafficEntity(TrafficLibraryResult trafficEntity) {
		this.trafficEntity = trafficEntity;
	}

	@Override
	public void start() {

		// With no entity the area endpoint is queried with a null code, and the callback later
		// creates a graphic entity to hold the reply.
		if (trafficEntity == null) {
			net.setUrl(areaTrafficUrl());
			net.addParams(format(areaTrafficParams(null)));
		} else {
			if (trafficEntity.isGraphic()) {
				net.setUrl(areaTrafficUrl());
				net.addParams(format(areaTrafficParams(trafficEntity.code)));
			} else {
				net.setUrl(roadTrafficUrl_V2());
				net.addParams(format(roadTrafficParams(trafficEntity.code)));
			}
		}

		// The callback is built once and reused by updateTraffic, which is why parseFailed is
		// reset on every response.
		if (trafficCallBack == null) {
			trafficCallBack = new TrafficCallBack(context);
		}

		net.doPost(trafficCallBack);

		showDialog(R.string.trafficsearch);
	}

	public void updateTraffic() {
		net.doPost(trafficCallBack);

		showDialog(R.string.trafficsearch);
	}

	/**
	 * For a graphic entity, graphicData holds Base64 image bytes that are decoded into a Bitmap;
	 * decodeByteArray gives null if the bytes are not an image. For a road entity, the entity's
	 * current bitmap and the segment data go to DeformationAgient2, and no new bitmap is set here.
	 */
	void createTrafficGraphic(TrafficLibraryResult entity) {
		if (entity.isGraphic()) {
			byte[] receiver = Base64.decode(entity.getGraphicData(), Base64.DEFAULT);
			entity.setTrafficreceiver(BitmapFactory.decodeByteArray(receiver, 0, receiver.length));
		} else {
			DeformationAgient2 agent = new DeformationAgient2(context);
			agent.setBitmap(entity.getTrafficreceiver());
			agent.setData(entity.getGraphicData());
			agent.convert();
		}
	}

	/**
	 * Returns true only when the handler reports the entity collected and the save succeeds; any
	 * exception gives false, so a storage failure never fails the fetch.
	 */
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

		boolean parseFailed;

		public TrafficCallBack(Context mContext) {
			super(mContext);
		}

	
		/**
		 * A network failure reports a 400 with the download error text, then closes the dialog
		 * that start opened.
		 */
		@Override
		public void onErray(Response response) {
			super.onErray(response);
			error(400, context.getString(R.string.downerr));
			hideDialog();
		}

		@Override
		public void doInBackground(Response response) {
			super.doInBackground(response);
			parseFailed = false;
			try {
				JSONObject json = new JSONObject(response.plain());
				// A null entity means start ran an area query, so a graphic entity is created and
				// the area branch below parses the reply.
				if (trafficEntity == null) {
					trafficEntity = new TrafficLibraryResult();
					trafficEntity.setIsGraphic(true);
				}
				if (trafficEntity.isGraphic()) {
					// A missing or empty traffics array returns without setting parseFailed, so
					// doInUI still reports success with the entity's fields unchanged.
					if (json.optJSONArray("traffics") == null || json.optJSONArray("traffics").length() == 0) {
						return;
					}
					JSONObject trafficsOne = json.optJSONArray("traffics").getJSONObject(0);
					trafficEntity.setTrafficText(trafficsOne.optString("normal_text", ""));
					trafficEntity.setGraphicData(trafficsOne.optString("graphic", ""));
					trafficEntity.setTimestamp(trafficsOne.optString("timestamp", ""));

				} else {
					// If road_traffic is absent, optJSONObject gives null and the next line
					// throws; the catch then sets parseFailed.
					JSONObject road_traffic = json.optJSONObject("road_traffic");
					JSONArray trafficinfoArr = road_traffic.optJSONArray("trafficinfo");
					if (trafficinfoArr != null && trafficinfoArr.length() > 0) {
						trafficEntity.setTrafficText(trafficinfoArr.getJSONObject(0).optString("desc"));
					}
					trafficEntity.setGraphicData(road_traffic.optString("segmentlist", ""));
					trafficEntity.setTimestamp(road_traffic.optString("timestamp", ""));
				}
				// A bad Base64 string throws here and sets parseFailed, while
				// updateCollectedTraffic handles its own exceptions and never fails the parse.
				createTrafficGraphic(trafficEntity);
				updateCollectedTraffic(trafficEntity);
			} catch (Exception e) {
				parseFailed = true;
			}

		}

		@Override
		public void doInUI(Response response, Integer result) {

			hideDialog();
			// parseFailed is set only by the catch above, so an early return for empty traffics
			// still reaches succecc.
			if (parseFailed) {
				error(400, context.getString(R.string.downerr));
				return;
			}
			succecc(trafficEntity);

		}
	}

}
