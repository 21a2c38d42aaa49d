/*
 * Turns a notification XML feed into a list of NotificationEventBean objects as SAX events arrive.
 * startElement clears the shared text buffer and creates the list on pushList and a fresh bean on
 * item. characters collects text, and endElement copies the trimmed text into the current bean by
 * element name and appends the bean to the list when its item closes. Callers read the result
 * through getNotificationList after parsing has finished.
 */
package cn.evtalia.trafficmap.protocol.notification;

import android.text.TextUtils;

import cn.evtalia.trafficmap.modul.notification.NotificationEventBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NotificationEventHandler extends DefaultHandler {
	// 值
	private StringBuilder valueSB = new StringBuilder();
	// 列表
	NotificationEventBean bean;
	/**
	 * Stays null unless a pushList element is seen, so a document without one yields null rather
	 * than an empty list.
	 */
	List<NotificationEventBean> list;
	// 节点
	private final String ELEMENT_PUSHLIST = "pushList";
	private final String ELEMENT_ITEM = "item";
	private final String ELEMENT_TYPE = "type";
	private final String ELEMENT_TITLE = "title";
	private final String ELEMENT_DESC = "desc";
	private final String ELEMENT_LON = "lon";
	private final String ELEMENT_LAT = "lat";
	private final String ELEMENT_URL = "url";
	
	public NotificationEventHandler() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// 清空值
		valueSB.setLength(0);
		// 新建集合
		if (ELEMENT_PUSHLIST.equalsIgnoreCase(localName)) {
			list = new ArrayList<NotificationEventBean>();
		}
		// 新建item
		if (ELEMENT_ITEM.equalsIgnoreCase(localName)) {
			bean = new NotificationEventBean();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		valueSB.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Trimming removes indentation and newlines around the text, so whitespace-only content
		// becomes empty and is skipped below.
		String value = valueSB.toString().trim();
		// 值不为null，bean不为空
		if (!TextUtils.isEmpty(value)&&bean!=null) {
			// type
			if (ELEMENT_TYPE.equalsIgnoreCase(localName)) {
				bean.setType(value);
			}
			// title
			if (ELEMENT_TITLE.equalsIgnoreCase(localName)) {
				bean.setTitle(value);
			}
			// desc
			if (ELEMENT_DESC.equalsIgnoreCase(localName)) {
				bean.setDesc(value);
			}
			// lon
			if (ELEMENT_LON.equalsIgnoreCase(localName)) {
				bean.setLon(value);
			}
			// lat
			if (ELEMENT_LAT.equalsIgnoreCase(localName)) {
				bean.setLat(value);
			}
			// url
			if (ELEMENT_URL.equalsIgnoreCase(localName)) {
				bean.setUrl(value);
			}
		}
		// 填充列表
		if (ELEMENT_ITEM.equalsIgnoreCase(localName)) {
			// An item that closes before any pushList has opened is dropped, because list is still
			// null.
			if (bean!=null&&list!=null) {
				list.add(bean);
			}
		}
	}

	/** 返回通知对象集合 */
	public List<NotificationEventBean> getNotificationList() {
		// Returns null when no pushList element was parsed.
		return list;
	}
}
