/*
 * Perference subclass caching traffic data as raw bytes and its parsed XiaomishuBean, plus voice,
 * image URL and time strings that start empty.
 */
package pc.trafficmap.data;

import net.duohuo.dhroid.util.Perference;

import pc.trafficmap.entity.XiaomishuBean;

/**
 * 保存一些json的缓存信息
 */
public class FrontTrafficCache extends Perference {

	public byte[] frontDatas;
	public XiaomishuBean frontDataBean;
	public String voice = "";
	public String imageUrl = "";
	public String dataTime = "";

}
