/*
 * Sends one request to the target held in its Builder: scheme, host, port, path and name/value
 * parameters. responseGet puts the parameters in the URI query, while responsePost sends them as a
 * form body. Each call creates a fresh HttpConnect and copies its status code, resultcode header
 * and headers into this object. These fields are overwritten on every call. The infoString,
 * infoStream and infoBytesByIO helpers turn the raw reply (byte array, InputStream, String or
 * null) into the form a caller wants.
 */
package pc.frame.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import pc.trafficmap.tools.NetWorkHandler;

public class DataSourceHandler {
	private Builder builder;
	protected Context context = null;
	/**
	 * These fields are null until a request has run and are replaced by each later request.
	 */
	private Integer httpStatusCode;
	private Integer resultCode;
	private Map<String, String> headerMap;
	private DataSourceHandler(Builder builder) {
		this.builder = builder;
		this.context = builder._context;
	}

	public Object responseGet() throws URISyntaxException{
		String paramStr = null;
		if (builder._params != null) {
			// Parameters are URL-encoded as UTF-8, for example (a,1),(b,x y) becomes "a=1&b=x+y";
			// with null params the URI has no query.
			paramStr = URLEncodedUtils.format(builder._params, "UTF-8");
		}
		String scheme = TextUtils.isEmpty(builder.SCHEME) ? "http" : builder.SCHEME;
		URI uri = URIUtils.createURI (scheme, builder.HOST, builder.PORT,builder._path, paramStr,null);
		// A new HttpConnect per call, so its status and headers belong to this request only.
		HttpConnect http = HttpConnect.getHttp_Instance();
		Object data = http.responseGET(uri, NetWorkHandler.Instance(context).getNetworkType());
		// HttpConnect starts both codes at 0, so a request that failed before any response reports
		// 0 here rather than null.
		httpStatusCode = http.getHttpStatusCode();
		resultCode = http.getResultCode();
		setHeaderMap(http.getHttpHeader());
		return data;
	}
	
	public Object responsePost() throws URISyntaxException{
		// The query part is null because the parameters travel in the POST body.
		URI uri = URIUtils.createURI(builder.SCHEME,builder.HOST, builder.PORT, builder._path,null,null);
		HttpConnect http = HttpConnect.getHttp_Instance();
		Object data = http.responsePOST(uri,NetWorkHandler.Instance(context).getNetworkType(), builder._params);
		httpStatusCode = http.getHttpStatusCode();
		resultCode = http.getResultCode();
		setHeaderMap(http.getHttpHeader());
		return data;
	}
	
	
	/**
	 * 返回 httpstatsCode
	 * @return
	 */
	public final Integer getHttpStatusCode(){
		return httpStatusCode;
	}
	
	/**
	 * 返回httpheader中的resultcode可能为null
	 * @return
	 */
	public final Integer getResultCode(){
		return resultCode;
	}
	
	public final Map<String, String> getHeaderMap(){
		return headerMap;
	}
	
	private void setHeaderMap(Header[] headers){
		// HttpConnect only fills headers on a 200 response, so otherwise the earlier map, possibly
		// null, is kept.
		if (headers == null || headers.length < 1) {
			return;
		}
		headerMap = new HashMap<String, String>();
		for (Header header : headers) {
			// A repeated header name keeps its last value.
			headerMap.put(header.getName(), header.getValue());
		}
	}
	
	public String infoString(Object object){
		if (object == null) {
			return null;
		}else if (object instanceof byte[]) {
			byte[] bytesByte = (byte[]) object;
			// Decoded with the platform default charset.
			return new String(bytesByte);
		}else if (object instanceof InputStream) {
			return infoString(InputStream.class.cast(object));
		}else {
			return object.toString();
		}
	}
	
