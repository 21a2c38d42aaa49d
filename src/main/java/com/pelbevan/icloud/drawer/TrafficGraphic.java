/*
 * Turns a polyline of screen points plus a list of TrafficSegment ranges into filled, colour-coded
 * outline polygons, and places text labels beside the line so they overlap neither the line nor
 * each other. For the polygons, calc_traffic_segment_outline thins the line in place, remaps each
 * segment's vertex_count and fills its downOutLine through calc_segment_outline. That method
 * assembles calc_cap at line ends, calc_join at interior vertices and calc_arc for rounded
 * corners, and draw_traffic_flow then fills the results. For labels, draw_traffic_text builds a
 * full outline of the line, collects label anchors and tries up to eight candidate boxes per
 * label, checking each against the visible rect, the outline and boxes already placed. All state
 * is static: the merge distance TWO_POINT_GAP times scale, and one shared text Paint that
 * initTextPaint must create before any text is drawn.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so every caller shares scale and the text paint.
 */
class TrafficGraphic {

    /**
     * Minimum distance between kept vertices, multiplied by scale; rebuild_trafic_segment drops
     * closer points and rebuild_traffic_text drops labels this close to the previous one.
     */
    protected static float TWO_POINT_GAP = 5f;
    /**
     * Multiplier for TWO_POINT_GAP shared by every caller; with scale 2 the threshold becomes 10.
     */
    protected static float scale = 1.0f;

    /**
     * Sets scale, not TWO_POINT_GAP itself, and affects every later thinning and label merge.
     */
    protected static void setGap(float _scale){
        scale = _scale;
    }

    /**
     * Thins road_line and remaps vertex_count first, so every later index refers to the thinned
     * list; each vertex_count is then treated as the end of a range that starts where the previous
     * range ended, 0 for the first.
     */
    protected static void calc_traffic_segment_outline(List<PointF> road_line, List

            <TrafficSegment> tsb, segment_outline_type_e type, int width, segment_end_type_e segment_end_t) {
        rebuild_trafic_segment(road_line, tsb);
        int nCount = 0;
        int nCountOld = 0;

        int nSize = tsb.size();
        for (int j = 0; j < nSize; j++) {
            TrafficSegment segment = tsb.get(j);
            nCount = segment.vertex_count;
            // A range ending where the previous one ended is empty, e.g. a first segment ending at
            // 0 or two ends that merged during thinning; it is removed, and j and nSize step back
            // so the element that moved into slot j is not skipped.
            if (nCountOld == nCount){
                tsb.remove(j);
                j--;
                nSize--;
            }else{
                // Always writes downOutLine; only down_segment_outline and total_segment_outline
                // yield points, up_segment_outline leaves it empty. If the range is rejected,
                // calc_segment_outline returns before clearing, so downOutLine keeps its old
                // points.
                calc_segment_outline(road_line, nCountOld, nCount, type,
                        segment.downOutLine, width, segment_end_t);
                nCountOld = nCount;
            }
        }
    }

    /**
     * Keeps the first point, then each point at least TWO_POINT_GAP * scale from the last kept
     * one. tsb must be sorted by vertex_count: gap_index advances through it, and a segment whose
     * vertex_count equals the current original index is pointed at the last kept point. Example
     * with threshold 5 and x = 0, 2, 10, 12, 20: 0, 10 and 20 are kept, and a segment ending at
     * original index 3 (x = 12) becomes 1 (x = 10).
     */
    protected static void rebuild_trafic_segment(List<PointF> road_line, List

            <TrafficSegment> tsb) {
        int gap_index = 0;
        // Null or empty input returns with tsb untouched.
        if (road_line == null || road_line.isEmpty()) {
            return;
        }

        List<PointF> newRoadLine = new ArrayList<>();
        newRoadLine.add(road_line.get(0));
        // Matching starts at index 1, so a vertex_count of 0 or past the end is never matched;
        // gap_index then stays on that segment and later segments keep their original indices.
        for (int i = 1; i < road_line.size(); i++) {
            if (get_distance(newRoadLine.get(newRoadLine.size() - 1), road_line
                    .get(i)) < TWO_POINT_GAP * scale) {
                // Dropped point: a segment ending here moves back to the kept point that absorbed
                // it.
                if (gap_index < tsb.size() && tsb.get(gap_index).vertex_count == i) {
                    tsb.get(gap_index).vertex_count = newRoadLine.size() - 1;
                    gap_index++;
                }
            } else {
                newRoadLine.add(road_line.get(i));
                // Kept point: its new index is the last slot of newRoadLine.
                if (gap_index < tsb.size() && tsb.get(gap_index).vertex_count == i) {
                    tsb.get(gap_index).vertex_count = newRoadLine.size() - 1;
                    gap_index++;
                }
            }
        }
        // Clearing and refilling keeps the same list object, so the caller sees the thinned points
        // through its own reference.
        road_line.clear();
        road_line.addAll(newRoadLine);
    }

