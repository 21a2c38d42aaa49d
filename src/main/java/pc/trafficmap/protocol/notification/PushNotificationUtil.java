/*
 * Fetches the notification XML for the user's current city and turns it into NotificationEventBean
 * objects. getInfo builds a GET URL from the stored city code and cloud address. It returns null
 * early when the code is too short or the network is unavailable. Otherwise it reads the whole
 * response body into one string and passes it to NotificationEventParse.
 */
package pc.trafficmap.protocol.notification;

import android.content.Context;
import android.text.TextUtils;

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

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import pc.trafficmap.modul.notification.NotificationEventBean;
import pc.trafficmap.tools.NetWorkHandler;

public class PushNotificationUtil {
	Context context;
	private final String URL="http://%s/sp/provider/getNotifications.service?api_key=YOUR_API_KEY&format=xml&zip=no&cityCode=";
	public PushNotificationUtil(Context context) {
		this.context=context;
	}
	public List<NotificationEventBean> getInfo() throws ClientProtocolException, IOException {
		String cityCode=PelbevanConstact.instance(context).getCityCode();
		// Codes of four characters or fewer are rejected, so a code such as 1101 returns null. A
		// longer code such as 110105 is cut to its first four characters, 1101, and appended to
		// the query.
		if(TextUtils.isEmpty(cityCode)||cityCode.length()<=4){
			return null;
		}
		cityCode=cityCode.substring(0, 4);
		// The address from getCloudAddr fills the %s placeholder, and the city code goes after the
		// trailing cityCode= parameter.
		String url=String.format(URL, PelbevanConstact.instance(context).getCloudAddr("api.citytraffic.example"))+cityCode;
		if(TextUtils.isEmpty(url)||!NetWorkHandler.Instance(context.getApplicationContext()).isNetworkAvailable()){
			return null;
		}
		HttpGet httpRequest = new HttpGet(url);
        HttpClient httpclient = new DefaultHttpClient();  
		try {
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		HttpEntity entity = httpResponse.getEntity();
		// Buffering the entity lets its content be read in full before the stream is wrapped in
		// readers.
		BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);  
		StringBuffer ioSB = new StringBuffer();
		
		InputStream in = bufferedHttpEntity.getContent();  
        if (in == null)return null;
 
        InputStreamReader inputReader = new InputStreamReader(in);
        BufferedReader input = new BufferedReader(inputReader);

        String line = null;
        try {
            while (true)   {  
                line = input.readLine();
                if (line == null)            	
                    break;

                // readLine strips line terminators, so the joined string holds the body with no
                // line breaks.
                ioSB.append(line);         
            }

            inputReader.close();
            input.close();
        } catch (IOException e)
        { System.err.println(e); }
        String xmlContent=ioSB.toString();
        if(TextUtils.isEmpty(xmlContent)){
        	return null;
        }
		NotificationEventParse parse=new NotificationEventParse(ioSB.toString());
		return parse.getPalrseData();
		} finally {
			// Runs on every exit from the try, including the early null returns, so the client's
			// connections are released.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
