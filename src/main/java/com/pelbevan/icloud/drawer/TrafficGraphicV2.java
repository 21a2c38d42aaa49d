/*
 * Turns a road polyline that is split into traffic segments into filled polygons coloured by
 * traffic status, and places text labels beside the road. calc_traffic_segment_outline first thins
 * the vertex list in place and remaps each segment's end index. It then builds each segment's
 * outline from caps, corner joins and arcs, and draw_traffic_flow fills those outlines. The
 * draw_traffic_text entry points build a whole-road outline and collect labels at segment ends.
 * They try the first and last labels, then the middle ones recursively, testing each candidate box
 * against the view box, the road outline and boxes already placed. The static scale, gap and text
 * paint are shared by every call.
 */
package com.pelbevan.icloud.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布绘制路况和路况文本工具类
 */
class TrafficGraphicV2 {
	
	/**
	 * Minimum spacing, multiplied by scale, used both between kept road vertices in
	 * rebuild_trafic_segment and between successive labels in rebuild_traffic_text.
	 */
	protected static float TWO_POINT_GAP = 5.0f;
	
	/**
	 * Multiplier for TWO_POINT_GAP, changed through setGap.
	 */
	protected static float scale = 1.0f;
	
	private TrafficGraphicV2() {}
	
	/**
	 * Sets the multiplier, not the gap itself: with the default gap of 5, setGap(2) drops vertices
	 * and labels that are closer than 10 units.
	 */
	protected static void setGap(float _scale) {
		scale = _scale;
	}
	/**
	 * 分段绘制函数
	 * @param road_line
	 * @param tsb
	 * @param type
	 */
	protected static void calc_traffic_segment_outline(List<PointF> road_line,
			List<TrafficSegment> tsb, TrafficGraphicV2.segment_outline_type_e type, int width,TrafficGraphicV2.segment_end_type_e segment_end_t) {
		// Must run before any outline is built: it thins road_line in place and rewrites each
		// vertex_count to an index in the thinned list, and the loop below uses those indices as
		// segment bounds.
		rebuild_trafic_segment(road_line, tsb);
	
		// Each segment spans from the previous segment's vertex_count (s, starting at 0) to its
		// own. Segments whose end index collapsed onto the previous one are removed from tsb in
		// place. With vertex_counts 3, 3, 7 the second segment is removed and outlines cover 0..3
		// and 3..7.
		int s = 0, e;
		int nCount = tsb.size();
		for (int i = 0; i < nCount; i++) {
			TrafficSegment segment = tsb.get(i);
			e = segment.vertex_count;
			if(s == e) {
				//该segment删除
				tsb.remove(i);
				i--;
				nCount--;
				continue;
			}
			// Only downOutLine is filled here, whatever the type. The returned status is not
			// checked, so a segment rejected by calc_segment_outline keeps whatever downOutLine
			// held before.
			calc_segment_outline(road_line, s, e, type,segment.downOutLine,width,segment_end_t);
			s = e;
			
		}
	}
	
	
	/**
	 * 修正路线偏差，并删除较短中间点segment
	 * @param road_line
	 * @param tsb
	 */
	protected static void rebuild_trafic_segment(List<PointF> road_line,
			List<TrafficSegment> tsb) {
		// cache collects the kept vertices and replaces road_line at the end. count points at the
		// next segment whose vertex_count still waits to be remapped.
		List<PointF> cache = new ArrayList<PointF>();
		int count=0;//segment数量控制
		
		// The first vertex is always kept; an empty road_line makes this get throw
		// IndexOutOfBoundsException.
		PointF last = road_line.get(0);
		cache.add(last);
		Double curDegress = null;
		for (int i = 1; i < road_line.size(); i++) {
			PointF  curPt = road_line.get(i);
			Double perDegress = curDegress;
			// Heading in degrees, from -180 to 180, from the last kept point to this one. It is
			// computed even for dropped points, so the next iteration compares against it.
			curDegress = Math.toDegrees(Math.atan2(curPt.y - last.y, curPt.x-last.x));
			boolean disDegress = false;
			if (perDegress != null) {
				// The absolute difference, wrapped to at most 180 degrees, is taken against the
				// previous step's heading, measured from the last kept point. Any result under 30
				// degrees marks the point for dropping.
				double diffDegress = Math.abs(curDegress - perDegress);
				if (Math.min(diffDegress, 360 - diffDegress) < 30) {
					disDegress = true;
				}else {
					disDegress = false;
				}
			}
			// A point is dropped when it is nearer than TWO_POINT_GAP*scale to the last kept
			// point, or when its heading is within 30 degrees of the previous step's. For example
			// (0,0), (10,0), (20,0) thins to (0,0), (10,0). Kept neighbours are therefore at least
			// the gap apart, which keeps the divisions by edge length in calc_cap and calc_join
			// away from zero for a positive scale.
			if (get_distance(last, curPt) < TWO_POINT_GAP*scale || disDegress ) {
				// Remapping assumes segments are in ascending vertex_count order, each index
				// between 1 and road_line.size()-1, because count advances only when the current
				// segment's index equals i. When a boundary vertex is dropped, the boundary moves
				// back to the last kept vertex: with points 0..4 and point 2 dropped, a
				// vertex_count of 2 becomes 1.
				if (count < tsb.size()) {
					if (tsb.get(count).vertex_count == i) {
						tsb.get(count).vertex_count = cache.size() - 1;//调整为前面最近点
						count++;
					}
				}
				continue;
			}else {
				
				last = road_line.get(i);
				
				cache.add(last);
				// Here the boundary vertex itself is kept, so its new index is the last slot of
				// cache.
				if (count < tsb.size()) {
					if (tsb.get(count).vertex_count == i) {
						tsb.get(count).vertex_count = cache.size() - 1;//调整为前面最近点
						count++;
					}
			}
		}
		}
		// Contents are replaced rather than returned as a new list, so every holder of road_line
		// and the vertex_count indices just written refer to the thinned points.
		road_line.clear();
		road_line.addAll(cache);
		
	}
	/**
	 * 返回两点之间的距离
	 */
	protected static  double get_distance(PointF p1, PointF p2) {
		// Plain Euclidean distance in double precision.
		return Math
				.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
	}
	
