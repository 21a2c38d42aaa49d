/*
 * Carries one traffic reply whose raw road_traffic and graph_traffic strings are each paired by
 * @BeanReflect with a TrafficRoadEntity or TrafficAreaEntity field.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import com.bean.BeanReflect;

public class TrafficInfoEntity {
	public String type;
	public String cityid;
	@BeanReflect(format = TrafficRoadEntity.class, to = "road_trafficBean")
	public String road_traffic;
	public TrafficRoadEntity road_trafficBean;
	@BeanReflect(format = TrafficAreaEntity.class, to = "graph_trafficBean")
	public String graph_traffic;
	public TrafficAreaEntity graph_trafficBean;
}
