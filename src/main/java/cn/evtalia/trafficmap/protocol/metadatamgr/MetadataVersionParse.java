/*
 * Parses version-check XML with a new MetadataVersionHandler on each call and returns the
 * MetadataVersionInfo it built.
 */
package cn.evtalia.trafficmap.protocol.metadatamgr;

import cn.evtalia.trafficmap.modul.metadatamgr.MetadataVersionInfo;
import pc.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

/**
 * @brief 版本校验解析
 * @details
 * @note
 */
public class MetadataVersionParse extends AbstractEvtaliaParse<MetadataVersionInfo> {

    public MetadataVersionParse(String xmlStr) {
        super(xmlStr);

    }

    @Override
    public MetadataVersionInfo getPalrseData() {

        // A fresh handler per call, so each call gives a new result object.
        MetadataVersionHandler handler = new MetadataVersionHandler();

        // 解析开始
        palrse(handler);

        // 数据信息转换
        return handler.getMetadataVersion();
    }

}