	/**
	 * 流对象返回String数据
	 * @param data
	 * @return
	 */
	public String infoString(InputStream data){
		if (data == null) {
			return null;
		}
		StringBuffer ioSB = new StringBuffer();
		InputStream iStream = data;
		InputStreamReader inputReader = new InputStreamReader(iStream);
		BufferedReader reader = new BufferedReader(inputReader);
		try {
			String line = null;
			while((line = reader.readLine()) != null){
				ioSB.append(line);
			}
			iStream.close();
			inputReader.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ioSB.toString();
	}
	
	/**
	 * Only stream replies pass through; a String or byte-array reply gives null.
	 */
	public InputStream infoStream(Object object){
		if (object == null) {
			return null;
		}else if (object instanceof InputStream) {
			return InputStream.class.cast(object);
		}else {
			return null;
		}
	}
	
	public byte[] infoBytesByIO(Object object)  {
		byte[] data = null;
		if(object == null){
			return null;
		}
		if (object instanceof byte[]) {
			data = byte[].class.cast(object);
		}else if (object instanceof InputStream) {
			InputStream in = (InputStream) object;  
			ByteArrayOutputStream copyOs = new ByteArrayOutputStream();  
			byte[] buf = new byte[4096];
			try {
				// Reads up to 1024 bytes at a time into the 4096-byte buffer; after an IOException
				// the bytes copied so far are still returned.
				for(int numread=0; (numread = in.read(buf, 0, 1024)) != -1; ) {
					 copyOs.write(buf, 0, numread);  
				}
				copyOs.flush();
				ByteArrayInputStream copyIs = new ByteArrayInputStream(copyOs.toByteArray());
			} catch (IOException e) {
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			data = copyOs.toByteArray();
		}
		return data;
	}
	
	/**
	 * Mutable target description; URI is null unless the URI constructor was used.
	 */
	public static class Builder{
		private final Context _context;
		private final String SCHEME, HOST;
		private final int PORT;
		private final URI URI;
		private List<NameValuePair> _params;
		private String _path;
		
		/**
		 * 
		 * @param context
		 * @param host 通信地址 http通信
		 */
		public Builder(Context context,String host) {
			// Port -1 makes URIUtils leave the port out, so the scheme's default port is used.
			this(context,"http",host, -1);
		}
		
		public Builder(Context context,String scheme, String host, int port){
			this._context = context;
			this.SCHEME = scheme;
			this.HOST = host;
			this.PORT = port;
			this.URI = null;
		}
		
		public Builder(Context context, URI uri){
			this._context = context;
			// A null or empty URI is rejected with NullPointerException.
			if (uri == null || TextUtils.isEmpty(uri.toString())) {
				throw new NullPointerException();
			}
			this.URI = uri;
			this.SCHEME = URI.getScheme();
			this.HOST = URI.getHost();
			this.PORT = URI.getPort();
			path(URI.getPath());
			if (!TextUtils.isEmpty(URI.getQuery())) {
				String[] queryStr = URI.getQuery().split("&"); // 获取?部分 
				if (this._params == null) {
					this._params = new ArrayList<>();
				}
				for (String paramsStr : queryStr) {
					if (!TextUtils.isEmpty(paramsStr)) {
						// Splits each pair on "=", so "a=1&b" gives (a,1) and (b,""), and "a=1=2"
						// keeps only (a,1).
						String[] params = paramsStr.split("=");
						if (params != null && params.length > 0) {
							this._params.add(new BasicNameValuePair(params[0], params.length > 1? params[1] : ""));
						}
					}
				}
			}
		}
		/**
		 * 
		 * @param path 路径
		 * @return
		 */
		public Builder path(String path) {
			this._path = path;
			return this;
		}
		
		/**
		 * 
		 * @param params 绑定装入参数
		 * @return
		 */
		public Builder params(List<NameValuePair> params){
			// Replaces the list rather than appending to it.
			this._params = params;
			return this;
		}
		
		public DataSourceHandler build(){
			// The handler keeps a reference to this Builder, so later path or params calls also
			// change earlier handlers.
			return new DataSourceHandler(this);
		}
		
	}
}
