/*
 * Turns a city-list XML document into a map of CityData keyed by city id, and keeps the list's
 * version attribute. startElement clears the shared text buffer, then creates the map on citylist
 * or a fresh CityData on city. characters collects element text. endElement reads the trimmed text
 * into the current city's pinyin, centre point, bounding points and service list, and stores the
 * city in the map when its own element closes. The map and the current city are shared handler
 * state, so a citylist element must open before any city, and each child element must sit inside a
 * city.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import cn.evtalia.trafficmap.modul.metadatamgr.CityData;
import pc.trafficmap.util.CDPoint;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @brief 城市列表解析实现
 * @details 
 * @note    
 */
public class CitylistUpdateHandler extends DefaultHandler{
    // 元素文本缓存
    private StringBuilder valueSB = new StringBuilder();
    
    /**
     * 所以从服务器返回的城市列表数据
     */
    private Map<String, CityData> mCitylist = null;
    
    /**
     * 城市解析版本说明
     */
    private String mCitilistVersion = null;
    
    /**
     * 城市数据临时缓存
     */
    private CityData mtCityData = null;
    
    /**
     * xml
     */
    private final String CITYLIST = "citylist";
    /**
     * Element names are matched against the SAX localName of each start and end event.
     */
    private final String CITY = "city";
    private final String NAME_PY = "name_py";
    private final String CENTERXY = "centerxy";
    private final String BOX = "box";
    private final String SERVICES = "services";
    
    public CitylistUpdateHandler(){
        
    }
    
    /**
     * 获取所有城市列表信息
     * @return 所有城市列表信息
     */
    public Map<String, CityData> getCitylist(){
        // Null until a citylist element has started.
        return mCitylist;
    }
    
    /**
     * 获取城市列表版本说明
     * @return 城市列表版本说明
     */
    public String getCitylistVersionNo(){
        // Null if the citylist element had no version attribute or none has been parsed yet.
        return mCitilistVersion;
    }
    

    /* 
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
    }


    /* 
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Appends rather than assigns because a parser may split one element's text across several
        // calls.
        valueSB.append(ch, start, length);
        super.characters(ch, start, length);
    }


    /* 
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        
        // 清空文本缓存
        valueSB.setLength(0);
        
        // Only citylist and city read attributes here; every other element just resets the text
        // buffer above.
        if (CITYLIST.equals(localName)){
            // A new map is made at each citylist start, so a second citylist drops the cities
            // collected under the first.
            mCitylist = new HashMap<String, CityData>();
            mCitilistVersion = attributes.getValue("version");
        }else if (CITY.equals(localName)){
            // Later child elements write into this object until the next city start replaces it.
            mtCityData = new CityData();
            mtCityData.setCityCode(attributes.getValue("id"));
            mtCityData.setCityName(attributes.getValue("name"));
            
        }
        
    }


    /* 
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // Trimming removes the whitespace and line breaks of indented XML. For a container
        // element, the buffer holds only the text since its last child started.
        String value = valueSB.toString().trim();
        
        if (CITY.equals(localName)){
            // Keyed by the id attribute. A duplicate id overwrites the earlier city, and a city
            // with no id is stored under a null key, which HashMap allows.
            mCitylist.put(mtCityData.getCityCode(), mtCityData);
        }else if (NAME_PY.equals(localName)){
            mtCityData.setCityPY(value);
        }else if (CENTERXY.equals(localName)){
            // Keeps the raw text next to the parsed point. For example, "116.39,39.91" gives
            // longitude 116.39 and latitude 39.91, while text with no comma gives a null point.
            mtCityData.setCentrePointStr(value);
            
            // 中心点解析
            CDPoint point = parsePoint(value);
            mtCityData.setCentrePoint(point);
            
        }else if (BOX.equals(localName)){
            mtCityData.setScopePointStr(value);
            
            // 进行本城市范围解析
            String[] scopes = value.split(";");
            // Box text holds points separated by semicolons. For example, "116.1,39.8;116.7,40.1"
            // gives two points, and a segment without a comma leaves a null slot.
            CDPoint[] scopeCDs = new CDPoint[scopes.length];
            for (int i = 0; i < scopes.length; i++){
                CDPoint point = parsePoint(scopes[i]);
                scopeCDs[i] = point;
            }
            mtCityData.setScopePoint(scopeCDs);
        }else if (SERVICES.equals(localName)){
            mtCityData.setServerlistStr(value);
            
            // String.split drops trailing empty parts, so "a;b;" gives two entries, while an empty
            // value gives one empty entry.
            String[] services = value.split(";");
            String[] serverlist = new String[services.length];
            for (int i = 0; i < services.length; i++){
                serverlist[i] = services[i];
            }
            mtCityData.setServerlist(serverlist);
        }
    }
    
    /**
     * @brief   点坐标解析
     * @details 
     * @return  点信息
     * @note    
     */
    private CDPoint parsePoint(String pointStr){
        CDPoint point = null;
        // Only the first two comma-separated parts are read, as longitude then latitude; extra
        // parts are ignored. Non-numeric text makes Double.valueOf throw NumberFormatException,
        // which ends the parse.
        String[] point1 = pointStr.split(",");
        if(point1.length>=2){
            point = new CDPoint();
            point.setLongitude(Double.valueOf(point1[0]));
            point.setLatitude(Double.valueOf(point1[1]));
        }
        
        return point;
    }

}
