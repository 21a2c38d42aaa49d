/*
 * Posts a trip-tips request to the URL and parameters the base client supplies, and turns the JSON
 * reply into a TripTipsResult. The NetTask callback parses in its background step, stores the
 * entity under the key "entity" and hands it to succecc in its UI step. On a network error it
 * hides the dialog and reports code 400 with the downerr string.
 */
package com.pelbevan.icloud.traffic.travel;

import android.content.Context;

import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.travel.entity.TripTipsResult;
import com.utils.JSON2BeanUtils;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 出行提示服务
 */
public class TripTipsClient extends BasicServerClient<TripTipsResult> {

	public TripTipsClient(Context context) {
		super(context);
	}

	/**
	 * 下载出行提示
	 */
	@Override
	public void start() {
		// start and downHighwayMata send the same POST, and both share one callback that is built
		// on the first call and reused after that.
		net.setUrl(triptipsUrl());
		net.setParams(format(triptipsParams()));
		if (callBack == null)
			callBack = new HighwayMataCallBack(context);
		net.doPost(callBack);
	}

	/**
	 * 下载出行提示
	 */
	void downHighwayMata() {
		net.setUrl(triptipsUrl());
		net.setParams(format(triptipsParams()));
		if (callBack == null)
			callBack = new HighwayMataCallBack(context);
		net.doPost(callBack);
	}

	HighwayMataCallBack callBack;

	class HighwayMataCallBack extends NetTask {

		public HighwayMataCallBack(Context mContext) {
			super(mContext);
		}
		
		@Override
		public void doInUI(Response response, Integer transfType) {
			TripTipsResult entity = (TripTipsResult) response
					.getBundle("entity");
			succecc(entity);
		}

		@Override
		public void doInBackground(Response response) {
			// The base background step runs before parsing, and the entity is then stored under
			// "entity", which is the key doInUI reads back.
			super.doInBackground(response);
			try {
				JSONObject jSON = response.jSON();
				TripTipsResult entity = JSON2BeanUtils.comperJson2Bean(jSON,
						TripTipsResult.class);
				response.addBundle("entity", entity);
			} catch (Exception e) {
			}

		}

		@Override
		public void onErray(Response errorRs) {
			super.onErray(errorRs);
			hideDialog();
			error(400, context.getString(R.string.downerr));
		}

	}
}
