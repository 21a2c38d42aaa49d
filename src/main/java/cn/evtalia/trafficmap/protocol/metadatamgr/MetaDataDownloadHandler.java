/*
 * Builds one city's metadata from XML: business areas, crossings, roads and tourist points, with
 * each list's version. startDocument creates the MetadataDataInfo and its CityMDVersionInfo. A
 * list element's start creates that list's map, records its version attribute and sets nParseType
 * to 1 to 4. An item's start creates the item, fills its id and name from attributes and puts it
 * in the map at once. endElement then uses nParseType to fill the text fields of the item most
 * recently started, so child elements must follow their own item, and lists must not be
 * interleaved.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import cn.evtalia.trafficmap.modul.metadatamgr.BusinessAreaInfo;
import cn.evtalia.trafficmap.modul.metadatamgr.CityMDVersionInfo;
import cn.evtalia.trafficmap.modul.metadatamgr.CrossInfo;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataDataInfo;
import cn.evtalia.trafficmap.modul.metadatamgr.RoadInfo;
import cn.evtalia.trafficmap.modul.metadatamgr.TouristInfo;
import cn.evtalia.trafficmap.util.CDPoint;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @brief 元数据下载解析实现
 * @details
 * @note
 */
public class MetaDataDownloadHandler extends DefaultHandler{

    // 元素文本缓存
    private StringBuilder valueSB = new StringBuilder();
    
    /**
     * 元数据信息，返回到client
     */
    private MetadataDataInfo mMetadataDataInfo = null;
    
    /**
     * 记录解析内容
     */
    private int nParseType = 0;// 1→bussinessarealist， 2→crosslist,3→roadlist ,4→touristlist
    
    /**
     * 私有元数据信息，解析用
     */
    private CityMDVersionInfo mCityMDVersionInfo = null;
    
    /**
     * 私有路口列表，解析用
     */
    private Map<String, CrossInfo> mCrossListInfo = null;
    
    /**
     * 私有商圈，解析用
     */
    private Map<String, BusinessAreaInfo> mBusinessAreaListInfo = null;
    
    /**
     * 私有道路列表，解析用
     */
    private Map<String, RoadInfo> mRoadListInfo = null;
    
    /**
     * 兴趣点
     */
    private Map<String, TouristInfo> mTouristListInfo = null;
    
    /**
     * 临时信息缓存
     */
    private BusinessAreaInfo tBusinessAreaInfo = null;
    /**
     * Each of these holds the item most recently started for its type. The item is already in its
     * map, so fields set later in endElement show up in the result.
     */
    private CrossInfo tCrossInfo = null;
    private RoadInfo tRoadInfo = null;
    private TouristInfo tTouristInfo = null;
    
    /**
     * XML
     */
    private final String BUSSINESSAREALIST= "bussinessarealist";
    /**
     * List tags; each sets nParseType and creates a new map.
     */
    private final String CROSSLIST = "crosslist";
    private final String ROADLIST = "roadlist";
    private final String TOURISTLIST = "touristlist";
    
    /**
     * Item tags; each creates an item and adds it to the current list's map.
     */
    private final String BUSSINESS = "bussinessarea";
    private final String CROSS = "cross";
    private final String ROAD = "road";
    private final String TOURIST = "tourist";
    
    private final String BOX = "box";
    private final String SERVICES = "services";
    
    public MetaDataDownloadHandler(){
        
    }
    
    /**
     * 获取元数据下载数据
     * @return 元数据下载数据信息
     */
    public MetadataDataInfo getMetaData(){
        // Null before parsing. After startDocument it is set even for a document with no lists,
        // whose list maps then stay unset.
        return mMetadataDataInfo;
    }
    
