/*
 * A plain data holder for one highway and its segments. The raw segment text in segmentlist is
 * paired with the parsed segmentlistBeans list by the BeanReflect annotation, and each segment
 * carries its own child list and traffic info.
 */
package pc.trafficmap.bean;

import com.bean.BeanReflect;
import com.pelbevan.icloud.traffic.meta.entities.MetaHighWayEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条高速及其路段（接口 highwaylist 的一项），与 MetaHighWayEntity 同一报文；
 * 路段的路况 info 为 HighwayTrafficBean。状态都放在公有字段里，便于 HighWayCityPrefence 保存。
 */
public class HighWayCityBean {
	public String id;
	public String name;
	public String sename;
	@BeanReflect(format = SegmentInfo.class, to = "segmentlistBeans")
	public String segmentlist;
	/**
	 * Starts empty, so code reading the list needs no null check even before anything fills it.
	 */
	public List<SegmentInfo> segmentlistBeans = new ArrayList<SegmentInfo>();

	public HighWayCityBean() {
	}

	/**
	 * 高速的一个路段；tree 是展开后显示的三级列表项，从不为 null
	 */
	public static class SegmentInfo {
		public String id;
		public String name;
		public boolean isDownning = false;
		public boolean isOpened = false;
		public List<SegmentInfoTree> tree = new ArrayList<SegmentInfoTree>();
		/**
		 * Stays null until something assigns it, unlike tree, which starts as an empty list.
		 */
		public HighwayTrafficBean info;

		public SegmentInfo() {
		}

		public void clearTree() {
			tree.clear();
		}

		public void addTree(SegmentInfoTree tree) {
			this.tree.add(tree);
		}

		/**
		 * 三级列表项：data、roadName、icon 三个字段同 MetaHighWayEntity 的列表项
		 */
		public static class SegmentInfoTree extends MetaHighWayEntity.SegmentInfo.SegmentInfoTree {
			public SegmentInfoTree() {
			}
		}
	}
}