	/**
	 * 计算矢量的线或轮廓
	 * 
	 * @param vc
	 *            输入的顶点数组
	 * @param from
	 *            起始位置
	 * @param to
	 *            结束位置
	 * @param type
	 *            输出类型
	 * @param vc_outLine
	 *            输出的轮廓数组
	 * @param segment_end_t
	 */
	protected static int calc_segment_outline(List<PointF> vc, int from, int to,
			segment_outline_type_e type, List<PointF> vc_outLine,
			int width,TrafficGraphicV2.segment_end_type_e segment_end_t) {
		// Scratch list; calc_cap and calc_join clear it before filling, so each addAll copies only
		// the latest piece.
		List<PointF> vc_o = new ArrayList<PointF>();
		int i;
		
		// A non-zero code means nothing was built and vc_outLine is left unchanged: 10001 for
		// fewer than two vertices, 10002 for to past the end, 10003 for an empty or reversed
		// range.
		if (vc.size() < 2) {
			return 10001;
		}
		
		if (vc.size() < to + 1) {
			return 10002;
		}
		
		if (from >= to)
			return 10003;
		
		vc_outLine.clear();
		
		// Only the down and total types build anything; for up_segment_outline the list is cleared
		// and stays empty. The outline walks one offset side from to back to from, then returns
		// along the centre line, so the polygon covers half the road width on one side.
		if (type == TrafficGraphicV2.segment_outline_type_e.down_segment_outline
				|| type == TrafficGraphicV2.segment_outline_type_e.total_segment_outline) {
			// When to is the final vertex, the end gets a cap shaped by segment_end_t. Otherwise
			// it gets a join with vertex to+1, so the band bends into the next segment.
			if (vc.size() == to + 1) {//类似： 0->1 "cap"+"join"
				calc_cap(vc_o, vc.get(to), vc.get(to - 1), width/2,TrafficGraphicV2.line_cap_type_e.next_cap_t,segment_end_t);//last "cap"
				vc_outLine.addAll(vc_o);
			} else {//类似：0->2 "join"
				calc_join(vc_o, vc.get(i=(to+1)), vc.get(to),
						vc.get(to - 1),width/2,TrafficGraphicV2.line_cap_type_e.next_cap_t);//"join"
				vc_outLine.addAll(vc_o);
			}
			
			// Interior corners go in reverse order, each join taking (next, corner, previous), so
			// the offsets stay on the same side as the end piece.
			for (i = to - 1; i >= from + 1; i--) {
				calc_join(vc_o, vc.get(i + 1), vc.get(i), vc.get(i - 1),width/2,TrafficGraphicV2.line_cap_type_e.total_cap_t);
				vc_outLine.addAll(vc_o);
			}
			
			// The road start always gets a square cap, so arrow or triangle ends appear only at
			// the final vertex. A segment starting mid-road joins with vertex from-1 instead.
			if (from == 0) {
				calc_cap(vc_o, vc.get(0), vc.get(1),width/2,TrafficGraphicV2.line_cap_type_e.last_cap_t,TrafficGraphicV2.segment_end_type_e.square_end_t);//"last-cap"
				vc_outLine.addAll(vc_o);
			} else {
				calc_join(vc_o, vc.get(i=from + 1), vc.get(from),
						vc.get(i=(from - 1)),width/2,TrafficGraphicV2.line_cap_type_e.last_cap_t);//"last-join"
				vc_outLine.addAll(vc_o);
			}
		}
		
		if (type == TrafficGraphicV2.segment_outline_type_e.down_segment_outline
				|| type == TrafficGraphicV2.segment_outline_type_e.total_segment_outline) {
			// Appends the centre line from from to to, closing the band back to where the offset
			// side began.
			for (i = from; i <= to; i++) {
				vc_outLine.add(vc.get(i));
			}
		}
		// Repeats the first point so the list forms a closed ring of consecutive point pairs.
		if (!vc_outLine.isEmpty())
			vc_outLine.add(vc_outLine.get(0));
		return 0;
		
		
	}
	
	/**
	 * 计算线段的端点轮廓
	 * 
	 * @param vc
	 *            轮廓点
	 * @param v0
	 *            线段端点1
	 * @param v1
	 *            线段端点2
	 * @param width
	 *            粗细
	 * @param lin_cap_t
	 *            端点类型
	 * @param segment_end_t
	 */
	protected static void calc_cap(List<PointF> vc, PointF v0, PointF v1,
			double width, TrafficGraphicV2.line_cap_type_e lin_cap_t,
			TrafficGraphicV2.segment_end_type_e segment_end_t) {
		// len must be non-zero; v0 equal to v1 gives infinite or NaN offsets.
		double len = get_distance(v0, v1);
		vc.clear();
		// (dx, -dy) is perpendicular to v0->v1 and scaled to width, and (-dx, +dy) is the opposite
		// side. Example: v0 (0,0), v1 (10,0) and width 2 give dx 0 and dy 2, so the side points
		// are (0,-2) and (0,2).
		double dx = (v1.y - v0.y) * width / len;
		double dy = (v1.x - v0.x) * width / len;
		
		// last_cap_t emits the (-dx,+dy) side point and any tip, leaving the other side to the
		// caller. next_cap_t emits the tip, then the (+dx,-dy) side. total_cap_t emits both sides
		// around the tip.
		if (lin_cap_t == TrafficGraphicV2.line_cap_type_e.last_cap_t) {
			vc.add(new PointF((float) (v0.x - dx), (float) (v0.y + dy)));
			if (segment_end_t == TrafficGraphicV2.segment_end_type_e.arrow_end_t) {
				vc.add(new PointF((float) (v0.x - (1.5) * dx), (float) (v0.y
						+ (1.5) * dy)));
				vc.add(new PointF((float) (v0.x - (2) * dy), (float) (v0.y
						- (2) * dx)));
				
			} else if (segment_end_t == TrafficGraphicV2.segment_end_type_e.triangle_end_t) {
				vc.add(new PointF((float) (v0.x - (0.5) * dx - 0.5 * dy), (float) (v0.y
						+ (0.5) * dy - 0.5 * dx))); // 直接加两个方向的偏移
				
			}
		} else if (lin_cap_t == TrafficGraphicV2.line_cap_type_e.next_cap_t) {
			if (segment_end_t == TrafficGraphicV2.segment_end_type_e.arrow_end_t) {
				vc.add(new PointF((float) (v0.x - (2) * dy), (float) (v0.y
						- (2) * dx)));
				vc.add(new PointF((float) (v0.x + 1.5 * dx), (float) (v0.y
						- 1.5 * dy)));
				
			} else if (segment_end_t == TrafficGraphicV2.segment_end_type_e.triangle_end_t) {
				vc.add(new PointF((float) (v0.x + (0.5) * dx - 0.5 * dy), (float) (v0.y
						- 0.5 * dy - 0.5 * dx)));
				
			}
			vc.add(new PointF((float) (v0.x + dx), (float) (v0.y - dy)));
		} else if (lin_cap_t == TrafficGraphicV2.line_cap_type_e.total_cap_t) {
			vc.add(new PointF((float) (v0.x - dx), (float) (v0.y + dy)));
			if (segment_end_t == TrafficGraphicV2.segment_end_type_e.arrow_end_t) {
				vc.add(new PointF((float) (v0.x - (1.5) * dx), (float) (v0.y
						+ (1.5) * dy)));
				vc.add(new PointF((float) (v0.x - (2) * dy), (float) (v0.y
						- (2) * dx)));
				vc.add(new PointF((float) (v0.x + 1.5 * dx), (float) (v0.y
						- 1.5 * dy)));
			} else if (segment_end_t == TrafficGraphicV2.segment_end_type_e.triangle_end_t) {
				vc.add(new PointF((float) (v0.x - dy), (float) (v0.y - dx)));
				
			}
			vc.add(new PointF((float) (v0.x + dx), (float) (v0.y - dy)));
		}
	}
	
	/**
	 * 计算两点间的线段的连接处轮廓
	 * 
	 * @param vc
	 *            输出的轮廓处的顶点集
	 * @param v0
	 *            第一个顶点
	 * @param v1
	 *            第二个顶点
	 * @param v2
	 *            第三个顶点
	 * @param width
	 *            线的宽度
	 */
	protected static void calc_join(List<PointF> vc, PointF v0, PointF v1,
			PointF v2, double width,TrafficGraphicV2.line_cap_type_e line_cap_t) {
		// len1 and len2 must be non-zero, as in calc_cap. dx1/dy1 and dx2/dy2 are the
		// perpendicular offsets of edges v0->v1 and v1->v2.
		double len1 = get_distance(v0, v1);
		double len2 = get_distance(v1, v2);
		double dx1 = (v1.y - v0.y) * width / len1;
		double dy1 = (v1.x - v0.x) * width / len1;
		double dx2 = (v2.y - v1.y) * width / len2;
		double dy2 = (v2.x - v1.x) * width / len2;
		
		vc.clear();
		// A positive cross product means the offset side lies on the inside of the turn at v1 and
		// takes the intersection branch. Zero (straight) or negative takes the rounding branch.
		double cp = cross_product(v0, v1, v2);
		
		// Inner corner: the two offset lines cross near v1, and the crossing is used unless it
		// lies farther than 2*limit from v1, in which case v1 itself is used. limit is the shorter
		// edge, replaced by twice the width when that edge is shorter than the width: edges 10 and
		// 4 with width 5 give limit 10 and a cutoff of 20. Parallel offsets add no point.
		if (cp != 0 && cp > 0 && width > 0) {
			double limit = (len1 < len2 ? len1 : len2);
			if (limit < width)
				limit = width * 2;
			
			PointF pt = new PointF();
			if (calc_intersection(v0, v1, v2, dx1, dy1, dx2, dy2, pt)) {
				if (get_distance(v1, pt) < 2 * limit) {
					
					vc.add(pt);
				} else {
					vc.add(v1);
				}
			}
		} else {
			// Outer corner or straight run: dbevel is the length of the averaged offset. It equals
			// width when both edges point the same way and shrinks as the turn sharpens. Within
			// width/1024 of width the join counts as straight and one point is used; a 90-degree
			// turn with width 2 gives about 1.41, so it is rounded.
			double dx = (dx1 + dx2) / 2.0;
			double dy = (dy1 + dy2) / 2.0;
			double dbevel = Math.sqrt(dx * dx + dy * dy);
			
			if (width - dbevel < width / 1024) {
				PointF pt = new PointF();
				if (calc_intersection(v0, v1, v2, dx1, dy1, dx2, dy2, pt)) {
					vc.add(pt);
				} else {
					vc.add(new PointF((float) (v1.x + dx1), (float) (v1.y - dy1)));
				}// 可能是出现head-tail
			} else {
				// The dy arguments are negated because offsets here are applied as (x+dx, y-dy),
				// while calc_arc adds both components, so the arc starts and ends on the same
				// offset points.
				calc_arc(vc, v1.x, v1.y, dx1, -dy1, dx2, -dy2, width,
						(line_cap_t));
			}
		}
	}
	
