/*
 * Holds a list of HighWayCityBean entries and a refresh time starting at -1, as Perference fields.
 */
package cn.evtalia.trafficmap.data;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.Perference;

/**
 * 高速 首页城市缓存 封装类
 *
 */
public class HighWayCityPrefence extends Perference{

	public List<HighWayCityBean> list = new ArrayList<HighWayCityBean>();
	
	public long refreshTime = -1;
	
}
