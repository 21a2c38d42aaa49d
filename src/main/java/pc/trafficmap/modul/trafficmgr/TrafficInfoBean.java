package pc.trafficmap.modul.trafficmgr;

/**
 * 路况信息: an element of "trafficinfo" ({status, desc}) or "detail_text", filled by
 * JsonCommonParse (field = JSON key).
 */
public class TrafficInfoBean {
	/** 路况状态, e.g. "A" 拥堵, "B" 缓行 */
	private String status;
	/** 路况描述 */
	private String desc;
}