	/**
	 * 返回叉乘的值
	 * 
	 * @param p1
	 * @param p2
	 * @param p
	 * @return
	 */
	protected static double cross_product(PointF p1, PointF p2, PointF p) {
		// Negated z component of the cross product of edge p1->p2 with p2->p, zero when collinear.
		// Example: (0,0), (10,0), (10,10) gives -100.
		return (p.x - p2.x) * (p2.y - p1.y) - (p.y - p2.y) * (p2.x - p1.x);
	}
	
	/**
	 * 获取两条偏移线段的交点
	 * 
	 * @param v0
	 *            第一条线段的起点
	 * @param v1
	 *            两条线段的公共点
	 * @param v2
	 *            第二条线段的终点
	 * @param dx1
	 * @param dy1
	 * @param dx2
	 * @param dy2
	 * @param callback
	 *            输出的交点
	 * @return
	 */
	protected static boolean calc_intersection(PointF v0, PointF v1, PointF v2,
			double dx1, double dy1, double dx2, double dy2, PointF callback) {
		// A-B is edge v0->v1 shifted by (dx1,-dy1), and C-D is edge v1->v2 shifted by (dx2,-dy2).
		// Both lines are treated as unbounded, so the crossing may lie outside either segment.
		double ax = v0.x + dx1;
		double ay = v0.y - dy1;
		double bx = v1.x + dx1;
		double by = v1.y - dy1;
		double cx = v1.x + dx2;
		double cy = v1.y - dy2;
		double dx = v2.x + dx2;
		double dy = v2.y - dy2;
		
		// r is the crossing's position along A->B, 0 at A and 1 at B. Example: v0 (0,0), v1
		// (10,0), v2 (10,10), width 1 give A (0,-1), B (10,-1), C (11,0), D (11,10). That makes
		// num 110, den 100 and r 1.1, so the crossing is (11,-1), the outer corner of the offset
		// band.
		double num = (ay - cy) * (dx - cx) - (ax - cx) * (dy - cy);
		double den = (bx - ax) * (dy - cy) - (by - ay) * (dx - cx);
		
		// A near-zero den means parallel offset lines; callback is left untouched and false is
		// returned.
		if (Math.abs(den) < 1e-30) {
			return false;
		}
		
		double r = num / den;
		callback.x = (float) (ax + r * (bx - ax));
		callback.y = (float) (ay + r * (by - ay));
		
		return true;
	}
	
	/**
	 * 计算弧线轮廓
	 * 
	 * @param vc
	 *            顶点集
	 * @param x
	 *            圆心x
	 * @param y
	 *            圆心y
	 * @param dx1
	 * @param dy1
	 * @param dx2
	 * @param dy2
	 * @param width
	 *            弧线粗细
	 * @param line_cap_t
	 *            弧线端类型
	 */
	protected static void calc_arc(List<PointF> vc, double x, double y,
			double dx1, double dy1, double dx2, double dy2, double width,
			TrafficGraphicV2.line_cap_type_e line_cap_t) {
		
		// a1 and a2 are the angles of the two offset vectors about the centre (x, y).
		double a1 = Math.atan2(dy1, dx1);
		double a2 = Math.atan2(dy2, dx2);
		double da = 0.1;
		
		if (line_cap_t == TrafficGraphicV2.line_cap_type_e.total_cap_t
				|| line_cap_t == TrafficGraphicV2.line_cap_type_e.last_cap_t) {
			vc.add(new PointF((float) (x + dx1), (float) (y + dy1)));
		}
		
		// Forces an increasing-angle sweep from a1 to a2 of less than 2π.
		if (a1 > a2)
			a2 += (2 * Math.PI);
		
		// n is the number of interior points at about 0.1 radian spacing. da then shrinks so that
		// n+1 equal steps span the sweep, and a1 moves one step in, so interior points exclude
		// both ends. A sweep of π/2 gives n 15 and da about 0.098.
		int n = (int) ((a2 - a1) / da);
		da = (a2 - a1) / (n + 1);
		a1 += da;
		
		if (line_cap_t == TrafficGraphicV2.line_cap_type_e.total_cap_t
				|| line_cap_t == TrafficGraphicV2.line_cap_type_e.last_cap_t) {
			// total_cap_t emits the start point, all n interior points and the end point.
			// last_cap_t emits the start point, the first half and a middle point. next_cap_t
			// emits the middle point, the second half and the end point.
			for (int i = 0; i < n / 2; i++) {
				vc.add(new PointF((float) (x + (Math.cos(a1 + i * da) * width)),
						(float) (y + (Math.sin(a1 + i * da) * width))));
			}
		}
		
		if (line_cap_t == TrafficGraphicV2.line_cap_type_e.next_cap_t
				|| line_cap_t == TrafficGraphicV2.line_cap_type_e.last_cap_t) {
			vc.add(new PointF((float) (x + Math.cos((a1 + a2) / 2.0) * width),
					(float) (y + Math.sin((a1 + a2) / 2.0) * width)));
		}
		
		if (line_cap_t == TrafficGraphicV2.line_cap_type_e.total_cap_t
				|| line_cap_t == TrafficGraphicV2.line_cap_type_e.next_cap_t) {
			for (int i = n / 2; i < n; i++) {
				vc.add(new PointF((float) (x + Math.cos(a1 + i * da) * width), (float) (y
						+ Math.sin(a1 + i * da) * width)));
			}
			vc.add(new PointF((float) (x + dx2), (float) (y + dy2)));
		}
		
	}
	
	/**
	 * 绘制所有segment的上行、下行及整体轮廓
	 * @param canvas
	 * @param tsb
	 */
	protected static void draw_traffic_flow(Canvas canvas, List<TrafficSegment> tsb) {
		// Up, down and then total outlines are filled for each segment in that order, so a later
		// fill paints over an earlier one where they overlap; empty outlines are skipped.
		for (int i = 0; i < tsb.size(); i++) {
			draw_segment_func(canvas, tsb.get(i).upOutLine, tsb.get(i).up_traffic_status);
			draw_segment_func(canvas, tsb.get(i).downOutLine, tsb.get(i).down_traffic_status);
			draw_segment_func(canvas, tsb.get(i).totalOutLine, tsb.get(i).traffic_status);
		}
	}
	
