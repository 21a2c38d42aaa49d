/*
 * Sends a string body through Volley's JsonRequest and delivers the raw response bytes to the
 * listener, keeping the response headers in a public field. parseNetworkResponse stores the
 * headers before returning the success response, so they are set by the time the listener runs.
 */
package com.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.util.Map;

public class MyByteRequest extends JsonRequest<byte[]> {
	public Map<String, String> headersMap;

	public MyByteRequest(String url, String requestBody, Response.Listener<byte[]> listener) {
		// This form registers no error listener.
		super(Method.POST, url, requestBody, listener, null);
	}

	public MyByteRequest(String url, String requestBody, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, requestBody, listener, errorListener);
	}

	public MyByteRequest(int method, String url, String requestBody, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		headersMap = response.headers;
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	public Map<String, String> responeHeaders() {
		return headersMap;
	}

}
