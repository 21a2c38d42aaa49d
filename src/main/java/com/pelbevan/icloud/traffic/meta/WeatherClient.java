/*
 * Fetches weather with a cache in the "sp_weather" preferences, keyed by hour and city. start
 * builds the current key: on a mismatch it posts a request with a dialog, and on a match it parses
 * the stored JSON and reports success with no network call. WeatherNetTask maps the reply with
 * formaterData, and only then writes the new key and the raw JSON before reporting success.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.WeatherResult;
import com.utils.JSON2BeanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 天气potclient
 * 
 * 
 */
public class WeatherClient extends BasicServerClient<WeatherResult> {

	BroadcastReceiver dateObserver;

	final String UPDATE_ACTION = "com.pelbevan.icloud.traffic.meta.collect.UPDATE_ACTION";
	/**
	 * The cache key is month, day and hour, then the city. On 5 March at 14:00 in 110100 this gives
	 * "030514110100", which is stored as 30514110100. The default 0 never equals such a value, so
	 * the first start always fetches.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MMddHH");
	FaveriterDbHandler handler;
	SharedPreferences sp;

	public WeatherClient(Context context) {
		super(context);
		handler = new FaveriterDbHandler(context);
		sp = context.getSharedPreferences("sp_weather", Context.MODE_PRIVATE);
	}

	@Override
	public void start() {
		// Any exception here is swallowed, for example from a city code that Long.valueOf cannot
		// parse or from cached content that is not JSON, and then neither succecc nor error is
		// called.
		try {
			String timeStr = formater.format(new Date()) + PelbevanConstact.instance(context).getCityCode();
			// refresh whenever the cached hour or city differs (also across the year boundary)
			if (sp.getLong("_date", 0) != Long.valueOf(timeStr)) {
				net.setUrl(weatherUrl());
				net.setParams(format(weatherParams()));
				net.setDialogerMsg("更新天气");
				net.doPostInDialog(new WeatherNetTask(context));
			} else {
				// A matching key with no stored content gives an empty string, and the JSONObject
				// constructor throws on it.
				String content = sp.getString("_weatherContent", "");
				// formaterData can return null, and that null reaches succecc as is.
				WeatherResult result = formaterData(new JSONObject(content));
				succecc(result);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void stop() {
		net.cancel(true);
	}

	/**
	 * Returns null on any mapping failure; doInUI treats null as bad data.
	 */
	WeatherResult formaterData(JSONObject j) {
		WeatherResult result = null;
		try {
			result = JSON2BeanUtils.comperJson2Bean(j, WeatherResult.class);
		} catch (Exception e) {
		}
		return result;
	}

	private class WeatherNetTask extends NetTask {

		public WeatherNetTask(Context mContext) {
			super(mContext);
		}

		@Override
		public void doInBackground(Response response) {
			super.doInBackground(response);
		}

		@Override
		public void onErray(Response response) {
			super.onErray(response);
			error(400, "服务器通讯失败，请稍后再试");
		};

		/**
		 * The cache is written only after a successful mapping, so a bad reply keeps the old key
		 * and the next start fetches again.
		 */
		@Override
		public void doInUI(Response response, Integer result) {
			JSONObject json = response.jSON();
			WeatherResult entity = formaterData(json);
			if (entity != null) {
				// The key is computed again at response time, so a reply that arrives after the
				// hour changes is stored under the new hour; commit writes synchronously.
				sp.edit().putLong("_date", Long.valueOf(formater.format(new Date()) + PelbevanConstact.instance(context).getCityCode())).putString("_weatherContent", json.toString()).commit();
				succecc(entity);
			} else {
				error(500, "数据异常，请稍后再试");
			}
		}
	}
}
