/*
 * Wraps a Volley request whose parsed result is the raw response body bytes, and keeps the
 * response headers so callers can read them through responeHeaders. The headers are filled in
 * parseNetworkResponse, so they stay null until a response has been parsed.
 */
package com.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class ByteRequest extends Request<byte[]> {
	
	Map<String, String> headersMap;
	
	/**
	 * The method defaults to POST here.
	 */
	public ByteRequest(String url, Response.ErrorListener listener) {
		super(Request.Method.POST, url, listener);
	}
	
	public ByteRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		headersMap = response.headers;
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	public Map<String, String> responeHeaders(){
		return headersMap;
	}

	@Override
	protected void deliverResponse(byte[] response) {
		
	}
}
