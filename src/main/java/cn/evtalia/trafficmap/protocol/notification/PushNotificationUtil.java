/*
 * Fetches push notifications for the city code saved in SharedPreferences and parses them into
 * beans. It builds the request URL from the first four characters of the code, performs an HTTP
 * GET with a DefaultHttpClient and buffers the entity before shutting the client down. It then
 * reads the body line by line and hands it to NotificationEventParse. It returns null when the
 * code is missing or too short, when the network is unavailable or when the body is empty.
 */
package cn.evtalia.trafficmap.protocol.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evtalia.trafficmap.modul.notification.NotificationEventBean;
import cn.evtalia.trafficmap.tools.NetWorkHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class PushNotificationUtil {

	Context context;
	private final String URL="http://cloud.example/sp/provider/" +
			"getNotifications.service?api_key=YOUR_API_KEY&" +
			"format=xml&zip=no&cityCode=";
	public PushNotificationUtil(Context context) {
		super();
		this.context=context;
	}
	/**
	 * HTTP failures propagate as ClientProtocolException or IOException, while read errors on the
	 * buffered body are only printed.
	 */
	public List<NotificationEventBean> getInfo() throws ClientProtocolException, IOException{
		List<NotificationEventBean> list=null;
		// 获得保存在本地的城市代码
		SharedPreferences sp = context.getSharedPreferences("pc.evtalia", Context.MODE_PRIVATE);
		String code = sp.getString("cityCode", null);
		// Codes of four or fewer characters are rejected; for "310115" the request uses "3101".
		if (!TextUtils.isEmpty(code)&&code.length()>4) {
			code = code.substring(0, 4);
			String strurl=URL+code;
			if (!TextUtils.isEmpty(strurl)) {
				if (NetWorkHandler.Instance(context.getApplicationContext()).isNetworkAvailable()) {
					HttpGet httpRequest = new HttpGet(strurl);  
					        //取得默认的HttpClient  
                            HttpClient httpclient = new  DefaultHttpClient();  
                            BufferedHttpEntity b;
                            try {
                            //取得HttpResponse  
                            HttpResponse httpResponse = httpclient.execute(httpRequest);  
                            //Entity表示响应的实体内容  
                            HttpEntity entity = httpResponse.getEntity();  
                            //BufferedHttpEntity实现对象重复性从流中读取实体。 
                            b = new BufferedHttpEntity(entity);
                            } finally {
                                httpclient.getConnectionManager().shutdown();
                            }
                            StringBuffer ioSB = new StringBuffer();
                            InputStream inputStream = b.getContent();
                            if (inputStream == null) {
                    			return null;
                    		}
                    		InputStreamReader inputReader = new InputStreamReader(inputStream);
                    		BufferedReader reader = new BufferedReader(inputReader);
                    		String line;

                    		try {
                    			// readLine strips line breaks, so the XML lines are joined with
                    			// nothing between them.
                    			while ((line = reader.readLine()) != null) {
                    				ioSB.append(line);
                    			}

                    			inputReader.close();
                    			reader.close();
                    		} catch (IOException e) {
                    			System.err.println(e);
                    		}
                    		// An empty body leaves list null instead of parsing an empty string.
                    		if (!TextUtils.isEmpty(ioSB)) {
                    			NotificationEventParse bp = new NotificationEventParse(ioSB.toString());
                        		list = bp.getPalrseData();
                    		}
				}
			}
			
		}else {
			list=null;
		}
		return list;
	}
}
