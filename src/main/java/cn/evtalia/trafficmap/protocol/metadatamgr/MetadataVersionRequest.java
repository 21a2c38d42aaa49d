/*
 * Sends a GET request to the version-check service, carrying app key, IMSI and license, and parses
 * the XML reply into MetadataVersionInfo. The overload taking a string runs caller-supplied XML
 * through the same parse path without using the response.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataVersionInfo;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

/**
 * @brief 版本校验请求
 * @details
 * @note
 */
public class MetadataVersionRequest extends AbstractHttpGetAsk<MetadataVersionInfo> {

    public MetadataVersionRequest(Context context) {
        super(context, "/tc/meta/check_version.service");

        String strAPKey = "YOUR_APP_KEY";
        // Read from the shared ProtocolDef object when the request is built.
        String strImsi = ProtocolDef.theProtocolDef.IMSI;
        String strLicense = ProtocolDef.theProtocolDef.strLicense;

        this.addParams("app_key", strAPKey);
        this.addParams("imsi", strImsi);
        this.addParams("license", strLicense);
    }

    @Override
    public MetadataVersionInfo getDataInfo() {

        String tempXML_Str = parseResponse();
        MetadataVersionInfo mMetadataVersionInfo = null;
        // An empty or null reply skips parsing and returns null.
        if (!TextUtils.isEmpty(tempXML_Str)) {
            // 数据解析
            MetadataVersionParse tParse = new MetadataVersionParse(tempXML_Str);

            mMetadataVersionInfo = tParse.getPalrseData();
        }

        return mMetadataVersionInfo;
    }
    
    /**
     * @brief   
     * @details    解析给定的XML数据
     * @param xml XML数据
     * @return
     */
    public MetadataVersionInfo getDataInfo(String xml){
    	 MetadataVersionInfo mMetadataVersionInfo = null;
    	 // A null or empty string gives null without parsing.
    	 if (!TextUtils.isEmpty(xml)) {
             // 数据解析
             MetadataVersionParse tParse = new MetadataVersionParse(xml);

             mMetadataVersionInfo = tParse.getPalrseData();
         }
    	return mMetadataVersionInfo;
    	
    }

}
