/*
 * Collects notification entries from a SAX stream of XML: each item start tag creates a fresh
 * NotificationEventBean, its child elements with non-blank text fill the bean's fields, and the
 * closing item tag appends the bean to the list made by the pushList start tag. Text is gathered
 * in one shared StringBuilder that is cleared at every start tag, so each element's value is the
 * text that followed the last opening tag. Read the result through getNotificationList once
 * parsing has finished.
 */
package pc.trafficmap.protocol.notification;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pc.trafficmap.modul.notification.NotificationEventBean;

public class NotificationEventHandler extends DefaultHandler{
	List<NotificationEventBean> list;
	NotificationEventBean bean;
	/**
	 * Cleared on every start tag and appended to by characters, because SAX may deliver one
	 * element's text in several chunks.
	 */
	private StringBuilder valueSB=new StringBuilder();
	private final String ELEMENT_PUSHLIST="pushList";
	private final String ELEMENT_ITEM="item";
	private final String ELEMENT_TYPE="type";
	private final String ELEMENT_TITLE="title";
	private final String ELEMENT_DESC="desc";
	private final String ELEMENT_LON="lon";
	private final String ELEMENT_LAT="lat";
	private final String ELEMENT_URL="url";
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		valueSB.setLength(0);
		// Names are matched against localName without regard to case, and a second pushList start
		// tag replaces the list built so far.
		if(ELEMENT_PUSHLIST.equalsIgnoreCase(localName)){
			list=new ArrayList<NotificationEventBean>();
		}
		if(ELEMENT_ITEM.equalsIgnoreCase(localName)){
			bean=new NotificationEventBean();
		}	
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		valueSB.append(ch,start,length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Blank or whitespace-only text sets nothing, so that field of the bean keeps whatever it
		// already held.
		String value=valueSB.toString().trim();
		if(!TextUtils.isEmpty(value)&&bean!=null){
			if(ELEMENT_TYPE.equalsIgnoreCase(localName)){
				bean.setType(value);
			}
			if(ELEMENT_TITLE.equalsIgnoreCase(localName)){
				bean.setTitle(value);
			}
			if(ELEMENT_DESC.equalsIgnoreCase(localName)){
				bean.setDesc(value);
			}
			if(ELEMENT_LON.equalsIgnoreCase(localName)){
				bean.setLon(value);
			}
			if(ELEMENT_LAT.equalsIgnoreCase(localName)){
				bean.setLat(value);
			}
			if(ELEMENT_URL.equalsIgnoreCase(localName)){
				bean.setUrl(value);
			}
		}
		if(ELEMENT_ITEM.equalsIgnoreCase(localName)){
			// If no pushList tag came first, the list is still null and the item is dropped.
			if(bean!=null&&list!=null){
				list.add(bean);
			}
		}
	}
	
	/**
	 * Null when the XML contained no pushList element.
	 */
	public List<NotificationEventBean> getNotificationList(){
		return list;
	}


}
