/*
 * Serializable holder for one traffic event after its raw type code has been reduced to three
 * categories. EvtaliaWeibo_Basedata reads it to build a system-sourced item.
 */
package cn.evtalia.trafficmap.modul.weibomgr.entity;

import cn.evtalia.trafficmap.util.CDPoint;

import java.io.Serializable;

/**
 * 封装了本地化后的交通事件
 */
public class TrafficEventData implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	/** 交通事件——事故 */
	public static final int EVENT_ACCIDENT = 3;
	/** 交通事件——管制 */
	public static final int EVENT_CONTROL = 2;
	/** 交通事件——施工 */
	public static final int EVENT_CONSTRUCT= 1;
	/**交通事件ID*/
	private String id;
	/**交通事件类型*/
	private int eventType = EVENT_ACCIDENT;
	/**坐标*/
	private CDPoint coord;
	/**事件标题*/
	private String title;
	/**事件内容*/
	private String content;
	/**事件开始时间*/
	private String startDate;
	/**事件结束时间*/
	private String endDate;
	
	public String getID(){
		return id;
	}
	public void setID(String id){
		this.id = id;
	}
	
	public int getEventType(){
		return eventType;
	}
	public void setEventType(int eventType){
		// Raw codes are bucketed by range: 700–899 is construction, 400–699 is control, and 0–399
		// or 900 upward is accident, e.g. 450 becomes EVENT_CONTROL (2). The ranges don't overlap,
		// so at most one branch fires. A negative code matches none and leaves the previous value,
		// which is EVENT_ACCIDENT by default.
		if(eventType >= 700 && eventType < 900){
			this.eventType = TrafficEventData.EVENT_CONSTRUCT;
		}
		if(eventType >= 400 && eventType < 700){
			this.eventType = TrafficEventData.EVENT_CONTROL;
		}
		if(eventType >= 0 && eventType < 400){
			this.eventType = TrafficEventData.EVENT_ACCIDENT;
		}
		if(eventType >= 900){
			this.eventType = TrafficEventData.EVENT_ACCIDENT;
		}
		
	}
	
	public CDPoint getEventCoord(){
		return coord;
	}
	public void setEventCoord(CDPoint coord){
		this.coord = coord;
	}
	
	public String getEventTitle(){
		return title;
	}
	public void setEventTitle(String title){
		this.title = title;
	}
	
	public String getEventContent(){
		return content;
	}
	public void setEventContent(String content){
		this.content = content;
	}
	
	/**
	 * Kept as the raw string; EvtaliaWeibo_Basedata turns it into a Date through
	 * WeiboTools.getEventCreated_at.
	 */
	public String getStartDate(){
		return startDate;
	}
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	
	public String getEndDate(){
		return endDate;
	}
	public void setEndDate(String endDate){
		this.endDate = endDate;
	}
	
	@Override
	public String toString() {
		// Falls back to Object's class-name-and-hash form, so no field values appear.
		return super.toString();
	}
}