	/**
	 * 绘制segment函数
	 * @param canvas
	 * @param outline
	 * @param traffic_status		
	 * @return Returns -1 if outline is null or empty, otherwise 0
	 */
	protected static int draw_segment_func(Canvas canvas,
			List<PointF> outline, String traffic_status) {
		try {
			// A null or empty outline draws nothing and returns -1.
			if (outline == null || outline.size() == 0){
				return -1;
			}
			
			// New paints are built on every call: this white 3-pixel stroke is drawn over the fill
			// to edge it.
			Paint bouderP = new Paint(Paint.ANTI_ALIAS_FLAG);			//绘制画笔
			bouderP.setStyle(Paint.Style.STROKE);
			bouderP.setStrokeWidth(3);
			bouderP.setColor(Color.WHITE);
			
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);			//绘制画笔
			p.setStyle(Paint.Style.FILL);
			p.setStrokeWidth(3);
			//设置颜色
			int color;
			// Status A maps to red, B to yellow and C to green; null or any other value gets a
			// muted green.
			if("C".equals(traffic_status)){						// 拥堵缓行畅通
				color=Color.argb(255, 0, 255, 0);					// 绿
			}else if("B".equals(traffic_status)){
				color=Color.argb(255, 255, 255, 0);				// 黄
			}else if("A".equals(traffic_status)){	
				color=Color.argb(255, 255, 0, 0);					// 红
			}else{
				color=Color.argb(255, 143, 199, 91);
			}
			p.setColor(color);

			// Edges join consecutive outline points and close back to the first.
			Path path = new Path();
			path.moveTo(outline.get(0).x, outline.get(0).y) ;
			for (int i = 1; i < outline.size(); i++) {
				path.lineTo(outline.get(i).x,outline.get(i).y);
			}
			path.close();
			
			canvas.drawPath(path, p);
			canvas.drawPath(path, bouderP);
			return 0;
		}catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	/**
	 * 绘制路况代码入口
	 * @param canvas
	 * @param vercots
	 * @param tsb
	 * @param showRect
	 * @return 绘制的文本数量，tsb为空时返回-1
	 */
	protected	static int draw_traffic_text(Canvas canvas, List<PointF> vercots, 
			List<TrafficSegment> tsb, RectF showRect, double lineWidth, float fontSize )  {
		// A null or empty segment list returns -1 before anything is drawn; otherwise the result
		// counts the labels drawn.
		if(tsb == null || tsb.isEmpty()) {
			return -1;
		}
		// Recreates the shared text paint at size 24; draw_text_func then sets the requested font
		// size on it.
		initTextPaint();
		int segmentNum = 0;
		List<PointF> outline = new ArrayList<>();
		List<RectF> rects = new ArrayList<>();
		
		// Labels must not cross this whole-road outline at lineWidth. It is built from a thinned
		// copy, so vercots itself is not changed.
		calc_outline(vercots, outline, lineWidth, TrafficGraphicV2.segment_end_type_e.square_end_t);
		List<TrafficText> texts = new ArrayList<>();
		// Labels index vercots through each segment's vertex_count, so vercots must be the list
		// those indices refer to.
		rebuild_traffic_text(vercots, tsb, texts);
		
		if (texts.isEmpty())
			return segmentNum;
		int draw_text_0_flag;
		int draw_text_1_flag;
		// First and last labels are placed before any middle one, and rects collects every
		// accepted box, so earlier labels take the space first. Middle labels follow by recursive
		// halving; with fewer than three labels draw_traffic_text_1 returns 0.
		draw_text_0_flag=draw_traffic_text_0(canvas,texts, 0, lineWidth,fontSize,showRect, outline, rects);
		segmentNum+=draw_text_0_flag;
		if (texts.size() > 1) {
			draw_text_0_flag=draw_traffic_text_0(canvas,texts, texts.size()-1, lineWidth,fontSize,showRect, outline, rects);
			segmentNum+=draw_text_0_flag;
		}
		draw_text_1_flag=  draw_traffic_text_1(canvas,texts, 0, texts.size()-1, lineWidth,fontSize,showRect, outline, rects);
		segmentNum+=draw_text_1_flag;
		return segmentNum;
	}
	
	/**
	 * 绘制两条路的路况文本入口
	 * @param canvas
	 * @param m_vectors1
	 * @param m_vectors2
	 * @param m_traffic_segments1
	 * @param m_traffic_segments2
	 * @param rbox
	 * @return 绘制的文本数量
	 */
	public	static int draw_traffic_text(Canvas canvas, List<PointF> m_vectors1,List<PointF> m_vectors2, 
			List<TrafficSegment> m_traffic_segments1,List<TrafficSegment> m_traffic_segments2, RectF rbox, int lineWidth, float fontSize ) {
		// Both roads' outlines are concatenated into one list, so every label avoids both roads;
		// rects is shared across all placements.
		int segmentNum = 0;
		
		List<PointF> outline1 = new ArrayList<>();
		List<PointF> outline2 = new ArrayList<>();
		List<PointF> outline = new ArrayList<>();
		List<RectF> rects = new ArrayList<>();
		
		calc_outline(m_vectors1, outline1, lineWidth, TrafficGraphicV2.segment_end_type_e.square_end_t);
		calc_outline(m_vectors2, outline2, lineWidth, TrafficGraphicV2.segment_end_type_e.square_end_t);
		outline.addAll(outline1);
		outline.addAll(outline2);
		
		
		List<TrafficText> texts1 = new ArrayList<>();
		List<TrafficText> texts2 = new ArrayList<>();
		rebuild_traffic_text(m_vectors1, m_traffic_segments1, texts1);
		rebuild_traffic_text(m_vectors2, m_traffic_segments2, texts2);
		
		//角度测试
		double g = Math.toDegrees(Math.atan2(0,  20));
		Log.e("30,20->50,20->", "角度：" + g);
		 g = Math.toDegrees(Math.atan2(0, -20));
		Log.e("50,20->30,20->", "角度：" + g);

		//过滤路段
		int texts1Len = texts1.size();
		// A label text present on both roads is kept on one only. When its current position in
		// texts1 is even, the first match is removed from texts2; otherwise the entry is removed
		// from texts1. Example: texts1 [X, Y] and texts2 [Y] remove Y from texts1, since it sits
		// at odd index 1.
		for(int i=0 ; i<texts1Len ; i++) {
			String l1 = texts1.get(i).text;
			for(TrafficText l2 : texts2) {
				if(l1.equals(l2.text)) {
					if(i%2==0) {
						texts2.remove(l2);
					}else {
						texts1.remove(i);
						texts1Len--;
						i--;
					}
					break;
				}
			}
		}
				
		int draw_text_num=0;
		 
		//绘制labels
		if (texts1.size()>0) {
			// Road 1 labels try placements 0 to 3, and road 2 labels try them from 3 down to 0, so
			// the two roads tend to put text on opposite sides. Endpoints of both roads go first,
			// then middle labels, which need more than two labels.
			draw_text_num=draw_traffic_text_0(canvas, texts1, 0, lineWidth,fontSize,rbox, outline, rects,true);
			segmentNum+=draw_text_num;
		}
		if (texts1.size()>1) {
			draw_text_num=draw_traffic_text_0(canvas, texts1, texts1.size()-1, lineWidth,fontSize,rbox, outline, rects,true);
			segmentNum+=draw_text_num;
		}
		
		if (texts2.size()>0) {
			draw_text_num=draw_traffic_text_0(canvas, texts2, 0, lineWidth,fontSize,rbox, outline, rects,false);
			segmentNum+=draw_text_num;
		}
		if (texts2.size()>1) {
			draw_text_num=draw_traffic_text_0(canvas, texts2, texts2.size()-1, lineWidth,fontSize,rbox, outline, rects,false);
			segmentNum+=draw_text_num;
		}
		
		// Only the top-level middle label follows the per-road order; its recursive calls use the
		// overload without the flag, which tries eight placements.
		if (texts1.size()>2) {
			draw_text_num=draw_traffic_text_1(canvas, texts1, 0, texts1.size()-1, lineWidth,fontSize,rbox, outline, rects,true);
			segmentNum+=draw_text_num;
		}
		if (texts2.size()>2) {
			draw_text_num=draw_traffic_text_1(canvas, texts2, 0, texts2.size()-1, lineWidth,fontSize,rbox, outline, rects,false);
			segmentNum+=draw_text_num;
		}
		
		return segmentNum;
	}
	
	static void format(List<TrafficText> texts1,List<TrafficText> texts2) {
		for(int i=0 ; i<texts1.size() ; i++) {
			 
		}
	}
	
