/*
 * Posts form parameters with Volley and reports the outcome by reflection to any object that has
 * methods named requestSucc(String, Map) or requestErr(VolleyError), whether or not it implements
 * NSCallBack. instance wires both listeners to that object, parseNetworkResponse records the
 * response headers, and the success listener passes them on with the body.
 */
package com.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class NSStringRequest extends StringRequest {

	Map<String, String> headers;
	
	public Map<String, String> map;

	public static NSStringRequest instance(Object obj, String url) {
		NSSuccListener succL = new NSSuccListener(obj);
		NSErrListener errL = new NSErrListener(obj);
		// The success listener needs the request to read its headers, but the request needs the
		// listener to be built, so this link is set afterwards.
		NSStringRequest request = new NSStringRequest(obj, url, succL, errL);
		succL.request = request;
		return request;
	}

	private NSStringRequest(Object obj, String url, NSSuccListener succL, NSErrListener errL) {
		super(Method.POST, url, succL, errL);
	}
	
	public void setParams(Map<String, String> map){
		this.map = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Whatever setParams stored is sent as the POST form parameters.
		return map;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// This runs before delivery, so request.headers is ready when onResponse reads it.
		headers = response.headers;
		return super.parseNetworkResponse(response);
	}

	private static class NSErrListener implements Response.ErrorListener {

		Object callback;

		public NSErrListener(Object callback) {
			this.callback = callback;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				java.lang.reflect.Method method = getMethod(callback, "requestErr", VolleyError.class);
				if (method != null) {
					method.invoke(callback, error);
				}
			} catch (Exception e) {
				Log.e("NSStringRequest", "requestErr callback failed", e);
			}
		}
	}

	private static class NSSuccListener implements Response.Listener<String> {

		Object callback;
		NSStringRequest request;

		public NSSuccListener(Object callback) {
			this.callback = callback;
		}

		@Override
		public void onResponse(String response) {
			try {
				// If the callback has no matching method, the response is dropped without error.
				// Exceptions thrown inside the callback are logged, not rethrown.
				java.lang.reflect.Method method = getMethod(callback, "requestSucc", String.class, Map.class);
				if (method != null) {
					method.invoke(callback, response, request.headers);
				}
			} catch (Exception e) {
				Log.e("NSStringRequest", "requestSucc callback failed", e);
			}
		}
	}

	private static java.lang.reflect.Method getMethod(Object obj, String key, Class<?>... typeClasses) {
		java.lang.reflect.Method method = null;
		if (obj == null || TextUtils.isEmpty(key)) {
			return method;
		}
		try {
			// getMethod finds public methods, inherited ones included; the fallback finds
			// non-public methods declared directly on the callback's class.
			method = obj.getClass().getMethod(key, typeClasses);
			// the callback may be a non-public class, e.g. a list adapter inside a fragment
			method.setAccessible(true);
		} catch (Exception e) {
			try {
				method = obj.getClass().getDeclaredMethod(key, typeClasses);
				method.setAccessible(true);
			} catch (Exception e1) {
			}
		}
		return method;
	}

	public interface NSCallBack {
		void requestErr(VolleyError error);

		void requestSucc(String response, Map<String, String> headers);
	}

}
