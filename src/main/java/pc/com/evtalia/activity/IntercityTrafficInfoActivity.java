/*
 * Shows a highway traffic diagram in one of two modes. With a segment id, onCreate sends a request
 * tagged with the activity and returns. requestSucc turns the XML reply into JSON and then a bean,
 * stamps the current time and draws it; both failure paths show the same toast. Without a segment
 * id, the data that CityRoadCache already holds is drawn under the passed-in time. onDestroy
 * cancels tagged requests so that no callback runs after the activity is gone.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelbevan.icloud.drawer.Segment;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.utils.JSON2BeanUtils;
import com.utils.NSStringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.XML;

import pc.frame.cache.CityRoadCache;
import pc.frame.network.AbsTractRequestQueue;
import pc.trafficmap.activity.ui.widget.GraphicsHighWayInfoView;
import pc.trafficmap.bean.HighwayTrafficBean;
import pc.trafficmap.protocol.UrlUtils;

/**
 * 城际高速路况图
 * 
 * Extras "title" and "time" show what CityRoadCache holds: the whole highway section
 * (getTrafficInfo) or one jammed segment (getSegment). Extras "title" and "segmentid" load the
 * section's traffic from the server instead.
 */
public class IntercityTrafficInfoActivity extends MyAppBaseActivity implements NSStringRequest.NSCallBack {

	private GraphicsHighWayInfoView highwayInfoView;
	private TextView txt_head_time;

	/**
	 * 24-hour "HH:mm" in the default locale; a reply at 14:05 shows "14:05".
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intercity_traffic_info);
		// Binds the head bar, view and time text; it must come before setHeadTitle and any use of
		// txt_head_time.
		findView();
		setHeadTitle(getIntent().getStringExtra("title"));

		// A segment id wins over anything cached.
		String segmentid = getIntent().getStringExtra("segmentid");
		if (!TextUtils.isEmpty(segmentid)) {
			NSStringRequest request = NSStringRequest.instance(this, UrlUtils.highWayTrafficUrl());
			// The parameters carry the license and the segment id.
			request.setParams(UrlUtils.highWayTrafficParams(PelbevanConstact.instance(this).getLicense(), segmentid));
			// The activity is the tag so that cancelAll(this) in onDestroy drops this request.
			request.setTag(this);
			AbsTractRequestQueue.instance(this).add(request);
			// The time header stays empty until a reply arrives.
			return;
		}

		txt_head_time.setText(getIntent().getStringExtra("time"));
		// The caller caches one of the two and sets the other to null.
		HighwayTrafficBean trafficInfo = CityRoadCache.getTrafficInfo();
		Segment segment = CityRoadCache.getSegment();
		// If both are set, the whole section is drawn; if neither is set, the view stays empty.
		if (trafficInfo != null) {
			highwayInfoView.setAllOfRoadData(trafficInfo);
		} else if (segment != null) {
			highwayInfoView.setSegmentOfRoadData(segment);
		}
	}

	@Override
	protected void findView() {
		super.findView();
		highwayInfoView = (GraphicsHighWayInfoView) findViewById(R.id.highway_info_view);
		txt_head_time = (TextView) findViewById(R.id.txt_head_time);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with this activity, so Volley does not deliver its reply.
		AbsTractRequestQueue.instance(this).cancelAll(this);
	}

	/**
	 * The XML reply of getHighwayTraffic.service, read as InteCityrHighwayFragment reads it.
	 */
	@Override
	public void requestSucc(String response, Map<String, String> headers) {
		HighwayTrafficBean trafficInfo = null;
		try {
			// optJSONObject gives null when the converted XML has no "highwaytraffic" node.
			trafficInfo = JSON2BeanUtils.comperJson2Bean(XML.toJSONObject(response).optJSONObject("highwaytraffic"),
					HighwayTrafficBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse exception and a missing node both reach this toast, and the view is left
		// unchanged.
		if (trafficInfo == null) {
			Toast.makeText(this, R.string.intercity_traffic_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The current local time, not a time from the server.
		trafficInfo.timeStamp = timeFormat.format(new Date());
		txt_head_time.setText(trafficInfo.timeStamp);
		highwayInfoView.setAllOfRoadData(trafficInfo);
	}

	@Override
	public void requestErr(VolleyError error) {
		// A network error shows the same message as a failed parse.
		Toast.makeText(this, R.string.intercity_traffic_failed, Toast.LENGTH_SHORT).show();
	}
}