	/**
	 * 绘制文字函数
	 * @param canvas 
	 * @param text
	 * @param fontsize
	 * @param roadWidth
	 * @param orient
	 * @param textRect
	 * @param markPoint
	 * @param type
	 * @return Returns 0 if success 
	 */
	protected static int draw_text_func(Canvas canvas, String text, float fontsize,
			double roadWidth, int orient, RectF textRect, PointF markPoint, int type) {
		PointF	point = new PointF(textRect.left, textRect.top);
				
		Rect bounds = new Rect();
		// The shared paint is created on first use if needed; its size is set here and reused
		// below.
		getTextPaint(fontsize).getTextBounds("测试", 0, 1, bounds);
		float widge = bounds.right - bounds.left;
		
		Paint.FontMetrics fm = new Paint.FontMetrics();
		getTextPaint().getFontMetrics(fm);
		// Ascent is negative, so subtracting it moves the baseline down from the box top and
		// aligns the glyph tops with the box top.
		double dy = 0.0 - fm.ascent;
		point.y += dy;
			
		// Orientation 0 draws the string in one call. Otherwise each character is drawn on its
		// own, stepping down by fontsize, matching the one-font-size-per-character height reserved
		// by get_textbox.
		if(orient == 0) {
			canvas.drawText(text, point.x, point.y, getTextPaint());
		}else {
			for(int i=0 ;i<text.length();i++) {
				canvas.drawText(text.substring(i, i+1), point.x, point.y, getTextPaint());
				point.y += fontsize;
			}
		}
		
		//绘制markPoint
		double mark_size = 8;
		List<PointF> vc = new ArrayList<>();
		// The marker is a white triangle beside markPoint, its tip toward the point and its base
		// toward the label. get_textmark fills vc only for types 0 to 7; an empty vc would make
		// the get(0) below throw.
		get_textmark(vc, markPoint, roadWidth, mark_size, type, 2);
		Paint p2 = null;
		p2 = new Paint();
		p2.setColor(Color.WHITE);
		int nCount = vc.size();
		Path mPath = new Path();
		mPath.moveTo(vc.get(0).x, vc.get(0).y);
		for (int i = 1; i < nCount; i++) {
			mPath.lineTo(vc.get(i).x, vc.get(i).y);
		}
		mPath.close();
		canvas.drawPath(mPath, p2);
		return 0;

	}
	
	
	/**
	 * 计算文字端点三角型
	 * @param vc
	 * @param point
	 * @param width
	 * @param mark_size
	 * @param type
	 * @param g_gap
	 */
	private static void get_textmark(List<PointF> vc, PointF point,
			double width, double mark_size, int type, int g_gap) {
		
		// Three corners of a triangle of side mark_size. Its base sits width away from point and
		// its tip mark_size back toward point, on the side chosen by type.
		PointF p1 = new PointF();
		PointF p2 = new PointF();
		PointF p3 = new PointF();

		// Reduces the gap by 2; the only caller passes 2, so the base lands exactly width from the
		// point.
		g_gap = g_gap - 2;

		vc.clear();

		// Example for type 0 with point (100,50), width 10 and mark_size 8: tip (102,50), base
		// corners (110,46) and (110,54).
		if (type == 0 || type == 6) {
			p1.x = (float) (point.x + width - mark_size + g_gap);
			p1.y = point.y;
			vc.add(p1);

			p2.x = p1.x;
			p2.y = p1.y;
			p2.x += mark_size;
			p2.y -= mark_size / 2.0;
			vc.add(p2);

			p3.x = p2.x;
			p3.y = p2.y;
			p3.y += mark_size;
			vc.add(p3);
		} else if (type == 1 || type == 7) {
			p1.x = (float) (point.x - width + mark_size - g_gap);
			p1.y = point.y;
			vc.add(p1);

			p2.x = p1.x;
			p2.y = p1.y;
			p2.x -= mark_size;
			p2.y -= mark_size / 2.0;
			vc.add(p2);

			p3.x = p2.x;
			p3.y = p2.y;
			p3.y += mark_size;
			vc.add(p3);
		} else if (type == 2 || type == 5) {
			p1.x = point.x;
			p1.y = (float) (point.y + width - mark_size + g_gap);
			vc.add(p1);

			p2.x = p1.x;
			p2.y = p1.y;
			p2.x -= mark_size / 2.0;
			p2.y += mark_size;
			vc.add(p2);

			p3.x = p2.x;
			p3.y = p2.y;
			p3.x += mark_size;
			vc.add(p3);
		} else if (type == 3 || type == 4) {
			p1.x = point.x;
			p1.y = (float) (point.y - width + mark_size - g_gap);
			vc.add(p1);

			p2.x = p1.x;
			p2.y = p1.y;
			p2.x -= mark_size / 2.0;
			p2.y -= mark_size;
			vc.add(p2);

			p3.x = p2.x;
			p3.y = p2.y;
			p3.x += mark_size;
			vc.add(p3);
		}
	}
	
	/**
	 * 绘制路口路况label
	 * @param canvas 
	 * @param ttb
	 * @param number
	 * @param lineWidth
	 * @param font_size
	 * @param rbox
	 * @param outline
	 * @param rects	
	 * @return Returns 1 if success 0 error
	 */
	static int draw_traffic_text_0(Canvas canvas,List<TrafficText> ttb, int number, double lineWidth, double font_size, 
		RectF rbox, List<PointF> outline, List<RectF> rects)  {
		// rtext is the box that is kept and drawn; r is a copy for the hit tests, which normalize
		// their argument in place.
		RectF rtext = new RectF();// 路况文本的区域
		RectF r =new RectF();
		int i;
		int  orient;
		TrafficText item =  ttb.get(number);
		String p = item.text;
		PointF point = item.point;
		
		// Tries placements 0 to 7 in order. It draws at the first box that lies wholly inside
		// rbox, neither crosses nor sits inside the road outline, and overlaps no box already
		// accepted.
		for (i = 0; i < 8; i++) {
			int t = i;
			// The box is pushed 4 plus the line width from the anchor, plus a gap of 4, so it
			// clears the marker drawn within lineWidth of the point.
			orient = get_textbox(rtext, p, point, 4.0+lineWidth, font_size, t, 4);
			r.set(rtext);
			if (hittest_rect(r, rbox	) && 	// 文本框是否在窗口区域范围内
					!hittest_polygon(r, outline) && 	// 文本框是否和路况多边形不相交
					!hittest_rects(r, rects)) //文本框是否和所有文本不相交
			{
				rects.add(rtext);// 保存路况文本的区域
				draw_text_func(canvas, p, (float)font_size, lineWidth, orient, rtext, point, t);
				// Returns 1 when a label was drawn and its box recorded, 0 when every placement
				// failed.
				return 1;
			}
		}
		return 0;
	}
	
