/*
 * Traffic model for one road: id, timestamp, type, city and normal text, with segment and
 * traffic-info lists each kept both as a raw string and as a typed list. Each @BeanReflect names,
 * through its to and format attributes, the typed field and element class paired with its string.
 * A segment holds two RoadPathStatusBean slots, froad and rroad, with speed, travel time and
 * status strings.
 */
package pc.trafficmap.entity;

import com.bean.BeanReflect;

import java.util.List;

import pc.trafficmap.util.CDPoint;

/**
 * 道路交通信息
 */
public class RoadTrafficBean {

	public String roadid;
	public String timestamp;
	public String type;
	public String cityid;
	public String normal_text;

	@BeanReflect(format = RoadSegmentBean.class, to = "segments")
	public String segmentlist;

	public List<RoadSegmentBean> segments;

	@BeanReflect(format = RoadTrafficInfoBean.class, to = "trafficinfoBeans")
	public String trafficinfo;
	public List<RoadTrafficInfoBean> trafficinfoBeans;

	// 自定义属性
	public byte[] mTrafficBmBytes;

	public static class RoadSegmentBean {
		@BeanReflect(format = RoadPathStatusBean.class, to = "froadBean")
		public String froad;
		public RoadPathStatusBean froadBean;

		public String coord;
		public CDPoint coordPoint;

		public String segmentname;
		@BeanReflect(format = RoadPathStatusBean.class, to = "rroadBean")
		public String rroad;
		public RoadPathStatusBean rroadBean;
		public String namepy;
	}

	public static class RoadPathStatusBean {

		public String speed;
		public String traveltime;
		public String traffic_status;
	}

	public static class RoadTrafficInfoBean {

		public String status;
		public String desc;
	}

}
