/*
 * Runs a CitylistUpdateHandler over an XML string through the inherited palrse call, then exposes
 * the resulting city map and its version.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import cn.evtalia.trafficmap.modul.metadatamgr.CityData;
import pc.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

import java.util.Map;

/**
 * @brief 城市列表数据解析
 * @details 
 * @note    
 */
public class CitylistUpdateParse extends AbstractEvtaliaParse<Map<String, CityData>>{
    /**
     * 解析实现
     */
    private CitylistUpdateHandler handler = null;
    
    public CitylistUpdateParse(String xmlStr) {
        super(xmlStr);
        
        // The handler is kept in a field so getVersionNo reads the same handler that getPalrseData
        // filled. Call getPalrseData first; before that the version is null.
        handler = new CitylistUpdateHandler();
    }

    @Override
    public Map<String, CityData> getPalrseData() {
        // 解析开始
        palrse(handler);
        
        return handler.getCitylist();
    }
    
    /**
     * @brief   解析的版本说明
     * @details 
     * @return  解析结果的版本说明
     * @note    
     */
    public String getVersionNo(){
        return handler.getCitylistVersionNo();
    }

}