	static int draw_traffic_text_0(Canvas canvas,List<TrafficText> ttb, int number, 
			double lineWidth, double font_size, 
		RectF rbox, List<PointF> outline, List<RectF> rects,boolean isRroad)  {
		RectF rtext = new RectF();// 路况文本的区域
		RectF r =new RectF();
		int i;
		int  orient;
		TrafficText item =  ttb.get(number);
		String p = item.text;
		PointF point = item.point;
		
		// Only placements 0 to 3 are tried, in reverse order when isRroad is false.
		for (i = 0; i < 4; i++) {
			int t = i;
			if (isRroad)  
				orient = get_textbox(rtext, p, point, 4.0+lineWidth, font_size, t, 4);
			else
			{
				// t is also passed to draw_text_func, so the marker type matches the placement
				// actually used.
				t = 3-t;
				orient = get_textbox(rtext, p, point, 4.0+lineWidth, font_size, t, 4);
				
			}
			r.set(rtext);
			if (hittest_rect(r, rbox	) && 	// 文本框是否在窗口区域范围内
					!hittest_polygon(r, outline) && 	// 文本框是否和路况多边形不相交
					!hittest_rects(r, rects)) //文本框是否和所有文本不相交
			{
				rects.add(rtext);// 保存路况文本的区域
				draw_text_func(canvas, p, (float)font_size, lineWidth, orient, rtext, point, t);
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * 绘制中点路况文本
	 * @param canvas
	 * @param ttb
	 * @param vnIndex
	 * @param vnNumber
	 * @param roadWidth
	 * @param font_size
	 * @param rbox
	 * @param outline
	 * @param rects
	 * @return 绘制的文本数量
	 */
	static int draw_traffic_text_1(Canvas canvas,List<TrafficText> ttb,
			int vnIndex, int vnNumber, double roadWidth, double font_size, 
			RectF rbox,List<PointF> outline, List<RectF> rects)  {
		RectF TextRect = new RectF();// 路况文本的区域
		int nID;
		String text;
		PointF	textPt;
		int count = 0;

		int t;
		// Draws the label midway between vnIndex and vnNumber, then recurses into each half that
		// still has an index strictly inside it. Example: 0 and 8 give 4, then 2 and 6, then 1, 3,
		// 5 and 7; the range ends are not drawn here.
		nID = (vnIndex + vnNumber) / 2;
		// A midpoint of 0 arises for the ranges 0..0 and 0..1, which hold no interior label.
		if (nID<=0)
			return 0;
		text =	ttb.get(nID).text;
		textPt =ttb.get(nID).point;
		// Empty or null text returns before recursing, so the halves of that range get no labels
		// either.
		if (text == null || text.equals("") )	
			return 0;
		for (t = 0; t <8 ; t++)	{
			// Placements start at type 3 and count down to 0, then run from 4 to 7.
			int tt = t < 4 ? 3-t : t;
			// Unlike the endpoint version, the box is offset by roadWidth alone, with a gap of 2.
			int orient = get_textbox(TextRect, text, textPt,roadWidth,  font_size,tt,2);//TextRect中包括文本的位置，例如（10,10)(20,20)
			if (hittest_rect(TextRect, rbox) && 
					!hittest_polygon(TextRect, outline) &&
					!hittest_rects(TextRect, rects)) {
				rects.add(TextRect);// 保存路况文本的区域
				
				draw_text_func(canvas, text, (float)font_size, roadWidth, orient,  TextRect, textPt, tt);
				count = 1;
				break;
			}
		}
		if (nID - vnIndex >1)
			count += draw_traffic_text_1(canvas,ttb, vnIndex, nID, 
					roadWidth, font_size, rbox, outline, rects);
		if (vnNumber - nID >1)
			count += draw_traffic_text_1(canvas,ttb, nID, vnNumber,
					roadWidth, font_size, rbox, outline, rects);
		return count;
	}
	
	/**
	 * 绘制中点路况文本
	 * @param canvas
	 * @param ttb
	 * @param vnIndex
	 * @param vnNumber
	 * @param roadWidth
	 * @param font_size
	 * @param rbox
	 * @param outline
	 * @param rects
	 * @param isrroad
	 * @return 绘制的文本数量
	 */
	static int draw_traffic_text_1(Canvas canvas,List<TrafficText> ttb,
			int vnIndex, int vnNumber, double roadWidth, double font_size, 
			RectF rbox,List<PointF> outline, List<RectF> rects, boolean isrroad)  {
		RectF TextRect = new RectF();// 路况文本的区域
		int nID;
		String text;
		PointF	textPt;
		int count = 0;

		int t;
		// Same halving as the overload above, limited to placements 0 to 3 in the order chosen by
		// isrroad.
		nID = (vnIndex + vnNumber) / 2;
		if (nID<=0)
			return 0;
		text =	ttb.get(nID).text;
		textPt =ttb.get(nID).point;
		if (text == null || text.equals("") )	
			return 0;
		for (t = 0; t <4 ; t++)	{
			int tt = t;
			int orient;
			if (isrroad)
				orient = get_textbox(TextRect, text, textPt,roadWidth,  font_size,tt,2);//TextRect中包括文本的位置，例如（10,10)(20,20)
			else
 			{
				tt = 3-tt;
				orient = get_textbox(TextRect, text, textPt,roadWidth,  font_size,tt,2);//TextRect中包括文本的位置，例如（10,10)(20,20)
			}
			if (hittest_rect(TextRect, rbox) && 
					!hittest_polygon(TextRect, outline) &&
					!hittest_rects(TextRect, rects)) {
				rects.add(TextRect);// 保存路况文本的区域
				
				draw_text_func(canvas, text, (float)font_size, roadWidth, orient,  TextRect, textPt, tt);
				count = 1;
				break;
			}
		}
		// Recursion goes to the overload without the flag, so deeper labels try all eight
		// placements in the default order.
		if (nID - vnIndex >1)
			count += draw_traffic_text_1(canvas,ttb, vnIndex, nID, 
					roadWidth, font_size, rbox, outline, rects);
		if (vnNumber - nID >1)
			count += draw_traffic_text_1(canvas,ttb, nID, vnNumber,
					roadWidth, font_size, rbox, outline, rects);
		return count;
	} 

	/**
	 * 计算线或面的轮廓线
	 * @param vetexts
	 * @param vc_outline
	 * @param roadwidth
	 * @param segment_end_t
	 */
	static void calc_outline(List<PointF> vetexts,
			List<PointF> vc_outline, double roadwidth,TrafficGraphicV2.segment_end_type_e segment_end_t) {
		
		List<PointF>	vc_o = new ArrayList<PointF>(); 
		List<PointF>	vc = new ArrayList<PointF>();
		List<TrafficSegment> tsb_new=new ArrayList<TrafficSegment>();
		double grap;
		int i;
		int nCount = 0;
		
		vc_outline.clear();
		// vc is a copy, so thinning leaves vetexts intact, and the empty segment list means no
		// indices are remapped.
		vc.addAll(vetexts);
		// An empty vetexts throws inside rebuild_trafic_segment.
		rebuild_trafic_segment(vc, tsb_new);
		nCount = vc.size();
		// With fewer than two vertices after thinning, vc_outline stays empty.
		if (nCount < 2) 
			return;
		grap = roadwidth / 2.0;
		// Builds a closed ring around the whole road at half the width on each side. It puts a
		// full cap at the start, joins forward along one side, a full cap at the end, then joins
		// backward along the other side. Both ends take segment_end_t.
		calc_cap(vc_o, vc.get(0), vc.get(1), grap,TrafficGraphicV2.line_cap_type_e.total_cap_t,segment_end_t);	
		vc_outline.addAll(vc_o);
	
		for (i = 1; i < nCount - 1; i++) {
			calc_join(vc_o, vc.get(i-1), vc.get(i), vc.get(i + 1), grap,TrafficGraphicV2.line_cap_type_e.total_cap_t);
			vc_outline.addAll(vc_o);

		}
		// Example: the two-point road (0,0), (10,0) with roadwidth 4 and square ends gives (0,2),
		// (0,-2), (10,-2), (10,2) and then (0,2) again.
		calc_cap(vc_o, vc.get(nCount - 1), vc.get(nCount - 2), grap,TrafficGraphicV2.line_cap_type_e.total_cap_t, segment_end_t);
		vc_outline.addAll(vc_o);

		for (i = nCount - 2; i > 0; i--) {
			calc_join(vc_o, vc.get(i + 1), vc.get(i), vc.get(i - 1), grap,TrafficGraphicV2.line_cap_type_e.total_cap_t);
			vc_outline.addAll(vc_o);

		}
		// Closes the ring; with at least two vertices vc_outline is never empty here.
		vc_outline.add(vc_outline.get(0));
		
		
	}
	

	/**
	 * Get the string ready to drawtext
	 * @param vertexs
	 * @param segments
	 * @param texts			
	 */
	static void rebuild_traffic_text(List<PointF> vertexs, 
			List<TrafficSegment> segments, List<TrafficText> texts) {
		// last holds the most recently added label, used for the distance filter.
		TrafficText last = null;
		for(int i=0 ; i<segments.size() ; i++) {
			// The road start contributes segment 0's startText at vertex 0, ahead of segment 0's
			// own end label.
			if(i == 0) {
				TrafficText	start = new TrafficText();			// 第一个路口添加路况文本
				start.text = (segments.get(0).startText);
				start.point = (vertexs.get(0));
				if(!TextUtils.isEmpty(start.text)) {
					last = start;
					texts.add(start);
				}
			}
			TrafficSegment	segment = segments.get(i);
			TrafficText	 t = new TrafficText();
			
			t.text=(segment.endText);	// 矢量路口文本从第2个转成每条路口的入口路口
			// segment.vertex_count indexes vertexs directly, so it must lie within that list.
			t.point=(vertexs.get(segment.vertex_count));
			// Labels with null or empty text are skipped, and so is a label nearer than
			// TWO_POINT_GAP*scale to the one added before it. With the default gap and scale 1,
			// labels at (0,0) and (3,0) keep only the first. last is non-null whenever texts is
			// non-empty, because every add also sets it.
			if(!TextUtils.isEmpty(t.text) 	//去除不绘制
					&& (texts.size() <= 0 	
							|| !(get_distance(t.point, last.point) < TWO_POINT_GAP*scale )	//去除较近
							)){		
				last = t;
				texts.add(t);
			}
		}
	}
	
	/**
	 * 根据绘制位置，调整文字矩形范围
	 * @param rtext
	 * @param p
	 * @param point
	 * @param width
	 * @param font_size
	 * @param type
	 * @param g_gap
	 * @return Returns orientation if success
	 */
	static int get_textbox(RectF rtext, String p, PointF point,
			double width, double font_size, int type, double g_gap) {
		/* 0/1：点右/左侧横排；2/3：点下/上方竖排；4/5：点上/下方横排；6/7：点右/左侧竖排 */
		
		int orientation = 0;
		// l is the text length reserved at one font size per character; (int)(n + 0.5) equals n
		// for any length. Example: 4 characters at size 20 give l 80. Type 0 at point (100,100)
		// with width 10 and gap 4 then gives left 114, top 90, right 194 and bottom 110.
		int nWordNum=p.length();
		double l = (int) (nWordNum + 0.5);
		l*=font_size;
		switch (type) {
		case 0:
			rtext.left = (float) (point.x + width + g_gap); // left-point
			rtext.top = (float) (point.y - font_size / 2);
			rtext.right = (float) (rtext.left + l);
			rtext.bottom = (float) (rtext.top + font_size);
			break;
		case 6:
			rtext.left = (float) (point.x + width + g_gap);
			rtext.top = (float) (point.y - l / 2);
			rtext.right = (float) (rtext.left + font_size);
			rtext.bottom = (float) (rtext.top + l);
			orientation=1;
			break;
		case 1:
			rtext.right = (float) (point.x - width - g_gap);
			rtext.top = (float) (point.y - font_size / 2);
			rtext.left = (float) (rtext.right - l);
			rtext.bottom = (float) (rtext.top + font_size);
			break;
		case 7:
			rtext.right = (float) (point.x - width - g_gap);
			rtext.top = (float) (point.y - l / 2);
			rtext.left = (float) (rtext.right - font_size);
			rtext.bottom = (float) (rtext.top + l);
			orientation=1;
			break;
		case 3:
			rtext.left = (float) (point.x - font_size / 2);
			rtext.bottom = (float) (point.y - width - g_gap);
			rtext.right = (float) (rtext.left + font_size);
			rtext.top = (float) (rtext.bottom - l);
			orientation=1;
			break;
		case 2:
			rtext.left = (float) (point.x - font_size / 2);
			rtext.top = (float) (point.y + width + g_gap);
			rtext.right = (float) (rtext.left + font_size);
			rtext.bottom = (float) (rtext.top + l);
			orientation=1;
			break;
		case 5:
			orientation = 0;
			rtext.left = (float) (point.x - l / 2); // left-point
			rtext.top = (float) (point.y + width + g_gap);
			rtext.right = (float) (rtext.left + l);
			rtext.bottom = (float) (rtext.top + font_size);
			break;
		case 4:
			orientation = 0;
			rtext.left = (float) (point.x - l / 2); // left-point
			rtext.bottom = (float) (point.y - width - g_gap);
			rtext.right = (float) (rtext.left + l);
			rtext.top = (float) (rtext.bottom - font_size);
			break;
		// An unknown type leaves rtext as it was and reports horizontal text.
		default:
			break;
		}
		
		return orientation;
	}

	
	/**
	 * 判断child矩形是否在parent矩形范围内
	 * @param child
	 * @param parent
	 * @return
	 */
	static boolean hittest_rect(RectF child, RectF parent) {
		// True when child lies within parent, with touching edges allowed; both rectangles are
		// normalized in place first.
		normalize_rect(parent);
		normalize_rect(child);
		
		return !(parent.left > child.left || parent.right < child.right
				|| parent.top > child.top || parent.bottom < child.bottom);
	}

	
	/**
	 * 测试矩形是否和多边形相交
	 * @param tbox
	 * @param outlines
	 * @return
	 */
	static boolean hittest_polygon(RectF tbox, List<PointF> outlines) {
		int i;
		
		boolean hit=false;
		// Fewer than two points form no edge, so nothing can hit.
		if(outlines.size()<2)
			return false;
		
		// Consecutive pairs are the outline edges; outlines from calc_outline repeat their first
		// point, so the closing edge is included. Any edge that reaches the box counts as a hit.
		for(i=0;i<outlines.size()-1;i++)	{
			PointF start = outlines.get(i);
			PointF end = outlines.get(i + 1);
			if (calc_lineclip(tbox, start, end) != -1)
				return true;
		}
		// No edge reached the box, so it lies either wholly inside or wholly outside the polygon,
		// and the corner test decides which.
		hit |= isBoxInPolygon(tbox, outlines);
		return hit;
		
	}

	
	/**
	 * 判断矩形是否和矩形列表有交点
	 * @param dst
	 * @param ress
	 * @return
	 */
	 static boolean   hittest_rects(RectF dst,List<RectF> ress ) {
		 boolean hittest=false;
		// Rectangles overlap unless one lies strictly to one side of the other, so boxes sharing
		// only an edge count as a hit. Each stored rectangle is normalized in place.
		normalize_rect(dst);
		
		for (RectF res :ress) {	
			normalize_rect(res);
			
			if (!(res.left > dst.right || res.right < dst.left
					|| res.top > dst.bottom || res.bottom < dst.top)) {
				hittest = true;
				break;
			}
			
		}
		return hittest;
	}
	 
		/**
		 * 判断矩形是否在多边形中
		 * 
		 * @param tbox
		 * @param vc
		 * @return
		 */
		private static boolean isBoxInPolygon(RectF tbox, List<PointF> vc) {
			// All four corners must be inside. Each corner is tested twice, once per edge ending
			// there, which does not change the result.
			boolean bRet = true;
			PointF start = new PointF();
			PointF end = new PointF();
			
			start.x = tbox.left;
			start.y = tbox.top;
			end.x = tbox.right;
			end.y = tbox.top;
			bRet &= isLineInPolygon(start, end, vc);
			
			
			start.x = end.x;
			start.y = end.y;
			end.x = tbox.right;
			end.y = tbox.bottom;
			bRet &= isLineInPolygon(start, end, vc);
			
			start.x = end.x;
			start.y = end.y;
			end.x = tbox.left;
			end.y = tbox.bottom;
			bRet &= isLineInPolygon(start, end, vc);
			
			start.x = end.x;
			start.y = end.y;
			end.x = tbox.left;
			end.y = tbox.top;
			bRet &= isLineInPolygon(start, end, vc);
			
			return bRet;
		}
		
		/**
		 * 判断线段是否在多边形里
		 * 
		 * @param start
		 * @param end
		 * @param vc
		 * @return
		 */
		private static boolean isLineInPolygon(PointF start, PointF end,
				List<PointF> vc) {
			return isPointInPolygon(start, vc) & isPointInPolygon(end, vc);
		}
		
		/**
		 * 判断点是否在多边形里
		 * @param pnt
		 * @param vc
		 * @return
		 */
		private static boolean isPointInPolygon(PointF pnt, List<PointF> vc) {
			boolean result = false;
			int cnt = 0;
			
			// Even-odd ray cast: counts the edges crossed by a ray running from pnt toward
			// increasing x, with j wrapping the last vertex to the first.
			for (int i = 0, j = 0, size = vc.size(); i < size; i++) {
				if(i == size-1) {
					j = 0;
				}else {
					j = i + 1;
				}
				
				// Horizontal edges are skipped, which also keeps the division below from dividing
				// by zero. The half-open range (>= one end, < the other) counts a vertex shared by
				// two edges once.
				if ((vc.get(i).y != vc.get(j).y)
						&& ((pnt.y >= vc.get(i).y) && (pnt.y < vc.get(j).y) || (pnt.y >= vc.get(j).y)
								&& (pnt.y < vc.get(i).y))) {
					// Compares against the edge's x at pnt's height; a crossing counts only when
					// it lies to the right of pnt.
					if (pnt.x < vc.get(i).x + (pnt.y - vc.get(i).y)
							* (vc.get(j).x - vc.get(i).x)
							/ (vc.get(j).y - vc.get(i).y)) {
						cnt++;
					}
				}

			}
			// An odd count means inside. Example: the square (0,0), (10,0), (10,10), (0,10) and
			// point (5,5) cross only the right edge, so the count is 1 and the point is inside.
			return (cnt % 2 > 0) ? true : result;
		}

	
	
	/**
	 * 计算线段与矩形是否有交点
	 * @param rbox
	 * @param start
	 * @param end
	 * @return
	 */
	 private static int calc_lineclip(RectF rbox, PointF start, PointF end) {
		// Clips segment start-end against rbox using region codes: 0x01 left of, 0x02 right of,
		// 0x04 above the top, 0x08 below the bottom, and 0 inside.
		byte codeStart, codeEnd, bQ;
		RectF r=new RectF(rbox);
		PointF	ret=new PointF(); 
		int result = 0;
		// Works on copies, so clipping does not move the caller's outline points.
		start = new PointF(start.x, start.y);
		end = new PointF(end.x, end.y);
		codeStart = 0x00;
		codeEnd = 0x00;
		if (start.x < r.left)
			codeStart = 0x01;
		else if (start.x > r.right)
			codeStart = 0x02;
		if (start.y < r.top)
			codeStart |= 0x04;
		else if (start.y > r.bottom)
			codeStart |= 0x08;
		if (end.x < r.left)
			codeEnd = 0x01;
		else if (end.x > r.right)
			codeEnd = 0x02;
		if (end.y < r.top)
			codeEnd |= 0x04;
		else if (end.y > r.bottom)
			codeEnd |= 0x08;

		while (true) {
			if (codeStart > 0 || codeEnd > 0) {
				// Ends that share an outside bit both lie beyond the same side, so there is no
				// intersection and -1 is returned.
				if ((codeStart & codeEnd) > 0) {
					result = -1; // 无交点
					break;
				}
				// 获取直线与边界的交点
				bQ = codeStart;
				// Moves an outside end, start first, onto the boundary it lies beyond and recodes
				// it. The loop repeats until both ends are inside or the shared-bit test rejects.
				// The divisions cannot be by zero, because one end beyond a side while the other
				// is not means their x (or y) values differ.
				if (codeStart == 0)
					bQ = codeEnd;
				if ((bQ & 0x01) > 0) { // 直线与左线段有交点
					ret.x = r.left;
					ret.y = start.y + (end.y - start.y)*(r.left - start.x)/ (end.x - start.x);
				} else if ((bQ & 0x02) > 0) { // 直线与右线段有交点
					ret.x = r.right;
					ret.y = start.y + (end.y - start.y)* (r.right - start.x)/ (end.x - start.x);
				} else if ((bQ & 0x04) > 0) { // 直线与上线段有交点
					ret.x = start.x + (end.x - start.x)* (r.top - start.y)/ (end.y - start.y);
					ret.y = r.top;
				} else if ((bQ & 0x08) > 0) { // 直线与下线段有交点
					ret.x = start.x + (end.x - start.x)* (r.bottom - start.y)/ (end.y - start.y);
					ret.y = r.bottom;
				}
				if (bQ == codeStart) {
					start.x = ret.x;
					start.y = ret.y;
					codeStart = 0x00;
					if (ret.x < r.left)
						codeStart = 0x01;
					else if (ret.x > r.right)
						codeStart = 0x02;
					if (ret.y < r.top)
						codeStart |= 0x04;
					else if (ret.y > r.bottom)
						codeStart |= 0x08;
					result = 1; // 可以在 取前一半
				} else {
					end.x = ret.x;
					end.y = ret.y;
					codeEnd = 0x00;
					if (ret.x < r.left)
						codeEnd = 0x01;
					else if (ret.x > r.right)
						codeEnd = 0x02;
					if (ret.y < r.top)
						codeEnd |= 0x04;
					else if (ret.y > r.bottom)
						codeEnd |= 0x08;
					if (result == 1)
						result = 3; // 可以在 取中间一段
					else
						result = 2; // 可以在 取后一半
				}
			} else { // start 和 end 都在内部
				break;
			}
		}// end of while(true)

		// Callers here only test whether the result is -1.
		return result;
	}
	 /**
		 * 规范化矩形r
		 */
		private static void normalize_rect(RectF r)
		{
			float t;
			// Swaps edges so that left <= right and top <= bottom, changing the rectangle in
			// place.
			if (r.left > r.right) {
				t = r.left;
				r.left = r.right;
				r.right = t;
			}
			if (r.top > r.bottom) {
				t = r.top;
				r.top = r.bottom;
				r.bottom = t;
			}
		}

		/**
		 * A label's text and the vertex it belongs to; point refers to the same PointF object held
		 * in the vertex list.
		 */
		private static class TrafficText{
			String text;
			PointF	point;
		}
		
	/**
	 * 路段轮廓线类型
	 */
	protected static enum segment_outline_type_e
	{
		/**
		 * calc_segment_outline builds output only for down_segment_outline and
		 * total_segment_outline.
		 */
		up_segment_outline,			///<上行路段的轮廓线
		down_segment_outline,		///<下行路段的轮廓线
		total_segment_outline		///<路段整体的轮廓线
	};
	/**
	 * 当前路段的端头类型
	 */
	protected enum line_cap_type_e
	{
		/**
		 * Selects which part of a cap or rounded join is emitted: total_cap_t covers both sides,
		 * last_cap_t the first half, next_cap_t the second half.
		 */
		total_cap_t,  /// 一般路段
		last_cap_t,    /// 段首
		next_cap_t     /// 段尾
	};
	/**
	 * 当前路段的端头样式
	 */
	protected static enum segment_end_type_e
	{
		/**
		 * square_end_t adds no tip. Measured in the half-width passed to calc_cap, arrow_end_t
		 * adds barbs 1.5 out and a tip 2 beyond the end, and triangle_end_t's full cap adds a tip
		 * 1 beyond.
		 */
		square_end_t,
		arrow_end_t,
		triangle_end_t
	};
	
	/**
	 * Shared text paint reused by every label; each getTextPaint(float) call overwrites its size.
	 */
	private static Paint paint;
	/**
	 * Replaces the shared paint with a new white sans-serif one at size 24. The single-road
	 * draw_traffic_text calls it on every run, while the two-road entry relies on
	 * getTextPaint(float) creating it when it is still null.
	 */
	protected static void initTextPaint() {
		try {
			paint = new Paint();
			paint.setColor(Color.WHITE);
			Typeface typeFace = Typeface.SANS_SERIF;
			paint.setTypeface(typeFace);
			// 设置字体大小
			paint.setTextSize(24);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the paint on first use and sets its size; it must run before getTextPaint() so that
	 * call returns a non-null paint at the right size.
	 */
	private static Paint getTextPaint(float fontsize) {
		if (paint == null)
			initTextPaint();
		paint.setTextSize(fontsize);
		return paint;
	}
	
	/**
	 * Returns the current shared paint unchanged; it stays null until initTextPaint has run.
	 */
	private static Paint getTextPaint() {
		return paint;
	}
	
}
