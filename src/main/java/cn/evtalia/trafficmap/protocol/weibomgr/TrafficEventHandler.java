/*
 * Collects traffic data from a SAX stream into two lists: road condition texts under detail_text
 * and traffic events under eventlist. startElement clears the text buffer and creates the list or
 * bean that the following tags fill. endElement copies the buffered text into the current bean
 * field named by the closing tag, or appends the finished bean to its list. The mode value nType
 * decides which bean a closing tag writes to, and it follows whichever container tag opened last.
 */
package cn.evtalia.trafficmap.protocol.weibomgr;

import cn.evtalia.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.TrafficEventData;
import cn.evtalia.trafficmap.util.CDPoint;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class TrafficEventHandler extends DefaultHandler {
	/**
	 * Holds the text of the element being read. The parser may deliver characters in several
	 * chunks, so they are appended rather than assigned.
	 */
	private StringBuilder valueSB = new StringBuilder();

	public List<TrafficEventData> getTrafficEvent() {
		return TrafficEventlist;
	}

	public List<RoadConditionBean> getRoadCondition() {
		return TextRoadConditonlist;
	}

	/**
	 * These lists stay null until their container tag is seen, so the getters return null for a
	 * document without that tag. A second container of the same name replaces the earlier list.
	 */
	private List<TrafficEventData> TrafficEventlist = null;
	private List<RoadConditionBean> TextRoadConditonlist = null;
	private TrafficEventData tTrafficEventData = null;
	private RoadConditionBean tRoadConditionBean = null;
	/**
	 * The mode is 0 before any container, 1 inside detail_text and 2 inside eventlist. Closing
	 * tags in mode 0 are ignored.
	 */
	private int nType = 0;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		valueSB.append(ch, start, length);
		super.characters(ch, start, length);
	}

	private final String DETAIL_TEXT = "detail_text";
	private final String EVENTLIST = "eventlist";
	private final String EVENT = "event";
	private final String TEXT = "text";

	// 开始处理元素
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 清空元素节点值的缓存，再填入新的值
		valueSB.setLength(0);
		if (DETAIL_TEXT.equals(localName)) {
			TextRoadConditonlist = new ArrayList<RoadConditionBean>();
			nType = 1;
		} else if (EVENTLIST.equals(localName)) {
			TrafficEventlist = new ArrayList<TrafficEventData>();
			nType = 2;
		} else if (EVENT.equals(localName)) {
			tTrafficEventData = new TrafficEventData();
		} else if (TEXT.equals(localName)) {
			tRoadConditionBean = new RoadConditionBean();
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// 根据元素名判断要把值赋给哪个bean对象的那个属性
		switch (nType) {
		case 1: {
			String value = valueSB.toString().trim();
			if (TEXT.equals(localName)) {
				TextRoadConditonlist.add(tRoadConditionBean);

			} else {
				if (localName.equals("desc")) {
					tRoadConditionBean.setTextRC(value);
				} else if (localName.equals("position")) {
					CDPoint tCDPoint = parsePoint(value);
					tRoadConditionBean.setCoord(tCDPoint);
				} else if (localName.equals("status")) {
					tRoadConditionBean.setType(value);
				}
			}
		}
			break;
		case 2: {
			String value = valueSB.toString().trim();
			if (EVENT.equals(localName)) {
				TrafficEventlist.add(tTrafficEventData);
			} else {
				if (localName.equals("event_id")) {
					tTrafficEventData.setID(value);
				} else if (localName.equals("event_type")) {
					// A non-numeric event_type makes parseInt throw NumberFormatException.
					tTrafficEventData.setEventType(Integer.parseInt(value));
				} else if (localName.equals("event_postion")) {
					CDPoint tCDPoint = parsePoint(value);
					tTrafficEventData.setEventCoord(tCDPoint);
				} else if (localName.equals("enent_title")) {
					tTrafficEventData.setEventTitle(value);
				} else if (localName.equals("event_info")) {
					tTrafficEventData.setEventContent(value);
				} else if (localName.equals("start_time")) {
					tTrafficEventData.setStartDate(value);
				} else if (localName.equals("end_time")) {
					tTrafficEventData.setEndDate(value);
				}
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Splits "lon,lat" text: for example, "116.39,39.91" gives longitude 116.39 and latitude
	 * 39.91. With fewer than two parts it returns null. A part that is not a number makes
	 * Double.valueOf throw NumberFormatException.
	 */
	private CDPoint parsePoint(String pointStr) {
		CDPoint point = null;
		String tPoint[] = pointStr.split(",");
		if (tPoint.length >= 2) {
			point = new CDPoint();
			point.setLongitude(Double.valueOf(tPoint[0]));
			point.setLatitude(Double.valueOf(tPoint[1]));
		}
		return point;
	}
}
