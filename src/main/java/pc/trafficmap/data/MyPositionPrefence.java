/*
 * Perference subclass keeping a list of Baidu BDLocation fixes, which starts empty, and a lastDate
 * long that starts at zero.
 */
package pc.trafficmap.data;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.Perference;

/**
 * 我的坐标索引类
 */
public class MyPositionPrefence extends Perference {

	public List<BDLocation> locations = new ArrayList<BDLocation>();
	public long lastDate;
}
