/*
 * Draws a traffic-condition diagram of a road into a caller-supplied bitmap, in place. A caller
 * sets the bitmap, one data source (compressed bytes, a JSON string, a single Segment, or a pair
 * of Segment lists) and any options, then calls convert(), which picks the first source present in
 * a fixed order. Every drawing path runs the same pipeline: gather latitude/longitude bounds in
 * ConvertFactors, scale points into DrawInfo pixel units, rotate them about the canvas center,
 * turn them into PointF vertices and TrafficSegment spans, merge spans of equal status, build
 * outlines, then draw the flow and the labels. The scaling fields are instance state that
 * initScale resets on each run.
 */
package com.pelbevan.icloud.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.utils.JSON2BeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds the inputs and the per-run values together: convert() overwrites width and height, and
 * initScale overwrites the non-final ROAD_GRAPHIC_* fields, so each run sees whatever the latest
 * call left there.
 */
public class DeformationAgient2 {
    Context context;
    /**
     * Defaults in pixels for a 560-pixel reference square. initScale multiplies the interval and
     * the square width by min(width, height) / 560, and 480 is 560 minus two 40-pixel intervals.
     */
    private final int PADDING_DEF = 40;
    private final int ROAD_GRAPHIC_LINE_WIDTH_DEF = 30;
    private final int ROAD_GRAPHIC_INTERVAL_DEF = 40;
    private final int ROAD_GRAPHIC_WIDTH_DEF = 560;
    private final int ROAD_GRAPHIC_WIDTH_NOINTERVAL_DEF = 480;

    private final int PADDING = PADDING_DEF;
    /**
     * Stroke width passed to TrafficGraphic, set from roadWidth by the create methods.
     * createPathOfLineBmp and createAllOfLineBmp also pass half of it to calcRouteParams as the
     * outline offset.
     */
    private int ROAD_GRAPHIC_LINE_WIDTH = ROAD_GRAPHIC_LINE_WIDTH_DEF;
    private float ROAD_GRAPHIC_INTERVAL = ROAD_GRAPHIC_INTERVAL_DEF;
    private float ROAD_GRAPHIC_WIDTH = ROAD_GRAPHIC_WIDTH_DEF;
    /**
     * Starts at 560 - 2 * 40 = 480, and initScale recomputes it the same way from the scaled width
     * and interval.
     */
    private float ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH - ROAD_GRAPHIC_INTERVAL * 2;

    /**
     * unZipdata holds the JSON array text, and zipdata a compressed form that drawByZipdata
     * expands with ZipUtils.unZip before the same parsing.
     */
    private String unZipdata;
    private byte[] zipdata;
    private DataType type = DataType.JSON;

    /**
     * The pair drawn by drawByAllRoad. convert() uses them only when both are non-null and no
     * higher-priority source is set.
     */
    private List<Segment> froadList, rroadList;
    private Segment segment;
    private float fontSize = 18;
    /**
     * Overrides the stroke width when positive and also sets label spacing: text starts 0.6 ×
     * roadWidth from its anchor, and the flag triangle is sized 0.3 × roadWidth.
     */
    private int roadWidth = 40;
    /**
     * When true, createDefineLineBmp widens the longitude range so the current location is
     * centered, then shifts the drawing so its lower end sits PADDING pixels above the bottom
     * edge.
     */
    private boolean bottomCenter = false;
    private RoadType roadType = RoadType.DOUBLE;
    /**
     * Index 0 is treated as the current position and the last entry as an earlier one.
     * createFrontRoadBmp uses both to cut the road and to derive the heading.
     */
    private List<LatLng> locations;
    /**
     * Heading in degrees that createDefineLineBmp uses as the rotation angle. createFrontRoadBmp
     * overwrites it from locations when at least two are set, so in that case a value from
     * setDirection does not reach the drawing.
     */
    private double direction;

    private Bitmap bitmap;//变形的图片框架
    private int width, height;//变形的图片框架尺寸

    public DeformationAgient2(Context context){
        this.context = context;
    }

    /**
     * Each setData overload fills its own field and none clears the others. convert() therefore
     * picks by its fixed priority: bytes, then a non-empty string, then the single segment, then
     * the pair of lists.
     */
    public void setData(String data) {
        this.unZipdata = data;
    }

    public void setData(byte[] data) {
        this.zipdata = data;
    }

    public void setData(Segment segment) {
        this.segment = segment;
    }

    public void setData(List<Segment> froadList, List<Segment> rroadList) {
        this.froadList = froadList;
        this.rroadList = rroadList;
    }

    public void setDataType(DataType type) {
        this.type = type;
    }

    public void setFontSize(float size) {
        this.fontSize = size;
    }

    public void setRoadWidth(int w) {
        this.roadWidth = w;
    }

