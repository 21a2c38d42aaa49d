/*
 * Sends a GET request for one city's metadata, selected by the cityid parameter alongside app key,
 * IMSI and license. getDataInfo parses the XML reply with MetaDataDownloadParse.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataDataInfo;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

/**
 * @brief 元数据下载
 * @details
 * @note
 */
public class MetaDataDownloadRequest extends AbstractHttpGetAsk<MetadataDataInfo> {

    private String mVersionNo = null;
    
    public MetaDataDownloadRequest(Context context, String strCityNo) {
        super(context, "/tc/meta/meta_data.service");
        
        String strAPKey = "YOUR_APP_KEY";
        String strImsi =  ProtocolDef.theProtocolDef.IMSI;
        String strLicense = ProtocolDef.theProtocolDef.strLicense;
        
        addParams("app_key", strAPKey);
        addParams("imsi", strImsi);
        addParams("license", strLicense);
        
        // The city number is passed through as given, after the shared credential parameters.
        addParams("cityid", strCityNo);
    }

    @Override
    public MetadataDataInfo getDataInfo() {
    	String tempXML_Str = parseResponse();
    	MetadataDataInfo mMetadataDataInfo = null;
        // An empty or null reply gives null, not an empty MetadataDataInfo.
        if(!TextUtils.isEmpty(tempXML_Str)){
            // 数据解析
            MetaDataDownloadParse tParse = new MetaDataDownloadParse(tempXML_Str);
            
            mMetadataDataInfo = tParse.getPalrseData();
        }
        
        return mMetadataDataInfo;
    }

}
