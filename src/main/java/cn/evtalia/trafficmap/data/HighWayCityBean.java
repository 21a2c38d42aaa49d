/*
 * Models a highway city entry with its names and a list of SegmentInfo entries. Its XmlReflect
 * metadata names the segmentlist element, its segmentinfo children and their class. Each
 * SegmentInfo carries two state flags that start false, a list of SegmentInfoTree rows and a link
 * to a HighWayInfoBean.
 */
package cn.evtalia.trafficmap.data;

import java.util.ArrayList;
import java.util.List;

public class HighWayCityBean extends BasicBean {

	@XmlReflect(key="highwayinfo")
	public final static String ROOTKEY = "highwayinfo";
	
	public String id,name,namepy,sename;

	@XmlReflect(key="segmentlist",childNode="segmentinfo",format = SegmentInfo.class)
	public List<SegmentInfo> segmentlist = new ArrayList<SegmentInfo>();
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamepy() {
		return namepy;
	}

	public void setNamepy(String namepy) {
		this.namepy = namepy;
	}

	public String getSename() {
		return sename;
	}

	public void setSename(String sename) {
		this.sename = sename;
	}

	public List<SegmentInfo> getSegmentlist() {
		return segmentlist;
	}

	/**
	 * Replaces the list reference, so later changes made through the caller's list show up here
	 * too.
	 */
	public void setSegmentlist(List<SegmentInfo> segmentlist) {
		this.segmentlist = segmentlist;
	}
	public void addSegmentlist( SegmentInfo segmentlist) {
		this.segmentlist.add( segmentlist);
	}

	public static class SegmentInfo extends BasicBean {
		@XmlReflect(key="segmentinfo")
		public final static String ROOTKEY = "segmentinfo";
		
		public String segmentid;
		public String segmentname;
		public boolean isDownning = false;
		public boolean isOpened = false;
		
		public List<SegmentInfoTree> tree = new ArrayList<SegmentInfoTree>();//用于记录每组别目的地信息
	
		public HighWayInfoBean info;
		
		/**
		 * Appends rather than replaces; call clearTree first to swap the whole contents.
		 */
		public void setTree(List<SegmentInfoTree> tree){
			this.tree.addAll(tree);
		}
		public void clearTree(){
			this.tree.clear();
		}
		public void addTree(SegmentInfoTree tree){
			this.tree.add(tree);
		}
		/**
		 * Plain holder for one row: a road name, an int icon and an untyped data object.
		 */
		public static class SegmentInfoTree{
			public String roadName;
			public int icon;
			public Object data;
		}
		
		
	}
}
