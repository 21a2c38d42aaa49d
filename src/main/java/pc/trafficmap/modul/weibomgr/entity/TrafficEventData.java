/*
 * Holds one traffic event: an id, a point, title and content, and start and end date strings, with
 * the event kind stored as one of three constants. setEventType turns a raw numeric code into one
 * of those constants. EvtaliaWeibo_Basedata's event constructor reads the result to choose a
 * Weibo_Type and level.
 */
package pc.trafficmap.modul.weibomgr.entity;

import java.io.Serializable;

import pc.trafficmap.util.CDPoint;

/**
 * 交通事件基础信息
 * 
 */
public class TrafficEventData implements Serializable {
    private static final long serialVersionUID = 1L;

    /* 施工 */
    public static final int EVENT_CONSTRUCT = 1;
    /* 管制 */
    public static final int EVENT_CONTROL = 2;
    /* 事故 */
    public static final int EVENT_ACCIDENT = 3;

    private String id;
    private CDPoint coord;
    /**
     * Starts as EVENT_ACCIDENT and is only ever assigned one of the three constants, because
     * setEventType maps every int value.
     */
    private int eventType = EVENT_ACCIDENT;
    private String title;
    private String content;
    private String startDate;
    private String endDate;

    /**
     * 获取事件唯一标识
     * 
     * @return
     */
    public String getID() {
        return id;
    }

    /**
     * 设置事件唯一标识
     * 
     * @param id
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * 获取事件类型，施工EVENT_CONSTRUCT、事故EVENT_ACCIDENT、管制EVENT_CONTROL
     * 
     * @return
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * 设置事件类型，施工EVENT_CONSTRUCT、事故EVENT_ACCIDENT、管制EVENT_CONTROL
     * 
     * @param eventType
     */
    public void setEventType(int eventType) {
        // 700 to 899 gives EVENT_CONSTRUCT, 400 to 699 gives EVENT_CONTROL, and 0 to 399 or
        // anything outside 0 to 899 gives EVENT_ACCIDENT; for example, 750 stores 1. The argument
        // is a raw code, not one of the constants: passing EVENT_CONSTRUCT (1) falls in 0 to 399
        // and stores EVENT_ACCIDENT.
        if (eventType >= 700 && eventType < 900) {
            this.eventType = EVENT_CONSTRUCT;
        }
        if (eventType >= 400 && eventType < 700) {
            this.eventType = EVENT_CONTROL;
        }
        if (eventType >= 0 && eventType < 400) {
            this.eventType = EVENT_ACCIDENT;
        }

        // 都不在，认为是突发事件
        if (eventType < 0 || eventType >= 900) {
            this.eventType = EVENT_ACCIDENT;
        }
    }

    /**
     * 获取事件坐标
     * 
     * @return
     */
    public CDPoint getEventCoord() {
        return coord;
    }

    /**
     * 设置事件坐标
     * 
     * @param coord
     */
    public void setEventCoord(CDPoint coord) {
        this.coord = coord;
    }

    /**
     * 获取事件标题
     * 
     * @return
     */
    public String getEventTitle() {
        return title;
    }

    /**
     * 设置事件标题
     * 
     * @param title
     */
    public void setEventTitle(String title) {
        this.title = title;
    }

    /**
     * 获取事件详情
     * 
     * @return
     */
    public String getEventContent() {
        return content;
    }

    /**
     * 设置事件详情
     * 
     * @param content
     */
    public void setEventContent(String content) {
        this.content = content;
    }

    /**
     * 获取事件生效开始时间
     * 
     * @return
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * 设置事件生效开始时间
     * 
     * @param startDate
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * 获取事件生效结束时间
     * 
     * @return
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * 设置事件生效结束时间
     * 
     * @param endDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {

        // Returns Object's default class-name-and-hash text, not the field values.
        return super.toString();
    }

}
