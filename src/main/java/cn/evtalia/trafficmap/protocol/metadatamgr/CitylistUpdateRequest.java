/*
 * Sends a GET request for the city list, carrying app key, IMSI and license parameters, and parses
 * the XML reply into a city map while remembering the list version. Both getDataInfo variants go
 * through CitylistUpdateParse and set mVersionNo, so getVersionNo reflects the last non-empty
 * document that was parsed.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.trafficmap.modul.metadatamgr.CityData;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

import java.util.Map;

/**
 * @brief 城市列表更新请求
 * @details 
 * @note    
 */
public class CitylistUpdateRequest extends AbstractHttpGetAsk<Map<String, CityData>>{

    /**
     * 城市列表版本信息
     */
    private String mVersionNo = null;
    
    public CitylistUpdateRequest(Context context) {
        super(context, "/tc/meta/city_list.service");
        
        String strAPKey = "YOUR_APP_KEY";
        // Read from the shared ProtocolDef object when the request is built, so values changed
        // later do not reach this request.
        String strImsi =  ProtocolDef.theProtocolDef.IMSI;
        String strLicense = ProtocolDef.theProtocolDef.strLicense;
        
        this.addParams("app_key", strAPKey);
        this.addParams("imsi", strImsi);
        this.addParams("license", strLicense);
    }
    
    /* (non-Javadoc)
     * @see cn.evtalia.frame.network.AbstractHttpGetAsk#getDataInfo()
     */
    @Override
    public Map<String, CityData> getDataInfo() {
        String tempXML_Str = responseParse();
        Map<String, CityData> mCitylist = null;
        // A null or empty reply skips parsing, returns null and leaves mVersionNo at its previous
        // value.
        if(!TextUtils.isEmpty(tempXML_Str)){
            // 数据解析
            CitylistUpdateParse tParse = new CitylistUpdateParse(tempXML_Str);
            
            mCitylist = tParse.getPalrseData();
            mVersionNo = tParse.getVersionNo();
        }
        
        return mCitylist;
    }
    
    /**
     * @brief 解析给定的XML数据
     * @details    
     * @param xml XML数据
     * @return
     */
    public Map<String, CityData> getDataInfo(String xml) {
    	// Same parse path as the no-argument variant, but for XML supplied by the caller instead
    	// of the response.
    	Map<String, CityData> mCitylist = null;
    	String tempXML_Str = xml;
    	if(!TextUtils.isEmpty(tempXML_Str))
    		{
	             // 数据解析
	             CitylistUpdateParse tParse = new CitylistUpdateParse(tempXML_Str);
	             
	             mCitylist = tParse.getPalrseData();
	             mVersionNo = tParse.getVersionNo();
    		}
        return mCitylist;
    }
    
    /**
     * @brief   获取城市列表版本信息
     * @details 
     * @return  城市列表版本信息
     * @note    
     */
    public String getVersionNo(){
        // Null until a getDataInfo call has parsed a non-empty document.
        return mVersionNo;
    }
}
