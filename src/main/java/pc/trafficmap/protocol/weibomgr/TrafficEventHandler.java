/*
 * SAX handler that reads traffic XML into two lists: elements under detail_text become
 * RoadConditionBean objects and elements under eventlist become TrafficEventData objects.
 * characters appends text to valueSB, startElement clears it, and endElement reads the trimmed
 * text into a field of the bean being built. nType remembers which section was last opened and
 * decides how closing tags are read. Each list stays null until its section tag appears.
 */
package pc.trafficmap.protocol.weibomgr;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pc.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import pc.trafficmap.modul.weibomgr.entity.TrafficEventData;
import pc.trafficmap.util.CDPoint;

class TrafficEventHandler extends DefaultHandler {
	/**
	 * Text for one element can arrive over several characters calls, so it is collected here until
	 * endElement.
	 */
	private StringBuilder valueSB = new StringBuilder();
	/**
	 * Stays null if the XML has no eventlist element, and the getter then returns null.
	 */
	private List<TrafficEventData> trafficEventlist = null;
	private List<RoadConditionBean> textRoadConditonlist = null;
	private TrafficEventData tTrafficEventData = null;
	private RoadConditionBean tRoadConditionBean = null;
	// 1:detail_text 2:eventlist
	
	
	private int nType = 0;
	
	private final String DETAIL_TEXT = "detail_text";
	private final String EVENTLIST = "eventlist";
	private final String EVENT = "event";
	private final String TEXT = "text";
	
	
	
	

	public TrafficEventHandler() {

	}

	public List<TrafficEventData> getTrafficEvent() {
		return trafficEventlist;
	}

	public List<RoadConditionBean> getRoadCondition() {
		return textRoadConditonlist;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		valueSB.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing at every start tag means that at a leaf's end tag the buffer holds only that
		// leaf's text.
		valueSB.setLength(0);

		if (DETAIL_TEXT.equals(localName)) {
			// A second detail_text element would replace this list, dropping the entries gathered
			// before it; the same holds for eventlist.
			textRoadConditonlist = new ArrayList<RoadConditionBean>();
			nType = 1;
		} else if (EVENTLIST.equals(localName)) {
			trafficEventlist = new ArrayList<TrafficEventData>();
			nType = 2;
		} else if (EVENT.equals(localName)) {
			tTrafficEventData = new TrafficEventData();
		}else if (TEXT.equals(localName)){
			tRoadConditionBean = new RoadConditionBean();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		CDPoint tCDPoint;
		String value = valueSB.toString().trim();

		// Field tags are routed by the open section, so a "text" end tag while nType is 2 is
		// ignored.
		switch (nType) {

			case 1: {
				if (TEXT.equals(localName)) {
					// The bean is added at its closing tag, after its child tags have set its
					// fields.
					textRoadConditonlist.add(tRoadConditionBean);
				}else if (localName.equals("desc")) {
					tRoadConditionBean.setTextRC(value);
				}else if (localName.equals("position")) {					
					tCDPoint = parsePoint(value);
					tRoadConditionBean.setCoord(tCDPoint);					
				}else if (localName.equals("status")) {					
					tRoadConditionBean.setType(value);
				}		
			}
				break;

			case 2: {
				if (EVENT.equals(localName)) {
					trafficEventlist.add(tTrafficEventData);
				} else if (localName.equals("event_id")) {
					tTrafficEventData.setID(value);
				} else if (localName.equals("event_type")) {
					// A non-numeric or empty event_type throws NumberFormatException, which ends
					// the parse.
					tTrafficEventData.setEventType(Integer.parseInt(value));
				} else if (localName.equals("event_postion")) {						
					tCDPoint = parsePoint(value);							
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
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * For "116.3,39.9", point[0] becomes longitude 116.3 and point[1] becomes latitude 39.9, and
	 * any further parts are ignored. Fewer than two parts returns null. A part that is not a
	 * number throws NumberFormatException.
	 */
	private CDPoint parsePoint(String pointStr) {
		
		CDPoint tCDPoint = null;
		
		String[] point = pointStr.split(",");					

		if (point.length >= 2) {
			tCDPoint = new CDPoint();						
			tCDPoint.setLongitude(Double.valueOf(point[0]));
			tCDPoint.setLatitude(Double.valueOf(point[1]));
		}  
		return tCDPoint;
		
	}
}
