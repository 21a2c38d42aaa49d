package pc.trafficmap.modul.voicetrafficmgr;

/**
 * 语音问路的图形路况 (the "graph_traffic" JSON object of traffic_info), filled by JsonCommonParse
 * (field = JSON key).
 */
public class GraphVoiceTrafficBean {
	/** 路况类型, "2" 图形 */
	private String type;
	/** 城市ID */
	private String cityid;

	public String getType() {
		return type;
	}

	public String getCityid() {
		return cityid;
	}
}