    /**
     * Returns 0 for equal points, which turns the divisions by len in calc_cap and calc_join into
     * infinities or NaN; thinning keeps consecutive points at least TWO_POINT_GAP * scale apart
     * when that product is positive.
     */
    protected static double get_distance(PointF p1, PointF p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Builds a closed polygon for vertices from..to covering the half band between the centre line
     * and one offset side. It walks the offset side from to back to from, appends the centre
     * points from..to forward, then repeats the first point. Returns 0, or 10001 for fewer than
     * two points, 10002 when to is past the last index, and 10003 when from >= to.
     */
    protected static int calc_segment_outline(List<PointF> vc, int from, int to, segment_outline_type_e type, List<PointF> vc_outLine, int width, segment_end_type_e segment_end_t) {
        int nSize = vc.size();
        if (vc.size() < 2) {
            return 10001;
        }
        if (nSize < to + 1) {
            return 10002;
        }
        if (from >= to) {
            return 10003;
        }

        List<PointF> vc_o = new ArrayList<>();
        vc_outLine.clear();
        nSize = vc.size();
        int i = 0;
        // Integer division: width 7 gives half_width 3.
        int half_width = width / 2;
        if (type == segment_outline_type_e.down_segment_outline || type == segment_outline_type_e.total_segment_outline) {
            // At the line's last vertex there is nothing to join with, so a cap ends the band;
            // next_cap_t emits only this side's corner, plus any arrow or triangle points.
            if (nSize == to + 1) {
                calc_cap(vc_o, vc.get(to), vc.get(to - 1), half_width, line_cap_type_e.next_cap_t, segment_end_t);
                vc_outLine.addAll(vc_o);
            } else {
                // Otherwise the join at to also uses the following vertex, so this band meets the
                // next segment's band; next_cap_t keeps the second half of a round join.
                i = to;
                calc_join(vc_o, vc.get(i + 1), vc.get(i), vc.get(i - 1), half_width, line_cap_type_e.next_cap_t);
                vc_outLine.addAll(vc_o);
            }

            // Vertices are visited backwards (v0 = i+1, v1 = i), which puts the offset on the same
            // side the cap at to produced.
            for (i = to - 1; i >= from + 1; i--) {
                calc_join(vc_o, vc.get(i + 1), vc.get(i), vc.get(i - 1), half_width, line_cap_type_e.total_cap_t);
                vc_outLine.addAll(vc_o);
            }

            // last_cap_t emits only the corner on this side.
            if (from == 0) {
                calc_cap(vc_o, vc.get(0), vc.get(1), half_width, line_cap_type_e.last_cap_t, segment_end_type_e.square_end_t);//起点不要箭头
                vc_outLine.addAll(vc_o);
            } else {
                // A segment starting mid-line joins with its previous vertex; last_cap_t keeps the
                // first half of a round join, matching the neighbour's half.
                i = from;
                calc_join(vc_o, vc.get(i + 1), vc.get(i), vc.get(i - 1), half_width, line_cap_type_e.last_cap_t);
                vc_outLine.addAll(vc_o);
            }
        }
        // The centre line from..to forms the band's other edge.
        if (type == segment_outline_type_e.down_segment_outline || type == segment_outline_type_e.total_segment_outline) {
            for (i = from; i <= to; i++) {
                vc_outLine.add(vc.get(i));
            }
        }
        // Repeating the first point makes the point list end where it began.
        if (!vc_outLine.isEmpty())
            vc_outLine.add(vc_outLine.get(0));
        return 0;
    }

    /**
     * dx and dy are the direction from v0 to v1 swapped and scaled to width: (v0.x - dx, v0.y +
     * dy) and (v0.x + dx, v0.y - dy) are the two side corners, and (v0.x - 2*dy, v0.y - 2*dx) lies
     * two widths past v0, away from v1. Example v0 (0,0), v1 (10,0), width 2: dx 0, dy 2, corners
     * (0,2) and (0,-2), arrow shoulders (0,3) and (0,-3), tip (-4,0).
     */
    protected static void calc_cap(List<PointF> vc, PointF v0, PointF v1, double width,
                                   line_cap_type_e lin_cap_t, segment_end_type_e segment_end_t) {
        double dx = 0.0d;
        double dy = 0.0d;
        double len = get_distance(v0, v1);
        // vc is cleared, so callers copy its points out before the next call reuses the list.
        vc.clear();
        dx = (v1.y - v0.y) * width / len;
        dy = (v1.x - v0.x) * width / len;

        // last_cap_t emits the first corner and the points up to the tip, next_cap_t emits the tip
        // side and ends at the second corner, and total_cap_t emits both corners with the end
        // shape between them.
        if (lin_cap_t == line_cap_type_e.last_cap_t) {
            vc.add(new PointF((float) (v0.x - dx), (float) (v0.y + dy)));

            if (segment_end_t == segment_end_type_e.arrow_end_t) {
                vc.add(new PointF((float) (v0.x - 1.5 * dx), (float) (v0.y + 1.5 * dy)));
                vc.add(new PointF((float) (v0.x - 2 * dy), (float) (v0.y - 2 * dx)));
            } else if (segment_end_t == segment_end_type_e.triangle_end_t) {
                // Half a width to the side and half a width past v0: (-1,1) in the example.
                vc.add(new PointF((float) (v0.x - 0.5 * dx - 0.5 * dy), (float) (v0.y + 0.5 * dy - 0.5 * dx)));
            }
        } else if (lin_cap_t == line_cap_type_e.next_cap_t) {
            if (segment_end_t == segment_end_type_e.arrow_end_t) {
                vc.add(new PointF((float) (v0.x - 2 * dy), (float) (v0.y - 2 * dx)));
                vc.add(new PointF((float) (v0.x + 1.5 * dx), (float) (v0.y - 1.5 * dy)));
            }else if(segment_end_t == segment_end_type_e.triangle_end_t){
                // Mirror of the last_cap_t triangle point: (-1,-1) in the example.
                vc.add(new PointF((float)( v0.x + 0.5 * dx - 0.5 * dy), (float)(v0.y - 0.5 * dy - 0.5 * dx)));
            }
            vc.add(new PointF((float) (v0.x + dx), (float) (v0.y - dy)));
        } else if (lin_cap_t == line_cap_type_e.total_cap_t) {
            vc.add(new PointF((float) (v0.x - dx), (float) (v0.y + dy)));

            if (segment_end_t == segment_end_type_e.arrow_end_t) {
                vc.add(new PointF((float) (v0.x - 1.5 * dx), (float) (v0.y + 1.5 * dy)));
                vc.add(new PointF((float) (v0.x - 2 * dy), (float) (v0.y - 2 * dx)));
                vc.add(new PointF((float) (v0.x + 1.5 * dx), (float) (v0.y - 1.5 * dy)));
            }else if(segment_end_t == segment_end_type_e.triangle_end_t){
                // One tip a full width past v0: (-2,0) in the example.
                vc.add(new PointF((float) (v0.x - dy), (float) (v0.y - dx)));
            }
            vc.add(new PointF((float) (v0.x + dx), (float) (v0.y - dy)));
        }
    }

    /**
     * Computes the outline point or points at v1 on the offset side of v0 → v1 → v2. (dx1, dy1)
     * and (dx2, dy2) are the two segments' normals scaled to width and applied as (+dx, -dy). A
     * positive cross product takes the mitre intersection of the two offset lines; otherwise a
     * nearly straight vertex also takes the intersection and a real turn is rounded by calc_arc.
     */
    protected static void calc_join(List<PointF> vc, PointF v0, PointF v1, PointF v2, double
            width, line_cap_type_e line_cap_t) {
        double len1 = get_distance(v0, v1), len2 = get_distance(v1, v2);
        double dx1 = (v1.y - v0.y) * width / len1;
        double dy1 = (v1.x - v0.x) * width / len1;
        double dx2 = (v2.y - v1.y) * width / len2;
        double dy2 = (v2.x - v1.x) * width / len2;

        vc.clear();
        // Example v0 (0,0), v1 (10,0), v2 (10,10), width 1: the offsets are (0,-1) and (1,0) and
        // cp = -100, so the else branch runs; dbevel ≈ 0.707 and 1 - 0.707 exceeds 1/1024, so
        // calc_arc rounds the corner.
        double cp = cross_product(v0, v1, v2);
        if (cp != 0.0d && cp > 0.0d && width > 0.0d) {
            // The mitre point is capped: from 2 * limit away from v1 the vertex itself is used.
            // limit is the shorter adjacent segment, raised to 2 * width when shorter than width,
            // so sharp turns stay near the line.
            double limit = ((len1 < len2) ? len1 : len2);

            if (limit < width)
                limit = 2 * width;
            PointF pt = new PointF();
            // Parallel offset lines leave vc empty, so this vertex adds no point.
            if (calc_intersection(v0, v1, v2, dx1, dy1, dx2, dy2, pt)) {
                if (get_distance(v1, pt) < 2 * limit) {
                    vc.add(pt);
                } else {
                    vc.add(v1);
                }
            }
        } else {
            double dx = (dx1 + dx2) * 0.5d;
            double dy = (dy1 + dy2) * 0.5d;
            double dbevel = Math.sqrt(dx * dx + dy * dy);

            // dbevel is the length of the averaged normal; it equals width on a straight run and
            // shrinks as the turn sharpens, so this picks almost-straight vertices where an arc
            // would add needless points.
            if (width - dbevel < width / 1024d) {

                PointF pt = new PointF();
                if (calc_intersection(v0, v1, v2, dx1, dy1, dx2, dy2, pt)) {
                    vc.add(pt);
                } else {
                    // Exactly parallel offset lines: the first segment's offset point at v1 is
                    // used.
                    vc.add(new PointF((float) (v1.x + dx1), (float) (v1.y - dy1)));
                }
            } else {
                // The dy values are negated so calc_arc gets the offsets in the form it adds them,
                // (x + dx, y + dy).
                calc_arc(vc, v1.x, v1.y, dx1, -dy1, dx2, -dy2, width, line_cap_t);

            }

        }
    }

    /**
     * 2D cross product of (p2 - p1) and (p - p2) with the sign reversed from the usual x*y' - y*x'
     * form; the two signs mark the two turn directions at p2, and 0 means collinear.
     */
    protected static double cross_product(PointF p1, PointF p2, PointF p) {
        return (p.x - p2.x) * (p2.y - p1.y) - (p.y - p2.y) * (p2.x - p1.x);
    }

    /**
     * Intersects line A→B (the first segment shifted by its offset) with line C→D (the second
     * shifted by its own) and writes the point into callback. k is the parameter along A→B; in the
     * calc_join example num 110 and den 100 give k = 1.1 and the point (11,-1). Returns false,
     * leaving callback unchanged, when den is near 0.
     */
    protected static boolean calc_intersection(PointF v0, PointF v1, PointF v2, double dx1, double dy1, double dx2, double dy2, PointF callback) {
        double ax = 0;
        double ay = 0;
        double bx = 0;
        double by = 0;
        double cx = 0;
        double cy = 0;
        double dx = 0;
        double dy = 0;
        double den = 0;
        double num = 0;
        double k = 0;
        ax = v0.x + dx1;
        ay = v0.y - dy1;
        bx = v1.x + dx1;
        by = v1.y - dy1;
        cx = v1.x + dx2;
        cy = v1.y - dy2;
        dx = v2.x + dx2;
        dy = v2.y - dy2;
        num = (ay - cy) * (dx - cx) - (ax - cx) * (dy - cy);
        den = (bx - ax) * (dy - cy) - (by - ay) * (dx - cx);
        if (Math.abs(den) < 1e-30d) {
            return false;
        }
        k = num / den;
        callback.x = (float) (ax + (bx - ax) * k);
        callback.y = (float) (ay + (by - ay) * k);
        return true;
    }

    /**
     * Adds points on a circle of radius width around (x, y), sweeping in increasing angle from the
     * first offset's direction to the second. total_cap_t emits start, every interior point and
     * end; last_cap_t emits start, the first n/2 interior points and a middle point; next_cap_t
     * emits the middle point, the rest and end, so a last half and a next half together cover the
     * arc.
     */
    protected static void calc_arc(List<PointF> vc, double x, double y, double dx1, double dy1, double dx2, double dy2, double width, line_cap_type_e line_cap_t) {
        double a1 = Math.atan2(dy1, dx1);
        double a2 = Math.atan2(dy2, dx2);
        double da = 0.1d;
        int n = 0;
        int i = 0;

        if (line_cap_t == line_cap_type_e.total_cap_t || line_cap_t == line_cap_type_e.last_cap_t)
            vc.add(new PointF((float) (x + dx1), (float) (y + dy1)));
        // Unwraps so the sweep always runs upward from a1: a1 3 and a2 -3 become a sweep to 3.283,
        // 0.283 radians.
        if (a1 > a2)
            a2 += 2 * Math.PI;
        // n counts steps of about 0.1 radians, and da is then shrunk so n interior points split
        // the sweep evenly: a quarter turn of 1.5708 gives n 15 and da ≈ 0.0982, so total_cap_t
        // yields 17 points, last_cap_t 9 and next_cap_t 10.
        n = (int) ((a2 - a1) / da);
        da = (a2 - a1) / (n + 1);
        // Starting one step in keeps the interior points off the start point already added.
        a1 += da;
        if (line_cap_t == line_cap_type_e.total_cap_t || line_cap_t == line_cap_type_e.last_cap_t) {
            for (i = 0; i < n / 2; i++) {
                vc.add(new PointF((float) (x + Math.cos(da * i + a1) * width), (float) (y + Math.sin(da * i + a1) * width)));
            }
        }

        if (line_cap_t == line_cap_type_e.next_cap_t || line_cap_t == line_cap_type_e.last_cap_t) {
            vc.add(new PointF((float) (x + Math.cos((a1 + a2) / 2) * width), (float) (y + Math.sin((a1 + a2) / 2) * width)));
        }

        if (line_cap_t == line_cap_type_e.total_cap_t || line_cap_t == line_cap_type_e.next_cap_t) {
            for (i = n / 2; i < n; i++) {
                vc.add(new PointF((float) (x + Math.cos(da * i + a1) * width), (float) (y + Math.sin(da * i + a1) * width)));
            }
            vc.add(new PointF((float) (x + dx2), (float) (y + dy2)));
        }


    }
    /**
     * Draws each segment's up, down and total outlines in that order, so a later one paints over
     * an earlier one where they overlap; empty outlines are skipped by draw_segment_func.
     */
    protected static void draw_traffic_flow(Canvas canvas, List<TrafficSegment> tsb){
        for(int i=0; i < tsb.size(); i++){
            draw_segment_func(canvas, tsb.get(i).upOutLine, tsb.get(i).up_traffic_status);
            draw_segment_func(canvas, tsb.get(i).downOutLine, tsb.get(i).down_traffic_status);
            draw_segment_func(canvas, tsb.get(i).totalOutLine, tsb.get(i).traffic_status);
        }
    }
    /**
     * Fills the closed polygon in a colour chosen by traffic_status, then strokes a 3-pixel white
     * border over it; filling first keeps the border visible. Returns -1 for a null or empty
     * outline and 0 otherwise, even when drawing throws, since the exception is only printed.
     */
    protected static int draw_segment_func(Canvas canvas, List<PointF> outline, String
            traffic_status){

        try {
            if(outline == null || outline.size() == 0)
                return -1;
            Paint bouderP = new Paint(Paint.ANTI_ALIAS_FLAG);
            bouderP.setStyle(Paint.Style.STROKE);
            bouderP.setStrokeWidth(3);
            bouderP.setColor(Color.WHITE);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeWidth(3);

            int colorType;
            // C, B and A map to green, yellow and red; any other value, null included, gets the
            // last colour.
            if("C".equals(traffic_status)){
                colorType = Color.argb(255, 0, 255, 0);
            }else if("B".equals(traffic_status)){
                colorType = Color.argb(255, 255, 255, 0);
            }else if("A".equals(traffic_status)){
                colorType = Color.argb(255, 255, 0, 0);
            }else{
                colorType = Color.argb(255, 143, 199, 91);
            }

            p.setColor(colorType);
            Path path = new Path();
            path.moveTo(outline.get(0).x, outline.get(0).y);
            for(int k = 1; k < outline.size(); k++){
                path.lineTo(outline.get(k).x, outline.get(k).y);
            }
            path.close();
            canvas.drawPath(path, p);
            canvas.drawPath(path, bouderP);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A label's text and the line vertex it is anchored to.
     */
    private static class TrafficText {
        PointF point;
        String text;
    }

    /**
     * Places labels along line tso and returns how many were drawn, or -1 when tsb is null or
     * empty. The first label is placed, then the last, then the rest by bisection, all sharing
     * rects, so earlier labels win any contest for space.
     */
    protected static int draw_traffic_text(Canvas canvas, List<PointF> tso, List<TrafficSegment> tsb, RectF showRect, double lineWidth, float fontSize) {

        List<PointF> outline = new ArrayList<>();
        List<RectF> rects = new ArrayList<>();
        int nRet = 0;

        if (tsb == null || tsb.size() == 0) {
            nRet = -1;
        } else {
            // The full outline of the line is the area labels must avoid; it is built from a
            // thinned copy, so tso is not changed.
            calc_outline(tso, outline, lineWidth, segment_end_type_e.square_end_t);

            List<TrafficText> ttb = new ArrayList<>();
            // vertex_count values index into tso, so they must already match it, as they do when
            // tso is the road_line passed to calc_traffic_segment_outline.
            rebuild_traffic_text(tso, tsb, ttb);

            nRet += draw_traffic_text_0(canvas, ttb, 0, lineWidth, fontSize, showRect, outline,
                    rects);
            nRet += draw_traffic_text_0(canvas, ttb, 1, lineWidth, fontSize, showRect, outline,
                    rects);

            // Covers the labels between the first and last; with five labels it tries index 2,
            // then 1, then 3.
            nRet += draw_traffic_text_1(canvas, ttb, 0, ttb.size() - 1, lineWidth, fontSize, showRect, outline, rects);
        }
        return nRet;
    }

    /**
     * Draws text inside rbox, then a small white triangle pointing at markPoint. orient 0 draws
     * one horizontal string; any other value draws one character per row, moving down by fontsize
     * each time.
     */
    protected static int draw_text_func(Canvas canvas, String text, float fontsize, double
            width,
                                        int orient, RectF rbox, PointF markPoint, int type) {
        PointF point = new PointF((rbox.left + rbox.right) / 2, rbox.top);
        Rect bounds = new Rect();
        // Besides measuring, this sets the shared paint's size to fontsize, which the metrics and
        // drawText calls below rely on; paint must already exist from initTextPaint.
        getTextPaint(fontsize).getTextBounds("测试", 0, 1, bounds);
        float w = bounds.right - bounds.left;
        point.x = rbox.left;
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        getTextPaint().getFontMetrics(metrics);
        // ascent is negative, so dy moves the baseline down until the glyph tops sit at rbox.top.
        double dy = 0 - metrics.ascent;

        point.y += dy;

        if (orient == 0){
            canvas.drawText(text, point.x, point.y, getTextPaint());
        }else{
            for(int i=0;i<text.length();i++){
                canvas.drawText(text.substring(i, i+1), point.x, point.y, getTextPaint());
                point.y += fontsize;
            }
        }
        double mark_size = 8;
        List<PointF> vc = new ArrayList<>();
        int nCount = 0;
        Paint p2 = new Paint();
        p2.setColor(Color.WHITE);
        // g_gap 2 makes get_textmark's extra gap 0. Both callers pass types 0–7; any other type
        // would leave vc empty and vc.get(0) would throw.
        get_textmark(vc, markPoint, width, mark_size, type, 2);
        nCount = vc.size();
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
     * Fills vc with a triangle whose tip lies width - mark_size + (g_gap - 2) from point toward
     * the label's side, with its base mark_size further out and mark_size wide. Types 0 and 6 go
     * right, 1 and 7 left, 2 and 5 down, 3 and 4 up. Example type 0, point (100,50), width 10,
     * mark_size 8, g_gap 2: tip (102,50), base (110,46) and (110,54).
     */
    private static void get_textmark(List<PointF> vc, PointF point, double width, double
            mark_size, int type, int g_gap) {
        PointF point_temp = new PointF();
        PointF point_temp2 = new PointF();
        PointF point_temp3 = new PointF();
        int g_gap_temp = 2;
        g_gap_temp = g_gap - 2;
        vc.clear();
        if (type == 0 || type == 6) {
            point_temp.x = (float) (point.x + width - mark_size + g_gap_temp);
            point_temp.y = point.y;
            vc.add(point_temp);
            point_temp2.x = point_temp.x;
            point_temp2.y = point_temp.y;
            point_temp2.x = (float) (point_temp2.x + mark_size);
            point_temp2.y = (float) (point_temp2.y - mark_size / 2);
            vc.add(point_temp2);
            point_temp3.x = point_temp2.x;
            point_temp3.y = point_temp2.y;
            point_temp3.y = (float) (point_temp3.y + mark_size);
            vc.add(point_temp3);
        } else if (type == 1 || type == 7) {
            point_temp.x = (float) (point.x - width + mark_size - g_gap_temp);
            point_temp.y = point.y;
            vc.add(point_temp);
            point_temp2.x = point_temp.x;
            point_temp2.y = point_temp.y;
            point_temp2.x = (float) (point_temp2.x - mark_size);
            point_temp2.y = (float) (point_temp2.y - mark_size / 2);
            vc.add(point_temp2);
            point_temp3.x = point_temp2.x;
            point_temp3.y = point_temp2.y;
            point_temp3.y = (float) (point_temp3.y + mark_size);
            vc.add(point_temp3);
        } else if (type == 2 || type == 5) {
            point_temp.x = point.x;
            point_temp.y = (float) (point.y + width - mark_size + g_gap_temp);
            vc.add(point_temp);
            point_temp2.x = point_temp.x;
            point_temp2.y = point_temp.y;
            point_temp2.x = (float) (point_temp2.x - mark_size / 2);
            point_temp2.y = (float) (point_temp2.y + mark_size);
            vc.add(point_temp2);
            point_temp3.x = point_temp2.x;
            point_temp3.y = point_temp2.y;
            point_temp3.x = (float) (point_temp3.x + mark_size);
            vc.add(point_temp3);
        } else if (type == 3 || type == 4) {
            point_temp.x = point.x;
            point_temp.y = (float) (point.y - width + mark_size - g_gap_temp);
            vc.add(point_temp);
            point_temp2.x = point_temp.x;
            point_temp2.y = point_temp.y;
            point_temp2.x = (float) (point_temp2.x - mark_size / 2);
            point_temp2.y = (float) (point_temp2.y - mark_size);
            vc.add(point_temp2);
            point_temp3.x = point_temp2.x;
            point_temp3.y = point_temp2.y;
            point_temp3.x = (float) (point_temp3.x + mark_size);
            vc.add(point_temp3);
        }
    }

    /**
     * Places the first label (number 0) or the last (any positive number) and returns 1 if drawn,
     * else 0. The eight types are tried in order; the first box that lies fully inside rbox,
     * touches no part of the line outline and overlaps no placed box is drawn and added to rects.
     */
    static int draw_traffic_text_0(Canvas canvas, List<TrafficText> ttb, int number, double
            width, double font_size, RectF rbox, List<PointF> outline, List<RectF> rects) {
        RectF rtext = new RectF(), r = new RectF();
        String p;
        PointF point;
        int type = 0, orient = 0;
        if (ttb.isEmpty()) {
            return 0;
        }
        if (number > 0) {
            // With a single label the last is the first, already handled by the number 0 call.
            if (ttb.size() == 1) {
                return 0;
            }
            p = ttb.get(ttb.size() - 1).text;
            point = ttb.get(ttb.size() - 1).point;
        } else {
            p = ttb.get(0).text;
            point = ttb.get(0).point;
        }
        for (type = 0; type < 8; type++) {
            // Boxes sit width + 2 from the anchor, plus a g_gap of 2.
            orient = get_textbox(rtext, p, point, width + 2, font_size, type, 2);
            r.left = rtext.left;
            r.top = rtext.top;
            r.right = rtext.right;
            r.bottom = rtext.bottom;
            if (hittest_rect(r, rbox) && !hittest_polygon(r, outline) && !hittest_rects(r, rects)) {
                // rtext itself is stored; it is created afresh in each call, so stored boxes are
                // not overwritten later.
                rects.add(rtext);
                draw_text_func(canvas, p, (float) font_size, width, orient, rtext, point, type);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Recursively places labels strictly between head and tail: it tries the middle index, then
     * recurses into each half that still has an index strictly inside it. A range never tries its
     * own endpoints, and number > 0 excludes index 0; with five labels the calls try 2, then 1 and
     * 3. Returns the number drawn.
     */
    static int draw_traffic_text_1(Canvas canvas, List<TrafficText> ttb, int head, int tail,
                                   double width, double font_size, RectF rbox, List<PointF> outline, List<RectF> rects) {
        RectF rtext = new RectF(), r = new RectF();
        String p;
        PointF point;
        int type, orient = 0, number = 0, n = 0;
        // Example head 0, tail 1: number is 0, so with two labels nothing is tried here.
        number = (head + tail) / 2;
        if (number > 0) {
            p = ttb.get(number).text;
            point = ttb.get(number).point;
            for (type = 0; type < 8; type++) {
                // Odd entries try positions from type 0 upward. Even entries start from type 3 and
                // count down to 0, then run from 4 to 7, so neighbouring labels tend to fall on
                // opposite sides.
                if (number % 2 > 0)
                    orient = get_textbox(rtext, p, point, width, font_size, type, 2);
                else
                    orient = get_textbox(rtext, p, point, width, font_size, type < 4 ? 3 - type : type, 2);
                r.left = rtext.left;
                r.top = rtext.top;
                r.right = rtext.right;
                r.bottom = rtext.bottom;
                if (hittest_rect(r, rbox) && !hittest_polygon(r, outline) && !hittest_rects(r, rects)) {
                    rects.add(rtext);
                    draw_text_func(canvas,  p, (float) font_size, width, orient, rtext, point,
                            (number % 2 > 0) ? type : (type < 4 ? 3 - type : type));
                    n = 1;
                    break;
                }
            }
            // Recursing after the middle label gives it priority in rects over its neighbours.
            if (number - head > 1)
                n += draw_traffic_text_1(canvas, ttb, head, number, width, font_size, rbox,
                        outline, rects);
            if (tail - number > 1)
                n += draw_traffic_text_1(canvas, ttb, number, tail, width, font_size, rbox,
                        outline, rects);
        }
        return n;
    }

    /**
     * Builds a closed polygon around the whole line: a cap at the start, joins down one side, a
     * cap at the end, joins back along the other side, then the first point again. It works on a
     * thinned copy, so vc_old is not modified; fewer than two points after thinning leave
     * vc_outline empty.
     */
    static void calc_outline(List<PointF> vc_old, List<PointF> vc_outline, double width, segment_end_type_e segment_end_t) {
        List<PointF> vc_o = new ArrayList<PointF>();
        List<PointF> vc = new ArrayList<PointF>();
        List<TrafficSegment> tsb_new = new ArrayList<TrafficSegment>();
        int nCount = 0;
        vc_outline.clear();
        vc.addAll(vc_old);
        rebuild_trafic_segment(vc, tsb_new);
        nCount = vc.size();
        if (nCount < 2) return;
        // Offsets use half the width, as a double, so 7 becomes 3.5.
        width /= 2;
        calc_cap(vc_o, vc.get(0), vc.get(1), width, line_cap_type_e.total_cap_t, segment_end_t);
        vc_outline.addAll(vc_o);
        for (int i = 1; i < nCount - 1; i++) {
            calc_join(vc_o, vc.get(i - 1), vc.get(i), vc.get(i + 1), width, line_cap_type_e.total_cap_t);
            vc_outline.addAll(vc_o);
        }
        // The end cap looks back toward the previous vertex, so its first corner continues the
        // side just walked.
        calc_cap(vc_o, vc.get(nCount - 1), vc.get(nCount - 2), width, line_cap_type_e.total_cap_t, segment_end_t);
        vc_outline.addAll(vc_o);
        for (int i = nCount - 2; i > 0; i--) {
            calc_join(vc_o, vc.get(i + 1), vc.get(i), vc.get(i - 1), width, line_cap_type_e.total_cap_t);
            vc_outline.addAll(vc_o);
        }
        vc_outline.add(vc_outline.get(0));
    }

    /**
     * The first segment's startText is anchored at tso(0) and each segment's endText at
     * tso(vertex_count). Empty texts are dropped, as is an end label within TWO_POINT_GAP * scale
     * of the last kept label.
     */
    static void rebuild_traffic_text(List<PointF> tso, List

            <TrafficSegment> tsb, List<TrafficText> ttb) {
        TrafficText text = null;
        for (int i = 0; i < tsb.size(); i++) {
            if(i == 0){
                text = new TrafficText();
                text.text = tsb.get(0).startText;
                // startText is read only from segment 0.
                text.point = tso.get(0);
                if(!TextUtils.isEmpty(text.text))
                    ttb.add(text);
            }
            text = new TrafficText();
            text.text = tsb.get(i).endText;
            text.point = tso.get(tsb.get(i).vertex_count);
            if(TextUtils.isEmpty(text.text))
                continue;
            if(ttb.size() > 0 && get_distance(text.point, ttb.get(ttb.size() - 1).point) < TWO_POINT_GAP * scale){
                continue;
            }
            ttb.add(text);
        }
    }

    /**
     * Sets rtext to a candidate box for text p at point and returns 1 for vertical text, 0
     * otherwise. The long side is the text length times font_size, the short side font_size, and
     * the box sits width + g_gap from the anchor: 0 right, 1 left, 2 below, 3 above, 4 above
     * centred, 5 below centred, 6 right centred, 7 left centred; types 2, 3, 6 and 7 are vertical.
     * y grows downward.
     */
    static int get_textbox(RectF rtext, String p, PointF point, double width, double font_size, int type, double g_gap) {
        int orient = 0;
        int nWordNum = p.length();
        switch (type) {
            case 0:
                rtext.left = (float) (point.x + width + g_gap);
                rtext.top = (float) (point.y - font_size / 2);
                // (int)(nWordNum + 0.5) equals nWordNum for any length, so 3 characters at font 20
                // span 60.
                rtext.right = (float) (rtext.left + (int) (nWordNum + 0.5) * font_size);
                rtext.bottom = (float) (rtext.top + font_size);
                break;
            case 1:
                rtext.right = (float) (point.x - width - g_gap);
                rtext.top = (float) (point.y - font_size / 2);
                rtext.left = (float) (rtext.right - (int) (nWordNum + 0.5) * font_size);
                rtext.bottom = (float) (rtext.top + font_size);
                break;
            case 2:
                rtext.left = (float) (point.x - font_size / 2);
                rtext.top = (float) (point.y + width + g_gap);
                rtext.right = (float) (rtext.left + font_size);
                rtext.bottom = (float) (rtext.top + (int) (nWordNum + 0.5) * font_size);
                orient = 1;
                break;
            case 3:
                rtext.left = (float) (point.x - font_size / 2);
                rtext.bottom = (float) (point.y - width - g_gap);
                rtext.right = (float) (rtext.left + font_size);
                rtext.top = (float) (rtext.bottom - (int) (nWordNum + 0.5) * font_size);
                orient = 1;
                break;
            case 4:
                // Here (int)((nWordNum + 0.5) * font_size) / 2 uses integer division: 3 characters
                // at font 20 give 35, so the 60-wide box starts 35 left of the anchor.
                rtext.left = (point.x - (int) ((nWordNum + 0.5) * font_size) / 2);
                rtext.bottom = (float) (point.y - width - g_gap);
                rtext.right = (float) (rtext.left + (int) (nWordNum + 0.5) * font_size);
                rtext.top = (float) (rtext.bottom - font_size);
                break;
            case 5:
                rtext.left = (point.x - (int) ((nWordNum + 0.5) * font_size) / 2);
                rtext.top = (float) (point.y + width + g_gap);
                rtext.right = (float) (rtext.left + (int) (nWordNum + 0.5) * font_size);
                rtext.bottom = (float) (rtext.top + font_size);
                break;
            case 6:
                rtext.left = (float) (point.x + width + g_gap);
                rtext.top = point.y - (int) ((nWordNum + 0.5) * font_size) / 2;
                rtext.right = (float) (rtext.left + font_size);
                rtext.bottom = (float) (rtext.top + (int) (nWordNum + 0.5) * font_size);
                orient = 1;
                break;
            case 7:
                rtext.right = (float) (point.x - width - g_gap);
                rtext.top = point.y - (int) ((nWordNum + 0.5) * font_size) / 2;
                rtext.left = (float) (rtext.right - font_size);
                rtext.bottom = (float) (rtext.top + (int) (nWordNum + 0.5) * font_size);
                orient = 1;
                break;
            // Other types leave rtext as it was and return 0.
            default:
                break;
        }
        return orient;
    }

    /**
     * True when tbox lies fully inside rbox, edges included. Both are copied and normalised, after
     * which top holds the larger y and bottom the smaller.
     */
    static boolean hittest_rect(RectF tbox, RectF rbox) {
        RectF r = new RectF(rbox), t = new RectF(tbox);
        normalize_rect(r);
        normalize_rect(t);
        return  !(r.left > t.left || r.right < t.right || r.top < t.top || r
                .bottom > t.bottom);
    }

    /**
     * True when any polygon edge reaches into tbox or tbox lies inside the polygon; a box
     * containing the whole polygon is caught by the edge test. Fewer than two points give false.
     */
    static boolean hittest_polygon(RectF tbox, List<PointF> vc) {
        if (vc.size() < 2) return false;
        boolean bRtn = false;
        for (int i = 0; i < vc.size() - 1; i++) {
            PointF start, end;
            start = vc.get(i);
            end = vc.get(i + 1);
            // Only -1, an edge wholly outside, is skipped; any other code means part of the edge
            // lies in the box.
            if (calc_lineclip(tbox, start, end) == -1) {
                continue;
            }
            bRtn = true;
            break;
        }
        // A box wholly inside the polygon crosses no edge, so the corner test catches it.
        bRtn |= isBoxInPolygon(tbox, vc);
        return bRtn;
    }

    /**
     * True when tbox overlaps any placed box, touching edges included; it uses the same
     * top-is-larger normalisation as hittest_rect.
     */
    static boolean hittest_rects(RectF tbox, List<RectF> rects) {
        boolean bRtn = false;
        RectF r,t;
        t = new RectF(tbox);
        normalize_rect(t);
        int i;
        for (i = 0; i < rects.size(); i++) {
            r = new RectF(rects.get(i));
            normalize_rect(r);
            if (!(r.left > t.right || r.right < t.left || r.top < t.bottom || r
                    .bottom > t.top)) {
                bRtn = true;
                break;
            }
        }
        return bRtn;
    }

    /**
     * 判断矩形是否在一个多边形内
     */

    private static boolean isBoxInPolygon(RectF tbox, List<PointF> vc) {
        // Tests only the four corners; in hittest_polygon the edge test covers boxes that an edge
        // passes through.
        boolean bRet = true;
        PointF start, end;

        start = new PointF();
        end = new PointF();
        start.x = tbox.left;
        start.y = tbox.top;
        end.x = tbox.right;
        end.y = tbox.top;
        // end is copied into start before it moves, so the four calls trace the corners in turn.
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
     * 判断线段是否在一个多边形内
     *
     * @param start 开始点
     * @param end   结束点
     * @param vc    待判断的多边形的点数组
     */
    private static boolean isLineInPolygon(PointF start, PointF end, List<PointF> vc) {
        // Only the two endpoints are tested; the non-short-circuit & gives the same result as &&.
        return isPointInPolygon(start, vc) & isPointInPolygon(end, vc);
    }


    /**
     * 判断点是否在一个多边形内
     *
     * @param pnt 被判断的点坐标
     * @param vc  被判断的多边形的点集
     */
    private static boolean isPointInPolygon(PointF pnt, List<PointF> vc) {
        // Even-odd test: counts the edges crossed by a ray from pnt toward larger x, and an odd
        // count means inside. Horizontal edges are skipped, and each edge spans y from one end
        // inclusive to the other exclusive, so a ray through a shared vertex counts it once.
        int j = 0;
        int cnt = 0;
        for (int i = 0, size = vc.size(); i < size; i++) {
            // j is i + 1, wrapping to 0 for the last vertex; with a repeated closing point that
            // edge is horizontal and is skipped.
            j = (i == size - 1) ? 0 : j + 1;
            boolean con1 = (vc.get(i).y != vc.get(j).y);
            if (!con1) continue;

            boolean con2 = (pnt.y >= vc.get(i).y && pnt.y < vc.get(j).y)
                    || (pnt.y >= vc.get(j).y && pnt.y < vc.get(i).y);
            if (!con2) continue;

            float x = pnt.x;
            // f is the x offset from vc(i) where the edge reaches pnt.y: edge (0,0)→(10,10) and
            // pnt (2,5) give f 5, a crossing at x 5 to the right of pnt, so it counts.
            float f = (vc.get(j).x - vc.get(i).x) * (pnt.y - vc.get(i).y) / (vc
                    .get(j).y - vc.get(i).y);
            boolean con3 = (x < vc.get(i).x + f);
            if (con3) {
                cnt++;
            }
        }
        return (cnt % 2) > 0 ? true : false;
    }

    // Cohen-Sutherland clipping of the segment against the box; -1 when it lies fully outside
    private static int calc_lineclip(RectF rbox, PointF start, PointF end) {
        byte code1 = 0, code2 = 0, codeout = 0;
        // Clipping moves these copies, not the caller's points.
        start = new PointF(start.x, start.y);
        end = new PointF(end.x, end.y);
        // Results: 0 inside from the start, 1 start clipped, 2 end clipped, 3 start then end
        // clipped, -1 fully outside or a box with zero width or height.
        int nRtn = 0;
        RectF r = new RectF(rbox);
        normalize_rect(r);
        // After normalisation top >= bottom, so this catches only zero width or height.
        if ((r.left >= r.right) || (r.top <= r.bottom)) {
            return -1;
        }
        // Outcode bits: 1 left of the box, 2 right, 4 below bottom (smaller y), 8 above top
        // (larger y).
        if (start.x < r.left)
            code1 = 1;
        else if (start.x > r
                .right)
            code1 = 2;
        if (start.y < r
                .bottom)
            code1 |= 4;
        else if (start.y > r.top)
            code1 |= 8;
        if (end.x < r.left)
            code2 = 1;
        else if (end.x > r
                .right)
            code2 = 2;
        if (end.y < r
                .bottom)
            code2 |= 4;
        else if (end.y > r.top)
            code2 |= 8;
        PointF point = new PointF();
        while ((code1 > 0 || code2 > 0)) {
            // Both ends outside on the same side: the segment cannot cross the box.
            if ((code1 & code2) > 0) {
                return -1;
            }
            // The start is moved first while it is outside. Example: box 0..10 by 0..10 and
            // segment (-5,5)→(5,5): code1 is 1, the start is clipped to (0,5), both codes become 0
            // and 1 is returned.
            codeout = (code1 > 0) ? code1 : code2;
            // A bit set for only one endpoint means the segment crosses that edge's line, so the
            // divisor below is not zero.
            if ((codeout & 1) > 0) {
                point.x = r.left;
                point.y = start.y + (end.y - start.y) * (r.left - start.x) / (end.x -
                        start.x);
            } else if ((codeout & 2) > 0) {
                point.x = r.right;
                point.y = start.y + (end.y - start.y) * (r.right - start.x) / (end.x -
                        start.x);
            } else if ((codeout & 4) > 0) {
                point.x = start.x + (end.x - start.x) * (r.bottom - start.y) / (end.y -
                        start.y);
                point.y = r.bottom;
            } else if ((codeout & 8) > 0) {
                point.x = start.x + (end.x - start.x) * (r.top - start.y) / (end.y -
                        start.y);
                point.y = r.top;
            }
            if (codeout == code1) {
                start.x = point.x;
                start.y = point.y;
                code1 = 0;
                if (point.x < r.left)
                    code1 = 1;
                else if (point.x > r.right)
                    code1 = 2;
                if (point.y < r.bottom)
                    code1 |= 4;
                else if (point.y > r.top)
                    code1 |= 8;
                nRtn = 1;
            } else {
                end.x = point.x;
                end.y = point.y;
                code2 = 0;
                if (point.x < r.left)
                    code2 = 1;
                else if (point.x > r.right)
                    code2 = 2;
                if (point.y < r.bottom)
                    code2 |= 4;
                else if (point.y > r.top)
                    code2 |= 8;
                if (nRtn == 1)
                    nRtn = 3;
                else
                    nRtn = 2;
            }
        }
        return nRtn;
    }

    /**
     * Swaps so that left <= right and top >= bottom; top then holds the larger y, the reverse of
     * Canvas order, and every hit test here compares in that form.
     */
    private static void normalize_rect(RectF r) {
        float t;
        if (r.left > r.right) {
            t = r.left;
            r.left = r.right;
            r.right = t;
        }
        if (r.top < r.bottom) {
            t = r.top;
            r.top = r.bottom;
            r.bottom = t;
        }
    }

    /**
     * Selects which part of a cap or round join is emitted: total_cap_t both sides, last_cap_t the
     * part before the middle, next_cap_t the part after it.
     */
    protected enum line_cap_type_e {
        total_cap_t, last_cap_t, next_cap_t
    }

    /**
     * Only down_segment_outline and total_segment_outline make calc_segment_outline emit points,
     * and both produce the same half band.
     */
    protected enum segment_outline_type_e {
        up_segment_outline, down_segment_outline, total_segment_outline
    }

    /**
     * End shape for calc_cap: square_end_t gives only the side corners, arrow_end_t adds shoulders
     * 1.5 widths out and a tip two widths past the end, triangle_end_t a shorter tip.
     */
    protected enum segment_end_type_e {
         square_end_t, arrow_end_t, triangle_end_t
    }

    /**
     * Shared by all text drawing and null until initTextPaint runs; a size set through
     * getTextPaint(float) stays for every later user.
     */
    private static Paint paint;

    /**
     * Creates the shared white sans-serif paint at size 24; draw_text_func resets the size for
     * each label, and any exception is only printed.
     */
    protected static void initTextPaint(){
        try {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setTextSize(24);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes the shared paint instead of returning a new one.
     */
    private static Paint getTextPaint(float fontsize){
        paint.setTextSize(fontsize);
        return paint;
    }
    private static Paint getTextPaint(){
        return paint;
    }

}
