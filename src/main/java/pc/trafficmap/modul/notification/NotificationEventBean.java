/*
 * Holds one push notification's fields as text, filled through the setters, with coordinates kept
 * as unparsed strings. Only title and desc have getters, so type, lon, lat and url can be set but
 * not read back through this class.
 */
package pc.trafficmap.modul.notification;

/**
 * 推送通知: one pushList/item, filled by NotificationEventHandler.
 */
public class NotificationEventBean {
	/** 类型 */
	private String type;
	/** 标题 */
	private String title;
	/** 描述 */
	private String desc;
	/** 经度 */
	private String lon;
	/** 纬度 */
	private String lat;
	/** 链接 */
	private String url;

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
