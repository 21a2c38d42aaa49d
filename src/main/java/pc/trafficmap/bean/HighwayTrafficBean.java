package pc.trafficmap.bean;

import com.pelbevan.icloud.drawer.Segment;
import com.pelbevan.icloud.traffic.highway.entities.HighwayTrafficResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条高速路段的路况：上下行路段（froadList / rroadList）之外，再记下拥堵的路段
 */
public class HighwayTrafficBean extends HighwayTrafficResult {

	/**
	 * 拥堵路段，由调用方从上下行路段中挑出；从不为 null
	 */
	public List<Segment> ydRoad = new ArrayList<Segment>();
}
