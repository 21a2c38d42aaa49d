/*
 * Shows the time of the latest traffic data. A request to trafficTimeUrl carries the app key,
 * IMSI, license and city code from PelbevanConstact, and the pDate response header is shown as
 * HH:mm, or "--:--" on failure. One reused request is sent after inflation, on each click, and
 * from updateTrafficTime. After a click, the button is disabled for thirty seconds.
 */
package pc.trafficmap.activity.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.utils.NSStringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pc.frame.network.AbsTractRequestQueue;
import pc.trafficmap.protocol.UrlUtils;

/**
 * 显示路况更新时间的控件
 *
 */
public class TrafficTimeButton extends Button implements NSStringRequest.NSCallBack
{
	/**
	 * pDate is parsed with formatTime and shown with showTimeSDF, so a value ending in 08:05:30 is
	 * shown as 08:05.
	 */
	SimpleDateFormat showTimeSDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
	SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	RequestQueue queue;
	NSStringRequest request;
	
	public TrafficTimeButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The request object is created once. Each init replaces its params and adds it to the
		// shared queue again.
		request = NSStringRequest.instance(this, UrlUtils.trafficTimeUrl(getContext()));
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				init();
				// After a click the button stays disabled for 30000 ms (30 s) before the timer
				// re-enables it on the main thread.
				setEnabled(false);
				new Timer().schedule(new TimerTask() {
					
					@Override
					public void run() {
						post(new Runnable() {
							public void run() {
								setEnabled(true);
							}
						});
					}
				}, 30000);
			}
		});
		init();
	}

	private void init(){
		// A fresh map is built on each send, so each request carries the current city code.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("app_key", PelbevanConstact.instance(getContext()).getAppKey());
		map.put("imsi", PelbevanConstact.instance(getContext()).getIMSI());
		map.put("format", "json");
		map.put("license", PelbevanConstact.instance(getContext()).getLicense());
		map.put("cityid", PelbevanConstact.instance(getContext()).getCityCode());
		map.put("timespan", "00000000");
		
		request.setParams(map);
		AbsTractRequestQueue.instance(getContext()).add(request);
		
		
	}


	public void updateTrafficTime(){
		init();
	}
	
	@Override
	public void requestSucc(String result, Map<String, String> headers)
	{
		String time = "--:--";
		try
		{
			// A missing or empty pDate header leaves "--:--".
			String trafficTimeStr = headers.get("pDate");
			if (!TextUtils.isEmpty(trafficTimeStr))
			{
				Date date = formatTime.parse(trafficTimeStr);
				time = showTimeSDF.format(date);
			}
		}
		catch (Exception e)
		{
			// On a parse failure the method returns, but the finally block still sets the text to
			// "--:--", because time was never reassigned.
			return;
		}
		finally
		{
			setText(time);
		}
	}

	@Override
	public void requestErr(VolleyError err)
	{
		// A network error shows the same placeholder as a missing header.
		setText("--:--");
	}
}
