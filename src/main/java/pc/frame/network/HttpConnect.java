/*
 * Runs a single HTTP GET or POST through the CustomerHttpClient chosen by network type and adds
 * the configured request headers, by default Accept-Encoding gzip, deflate. It records the status
 * code, the resultcode header and all headers for the caller to read afterwards. A 200 with a body
 * yields a gunzipped stream, a buffered stream or a String; other statuses yield the body as text,
 * and exceptions yield null. Every getHttp_Instance call returns a new object, so recorded values
 * stay with one request. The request is aborted in a finally block after every call.
 */
package pc.frame.network;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.util.EntityUtils;

import pc.frame.util.ZipUtil;

/**
 * 
 * @description 此类用于对数据的请求
 */
public class HttpConnect {

	/**
	 * Both codes start at 0, and headers stays null unless a 200 with a body arrives.
	 */
	private Integer httpStatusCode = 0;
	private Integer resultCode = 0;
	private Header[] headers = null;

	private final Map<String, String> headerMap = new HashMap<String, String>();

	private HttpConnect(Map<String, String> headerMap) {
		// A supplied map replaces the default, so Accept-Encoding is sent only if the caller
		// includes it.
		if (headerMap != null) {
			this.headerMap.putAll(headerMap);
		} else {
			this.headerMap
					.put("Accept-Encoding",
							"gzip, deflate");
		}
	}

	/**
	 * 获取使用默认请求头的实例
	 * 
	 * @return
	 */
	public static HttpConnect getHttp_Instance() {
		return getHttp_Instance(null);
	}

	/**
	 * 获取使用指定请求头的实例
	 * 
	 * @param headerMap
	 *            请求的 http header，为null时使用默认值
	 * @return
	 */
	public static HttpConnect getHttp_Instance(Map<String, String> headerMap) {
		return new HttpConnect(headerMap);
	}

	private Object responseService(String netWork_Type, HttpUriRequest request) {
		if (headerMap != null && headerMap.size() > 0) {
			Iterator<Entry<String, String>> itAll = headerMap.entrySet()
					.iterator();
			while (itAll.hasNext()) {
				Entry<String, String> entry = itAll.next();
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}
		try {
			try {
				HttpResponse response = CustomerHttpClient.getHttpClient(
						netWork_Type).execute(request);
				if (response != null) {
					HttpEntity entity = response.getEntity();
					httpStatusCode = response.getStatusLine().getStatusCode();
					// Headers and resultcode are only read on 200 with a body; a 404, for example,
					// goes to read() and leaves headers null.
					if (httpStatusCode == 200 && entity != null) {
						headers = response.getAllHeaders();
						Header header = response
								.getLastHeader("resultcode");
						if (header != null) {
							// A non-numeric resultcode throws NumberFormatException, which the
							// IllegalArgumentException handler catches, so the call returns null.
							resultCode = Integer.valueOf(header.getValue());
						}

						if (entity.isStreaming()) {

							header = response
									.getFirstHeader("Content-Encoding");
							if (header != null
									&& header
											.getValue()
											.toLowerCase(Locale.US)
											.indexOf(
													"gzip") > -1) {
								if (entity.isStreaming()) {
									return new ZipUtil()
											.unGZip(entity.getContent());
								} else {
									return null;
								}
							}
							// Copies the body into memory so the data survives the abortRequest in
							// finally.
							return new ByteArrayInputStream(
									EntityUtils.toByteArray(entity));
						} else {
							// A non-streaming entity is decoded with the platform default charset.
							return new String(EntityUtils.toByteArray(entity));
						}

					} else {
						return read(response);
					}
				}
			} catch (ConnectionPoolTimeoutException c) {
				Log.e("cn.sampleapp", "从ConnectionManager管理的连接池中取出连接的超时");
				c.printStackTrace();
			} catch (SocketTimeoutException e) {
				Log.e("cn.sampleapp", "读数据的超时时间，即从服务器获取响应数据超时");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Log.e("cn.sampleapp", "http 请求参数不合法");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("cn.sampleapp", "连接异常,无网络或没有连接到请求地址");
				System.out
						.println("********* 连接异常,无网络或没有连接到请求地址 **************");
				e.printStackTrace();
			}
		} finally {
			abortRequest(request);
		}
		return null;
	}

	public Object responsePOST(URI uri, String netWork_Type,
			List<? extends NameValuePair> params) {
		HttpPost requestPost = new HttpPost(uri); // 创建HttpPost对象
		// 设置POST请求参数
		if (params != null) {
			try {
				// Parameters are form-encoded as UTF-8; with null params the POST has no body.
				requestPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return responseService(netWork_Type, requestPost);
	}

	public Object responseGET(URI uri, String netWork_Type) {
		HttpGet requestGet = new HttpGet(uri); // 创建HttpGet对象
		return responseService(netWork_Type, requestGet);
	}

	/**
	 * 取得状态码
	 * 
	 * @return
	 */
	public Integer getHttpStatusCode() {
		return httpStatusCode;
	}

	public Header[] getHttpHeader() {
		return headers;
	}

	/**
	 * 取得resultCode
	 * 
	 * @return
	 */
	public Integer getResultCode() {
		return resultCode;
	}

	private String read(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		String result = "";
		// No entity gives an empty string, while read errors give null.
		if (entity == null) {
			return result;
		}
		try {
			InputStream inputStream;
			inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			Header header = response
					.getFirstHeader("Content-Encoding");
			// Matches gzip anywhere in Content-Encoding, ignoring case.
			if (header != null
					&& header.getValue().toLowerCase(Locale.US)
							.indexOf("gzip") > -1) {
				inputStream = new GZIPInputStream(inputStream);
			}

			// Read response into a buffered stream
			int readBytes = 0;
			byte[] sBuffer = new byte[512];
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			// Return result from buffered stream
			result = new String(content.toByteArray());
			return result;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void abortRequest(HttpUriRequest request) {
		// Does nothing for null or an already aborted request.
		if (request != null && !request.isAborted()) {
			request.abort();
		}
	}

}
