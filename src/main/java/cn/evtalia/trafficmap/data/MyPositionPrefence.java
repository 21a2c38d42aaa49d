/*
 * Holds a list of BDLocation fixes as a Perference field, starting empty.
 */
package cn.evtalia.trafficmap.data;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.Perference;

public class MyPositionPrefence extends Perference {
	
	public List<BDLocation> locations = new ArrayList<BDLocation>();

}
