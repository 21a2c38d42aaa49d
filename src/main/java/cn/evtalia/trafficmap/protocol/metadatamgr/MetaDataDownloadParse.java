/*
 * Parses metadata XML with a new MetaDataDownloadHandler on each getPalrseData call and returns
 * the MetadataDataInfo that handler built.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import cn.evtalia.trafficmap.modul.metadatamgr.MetadataDataInfo;
import cn.evtalia.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

/**
 * @brief 元数据下载解析
 * @details
 * @note
 */
public class MetaDataDownloadParse extends AbstractEvtaliaParse<MetadataDataInfo>{

    public MetaDataDownloadParse(String xmlStr) {
        super(xmlStr);
        
    }

    @Override
    public MetadataDataInfo getPalrseData() {
        // A fresh handler per call means repeated calls reparse and return a new result object.
        MetaDataDownloadHandler handler = new MetaDataDownloadHandler();
        
        // 解析开始
        palrse(handler);
        
        // 数据信息转换 
        return handler.getMetaData();
        
    }

}
