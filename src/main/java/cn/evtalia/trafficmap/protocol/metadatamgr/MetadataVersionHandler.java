/*
 * Reads a version-check document: a top-level city list version and, for each city element, the
 * versions of its business area, road, crossing and tourist lists. startDocument creates the
 * result. Each city start creates a fresh CityMDVersionInfo and remembers the id attribute.
 * Version child elements fill that object, and the city's end tag sets the id on it and adds it
 * under that id. Per-city version elements must sit inside a city, since the current holder is
 * null until the first city starts.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import cn.evtalia.trafficmap.modul.metadatamgr.CityMDVersionInfo;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataVersionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @brief 版本处理
 * @details
 * @note
 */
public class MetadataVersionHandler extends DefaultHandler {

    /**
     * Text of the current element, reset at every element start.
     */
    private StringBuilder valueSB = new StringBuilder();

    /**
     * Package-private, like the two fields below, so classes in this package can reach them
     * directly.
     */
    MetadataVersionInfo mMetadataVersionInfo = null;// 返回数据

    /**
     * Id and version holder of the city being read; both are replaced at each city start.
     */
    String mtCitycode = null;// 城市标识
    CityMDVersionInfo mtCityMDVersionInfo = null;

    /**
     * xml
     */
    private final String CITY_LIST_VERSION = "city_list_version";
    private final String CITY = "city";
    private final String BALV = "business_area_list_version";
    private final String RLV = "road_list_version";
    private final String TLV = "tourist_list_version";
    private final String CLV = "cross_list_version";

    public MetadataVersionHandler() {

    }

    /**
     * Null until startDocument; afterwards it gains each city at that city's end tag.
     */
    public MetadataVersionInfo getMetadataVersion() {
        return mMetadataVersionInfo;
    }

    /*
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        mMetadataVersionInfo = new MetadataVersionInfo();

        super.startDocument();
    }

    /*
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        valueSB.append(ch, start, length);
        super.characters(ch, start, length);
    }

    /*
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        // 清空文本缓存
        valueSB.setLength(0);

        // Only city elements carry attributes read here.
        if (CITY.equals(localName)) {
            mtCityMDVersionInfo = new CityMDVersionInfo();
            mtCitycode = attributes.getValue("id");
        }
    }

    /*
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // Trimmed text since the most recent element start.
        String value = valueSB.toString().trim();

        // city_list_version goes on the top-level result, not on any city.
        if (CITY_LIST_VERSION.equals(localName)) {
            mMetadataVersionInfo.setCity_list_version(value);
        } else if (BALV.equals(localName)) {
            mtCityMDVersionInfo.setBusiness_area_list_version(value);
        } else if (RLV.equals(localName)) {
            mtCityMDVersionInfo.setRoad_list_version(value);
        } else if (CLV.equals(localName)) {
            mtCityMDVersionInfo.setCross_list_version(value);
        } else if (TLV.equals(localName)) {
            mtCityMDVersionInfo.setTourist_list_version(value);
        } else if (CITY.equals(localName)) {
            // The id comes from the start tag because end tags carry no attributes. The city is
            // added only at its end, so all its version children are set first.
            mtCityMDVersionInfo.setCityid(mtCitycode);
            mMetadataVersionInfo.addCityMDVersionInfo(mtCitycode,
                    mtCityMDVersionInfo);
        }
    }

}
