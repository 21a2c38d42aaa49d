/*
 * Lazily builds one Apache HttpClient behind a synchronized getter and returns it to every caller.
 * It has a thread-safe pooled connection manager, HTTP/1.1 with UTF-8 content, timeouts of 5 s for
 * a pooled connection, 10 s to connect and 20 s per read, and schemes for http on port 80 and
 * https on port 443.
 */
package pc.frame.network;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 
 * @description 全局共享的HttpClient，线程安全的连接池
 */
public class CustomerHttpClient {

	/** 从连接池中取连接的超时时间 */
	private static final long POOL_TIMEOUT = 5 * 1000;
	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/** 读数据超时 */
	private static final int SO_TIMEOUT = 20 * 1000;

	/**
	 * Built on the first call and reused for the rest of the process.
	 */
	private static HttpClient customerHttpClient;

	/**
	 * Private constructor: the class is used only through its static method.
	 */
	private CustomerHttpClient() {
	}

	/**
	 * One client serves every request and thread; the network type (the active network's type
	 * name, null when offline) does not change it.
	 */
	public static synchronized HttpClient getHttpClient(String netType) {
		// Because the method is synchronized, the check and the creation happen together, so two
		// threads cannot build two clients.
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// A request that cannot get a pooled connection within 5 s fails instead of waiting
			// without end.
			ConnManagerParams.setTimeout(params, POOL_TIMEOUT);
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// https uses the library's default SSL socket factory.
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// The thread-safe manager lets several threads run requests on the same client at
			// once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}
}