    /* 
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        // Created per document rather than in the constructor. The version holder is attached up
        // front and filled in place as lists start.
        mMetadataDataInfo = new MetadataDataInfo();
        mCityMDVersionInfo = new CityMDVersionInfo();
        mMetadataDataInfo.setmCityMDVersionInfo(mCityMDVersionInfo);
        
        super.startDocument();
    }
    
    /* 
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Appends because one element's text may arrive in several calls.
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
        

        // The list chain and the item chain below are separate if-chains. nParseType stays set
        // after a list closes, until another list starts.
        if (BUSSINESSAREALIST.equals(localName)){//加载<bussinessarealist标签
        	nParseType = 1;
            mBusinessAreaListInfo = new HashMap<String, BusinessAreaInfo>();
            // For example, <crosslist version="3"> records "3"; an absent attribute records null.
            mCityMDVersionInfo.setBusiness_area_list_version(attributes.getValue("version"));
            
            mMetadataDataInfo.setmBusinessAreaListInfo(mBusinessAreaListInfo);
        }else if(CROSSLIST.equals(localName)){//加载<crosslist标签
        	nParseType = 2;
            mCrossListInfo = new HashMap<String, CrossInfo>();
            mCityMDVersionInfo.setCross_list_version(attributes.getValue("version"));
            
            mMetadataDataInfo.setmCrossListInfo(mCrossListInfo);
        }else if(ROADLIST.equals(localName)){//加载<roadlist标签
        	nParseType = 3;
            mRoadListInfo = new HashMap<String, RoadInfo>();
            mCityMDVersionInfo.setRoad_list_version(attributes.getValue("version"));
            
            mMetadataDataInfo.setmRoadListInfo(mRoadListInfo);
        }else if(TOURISTLIST.equals(localName)){//加载<touristlist标签
        	nParseType = 4;
        	mTouristListInfo = new HashMap<String, TouristInfo>();
            mCityMDVersionInfo.setTourist_list_version(attributes.getValue("version"));
            
            mMetadataDataInfo.setmTouristListInfo(mTouristListInfo);
        }
        
        if (BUSSINESS.equals(localName)){//加载<bussinessarea标签
            // 商圈处理
            tBusinessAreaInfo = new BusinessAreaInfo();
            tBusinessAreaInfo.setId(attributes.getValue("id"));
            tBusinessAreaInfo.setName(attributes.getValue("name"));
            // Inserted at its start tag and keyed by id, so a later item with the same id replaces
            // it. The enclosing bussinessarealist must already have created the map.
            mBusinessAreaListInfo.put(tBusinessAreaInfo.getId(), tBusinessAreaInfo);
        }else if(CROSS.equals(localName)){
        	// 路口处理
        	tCrossInfo = new CrossInfo();
        	tCrossInfo.setId(attributes.getValue("id"));
        	tCrossInfo.setName(attributes.getValue("name"));
        	mCrossListInfo.put(tCrossInfo.getId(), tCrossInfo);
        }else if(ROAD.equals(localName)){
        	// 道路处理
        	tRoadInfo = new RoadInfo();
        	tRoadInfo.setId(attributes.getValue("id"));
        	tRoadInfo.setName(attributes.getValue("name"));
        	// roadclass must be present and an integer: Integer.parseInt throws
        	// NumberFormatException on null or non-numeric text, which aborts the parse.
        	tRoadInfo.setRoadclass(Integer.parseInt(attributes.getValue("roadclass")));
        	mRoadListInfo.put(tRoadInfo.getId(), tRoadInfo);
        }else if(TOURIST.equals(localName)){
        	//兴趣点处理
        	tTouristInfo = new TouristInfo();
        	tTouristInfo.setId(attributes.getValue("id"));
        	tTouristInfo.setName(attributes.getValue("name"));
        	mTouristListInfo.put(tTouristInfo.getId(), tTouristInfo);
        }
    }


    /* 
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // Trimmed text since the most recent element start.
        String value = valueSB.toString().trim();
        

        // Routes on the current list type, not the parent element, so a name_py closing inside a
        // crosslist goes to tCrossInfo. Tags not handled for a type, such as direction under a
        // road, are ignored.
        switch (nParseType) {
		case 1://商圈标签属性
			if (localName.equals("name_py")) {
				tBusinessAreaInfo.setNamePy(value);
			} else if (localName.equals("description")) {
				tBusinessAreaInfo.setDescription(value);
			} else if (localName.equals("centerxy")) {
				CDPoint point = parsePoint(value);
				tBusinessAreaInfo.setCentrePoint(point);
			} else if (localName.equals("box")) {

				// 范围解析
				String[] scopes = value.split(";");
				// Semicolon-separated points, each parsed by parsePoint; a segment with no comma
				// stores null.
				CDPoint[] scopeCDs = new CDPoint[scopes.length];
				for (int i = 0; i < scopes.length; i++) {
					CDPoint point = parsePoint(scopes[i]);
					scopeCDs[i] = point;
				}
				tBusinessAreaInfo.setBox(scopeCDs);
			}
			break;
		case 2://路口标签属性
			if (localName.equals("name_py")) {
				tCrossInfo.setNamePy(value);
			}else if (localName.equals("direction")){
				tCrossInfo.setDirection(value);
				
			} else if (localName.equals("description")) {
				tCrossInfo.setDescription(value);
			} else if (localName.equals("centerxy")) {
				CDPoint point = parsePoint(value);
				tCrossInfo.setCentrePoint(point);
			} else if (localName.equals("box")) {

				// 范围解析
				String[] scopes = value.split(";");
				CDPoint[] scopeCDs = new CDPoint[scopes.length];
				for (int i = 0; i < scopes.length; i++) {
					CDPoint point = parsePoint(scopes[i]);
					scopeCDs[i] = point;
				}
				tCrossInfo.setBox(scopeCDs);
			}
			break;
		case 3://道路标签属性
			// Roads take only name_py from child elements; id, name and roadclass come from
			// attributes.
			if (localName.equals("name_py")) {
				tRoadInfo.setNamePy(value);
			}
			break;
		case 4://兴趣点属性
			// Tourist points take only centerxy and box here; name_py and description are not
			// read.
			if(localName.equals("centerxy")){
				CDPoint point = parsePoint(value);
				tTouristInfo.setCentrePoint(point);
			}else if(localName.equals("box")){

				// 范围解析
				String[] scopes = value.split(";");
				CDPoint[] scopeCDs = new CDPoint[scopes.length];
				for (int i = 0; i < scopes.length; i++) {
					CDPoint point = parsePoint(scopes[i]);
					scopeCDs[i] = point;
				}
				tTouristInfo.setBox(scopeCDs);
			}
			break;
		// Reached before any list has started, so text of such elements is dropped.
		default:
			break;
		}
    }

    /**
     * @brief 点坐标解析
     * @details
     * @return 点信息
     * @note
     */
    private CDPoint parsePoint(String pointStr) {
        CDPoint point = null;
        // Reads the first two comma parts as longitude and latitude; fewer than two gives null.
        String[] point1 = pointStr.split(",");
        if (point1.length >= 2) {
            point = new CDPoint();
            point.setLongitude(Double.valueOf(point1[0]));
            point.setLatitude(Double.valueOf(point1[1]));
        }

        return point;
    }
}
