/*
 * Models a road traffic reply. Its raw trafficinfo and segmentlist strings are each paired by
 * @BeanReflect with a bean list. Each segment in turn pairs its froad and rroad strings with a
 * RoadSegmentStatus that holds speed, travel time and traffic status text.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import com.bean.BeanReflect;

import java.util.List;

public class TrafficRoadEntity {
	public String type;
	public String cityid;
	public String timestamp;
	public String roadid;
	@BeanReflect(format = RoadTrafficInfoEntity.class, to = "trafficinfoBeans")
	public String trafficinfo;
	/**
	 * Unlike in some sibling classes, this list and segments are not initialized, so they stay
	 * null until filled.
	 */
	public List<RoadTrafficInfoEntity> trafficinfoBeans;

	@BeanReflect(format = RoadSegmentEntity.class, to = "segments")
	public String segmentlist;
	public List<RoadSegmentEntity> segments;

	public String normal_text;

	public byte[] mTrafficBmBytes;

	public static class RoadSegmentEntity {
		public String segmentname;
		public String coord;
		public String namepy;

		@BeanReflect(format = RoadSegmentStatus.class, to = "froadBean")
		public String froad;
		public RoadSegmentStatus froadBean;

		@BeanReflect(format = RoadSegmentStatus.class, to = "rroadBean")
		public String rroad;
		public RoadSegmentStatus rroadBean;

		public static class RoadSegmentStatus {
			public String speed;
			public String traveltime;
			public String traffic_status;
		}
	}

	public static class RoadTrafficInfoEntity {
		public String status;
		public String desc;
	}

}
