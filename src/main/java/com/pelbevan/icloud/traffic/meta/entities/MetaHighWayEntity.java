/*
 * Describes a highway with its raw segmentlist string and the SegmentInfo list that @BeanReflect
 * names as that string's target. Each segment keeps two state flags that start false, an attached
 * HighwayTrafficResult and a list of tree rows built through setTree, addTree and clearTree.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import com.bean.BeanReflect;
import com.pelbevan.icloud.traffic.highway.entities.HighwayTrafficResult;

import java.util.ArrayList;
import java.util.List;

public class MetaHighWayEntity{
    public int _id;
	public String id;
	public String name;
	public String namepy;
	public String sename;
	@BeanReflect(format = SegmentInfo.class, to = "segmentlistBeans")
	public String segmentlist;
	/**
	 * Created empty, so the list is never null before it is filled.
	 */
	public List<SegmentInfo> segmentlistBeans = new ArrayList<SegmentInfo>();
	
	
	public static class SegmentInfo {
		public String id;
		public String name;
		public String roadNo;
		public int list;
		public boolean isDownning = false;
		public boolean isOpened = false;
		public List<SegmentInfoTree> tree = new ArrayList<SegmentInfoTree>();
		public HighwayTrafficResult info;

		/**
		 * Appends to the rows already there instead of replacing them, so call clearTree first to
		 * replace them; a null list throws NullPointerException.
		 */
		public void setTree(List<SegmentInfoTree> trees) {
			this.tree.addAll(trees);
		}
		
		public void clearTree(){
			tree.clear();
		}
		
		public void addTree(SegmentInfoTree tree) {
			this.tree.add(tree);
		}

		public static class SegmentInfoTree {
			public Object data;
			public String roadName;
			public int icon;
		}
	}
}
