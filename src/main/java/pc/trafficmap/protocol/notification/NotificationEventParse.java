/*
 * Parses the stored XML string through a new NotificationEventHandler and returns that handler's
 * list, which is null when no pushList element was seen.
 */
package pc.trafficmap.protocol.notification;

import java.util.List;

import pc.trafficmap.modul.notification.NotificationEventBean;
import pc.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

public class NotificationEventParse extends AbstractEvtaliaParse<List<NotificationEventBean>>{

	public NotificationEventParse(String xmlStr) {
		super(xmlStr);
	}

	@Override
	public List<NotificationEventBean> getPalrseData() {
		NotificationEventHandler handler = new NotificationEventHandler();
		palrse(handler);
		return handler.getNotificationList();
	}

}
