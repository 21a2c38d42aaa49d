/*
 * Holds one named traffic segment with a timestamp, coordinate text, a pinyin-style name field and
 * a point; the froad and rroad strings are annotated to target the froadBean and rroadBean fields
 * as Segment.Traffic.
 */
package com.pelbevan.icloud.drawer;

import com.bean.BeanReflect;

public class GraphicTrafficEntity {

	public String segmentname;
	public String timestamp	;
	public Segment.Traffic froadBean;
	public Segment.Traffic rroadBean;
	
	@BeanReflect(to = "froadBean", format = Segment.Traffic.class)
	public String froad;
	
	@BeanReflect(to = "rroadBean", format = Segment.Traffic.class)
	public String rroad;
	
	public String coord;
	public String namepy;
	public LatLng pt;
}
