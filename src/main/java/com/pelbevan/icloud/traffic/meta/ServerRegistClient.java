/*
 * Obtains a license for the app. A license already stored in PelbevanConstact is passed straight
 * to succecc; only an empty one sends a registration request through the shared request queue,
 * with a progress dialog shown. The reply's ResultCode header decides the outcome: 200 saves and
 * returns the license, and any other code is reported through error.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.utils.AbsTractRequestQueue;
import com.utils.NSStringRequest;

import java.util.Map;

import org.json.JSONObject;

public class ServerRegistClient extends BasicServerClient<String> implements NSStringRequest.NSCallBack{
	public ServerRegistClient(Context context) {
		super(context);
	}

	@Override
	public void start() {
		String licenese=PelbevanConstact.instance(context).getLicense();
		if(TextUtils.isEmpty(licenese)){
			NSStringRequest request=NSStringRequest.instance(this, registerUrl());
			request.setParams(registerParams());
			AbsTractRequestQueue.instance(context).add(request);
			showDialog(R.string.registerservice);
		}else{
			succecc(licenese);
		}

	}

	@Override
	public void requestErr(VolleyError err) {
		hideDialog();
		Log.e("register service:",err.toString());
	}

	/**
	 * A reply without a ResultCode header hides the dialog and calls neither callback. Any
	 * exception, including parseInt on a non-numeric code or a JSON parse failure, is swallowed
	 * the same way.
	 */
	@Override
	public void requestSucc(String result, Map<String, String> headers) {
		try{
			hideDialog();
			if(headers!=null&&headers.containsKey("ResultCode")){
				String code=headers.get("ResultCode");
				switch (code) {
				case "200":
					// An empty body with code 200 also ends without a callback, and a body lacking
					// a license field saves and returns an empty string.
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject=new JSONObject(result);
						String login=jsonObject.optString("license", "");
						PelbevanConstact.instance(context).saveLicence(login);
						succecc(login);
					}
					break;
				case "918":
				case "960":
					String message="The PELBEVAN_ICLOUD_KEY is error,please check it.";
					Log.e("register service:", message);
					error(Integer.parseInt(code),context.getString(R.string.downerr));
					break;
				default:
					Log.e("register service:", "code:"+code);
					error(Integer.parseInt(code),context.getString(R.string.downerr));
					break;
				}
			}
		}catch (Exception e) {
		}
	}

}
