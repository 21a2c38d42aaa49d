/*
 * Parses a notification XML string by running NotificationEventHandler through the base class's
 * palrse and returning the handler's list, which is null when the XML has no pushList element.
 */
package cn.evtalia.trafficmap.protocol.notification;

import cn.evtalia.trafficmap.modul.notification.NotificationEventBean;
import cn.evtalia.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

import java.util.List;

public class NotificationEventParse extends AbstractEvtaliaParse<List<NotificationEventBean>> {

	public NotificationEventParse(String xmlStr) {
		super(xmlStr);
	}

	@Override
	public List<NotificationEventBean> getPalrseData() {
		// 解析
		NotificationEventHandler handler = new NotificationEventHandler();
		palrse(handler);
		// 得到数据
		List<NotificationEventBean> list = handler.getNotificationList();
		return list;
	}

}
