/*
 * One road traffic item: id, timestamp, graphic and text fields, plus an event list. The events
 * arrive as a JSON string in eventlist and are parsed into EventInfoBean objects on the first
 * getEventInfoList call, then kept.
 */
package cn.evtalia.trafficmap.modul.graphicstrafficmgr;

import android.text.TextUtils;

import cn.evtalia.trafficmap.modul.trafficmgr.EventInfoBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

import java.util.List;

/**
 * 路况数据
 */
public class TrafficsBean {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String id;
    private String timestamp;

    public String getGraphic() {
        return graphic;
    }

    public void setGraphic(String graphic) {
        this.graphic = graphic;
    }

    private String graphic;

    public String getNormal_text() {
        return normal_text;
    }

    public void setNormal_text(String normal_text) {
        this.normal_text = normal_text;
    }

    private String normal_text;

    public String getEventlist() {
        return eventlist;
    }

    public void setEventlist(String eventlist) {
        this.eventlist = eventlist;
    }

    private String eventlist;

    public List<EventInfoBean> getEventInfoList() {
        // A list that was already parsed or set is returned as is, so a later setEventlist does
        // not refresh it.
        if (eventInfoList != null) return eventInfoList;
        if (!TextUtils.isEmpty(getEventlist())) {
            eventInfoList = new JsonCommonParse().parseJsonArray(getEventlist(), EventInfoBean.class);
        }
        return eventInfoList;
    }

    /**
     * Passing null clears the stored list, so the next getEventInfoList parses eventlist again.
     */
    public void setEventInfoList(List<EventInfoBean> eventInfoList) {

        this.eventInfoList = eventInfoList;
    }

    private List<EventInfoBean> eventInfoList;
}