    public void setLocations(List<LatLng> locations) {
        this.locations = locations;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setNeedBottomCenter(boolean bottomCenter) {
        this.bottomCenter = bottomCenter;
    }

    /**
     * The bitmap is both the drawing target and the size source. Each create method wraps it in a
     * Canvas and draws over its existing pixels, which Android allows only for a mutable bitmap.
     */
    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public void setRoadType(RoadType type) {
        this.roadType = type;
    }

    /**
     * Returns null only when no bitmap is set. Otherwise it returns that same bitmap: drawn on
     * when a source was present, and left as it was or partly drawn when a step threw, because
     * each failure is printed and swallowed. The bitmaps returned by the create methods are
     * ignored, since those methods draw into this.bitmap directly.
     */
    public Bitmap convert() {
        try {
            if (null == bitmap) return null;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // A zero-sized bitmap is returned as it is, before initScale could compute a zero
            // scale ratio.
            if (width <= 0 || height <= 0) return bitmap;
            if (null != zipdata) {
                drawByZipdata();
            } else if (!TextUtils.isEmpty(unZipdata)) {
                drawByUnZipdata();
            } else if (segment != null) {
                drawByPath();
            } else if (froadList != null && rroadList != null) {
                drawByAllRoad();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 解压数据后绘制路况
     */
    void drawByZipdata() {
        // An absent or empty unzip result leaves data empty, and drawing is skipped.
        try {
            String data = "";
            if (zipdata != null) {
                data = ZipUtils.unZip(zipdata);
            }
            if (!TextUtils.isEmpty(data)) {

                // SINGLE draws one direction, chosen from locations or direction. Any other type
                // draws both directions of the parsed data.
                if (roadType == RoadType.SINGLE) {
                    createFrontRoadBmp(data);
                } else {
                    createRoadBmp(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压后的字符串数据
     */
    void drawByUnZipdata() {
        // Same dispatch as drawByZipdata, applied to text that needs no unzipping.
        if (!TextUtils.isEmpty(unZipdata)) {
            if (roadType == RoadType.SINGLE) {
                createFrontRoadBmp(unZipdata);
            } else {
                createRoadBmp(unZipdata);
            }
        }
    }

    /**
     * 单根路
     */
    void drawByPath() {
        // An angle of 0 leaves the points unrotated. The same holds for drawByAllRoad.
        createPathOfLineBmp(segment,0);
    }

    /**
     * 全路全部绘制
     */
    void drawByAllRoad() {
        createAllOfLineBmp(froadList, rroadList,0);
    }

    /**
     * Parses entries that each carry a coordinate and optional per-direction traffic, cuts them to
     * the part ahead of the current position, and groups consecutive points into Segments for each
     * direction. It then draws the direction that matches travel through createDefineLineBmp.
     * Returns null if anything throws, for example a coord without a comma.
     */
    private Bitmap createFrontRoadBmp(String data) {
        Bitmap bitmap;
        try {
            JSONArray jArray = new JSONArray(data);
            List<GraphicTrafficEntity> datas = JSON2BeanUtils.comperJson2List(jArray, GraphicTrafficEntity.class);
            for (GraphicTrafficEntity b : datas) {
                // coord is "longitude,latitude": index 1 is latitude and index 0 is longitude.
                // Here they stay plain degrees, unlike in createRoadBmp.
                String[] coord = b.coord.split(",");
                double lat = Double.valueOf(coord[1]);
                double lng = Double.valueOf(coord[0]);
                b.pt = new LatLng(lat, lng);
                if (b.froadBean != null) {
                    // Statuses are reduced to single-letter codes before grouping, so the later
                    // equality checks in rebuild_traffic_segment compare codes rather than raw
                    // text.
                    b.froadBean.traffic_status = formatTrafficStatus(b.froadBean.traffic_status);
                }
                if (b.rroadBean != null) {
                    b.rroadBean.traffic_status = formatTrafficStatus(b.rroadBean.traffic_status);
                }
            }

            boolean isRroadDirction = true;
            // Keeps the two entries nearest the current position, using planar distance in
            // degrees. The first two entries seed the slots, and each closer later entry replaces
            // whichever slot holds the larger distance. Example: distances 5, 3, 1 start the slots
            // at 5 and 3, then 1 replaces the 5, leaving indices 2 and 1. With a single entry both
            // indices stay 0.
            if (locations != null && locations.size() > 0) {
                LatLng curLL = locations.get(0);
                LocationPoint p = new LocationPoint(curLL);
                for (int j = 0; j < datas.size(); j++) {
                    LatLng l1 = datas.get(j).pt;
                    double dLat = curLL.latitude - l1.latitude;
                    double dLng = curLL.longitude - l1.longitude;
                    double dis = Math.sqrt(dLat * dLat + dLng * dLng);
                    if (j == 0) {
                        p.minDis1 = dis;
                        p.index1 = j;
                    } else if (j == 1) {
                        p.minDis2 = dis;
                        p.index2 = j;
                    } else if (dis < p.minDis1 || dis < p.minDis2) {
                        if (p.minDis1 < p.minDis2) {
                            p.minDis2 = dis;
                            p.index2 = j;
                        } else {
                            p.minDis1 = dis;
                            p.index1 = j;
                        }
                    }
                }

                // Compares how far the current and the earliest positions are from the first
                // entry. If the current one is at least as far, travel follows entry order.
                LatLng fll = locations.get(0);
                LatLng ell = locations.get(locations.size() - 1);
                LatLng lineStartLL = datas.get(0).pt;
                double llat1 = fll.latitude - lineStartLL.latitude;
                double llong1 = fll.longitude - lineStartLL.longitude;
                double disL = Math.sqrt(llat1 * llat1 + llong1 * llong1);
                double llat2 = ell.latitude - lineStartLL.latitude;
                double llong2 = ell.longitude - lineStartLL.longitude;
                double disLast = Math.sqrt(llat2 * llat2 + llong2 * llong2);
                // Forward travel keeps entries from the smaller of the two nearest indices to the
                // end, and that entry is moved onto the current position. Example: nearest indices
                // 4 and 5 out of 10 keep entries 4..9, with entry 4 at the car.
                if (disLast <= disL) {
                    int pos = Math.min(p.index1, p.index2);
                    datas.get(pos).pt = locations.get(0);
                    datas = datas.subList(pos, datas.size());
                } else {
                    int pos = Math.max(p.index1, p.index2);
                    datas.get(pos).pt = locations.get(0);
                    pos += 1;
                    datas = datas.subList(0, pos);
                    isRroadDirction = false;
                }


            } else {
                // Without positions, the road's bearing from its first to its last entry is
                // compared with direction. atan2 of the lat/lng deltas is measured from east, and
                // 90 minus it gives a clockwise bearing from north. Example: a road running due
                // north gives 90, so bearing 0; with direction 350 the difference of 350 folds to
                // 10, which is within 90, so entry order is kept.
                LatLng sp = datas.get(0).pt;
                LatLng ep = datas.get(datas.size() - 1).pt;
                double roadDegrees = Math.toDegrees(Math.atan2((ep.latitude - sp.latitude), (ep.longitude - sp.longitude)));
                double carDegrees = 90 - roadDegrees;
                double diffDegrees = Math.abs(carDegrees - direction) % 360;
                if (Math.min(diffDegrees, 360 - diffDegrees) <= 90) {
                    isRroadDirction = true;
                } else {
                    isRroadDirction = false;
                }
            }

            // Derives the heading from the earliest to the current position as a clockwise bearing
            // from north, possibly off by a whole turn. Example: east gives atan2 0, so 90 - 0 =
            // 90. West gives 180, so -270 - 180 = -450, equal to 270. South-west gives -135, so
            // -270 + 135 = -135, equal to 225.
            if ((locations != null && locations.size() > 1)) {
                LatLng firstOne = locations.get(locations.size() - 1);
                LatLng lastOne = locations.get(0);
                double dy = lastOne.latitude - firstOne.latitude;
                double dx = lastOne.longitude - firstOne.longitude;
                direction = Math.toDegrees(Math.atan2(dy, dx));
                if (dx < 0) {
                    direction = -270 - direction;
                } else {
                    direction = 90 - direction;
                }
            }


            GraphicTrafficEntity curObj, nextObj;
            Segment item;
            // Walks entries in order to build rroad. An entry with rroad traffic opens a Segment
            // with its point and status, and each following entry without traffic appends its
            // point. The point of the next entry with traffic is added too, so neighbouring
            // Segments share an end point. Entries before the first one with traffic are dropped.
            List<Segment> rroad = new ArrayList<Segment>();
            int i = 0;
            for (i = 0; i < datas.size() - 1; i++) {
                curObj = datas.get(i);
                nextObj = datas.get(i + 1);
                if (curObj.rroadBean == null) {
                    if (rroad.size() > 0) {
                        item = rroad.get(rroad.size() - 1);
                        item.pts.add(curObj.pt);
                        if (nextObj.rroadBean != null) {
                            item.endname = curObj.segmentname;
                            item.pts.add(nextObj.pt);
                        }
                    }
                } else {
                    item = new Segment();
                    item.pts.add(curObj.pt);
                    item.startname = curObj.segmentname;
                    item.trafficlistBeans.add(curObj.rroadBean);
                    if (nextObj.rroadBean != null) {
                        item.endname = nextObj.segmentname;
                        item.pts.add(nextObj.pt);
                    }
                    // On the final pair, a trailing entry without traffic still closes the last
                    // Segment, which would otherwise end one point short.
                    if (i == datas.size() - 2 && nextObj.rroadBean == null) {
                        item.endname = nextObj.segmentname;
                        item.pts.add(nextObj.pt);
                    }
                    rroad.add(item);
                }
            }

            // Same grouping over froad traffic, walking from the last entry back to the first, so
            // these Segments run against entry order. Here i == 1 is the final pair.
            List<Segment> froad = new ArrayList<Segment>();
            for (i = datas.size() - 1; i > 0; i--) {
                curObj = datas.get(i);
                nextObj = datas.get(i - 1);
                if (curObj.froadBean == null) {
                    if (froad.size() > 0) {
                        item = froad.get(froad.size() - 1);
                        item.pts.add(curObj.pt);
                        if (nextObj.froadBean != null) {
                            item.endname = curObj.segmentname;
                            item.pts.add(nextObj.pt);
                        }
                    }
                } else {
                    item = new Segment();
                    item.pts.add(curObj.pt);
                    item.startname = curObj.segmentname;
                    item.trafficlistBeans.add(curObj.froadBean);
                    if (nextObj.froadBean != null) {
                        item.endname = nextObj.segmentname;
                        item.pts.add(nextObj.pt);
                    }
                    if (i == 1 && nextObj.froadBean == null) {
                        item.endname = nextObj.segmentname;
                        item.pts.add(nextObj.pt);
                    }
                    froad.add(item);
                }
            }

            // When travel runs against entry order, the list built backward is drawn instead.
            if (!isRroadDirction) {
                rroad = froad;
            }
            bitmap = createDefineLineBmp(rroad);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Maps a status text to a code using the first keyword found, checked in the order 畅, 缓, 堵,
     * which give C, B and A. Text containing none of them gives N, and so does a null status,
     * whose contains() throws.
     */
    private String formatTrafficStatus(String status) {
        String s = "N";
        try {
            s = status.contains("畅") ? "C" : status.contains("缓") ? "B" : status.contains("堵") ? "A" : "N";
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 解析实时路况
     */
    private Bitmap createRoadBmp(String data) {
        // Parses the same entries as createFrontRoadBmp but keeps every point and both directions.
        // Each entry with traffic for a direction becomes a one-point Segment in that direction's
        // list, in entry order, and createAllOfLineBmp draws both lists unrotated.
        Bitmap bitmap;
        try {
            JSONArray jArray = new JSONArray(data);
            List<GraphicTrafficEntity> datas = JSON2BeanUtils.comperJson2List(jArray, GraphicTrafficEntity.class);
            for (GraphicTrafficEntity b : datas) {
                String[] coord = b.coord.split(",");
                // Coordinates are scaled to millionths of a degree and truncated to int; for
                // example 116.3971289 becomes 116397128. Values up to ±180 degrees stay well
                // inside int range.
                int lat = (int) (Double.valueOf(coord[1]) * 1E6);
                int lng = (int) (Double.valueOf(coord[0]) * 1E6);
                b.pt = new LatLng(lat, lng);
                if (b.froadBean != null) {
                    b.froadBean.traffic_status = formatTrafficStatus(b.froadBean.traffic_status);
                }
                if (b.rroadBean != null) {
                    b.rroadBean.traffic_status = formatTrafficStatus(b.rroadBean.traffic_status);
                }
            }
            List<Segment> rroad = new ArrayList<Segment>();
            List<Segment> froad = new ArrayList<Segment>();
            GraphicTrafficEntity curObj;
            Segment item;
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                curObj = datas.get(i);
                if (curObj.rroadBean != null) {
                    item = new Segment();
                    item.pts.add(curObj.pt);
                    // Only the first Segment of each list gets a start name. Every later one-point
                    // Segment carries its name as endname, which getConvertCoordsByCity reads for
                    // a lone point.
                    if (rroad.isEmpty()) {
                        item.startname = curObj.segmentname;
                    } else {
                        item.endname = curObj.segmentname;
                    }
                    item.trafficlistBeans.add(curObj.rroadBean);
                    rroad.add(item);
                }
                if (curObj.froadBean != null) {
                    item = new Segment();
                    item.pts.add(curObj.pt);
                    if (froad.isEmpty()) {
                        item.startname = curObj.segmentname;
                    } else {
                        item.endname = curObj.segmentname;
                    }
                    item.trafficlistBeans.add(curObj.froadBean);
                    froad.add(item);
                }
            }
            bitmap = createAllOfLineBmp(froad, rroad,0);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 创建单行路况（绘制的是通过 setData(Segment) 设置的路段）
     */
    protected Bitmap createPathOfLineBmp(Segment froad,double routeAngle) {
        // Runs the pipeline on the single segment field: decode its points, take their bounds,
        // scale and rotate, split into TrafficSegments and merge equal statuses. calcRouteParams
        // then builds each span's outline at half the stroke width before the flow and labels are
        // drawn.
        Bitmap bitmap;
        try {
            if (roadWidth > 0) {
                ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            }
            // initScale must run before calcCoordinateFactorByCity, which reads the scaled usable
            // width.
            initScale(width, height);
            TrafficGraphic.initTextPaint();
            List<PointF> m_vectors1 = new ArrayList<PointF>();
            List<TrafficSegment> m_traffic_segments1 = new ArrayList<TrafficSegment>();

            ConvertFactors factors = new ConvertFactors();
            DrawInfo drawinfo = new DrawInfo();

            DecodeUtils.decodePoly(segment.coords, segment.pts);
            makingShowArea(segment.pts, factors);
            for (Segment.Traffic traffic : segment.trafficlistBeans) {
                drawinfo.arrRoadCondition.add(traffic.traffic_status);
            }

            calcCoordinateFactorByCity(factors, width, height);
            // A fresh flag makes the first point carry the segment's start name.
            DrawInfo.Flag flag =new DrawInfo.Flag(true);
            getConvertCoordsByCity(segment, drawinfo, factors,flag);
            calcRouteByCity(drawinfo, width, height, routeAngle);
            addTrafficSegement(drawinfo, m_vectors1, m_traffic_segments1, true);
            rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline);
            List<Line> lines1 = new ArrayList<>(m_vectors1.size()-1);
            calcRouteParams(m_vectors1,m_traffic_segments1,ROAD_GRAPHIC_LINE_WIDTH/2,lines1);

            Canvas canvas = new Canvas(this.bitmap);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);

            if (fontSize <= 0) {
                fontSize = FONTSIZE_DEF;
            }
            List<RectF> textRects=new ArrayList<>();
            List<TextParam> textParams=new ArrayList<>();
            List<TextParam> textParams2=new ArrayList<>();
            // textParams2 stays empty, so rebuildTextFlowParams finds no duplicates and every
            // label in textParams is kept.
            calcTextFlowParams(m_traffic_segments1,lines1,textParams);
            rebuildTextFlowParams(textParams,textParams2);
            draw_text_flow(canvas, textParams,textRects,m_vectors1,m_traffic_segments1);
            bitmap = this.bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 创建双线路况
     */
    protected Bitmap createAllOfLineBmp(List<Segment> froad, List<Segment> rroad, double routeAngle) {
        // Draws both lists with one shared ConvertFactors, so both roads share one scale and
        // position.
        Bitmap bitmap;
        try {
            if (roadWidth > 0) {
                ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            }
            initScale(width, height);
            TrafficGraphic.initTextPaint();
            List<PointF> m_vectors1 = new ArrayList<PointF>();
            List<TrafficSegment> m_traffic_segments1 = new ArrayList<TrafficSegment>();
            List<PointF> m_vectors2 = new ArrayList<PointF>();
            List<TrafficSegment> m_traffic_segments2 = new ArrayList<TrafficSegment>();

            ConvertFactors factors = new ConvertFactors();
            DrawInfo positiveDrawInfo = new DrawInfo();
            DrawInfo reverseDrawInfo = new DrawInfo();

            // Both lists must update the same bounds before calcCoordinateFactorByCity runs.
            // Computing the factor between them would scale the first list without the second
            // list's extent.
            getRoadConditionByCity(froad, positiveDrawInfo, factors);
            getRoadConditionByCity(rroad, reverseDrawInfo, factors);

            calcCoordinateFactorByCity(factors, width, height);

            getConvertCoordsByCity(froad, positiveDrawInfo, factors);
            getConvertCoordsByCity(rroad, reverseDrawInfo, factors);
            calcRouteByCity(positiveDrawInfo, width, height, routeAngle);
            calcRouteByCity(reverseDrawInfo, width, height, routeAngle);

            // Each direction gets its own vertices, spans and outline, and both flows are drawn on
            // the same canvas.
            addTrafficSegement(positiveDrawInfo, m_vectors1, m_traffic_segments1, true);
            addTrafficSegement(reverseDrawInfo, m_vectors2, m_traffic_segments2, false);

            rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline);
            List<Line> lines1 = new ArrayList<>(m_vectors1.size()-1);
            List<Line> lines2 = new ArrayList<>(m_vectors1.size()-1);
            calcRouteParams(m_vectors1,m_traffic_segments1,ROAD_GRAPHIC_LINE_WIDTH/2,lines1);

            rebuild_traffic_segment(m_traffic_segments2, TrafficGraphic.segment_outline_type_e.down_segment_outline);
            calcRouteParams(m_vectors2,m_traffic_segments2,ROAD_GRAPHIC_LINE_WIDTH/2,lines2);

            Canvas canvas = new Canvas(this.bitmap);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments2);

            if (fontSize <= 0) {
                fontSize = FONTSIZE_DEF;
            }
            List<RectF> textRects=new ArrayList<>();
            List<TextParam> textParams1=new ArrayList<>();
            List<TextParam> textParams2=new ArrayList<>();
            calcTextFlowParams(m_traffic_segments1,lines1,textParams1);
            calcTextFlowParams(m_traffic_segments2,lines2,textParams2);
            // Labels with the same text on both sides are split between the two sides, so each
            // name appears once.
            rebuildTextFlowParams(textParams1,textParams2);

            // Labels are tested against the spans of both roads, and textRects is shared, so the
            // second road's labels also avoid those already placed for the first.
            List<TrafficSegment> segments=new ArrayList<>(m_traffic_segments1.size()+m_traffic_segments2.size());
            segments.addAll(m_traffic_segments1);
            segments.addAll(m_traffic_segments2);
            draw_text_flow(canvas, textParams1,textRects,m_vectors1,segments);
            draw_text_flow(canvas, textParams2,textRects,m_vectors2,segments);
            bitmap = this.bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * For each label in the first list, the first label with equal text in the second list is
     * found. Successive matches alternately drop the second list's copy (even count) or the first
     * list's own label (odd count). Example: names A, B, C on both sides leave A and C on the
     * first side and B on the second. i and len1 step back after a removal so the next label is
     * not skipped.
     */
    private void rebuildTextFlowParams(List<TextParam> textParams1, List<TextParam> textParams2) {
        int len1=textParams1.size();
        TextParam textParam1;
        String text1;
        TextParam textParam2;
        int mark=0;
        for (int i=0;i<len1;i++){
            textParam1=textParams1.get(i);
            text1=textParam1.text;
            for (int j=0;j<textParams2.size();j++){
                textParam2=textParams2.get(j);
                if(textParam2.text.equals(text1)){
                    if(mark%2==0){
                        textParams2.remove(textParam2);
                    }else{
                        textParams1.remove(i);
                        i--;len1--;
                    }
                    mark++;
                    break;
                }
            }
        }
    }

    /**
     * Builds label anchors from span names: the first span's start name goes at its first outline
     * point on the first edge, and each span's end name goes at the offset point on its last
     * vertex, paired with the edge ending there. It reads downOutLine as filled by
     * calcRouteParams, so that must run first. Example: a span over vertices 0..2 has outline
     * offsets 0..2 then centerline 2..0, size 6, and index 6 / 2 - 1 = 2 is the offset at vertex
     * 2.
     */
    void calcTextFlowParams(List<TrafficSegment> segments, List<Line> lines, List<TextParam> texts) {
        if(segments==null||segments.isEmpty()) return;

        int segLen=segments.size();
        TrafficSegment s;
        for (int i = 0; i < segLen; i++) {
            s = segments.get(i);

            if (i == 0 && !TextUtils.isEmpty(s.startText)) {//起点处标注
                texts.add(new TextParam(s.startText, s.downOutLine.get(0), lines.get(0)));
            }

            if (!TextUtils.isEmpty(s.endText)) {//终点处标注
                texts.add(new TextParam(s.endText, s.downOutLine.get(s.downOutLine.size() / 2 - 1), lines.get(s.vertex_count-1)));
            }
        }
    }

    /**
     * Draws each label with one white 30-pixel paint inside the bitmap bounds; drawText holds the
     * placement rules.
     */
    void draw_text_flow(Canvas canvas, List<TextParam> textParams, List<RectF> textRects,List<PointF> vectors,List<TrafficSegment> segments) {
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);

        Paint flagPaint=new Paint();
        flagPaint.setColor(Color.WHITE);
        flagPaint.setStyle(Paint.Style.FILL);


        int textLen=textParams.size();

        //计算道路方向
        PointF sp=vectors.get(0);
        PointF ep=vectors.get(vectors.size()-1);
        double degress=Math.toDegrees(Math.atan2(ep.y-sp.y,ep.x-sp.x));
        TextDriction roadDriction=getTextDriction(degress);

        Rect box=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        for(TextParam param : textParams){
            drawText(canvas,param.text,param.pt,param.line , roadDriction , box, textRects, segments, paint,flagPaint);
        }
    }

    /**
     * True when r lies wholly inside box, edges included.
     */
    private boolean isIncludeBox(Rect box, RectF r) {
        return box.left<=r.left&&box.top<=r.top&&box.right>=r.right&&box.bottom>=r.bottom;
    }

    /**
     * Strict overlap test: rectangles that only touch do not count. For example, x ranges [0,10]
     * and [10,20] give maxLeft 10, which is not below minRight 10.
     */
    private boolean interSect(List<RectF> rs, RectF r) {
        for(RectF r1:rs){
            double maxLeft= Math.max(r1.left, r.left);
            double maxTop= Math.max(r1.top, r.top);
            double minRight= Math.min(r1.right, r.right);
            double minBottom= Math.min(r1.bottom, r.bottom);
            if(maxLeft<minRight&&maxTop<minBottom) return true;
        }
        return false;
    }

    private boolean interSect(RectF r1, RectF r) {
        double maxLeft= Math.max(r1.left, r.left);
        double maxTop= Math.max(r1.top, r.top);
        double minRight= Math.min(r1.right, r.right);
        double minBottom= Math.min(r1.bottom, r.bottom);
        return maxLeft<minRight&&maxTop<minBottom;
    }

    /**
     * Places one label. The side comes from the angle of the label's edge. If the text rectangle
     * leaves the area, overlaps a placed label or crosses a road span, the perpendicular side is
     * tried, and if that also fails the label is dropped. A placed label gets a flag triangle, and
     * its rectangle is recorded so later labels avoid it.
     */
    private void drawText(Canvas canvas, String text, PointF pt, Line l, TextDriction textDriction, Rect area, List<RectF> textRects, List<TrafficSegment> segments, TextPaint paint, Paint flagPaint) {
        TextDriction driction= getTextDriction(l.degress);

        // Text starts 0.6 × roadWidth from the anchor, while the flag spans 0.15 to 0.45 ×
        // roadWidth, so the two do not overlap. For example, roadWidth 40 puts the text at 24 px
        // and the flag from 6 to 18 px.
        RectF textRect=getTextRect(text,pt,paint,driction,roadWidth*0.6f);
        if(isIncludeBox(area,textRect)&&!interSect(textRects,textRect)&&!interRoad(segments,textRect)){

        }else{//如果当前方向超出边界或在路况上时，换个方向再试试
            driction=getOtherTextDriction(driction);
            textRect=getTextRect(text,pt,paint,driction,roadWidth*0.6f);
            if(isIncludeBox(area,textRect)&&!interSect(textRects,textRect)&&!interRoad(segments,textRect)){

            }else{
                return;
            }
        }

        // Vertical text is drawn one character per row. Each row's height is the rectangle height
        // divided by the character count, which equals the first character's height plus 4, and
        // each baseline sits at the bottom of its row.
        if(driction==TextDriction.TOP_BOTTOM||driction==TextDriction.BOTTOM_TOP){
            int strLen=text.length();
            float textHeight=textRect.height()/strLen;
            String str;
            for(int j=0;j<strLen;j++) {
                str=text.substring(j, j + 1);
                canvas.drawText(str, textRect.left,textRect.top+(j+1)*textHeight,paint);
            }
        }else{
            canvas.drawText(text, textRect.left,textRect.bottom, paint);
        }
        drawTextFlag(canvas,pt,roadWidth*0.3f,driction,flagPaint);
        textRects.add(textRect);
    }

    /**
     * Approximates each span by the box between its first outline point and downOutLine[size / 2],
     * then reports whether the text box overlaps any of those boxes. For every span but the last,
     * that second point is the centerline point at the span's end vertex; for the last span it is
     * the tip point.
     */
    private boolean interRoad(List<TrafficSegment> segments, RectF textRect) {
        PointF p1;
        PointF p2;
        RectF r;
        boolean isInter=false;
        for (TrafficSegment segment:segments){
            p1=segment.downOutLine.get(0);
            p2=segment.downOutLine.get(segment.downOutLine.size()/2);
            r = new RectF(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
            if(interSect(textRect,r)){
                isInter=true;break;
            }
        }
        return isInter;
    }

    /**
     * Fills a triangle whose tip is roadWidth / 2 from pt on the text side and whose base,
     * roadWidth wide, lies at 1.5 × roadWidth, so the triangle points back at the anchor from the
     * label's side.
     */
    private void drawTextFlag(Canvas canvas, PointF pt, float roadWidth, TextDriction driction, Paint p) {
        Path path=new Path();
        switch (driction){
            case TOP_BOTTOM:
                path.moveTo(pt.x,pt.y+roadWidth/2);
                path.lineTo(pt.x-roadWidth/2,pt.y+roadWidth*3/2);
                path.lineTo(pt.x+roadWidth/2,pt.y+roadWidth*3/2);
                break;
            case BOTTOM_TOP:
                path.moveTo(pt.x,pt.y-roadWidth/2);
                path.lineTo(pt.x-roadWidth/2,pt.y-roadWidth*3/2);
                path.lineTo(pt.x+roadWidth/2,pt.y-roadWidth*3/2);
                break;
            case LEFT_RIGHT:
                path.moveTo(pt.x+roadWidth/2,pt.y);
                path.lineTo(pt.x+roadWidth*3/2,pt.y-roadWidth/2);
                path.lineTo(pt.x+roadWidth*3/2,pt.y+roadWidth/2);
                break;
            case RIGHT_LEFT:
                path.moveTo(pt.x-roadWidth/2,pt.y);
                path.lineTo(pt.x-roadWidth*3/2,pt.y-roadWidth/2);
                path.lineTo(pt.x-roadWidth*3/2,pt.y+roadWidth/2);
                break;
        }
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * Builds the label's box on the side given by driction, offSet away from pt. Vertical boxes
     * are as wide as the first character and take its height + 4 per character. Horizontal boxes
     * use the whole text's bounds and are centered vertically on pt. Example: three characters of
     * height 20 going TOP_BOTTOM with offSet 24 span pt.y + 24 to pt.y + 96.
     */
    private RectF getTextRect(String text, PointF pt, TextPaint paint,TextDriction driction, float offSet) {
        RectF result=new RectF();
        Rect tr=new Rect();
        switch (driction){
            case TOP_BOTTOM:
                paint.getTextBounds(text,0,1,tr);
                result.set(pt.x-tr.width()/2,pt.y+offSet,pt.x+tr.width()/2,pt.y+offSet+(tr.height()+4)*text.length());
                break;
            case BOTTOM_TOP:
                paint.getTextBounds(text,0,1,tr);
                result.set(pt.x-tr.width()/2,pt.y-offSet-(tr.height()+4)*text.length(),pt.x+tr.width()/2,pt.y-offSet);
                break;
            case LEFT_RIGHT:
                paint.getTextBounds(text,0,text.length(),tr);
                result.set(pt.x+offSet,pt.y-tr.height()/2,pt.x+offSet+tr.width(),pt.y+tr.height()/2);
                break;
            case RIGHT_LEFT:
                paint.getTextBounds(text,0,text.length(),tr);
                result.set(pt.x-offSet-tr.width(),pt.y-tr.height()/2,pt.x-offSet,pt.y+tr.height()/2);
                break;
        }
        return result;
    }

    /**
     * Chooses the label side from an edge angle in screen degrees, where y grows downward. An edge
     * heading right (-45..45) puts text below, heading left (beyond ±135) puts it above, heading
     * down (45..135) puts it to the left, and heading up (-135..-45) puts it to the right. Ties at
     * ±45 and ±135 go to the vertical sides, and only NaN or angles outside ±180 reach the last
     * branch.
     */
    TextDriction getTextDriction(double degress) {
        TextDriction driction;
        if(degress>=-45&&degress<=45){//↓
            driction=TextDriction.TOP_BOTTOM;
        }else if((degress>=-180&&degress<=-135)||(degress>=135&&degress<=180)){//↑
            driction=TextDriction.BOTTOM_TOP;
        }else if(degress>45&&degress<135){//←
            driction=TextDriction.RIGHT_LEFT;
        }else if(degress>-135&&degress<-45){//→
            driction=TextDriction.LEFT_RIGHT;
        }else{
            driction=TextDriction.LEFT_RIGHT;
        }
        return  driction;
    }

    /**
     * Returns the perpendicular alternative for drawText's second attempt: below becomes right,
     * above becomes left, right becomes below, and left (the default case) becomes above.
     */
    TextDriction getOtherTextDriction(TextDriction driction) {
        TextDriction driction1;
        switch (driction){
            case TOP_BOTTOM:driction1=TextDriction.LEFT_RIGHT;break;
            case BOTTOM_TOP:driction1=TextDriction.RIGHT_LEFT;break;
            case LEFT_RIGHT:driction1=TextDriction.TOP_BOTTOM;break;
            default:driction1=TextDriction.BOTTOM_TOP;break;
        }
        return  driction1;
    }

    enum TextDriction{
        TOP_BOTTOM,BOTTOM_TOP,RIGHT_LEFT,LEFT_RIGHT
    }

    /**
     * A label's text, its anchor on the road outline, and the edge whose angle decides which side
     * the label goes on.
     */
    private class TextParam{
        String text;
        PointF pt;
        Line line;
        protected TextParam(String text,PointF pt,Line line){
            this.text=text;
            this.pt=pt;
            this.line=line;
        }
    }

    /**
     * Builds each span's polygon between the centerline and a parallel line roadWidth away. Every
     * edge is offset along its perpendicular (-dy, dx), neighbouring offset lines are intersected
     * at the inner vertices, the first and last vertices get plain offsets, and one extra tip
     * point is appended past the end. Needs at least two vertices, and fills lines with one Line
     * per edge for calcTextFlowParams.
     */
    void calcRouteParams(List<PointF> vectors, List<TrafficSegment> segments, int roadWidth, List<Line> lines){
        if(vectors==null||vectors.isEmpty()) return;
        int len=vectors.size();
        List<PointF> vectors1=new ArrayList<>(len + 1);

        PointF lastPt=vectors.get(0);
        PointF curPt=vectors.get(1);
        // For an edge heading right on screen (dy = 0, dx > 0), the offset is (0, roadWidth), so
        // the outline lies below the edge.
        PointF firstPt=calcRouteXPoint(lastPt, curPt, roadWidth, true);

        PointF lastPt1=vectors.get(len - 2);
        PointF curPt1=vectors.get(len - 1);
        PointF endPt=calcRouteXPoint(lastPt1, curPt1, roadWidth, false);

        int i;

        for(i=0;i<len-1;i++){
            PointF last=vectors.get(i);
            PointF cur=vectors.get(i+1);
            lines.add(calcRouteDrig(last, cur, roadWidth));
        }

        vectors1.add(firstPt);
        // vectors1 ends with len + 1 points: the first offset, len - 2 joints, the last offset and
        // the tip.
        for(i=0;i<len-2;i++){
            Line l1 = lines.get(i);
            Line l2 = lines.get(i + 1);
            double sx = 0, sy = 0;
            // When both edges are sloped, the joint is where the two offset lines meet, at x = (b2
            // - b1) / (m1 - m2). Example: y = 0·x + 15 and y = 1·x + 5 meet at x = 10, y = 15.
            if (l1.slope != null && l2.slope != null) {
                // Edges parallel but for rounding (degrees within 0.01) have no usable
                // intersection, so the joint is taken on the first offset line at the vertex x.
                if (Math.abs(l1.degress - l2.degress) < 0.01) {
                    sx = vectors.get(i+1).x;
                    sy = l1.slope * sx + l1.intercept;
                } else {
                    sx = (l2.intercept - l1.intercept) / (l1.slope - l2.slope);
                    sy = l1.slope * sx + l1.intercept;
                }
            } else if (l1.slope == null && l2.slope != null) {
                sx = l1.intercept;
                sy = l2.slope * sx + l2.intercept;
            } else if (l1.slope != null && l2.slope == null) {
                sx = l2.intercept;
                sy = l1.slope * sx + l1.intercept;
            } else if (l1.slope == null && l2.slope == null) {
                sx = l1.intercept;
                sy = vectors.get(i+1).y;
            }

            vectors1.add(new PointF((float) sx, (float) sy));
        }
        vectors1.add(endPt);
        vectors1.add(getEndVector(endPt,vectors.get(len - 1),lines.get(lines.size()-1), roadWidth));

        //根据分段点对线进行二次处理
        int cursor=0;
        // Splits the outline by span. A span covering vertices cursor..vertex_count gets offsets
        // cursor..vertex_count, plus the tip when it ends at the last vertex, followed by the
        // centerline points back down to cursor, which forms a closed ring. Example with 4
        // vertices and spans ending at 2 and 3: the first span gets 3 + 3 points, the second 2 + 1
        // + 2. A span whose vertex_count does not pass the cursor keeps its old outline.
        TrafficSegment segment;
        int vCount;
        for(TrafficSegment segment1 : segments){
            segment=segment1;
            vCount=segment.vertex_count-cursor+1;
            if(vCount>=2){
                segment.downOutLine.clear();
                for(i=cursor;i<=segment.vertex_count;i++) segment.downOutLine.add(vectors1.get(i));
                if(segment.vertex_count==vectors.size()-1) segment.downOutLine.add(vectors1.get(len));
                for(i=segment.vertex_count;i>=cursor;i--) segment.downOutLine.add(vectors.get(i));
                cursor=segment.vertex_count;
            }
        }
    }

    /**
     * Moves endPt by roadWidth along the last edge's line, forward or back depending on the sign
     * of the angle from endPt to the last centerline point, and returns the midpoint of that point
     * and the centerline end. Example: an edge heading right with roadWidth 15 and its end at
     * (100,50) gives endPt (100,65); the angle of -90 gives +15, so p = (115,65) and the result is
     * (107.5,57.5).
     */
    private PointF getEndVector(PointF endPt,PointF endPt1,Line line, int roadWidth) {
        PointF p=new PointF();
        if(line.slope==null){
            // When the last edge is vertical, the point moves along y instead, downward when the
            // edge heads down (positive angle).
            p.set(endPt.x,endPt.y+roadWidth*(line.degress>0?1:-1));
        }else{
            double degress=Math.toDegrees(Math.atan2(endPt1.y-endPt.y,endPt1.x-endPt.x));
            TextDriction driction=getTextDriction(line.degress);
            double ty=degress<=0?1:-1;
            double x=Math.sqrt(roadWidth*roadWidth/(line.slope*line.slope+1))*ty;
            p.set((float) (endPt.x+x), (float) (endPt.y+x*line.slope));
        }
        return new PointF((endPt1.x+p.x)/2,(endPt1.y+p.y)/2);
    }

    /**
     * Offset point at distance roadWidth along the perpendicular (-dy, dx) / length, taken at the
     * edge start when first is true and at its end otherwise. It matches the offset used by
     * calcRouteDrig.
     */
    PointF calcRouteXPoint(PointF perviousPt, PointF curPt, double roadWidth, boolean first){
        double detalY = curPt.y - perviousPt.y;
        double detalX = curPt.x - perviousPt.x;
        double dis = Math.sqrt(detalY * detalY + detalX * detalX);
        double x,y;
        if (first) {
            x = perviousPt.x - detalY / dis * roadWidth;
            y = perviousPt.y + detalX / dis * roadWidth;
        } else {
            x = curPt.x - detalY / dis * roadWidth;
            y = curPt.y + detalX / dis * roadWidth;
        }
        return new PointF((float) x, (float) y);
    }

    /**
     * Describes the edge's offset line as y = slope·x + intercept through the offset start point,
     * with degress holding the edge angle in screen coordinates. An exactly vertical edge (dx = 0
     * gives atan2 of ±90) stores a null slope and keeps its offset x in intercept.
     */
    Line calcRouteDrig(PointF perviousPt, PointF curPt, double roadWidth){
        double detalY = curPt.y - perviousPt.y;
        double detalX = curPt.x - perviousPt.x;
        double dis = Math.sqrt(detalY * detalY + detalX * detalX);
        double x,y;
        x = perviousPt.x - detalY / dis * roadWidth;
        y = perviousPt.y + detalX / dis * roadWidth;
        PointF firstPt = new PointF((float) x, (float) y);

        Line line=new Line();
        line.degress = Math.toDegrees(Math.atan2(detalY, detalX));

        if (Math.abs(line.degress) == 90) {
            line.slope =null;
            line.intercept = firstPt.x;
        } else {
            line.slope = detalY / detalX;
            line.intercept = firstPt.y - line.slope * firstPt.x;
        }

        return line;
    }

    /**
     * A null slope marks a vertical line, and intercept then holds its x coordinate instead of the
     * y-intercept.
     */
    private static class Line{
        double degress;
        Double slope;
        double intercept;
    }

    /**
     * 旋转角度 = 车头方向 逆时针
     */
    private void calcRouteByCity(DrawInfo positiveDrawInfo, int width,
                               int height, double routeAngle) {
        // Rotates every point about the canvas center by routeAngle degrees. y is flipped to
        // compute the polar angle, so positive angles turn the drawing counterclockwise on screen.
        // Example: with center (280,280), the point (380,280) sits at angle 0, and routeAngle 90
        // moves it to (280,180). An exception is swallowed and leaves the remaining points
        // unrotated.
        try {
            Point center = new Point(width / 2,
                    height / 2);
            for (DrawInfo.DrawInfoUnit item : positiveDrawInfo.arrDrawInfo) {
                double dx = item.x - center.x;
                double dy = center.y - item.y;
                double dis = Math.sqrt(dx * dx + dy * dy);
                double oldAngle = Math.toDegrees(Math.atan2(dy, dx));
                double angle = oldAngle + routeAngle;
                double fx = center.x + Math.cos(Math.toRadians(angle)) * dis;
                double fy = center.y - Math.sin(Math.toRadians(angle)) * dis;
                item.x = fx;
                item.y = fy;

            }
        } catch (Exception e) {
        }
    }

    /**
     * 单线绘制路况
     */
    protected Bitmap createDefineLineBmp(List<Segment> segments) {
        // Single-list path used by createFrontRoadBmp. Unlike createPathOfLineBmp, it rotates by
        // direction and can center and bottom-align the drawing. It also builds outlines with
        // TrafficGraphic.calc_traffic_segment_outline and triangle ends, and places text through
        // TrafficGraphic.draw_traffic_text within a square of the scaled reference width. Returns
        // null for a null list.
        Bitmap bitmap;
        try {
            // Copied even when roadWidth is zero or negative, unlike in the other create methods.
            ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            if (segments == null) {
                bitmap = null;
            } else {
                initScale(width, height);
                TrafficGraphic.initTextPaint();
                List<PointF> m_vectors1 = new ArrayList<PointF>();
                List<TrafficSegment> m_traffic_segments1 = new ArrayList<TrafficSegment>();

                ConvertFactors factors = new ConvertFactors();
                DrawInfo positiveDrawInfo = new DrawInfo();
                getRoadConditionByCity(segments, positiveDrawInfo, factors);
                // Centering has to change the longitude bounds before the factor is computed. The
                // vertical shift in calcGraphicLocation runs after rotation, so it applies to the
                // final on-screen positions.
                calcGraphictpBottomCenter(factors, locations, bottomCenter);
                calcCoordinateFactorByCity(factors, width, height);
                getConvertCoordsByCity(segments, positiveDrawInfo, factors);
                calcRouteByCity(positiveDrawInfo, width, height, direction);
                calcGraphicLocation(width, height, positiveDrawInfo, bottomCenter);
                addTrafficSegement(positiveDrawInfo, m_vectors1,
                        m_traffic_segments1, true);
                TrafficGraphic.segment_end_type_e se_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
                rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline);

                TrafficGraphic.calc_traffic_segment_outline(m_vectors1,
                        m_traffic_segments1,
                        TrafficGraphic.segment_outline_type_e.down_segment_outline,
                        ROAD_GRAPHIC_LINE_WIDTH, se_type);

                Canvas canvas = new Canvas(this.bitmap);
                TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);
                RectF rbox = new RectF(0, 0, ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH);
                if (fontSize <= 0) {
                    fontSize = FONTSIZE_DEF;
                }
                if (m_traffic_segments1.size() > 0) {
                    TrafficGraphic.draw_traffic_text(canvas, m_vectors1,
                            m_traffic_segments1, rbox, ROAD_GRAPHIC_LINE_WIDTH,
                            fontSize);
                }
                bitmap = this.bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    private void calcGraphicLocation(int width, int height,
                                     DrawInfo positiveDrawInfo, boolean bottomCenter) {
        // Shifts all points vertically so the lower of the two end points lands PADDING pixels
        // above the bottom; only the end points set the shift. Example: height 600 with end y
        // values 300 and 500 gives a distance of 60, which moves that end to 560.
        if (!bottomCenter) return;
        try {
            List<DrawInfo.DrawInfoUnit> infos = positiveDrawInfo.arrDrawInfo;
            double y1 = infos.get(0).y;
            double y2 = infos.get(infos.size() - 1).y;
            double y = Math.max(y1, y2);
            double distance = height - PADDING - y;
            for (DrawInfo.DrawInfoUnit unit : infos) {
                unit.y += distance;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 调整经度范围，使当前位置位于水平方向中央
     */
    private void calcGraphictpBottomCenter(ConvertFactors factors, List<LatLng> locations, boolean bottomCenter) {
        // Widens the longitude range on one side only, so that its midpoint equals the current
        // longitude. Example: bounds 10..20 with current 17 have center 15, so max becomes 34 - 10
        // = 24 and the range 10..24 centers on 17. Latitude is left alone.
        try {
            if (bottomCenter && locations != null && locations.size() != 0) {
                LatLng curPt = locations.get(0);
                double centerLng = (factors.maxLongitude + factors.minLongitude) / 2;
                if (centerLng < curPt.longitude) {
                    factors.maxLongitude = curPt.longitude * 2 - factors.minLongitude;
                } else if (centerLng > curPt.longitude) {
                    factors.minLongitude = curPt.longitude * 2 - factors.maxLongitude;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes each road's points, grows the shared bounds and appends the road's statuses in
     * order; addTrafficSegement later pairs status k with the edge ending at point k + 1. An
     * exception stops at the failing road and keeps what was added so far.
     */
    void getRoadConditionByCity(List<Segment> roads, DrawInfo drawinfo,
                                ConvertFactors factors) {
        try {
            for (Segment road : roads) {
                DecodeUtils.decodePoly(road.coords, road.pts);
                makingShowArea(road.pts, factors);
                for (Segment.Traffic traffic : road.trafficlistBeans) {
                    drawinfo.arrRoadCondition.add(traffic.traffic_status);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 找出显示区域的最大经纬度、最小经纬度
     */
    void makingShowArea(List<LatLng> pts, ConvertFactors factors) {
        // A minLatitude of 0 is read as "no bounds yet", so the first point seeds all four bounds;
        // later lists only widen them.
        if (null != pts && pts.size() > 0) {
            if (factors.minLatitude == 0) {
                factors.minLatitude = pts.get(0).latitude;
                factors.maxLatitude = pts.get(0).latitude;
                factors.minLongitude = pts.get(0).longitude;
                factors.maxLongitude = pts.get(0).longitude;
            }

            for (LatLng pt : pts) {
                // else-if is enough because, once seeded, the bounds always keep min <= max.
                if (pt.latitude < factors.minLatitude) {
                    factors.minLatitude = pt.latitude;
                } else if (pt.latitude > factors.maxLatitude) {
                    factors.maxLatitude = pt.latitude;
                }

                if (pt.longitude < factors.minLongitude) {
                    factors.minLongitude = pt.longitude;
                } else {
                    if (pt.longitude > factors.maxLongitude) {
                        factors.maxLongitude = pt.longitude;
                    }
                }
            }
        }
    }

    /**
     * 计算转换因子根据城市
     */
    private void calcCoordinateFactorByCity(ConvertFactors factors, int width,
                                          int height) {
        // 此处纬度为y轴数值,即纬度转换为以度为单位
        double disLatitude = factors.maxLatitude - factors.minLatitude;
        // 此处经度为x轴数值,即经度转换为以度为单位
        double disLongitude = factors.maxLongitude - factors.minLongitude;

        // 求出整个区域占整个画布的大小
        factors.xFactor = ROAD_GRAPHIC_WIDTH_NOINTERVAL / disLongitude;
        // Pixels per degree on each axis, chosen so the span fills the usable width. The smaller
        // factor is used for both axes so the whole area fits without distortion. Example: usable
        // width 480 with a longitude span of 0.02 and a latitude span of 0.01 gives 24000 and
        // 48000, so factor 24000 and an area of 480 by 240.
        factors.yFactor = ROAD_GRAPHIC_WIDTH_NOINTERVAL / disLatitude;

        // Both factors are rounded to 11 decimal places before they are compared.
        factors.xFactor = Math.round(factors.xFactor * 100000000000.0) / 100000000000.0;
        factors.yFactor = Math.round(factors.yFactor * 100000000000.0) / 100000000000.0;

        factors.factor = factors.xFactor < factors.yFactor ? factors.xFactor
                : factors.yFactor;

        double actualWidth = disLongitude * factors.factor;
        double actualHei = disLatitude * factors.factor;

        // 按纵向最大进行换算，此处应该求出经纬度在画布上映射的矩形区域
        factors.showRect = new RectF((float) (width - actualWidth) / 2,
                (float) (height - actualHei) / 2, (float) (width + actualWidth)
                / 2, (float) (height + actualHei) / 2);
    }

    /**
     * city coordinate convertion
     */
    private void getConvertCoordsByCity(List<Segment> froad,
                                      DrawInfo positiveDrawInfo, ConvertFactors factors) {

        // A new flag per list means each list's first point carries its start name, and later
        // Segments skip their shared first point.
        try {
            DrawInfo.Flag flag = new DrawInfo.Flag(true);
            for (int i = 0; i < froad.size(); i++) {
                Segment segment = froad.get(i);
                getConvertCoordsByCity(segment, positiveDrawInfo, factors, flag);
            }
        } catch (Exception e) {
        }
    }

    private void getConvertCoordsByCity(Segment segment, DrawInfo positiveDrawInfo,
                                        ConvertFactors factors,DrawInfo.Flag flag) {


        int ptsLen = segment.pts.size();
        for (int j = 0; j < ptsLen; j++) {
            LatLng p = segment.pts.get(j);
            DrawInfo.DrawInfoUnit item = new DrawInfo.DrawInfoUnit();
            // Later multi-point Segments begin at the previous Segment's last point, so their
            // first point is skipped to avoid a duplicate vertex. One-point Segments keep their
            // only point, which then takes the end name.
            if (j == 0 && ptsLen > 1 && !flag.bFirst)
                continue;
            if (j == 0 && flag.bFirst) {
                item.sectionName = segment.getStartname();
                flag.bFirst = false;
            } else if (j == ptsLen - 1 && !flag.bFirst) {
                item.sectionName = segment.getEndname();
            }

            int nInterval = 0;
            // x is the longitude offset times the factor plus the margin. When longitude is not
            // the limiting axis, half of the unused width is added to center the drawing.
            item.x = (float) ((p.longitude - factors.minLongitude)
                    * factors.factor + ROAD_GRAPHIC_INTERVAL);
            if (factors.xFactor > factors.factor) {
                nInterval = (int) ((ROAD_GRAPHIC_WIDTH_NOINTERVAL - (factors.maxLongitude - factors.minLongitude)
                        * factors.factor) / 2);
                item.x += nInterval;
            }

            nInterval = 0;
            // y is flipped against the square width so north is up. Continuing the 480 by 240
            // example at ratio 1: the lowest latitude gives 560 - 40 = 520 and the highest 560 -
            // 280 = 280. The 240 unused pixels then shift both up by 120, to 400 and 160, centered
            // on 280.
            item.y = (float) ((p.latitude - factors.minLatitude) * factors.factor + ROAD_GRAPHIC_INTERVAL);
            item.y = (ROAD_GRAPHIC_WIDTH) - item.y;
            if (factors.yFactor > factors.factor) {
                nInterval = (int) ((ROAD_GRAPHIC_WIDTH_NOINTERVAL - (factors.maxLatitude - factors.minLatitude)
                        * factors.factor) / 2);
                item.y -= nInterval;
            }
            positiveDrawInfo.arrDrawInfo.add(item);
        }

    }

    /**
     * 添加路况
     */
    void addTrafficSegement(DrawInfo drawInfo, List<PointF> vectors,
                            List<TrafficSegment> trafficSegments, boolean bPositive) {
        // Turns the scaled points into vertices with one span per edge. The span ending at vertex
        // i takes status i - 1 from arrRoadCondition, or "0" when that list is shorter, and takes
        // the names of its two end points as start and end text. Example: three points with
        // statuses [C] give spans ending at 1 (C) and at 2 ("0").
        if (null != drawInfo && null != drawInfo.arrDrawInfo
                && drawInfo.arrDrawInfo.size() != 0) {
            String nRoadCondition;
            String startName = "";
            int listSize = drawInfo.arrDrawInfo.size();
            for (int i = 0; i < listSize; i++) {
                DrawInfo.DrawInfoUnit item = drawInfo.arrDrawInfo.get(i);
                if (i == 0) {
                    vectors.add(new PointF((float) item.x, (float) item.y));
                    startName = item.sectionName;
                } else {
                    if (i <= drawInfo.arrRoadCondition.size()) {
                        nRoadCondition = drawInfo.arrRoadCondition.get(i - 1);
                    } else {
                        nRoadCondition = "0";
                    }
                    String endName = item.sectionName;
                    vectors.add(new PointF((float) item.x, (float) item.y));
                    add_traffic_segment(trafficSegments, vectors.size() - 1,
                            nRoadCondition, nRoadCondition, nRoadCondition,
                            startName, endName);
                    startName = endName;
                }
            }
        }
    }

    /**
     * Null or empty names become empty strings. addTrafficSegement passes the same value for all
     * three status fields.
     */
    static void add_traffic_segment(List<TrafficSegment> list,
                                    int vertex_count, String traffic_status,
                                    String up_traffic_status, String down_traffic_status, String startText,
                                    String endText) {

        TrafficSegment ts = new TrafficSegment();
        ts.vertex_count = vertex_count;
        ts.traffic_status = traffic_status;
        ts.up_traffic_status = up_traffic_status;
        ts.down_traffic_status = down_traffic_status;
        ts.startText = TextUtils.isEmpty(startText) ? "" : startText;
        ts.endText = TextUtils.isEmpty(endText) ? "" : endText;

        list.add(ts);
    }

    /**
     * Merges runs of spans that share the status chosen by type, keeping a split wherever a name
     * sits between them. The merged span takes the later end vertex and end text. Example:
     * statuses C, C, A with no inner names become a C span to vertex 2 and an A span to vertex 3.
     * The list is replaced in place.
     */
    private void rebuild_traffic_segment(List<TrafficSegment> array,
                                         TrafficGraphic.segment_outline_type_e type) {
        if (array == null || array.isEmpty())
            return;

        String curStatus;
        String lastStatus;
        List<TrafficSegment> cache = new ArrayList<TrafficSegment>();
        int nCount = array.size();
        TrafficSegment last, current;
        last = array.get(0);
        int i = 1;
        for (; i < nCount; i++) {
            // An outline type other than the three leaves both statuses at "0", so such spans
            // merge unless names separate them.
            curStatus = "0";
            lastStatus = "0";
            current = array.get(i);
            if (type == TrafficGraphic.segment_outline_type_e.up_segment_outline) {
                curStatus = current.up_traffic_status;
                lastStatus = last.up_traffic_status;
            } else if (type == TrafficGraphic.segment_outline_type_e.down_segment_outline) {
                curStatus = current.down_traffic_status;
                lastStatus = last.down_traffic_status;
            } else if (type == TrafficGraphic.segment_outline_type_e.total_segment_outline) {
                curStatus = current.traffic_status;
                lastStatus = last.traffic_status;
            }
            if (!curStatus.equals(lastStatus)
                    || !TextUtils.isEmpty(last.endText)
                    || !TextUtils.isEmpty(current.startText)) {
                cache.add(last);
                last = current;
            } else {
                last.vertex_count = current.vertex_count;
                last.endText = current.endText;
            }
        }
        if (i == nCount) {
            cache.add(last);
        }
        array.clear();
        array.addAll(cache);
    }

    private static float FONTSIZE_DEF = 24;

    /**
     * Scales the reference square to the smaller bitmap side using ratio = min(w, h) / 560. For
     * example, 280 by 400 gives 0.5: a 280-pixel square, 20-pixel margins and 240 usable pixels.
     * TrafficGraphic receives the same ratio.
     */
    void initScale(int w, int h) {
        float m_dRatio = Math.min(w, h) * 1.0f / ROAD_GRAPHIC_WIDTH_DEF;
        ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH_NOINTERVAL_DEF;
        ROAD_GRAPHIC_WIDTH = ROAD_GRAPHIC_WIDTH_DEF * m_dRatio;
        ROAD_GRAPHIC_INTERVAL = ROAD_GRAPHIC_INTERVAL_DEF * m_dRatio;

        ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH - ROAD_GRAPHIC_INTERVAL * 2;

        TrafficGraphic.setGap(m_dRatio);
    }

    /**
     * Replaces each inner point with the mean of itself and its two neighbours and keeps both end
     * points; lists of fewer than three points are left as they are. The averages use the original
     * points, so y values 0, 3, 0 become 0, 1, 0.
     */
    void linearSmooth3(List<PointF> in) {
        List<PointF> out = new ArrayList<>();
        if (in == null || in.size() < 3) return;
        int len = in.size();
        PointF p = in.get(0);
        out.add(p);
        PointF per, cur, next;
        float x, y;
        for (int i = 1; i < len - 1; i++) {
            per = in.get(i - 1);
            cur = in.get(i);
            next = in.get(i + 1);
            x = (per.x + cur.x + next.x) / 3;
            y = (per.y + cur.y + next.y) / 3;
            out.add(new PointF(x, y));
        }

        out.add(in.get(len - 1));
        in.clear();
        in.addAll(out);
        out.clear();
    }

    /**
     * Holds the indices and distances of the two entries nearest the current position;
     * createFrontRoadBmp fills them.
     */
    protected static class LocationPoint {
        LatLng location;
        int index1, index2;
        double minDis1, minDis2;

        public LocationPoint(LatLng location) {
            this.location = location;
        }
    }
}
