/*
 * Carries one voice query answer whose payload arrives as JSON strings: road_traffic for a given
 * road's traffic and graph_traffic for text-and-picture traffic info. getRoadTraffic and
 * getGraphTraffic parse those strings through JsonCommonParse on first use and cache the objects.
 * getType and getCityid then take their values from whichever parsed object exists.
 */
package cn.evtalia.trafficmap.modul.voicetrafficmgr;

import android.text.TextUtils;

import cn.evtalia.trafficmap.modul.trafficmgr.RoadTrafficBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

public class VoiceAskBean {
    private String type;
    private String cityid;
    private String graph_traffic;       //图文信息
    private String road_traffic;        //指定路况信息
    private RoadTrafficBean roadTraffic;
    private GraphVoiceTrafficBean graphTraffic;
    
    
    /**
     * When both payloads parse, the graph value is read last and wins; when neither does, whatever
     * setType stored is returned. The chosen value is also written into type, replacing an earlier
     * setType.
     */
    public String getType() {
        if(getRoadTraffic() != null) {
            type = getRoadTraffic().getType();
        }
        if(getGraphTraffic() != null) {
            type = getGraphTraffic().getType();
        }
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Same precedence as getType: graph over road, falling back to the value from setCityid.
     */
    public String getCityid() {
        if(getRoadTraffic() != null) {
            cityid = getRoadTraffic().getCityid();
        }
        if(getGraphTraffic() != null) {
            cityid = getGraphTraffic().getCityid();
        }
        return cityid;
    }
    public void setCityid(String cityid) {
        this.cityid = cityid;
    }
    public String getGraph_traffic() {
        return graph_traffic;
    }
    public void setGraph_traffic(String graph_traffic) {
        this.graph_traffic = graph_traffic;
    }
    public String getRoad_traffic() {
        return road_traffic;
    }
    public void setRoad_traffic(String road_traffic) {
        this.road_traffic = road_traffic;
    }
    public RoadTrafficBean getRoadTraffic() {
        // Only a null string skips parsing; an empty string is still handed to the parser, unlike
        // graph_traffic, which is checked with TextUtils.isEmpty. Once parsed, a later
        // setRoad_traffic is not reparsed while roadTraffic is non-null.
        if(road_traffic != null && roadTraffic == null) {
            roadTraffic  = new JsonCommonParse().parseJsonObject(road_traffic, RoadTrafficBean.class);
        }
        return roadTraffic;
    }
    public void setRoadTraffic(RoadTrafficBean roadTraffic) {
        this.roadTraffic = roadTraffic;
    }
    
    public GraphVoiceTrafficBean getGraphTraffic() {
        // Parsed once; a later setGraph_traffic is not reparsed while graphTraffic is non-null.
        if(!TextUtils.isEmpty(graph_traffic) && graphTraffic == null) {
            graphTraffic = new JsonCommonParse().parseJsonObject(graph_traffic,GraphVoiceTrafficBean.class);
        }
        return graphTraffic;
    }
    public void setGraphTraffic(GraphVoiceTrafficBean graphTraffic) {
        this.graphTraffic = graphTraffic;
    }
  
}
