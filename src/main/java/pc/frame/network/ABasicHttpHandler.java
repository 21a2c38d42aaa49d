/*
 * Base for typed HTTP requests that a subclass finishes by implementing getDataInfo. A constructor
 * prepares a DataSourceHandler.Builder and, except for the URI form, an empty parameter map.
 * Subclasses call addParams, then httpGetResponse or httpPostResponse. These build the
 * DataSourceHandler once and return the raw reply, or null when the network is down. parseString
 * and parseStream convert that reply, and the status, result code and headers are read from the
 * same handler afterwards. Parameters added after the first request are ignored, because the
 * handler is never rebuilt.
 */
package pc.frame.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pc.frame.network.DataSourceHandler.Builder;
import pc.trafficmap.tools.NetWorkHandler;

public abstract class ABasicHttpHandler<T> {
	private Map<String, String> paramsMap;
	protected DataSourceHandler httpHandler;
	private Builder builder;
	
	public ABasicHttpHandler(Context context, String scheme,String host, String path , int port) {
		builder = new Builder(context, scheme,host,port).path(path);
		paramsMap = new HashMap<String, String>();
	}
	/**
	 * 
	 * @param context
	 * @param host 通信地址，http通信 端口为-1
	 * @param path 路径
	 */
	public ABasicHttpHandler(Context context, String host, String path){
		builder = new Builder(context, host).path(path);
		paramsMap = new HashMap<String, String>();
	}
	
	/**
	 * paramsMap stays null here, so initHttpHandler keeps the parameters the Builder parsed from
	 * the URI's query.
	 */
	public ABasicHttpHandler(Context context, URI uri){
		builder = new Builder(context, uri);
	}
	
	protected void addParams(String key, String value){
		// Empty keys or values are dropped; a repeated key overwrites the earlier value in the
		// HashMap.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		paramsMap.put(key, value);
	}
	
	protected void initHttpHandler(){
		// Built only once, so the parameter map is read only at the first request.
		if (httpHandler == null) {
			if (paramsMap != null){
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				Iterator<Entry<String, String>> itAll = paramsMap.entrySet().iterator();
				while (itAll.hasNext()) {
					Entry<String, String> entry = itAll.next();
					String key = entry.getKey();
					String value = entry.getValue();
					if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
						continue;
					}
					nameValuePairList.add(new BasicNameValuePair(key, value));
				}
				// params replaces the Builder's list with one built from the map entries that have
				// a non-empty key and value.
				builder.params(nameValuePairList).build();
			}
			httpHandler = builder.build();
		}
	}
	
	protected Object httpGetResponse(){
		initHttpHandler();
		// Returns null before any request is made, so the status fields of the handler stay unset.
		if (!NetWorkHandler.Instance(httpHandler.context).isNetworkAvailable()) {
			return null;
		}
		Object object = null;
		try {
			object = httpHandler.responseGet();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	protected Object httpPostResponse(){
		initHttpHandler();
		if (!NetWorkHandler.Instance(httpHandler.context).isNetworkAvailable()) {
			return null;
		}
		Object object = null;
		try {
			object = httpHandler.responsePost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	protected String parseString(Object object){
		return httpHandler.infoString(object);
	}
	
	protected InputStream parseStream(Object object){
		return httpHandler.infoStream(object);
	}
	
	public int getHttpStatusCode(){
		// Gives -1 when no request has run yet, since httpHandler or its unboxed status is null
		// and the exception is swallowed.
		int httpStatusCode = -1;
		try {
			httpStatusCode = httpHandler.getHttpStatusCode();
		} catch (Exception e) {
		}
		return httpStatusCode;
	}
	/**
	 * 返回httpheader中的resultcode可能为null
	 * @return
	 */
	public Integer getResultCode(){
		// Needs a prior httpGetResponse or httpPostResponse call, because httpHandler is created
		// there.
		return httpHandler.getResultCode();
	}
	
	protected Map<String, String> getHeaderMap(){
		return httpHandler.getHeaderMap();
	}
	
	public abstract T getDataInfo();
}
