/*
 * Perference subclass storing a list of HighWayCityBean entries, which starts empty, and a refresh
 * time that stays -1 until set.
 */
package pc.trafficmap.data;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.Perference;

import pc.trafficmap.bean.HighWayCityBean;

/**
 * 保存所有高速的列表
 */
public class HighWayCityPrefence extends Perference {

	public List<HighWayCityBean> list = new ArrayList<HighWayCityBean>();
	public long refreshTime = -1;
}
