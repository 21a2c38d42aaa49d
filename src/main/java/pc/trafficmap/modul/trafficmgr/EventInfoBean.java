package pc.trafficmap.modul.trafficmgr;

/**
 * 交通事件: an element of "eventlist", filled by JsonCommonParse (field = JSON key).
 */
public class EventInfoBean {
	/** 事件内容 */
	private String event_info;
}
