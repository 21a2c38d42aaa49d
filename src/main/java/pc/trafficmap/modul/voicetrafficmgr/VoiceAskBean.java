/*
 * Holds a voice query's traffic answer as two raw JSON strings, road_traffic and graph_traffic,
 * and parses each into its bean on first access through getRoadTraffic or getGraphTraffic, keeping
 * the parsed bean. getType and getCityid read through those getters, so calling them triggers
 * parsing. When both beans exist, the graph bean's value wins because it is read second.
 */
package pc.trafficmap.modul.voicetrafficmgr;

import android.text.TextUtils;

import pc.trafficmap.modul.trafficmgr.RoadTrafficBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

public class VoiceAskBean {

    private GraphVoiceTrafficBean graphTraffic;
    private RoadTrafficBean roadTraffic;
    private String cityid;
    private String type;
    private String graph_traffic;
    private String road_traffic;


    /**
     * 路况
     */
    public String getType() {
        //从RoadTrafficBean中获取type
        if(this.getRoadTraffic()!=null){
            // Whenever a road bean is available, this overwrites any value given to setType, so
            // setType only sticks while neither bean can be obtained.
            this.type = this.getRoadTraffic().getType();
        }
        //从GraphVoiceTrafficBean中获取type
        if(this.getGraphTraffic()!=null){
            this.type = this.getGraphTraffic().getType();
        }
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    /**
     * 获取当前城市ID
     */
    public String getCityid() {
        //从RoadTrafficBean中获取cityid
        if(this.getRoadTraffic()!=null){
            // Same precedence as getType: a road cityid "a" and a graph cityid "b" make this
            // return "b".
            this.cityid = this.getRoadTraffic().getCityid();
        }
        //从GraphVoiceTrafficBean中获取cityid
        if(this.getGraphTraffic()!=null){
            this.cityid = this.getGraphTraffic().getCityid();
        }
        return cityid;
    }


    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getGraph_traffic()
    {
        return graph_traffic;
    }

    public void setGraph_traffic( String graph_traffic )
    {
        this.graph_traffic = graph_traffic;
    }

    public String getRoad_traffic()
    {
        return road_traffic;
    }

    public void setRoad_traffic( String road_traffic )
    {
        this.road_traffic = road_traffic;
    }

    public RoadTrafficBean getRoadTraffic() {
        // Parses only while no bean is held, so a later setRoad_traffic does not replace a bean
        // already parsed. Unlike the graph getter, an empty string is still handed to the parser.
        if( road_traffic != null && roadTraffic == null ) {
            roadTraffic = new JsonCommonParse().parseJsonObject( road_traffic, RoadTrafficBean.class );
        }
        return roadTraffic;
    }

    public void setRoadTraffic(RoadTrafficBean roadTraffic) {
        this.roadTraffic = roadTraffic;
    }

    public GraphVoiceTrafficBean getGraphTraffic() {
        // If the parser gives back null, the field stays null and the next call parses again.
        if( !TextUtils.isEmpty(graph_traffic) && graphTraffic == null ) {
            graphTraffic = new JsonCommonParse().parseJsonObject( graph_traffic, GraphVoiceTrafficBean.class );
        }
        return graphTraffic;
    }

    public void setGraphTraffic(GraphVoiceTrafficBean graphTraffic) {
        this.graphTraffic = graphTraffic;
    }
}
