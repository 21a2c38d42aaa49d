/*
 * Draws road traffic conditions into a caller-supplied Bitmap, in place. Setters store the inputs;
 * convert() caches the bitmap size and, when no raw string or byte data is set, draws either one
 * Segment or a forward and reverse pair of Segment lists. Each draw method runs the same pipeline:
 * initScale sizes a layout square from the bitmap, then points are decoded and their
 * latitude/longitude box is gathered into ConvertFactors. One pixels-per-degree factor maps the
 * points into the square, and they are rotated about the bitmap centre. Consecutive points become
 * TrafficSegments, which are merged by status and handed to TrafficGraphic to outline, fill and
 * label. The ROAD_GRAPHIC_* fields are shared working state that every draw call rewrites.
 */
package com.pelbevan.icloud.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 路况相关变形主代理类
 */

public class DeformationAgient {
    private final int PADDING_DEF = 40;  //画布与路况图之间留的余量,画布保留背景边框和底色
    private final int ROAD_GRAPHIC_LINE_WIDTH_DEF = 30;  //道路宽度
    private final int ROAD_GRAPHIC_INTERVAL_DEF = 40;   //画布与路况图之间留的余量,路况图与图片边缘间空格距离
    private final int ROAD_GRAPHIC_WIDTH_DEF = 560;
    private final int ROAD_GRAPHIC_WIDTH_NOINTERVAL_DEF = 480;
    private final int PADDING = PADDING_DEF;  //画布与路况图之间留的余量,画布保留背景边框和底色
    /**
     * The ROAD_GRAPHIC_* fields below are working values, not constants: each draw call takes the
     * line width from roadWidth, and initScale rescales the width and interval to the bitmap.
     */
    private int ROAD_GRAPHIC_LINE_WIDTH = ROAD_GRAPHIC_LINE_WIDTH_DEF;  //道路宽度
    private float ROAD_GRAPHIC_INTERVAL = ROAD_GRAPHIC_INTERVAL_DEF * 1.0f;   //画布与路况图之间留的余量,路况图与图片边缘间空格距离
    private float ROAD_GRAPHIC_WIDTH = ROAD_GRAPHIC_WIDTH_DEF * 1.0f;
    /**
     * Starts as 560 - 40*2 = 480, the drawable span at scale 1; initScale recomputes it from the
     * scaled width and interval before any conversion reads it.
     */
    private float ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH - ROAD_GRAPHIC_INTERVAL * 2;
    /**
     * Fallback used when fontSize is zero or negative; the draw methods write it back into
     * fontSize in that case.
     */
    private static float FONTSIZE_DEF = 24;
    private DataType type = DataType.JSON;
    private Bitmap bitmap;
    private String unZipdata;
    private byte[] zipdata;
    /**
     * Cached by convert() from the bitmap; createDefineLineBmp reads them as they stand, so both
     * are 0 until convert() has run.
     */
    private int width;
    private int height;
    private float fontSize = FONTSIZE_DEF;
    private int roadWidth = ROAD_GRAPHIC_LINE_WIDTH_DEF;
    /**
     * Only the first entry is read, as the current position that bottom-centring places at the
     * horizontal middle.
     */
    private List<LatLng> locations;
    /**
     * Rotation in degrees used by createDefineLineBmp; positive values turn the drawing
     * counter-clockwise on screen.
     */
    private double direction;
    /**
     * When true, createDefineLineBmp recentres the longitude range on the current position and
     * shifts the drawing so its lower end sits PADDING above the bottom edge.
     */
    private boolean bottomCenter = false;
    private RoadType roadType = RoadType.DOUBLE;//默认双向

    /**
     * convert() draws segment whenever it is set; the froadList/rroadList pair is used only when
     * segment is null and both lists are non-null.
     */
    private Segment segment;
    private List<Segment> froadList;
    private List<Segment> rroadList;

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

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setRoadWidth(int roadWidth) {
        this.roadWidth = roadWidth;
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

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRoadType(RoadType type) {
        this.roadType = type;
    }

    /**
     * Returns null only when no bitmap is set; otherwise it returns the same bitmap, drawn on or
     * not. Drawing happens only when zipdata is null and unZipdata is empty. If either is set, or
     * if neither segment nor both lists are present, the bitmap comes back unchanged. Exceptions
     * are printed and the bitmap is still returned.
     */
    public Bitmap convert() {
        try {
            if (bitmap == null) {
                return null;
            }
            // These sizes set the layout scale in initScale and the rotation centre in
            // calcRouteByCity.
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            if (width > 0 && height > 0) {
                if(zipdata == null && TextUtils.isEmpty(unZipdata)){
                    if(segment != null){
                        drawByPath();
                    }else if(froadList != null && rroadList != null){
                        drawByAllRoad();
                    }
                }
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps a status text to a letter by the first matching character, checked in order: 畅 gives C,
     * 缓 gives B, 堵 gives A, anything else gives N. A null input throws inside the try, and the
     * caught exception leaves the result at N.
     */
    private String formatTrafficStatus(String traffic_status) {
        String trafficStatus = "N";
        try {
            if (traffic_status.contains("畅")) {
                trafficStatus = "C";
            } else if (traffic_status.contains("缓")) {
                trafficStatus = "B";
            } else if (traffic_status.contains("堵")) {
                trafficStatus = "A";
            }
        } catch (Exception e) {
        }
        return trafficStatus;
    }

    void drawByPath(){
        createPathOfLineBmp(segment, 0);
    }

    void drawByAllRoad(){
        createAllOfLineBmp(froadList, rroadList, 0);
    }

    /**
     * Draws a single segment using the total outline type, so neighbouring pieces merge on
     * traffic_status. Returns the drawn bitmap, or null if any step throws. angle rotates the
     * points about the bitmap centre; drawByPath passes 0.
     */
    protected Bitmap createPathOfLineBmp(Segment froad, double angle) {
        try {
            // A zero or negative roadWidth keeps whatever line width an earlier call left.
            if (roadWidth > 0) {
                ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            }
            // Must run before the factor and coordinate steps, which read the scaled width and
            // interval it sets.
            initScale(width, height);
            TrafficGraphic.initTextPaint();

            List<PointF> m_vectors1 = new ArrayList<PointF>();
            List<TrafficSegment> m_traffic_segments1 = new ArrayList<TrafficSegment>();

            /****************************正向布局***********************************/
            ConvertFactors convertFactors = new ConvertFactors();
            DrawInfo drawinfo_positive = new DrawInfo();
            //取出所有线型的点，计算出地图展示区域,每个区段做路况显示
            DecodeUtils.decodePoly(froad.coords, froad.pts);
            makingShowArea(froad.pts, convertFactors);

            //取路况信息
            for (Segment.Traffic traffic : froad.trafficlistBeans) {
                drawinfo_positive.arrRoadCondition.add(traffic.traffic_status);
            }

            calcCoordinateFactorByCity(convertFactors, width, height);
            // A fresh true flag keeps the segment's first point and labels it with the start name.
            DrawInfo.Flag bFirst = new DrawInfo.Flag(true);
            getConvertCoordsByCity(froad, drawinfo_positive, convertFactors, bFirst);
            calcRouteByCity(drawinfo_positive, width, height, angle);
            addTrafficSegement(drawinfo_positive, m_vectors1, m_traffic_segments1, true);

            TrafficGraphic.segment_end_type_e m_end_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
            rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline);
            TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, m_end_type);

            Canvas canvas = new Canvas(bitmap);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);
            // Label bounds are the scaled layout square anchored at the origin, not the whole
            // bitmap.
            RectF rbox = new RectF(0, 0, ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH);
            if (fontSize <= 0) {
                fontSize = FONTSIZE_DEF;
            }
            TrafficGraphic.draw_traffic_text(canvas, m_vectors1, m_traffic_segments1, rbox, ROAD_GRAPHIC_LINE_WIDTH, fontSize);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws the forward list and the reverse list through one shared ConvertFactors, so the
     * bounding box covers both directions and both use the same scale and offset. Returns the
     * bitmap, or null if any step throws.
     */
    protected Bitmap createAllOfLineBmp(List<Segment> froad, List<Segment> rroad, double angle) {
        try {
            if (roadWidth > 0) {
                ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            }
            initScale(width, height);
            TrafficGraphic.initTextPaint();
            List<PointF> m_vectors1 = new ArrayList<PointF>();
            List<Float> m_up_segment_intervals = new ArrayList<Float>();
            List<TrafficSegment> m_traffic_segments1 = new ArrayList<TrafficSegment>();

            List<PointF> m_vectors2 = new ArrayList<PointF>();
            List<Float> m_down_segment_intervals = new ArrayList<Float>();
            List<TrafficSegment> m_traffic_segments2 = new ArrayList<TrafficSegment>();

            /****************************正向布局***********************************/
            ConvertFactors convertFactors = new ConvertFactors();
            DrawInfo drawinfo_positive = new DrawInfo();
            DrawInfo drawinfo_declive = new DrawInfo();
            //每个区段做路况显示
            getRoadConditionByCity(froad, drawinfo_positive, convertFactors);
            getRoadConditionByCity(rroad, drawinfo_declive, convertFactors);

            calcCoordinateFactorByCity(convertFactors, width, height);
            getConvertCoordsByCity(froad, drawinfo_positive, convertFactors);
            getConvertCoordsByCity(rroad, drawinfo_declive, convertFactors);
            calcRouteByCity(drawinfo_positive, width, height, angle);
            calcRouteByCity(drawinfo_declive, width, height, angle);
            addTrafficSegement(drawinfo_positive, m_vectors1, m_traffic_segments1, true);
            addTrafficSegement(drawinfo_declive, m_vectors2, m_traffic_segments2, false);
            // With reverse pieces present, both directions merge on down_traffic_status.
            // addTrafficSegement fills all three status fields with the same value, so this merges
            // exactly as the total type would.
            if (rroad != null && !rroad.isEmpty()) {
                TrafficGraphic.segment_end_type_e m_end_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
                rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline);
                rebuild_traffic_segment(m_traffic_segments2, TrafficGraphic.segment_outline_type_e.down_segment_outline);
                TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, m_end_type);
                TrafficGraphic.calc_traffic_segment_outline(m_vectors2, m_traffic_segments2, TrafficGraphic.segment_outline_type_e.down_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, m_end_type);
            } else {
                // 无反向路段时只按整体轮廓处理正向路段
                TrafficGraphic.segment_end_type_e m_end_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
                rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline);
                TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, m_end_type);
            }
            //--------画图start------
            Canvas canvas = new Canvas(bitmap);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);
            // Reverse flow is drawn second, so it paints over forward flow where the two overlap.
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments2);

            RectF rbox = new RectF(0, 0, ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH);
            if (fontSize <= 0) {
                fontSize = FONTSIZE_DEF;
            }
            // Only one set of labels is drawn: the forward one when it produced any segment,
            // otherwise the reverse one.
            if (m_traffic_segments1.size() > 0) {
                TrafficGraphic.draw_traffic_text(canvas, m_vectors1, m_traffic_segments1, rbox, ROAD_GRAPHIC_LINE_WIDTH, fontSize);
            } else {
                TrafficGraphic.draw_traffic_text(canvas, m_vectors2, m_traffic_segments2, rbox, ROAD_GRAPHIC_LINE_WIDTH, fontSize);
            }
            //--------画图end------
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算路径
     */
    private void calcRouteByCity(DrawInfo drawInfo, int nWidth, int nHeight, double dAngle) {
        // Rotates every point about the bitmap centre by dAngle degrees, keeping its distance to
        // the centre. Example: centre (280,280), point (380,280), dAngle 90. Then originX is 100
        // and originY is 0, the angle goes from 0 to 90, and the point moves to (280,180),
        // straight up. A thrown exception is swallowed and leaves the later points unrotated.
        try {
            Point center = new Point(nWidth / 2, nHeight / 2);
            for (DrawInfo.DrawInfoUnit unit : drawInfo.arrDrawInfo) {
                //先算出与中心点的原始距离和夹角，在算出角度过后的，新的x, y
                double originX = unit.x - center.x;
                // Y is flipped so that atan2 measures the angle with y pointing up; the flip is
                // undone when lastY is computed.
                double originY = center.y - unit.y;
                double originRouteLength = Math.sqrt(originX * originX + originY * originY);
                double originPointAngle = Math.toDegrees(Math.atan2(originY, originX));  //弧度变角度
                double lastAngle = originPointAngle + dAngle;
                double lastX = center.x + Math.cos(Math.toRadians(lastAngle)) * originRouteLength;
                double lastY = center.y - Math.sin(Math.toRadians(lastAngle)) * originRouteLength;
                unit.x = lastX;
                unit.y = lastY;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws a forward-only list for the configured direction and location. Bottom-centring adjusts
     * the longitude bounds before scaling, and rotation uses direction. The vertical shift runs
     * after rotation, so it acts on the final screen y. Returns null for a null list or on any
     * exception, otherwise the bitmap.
     */
    protected Bitmap createDefineLineBmp(List<Segment> froad) {
        try {
            // Unlike the other draw methods, roadWidth is taken even when it is zero or negative.
            ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            if (froad == null) {  //为空则不做后续处理
                return null;
            } else {
                initScale(width, height);
                TrafficGraphic.initTextPaint();
                List<PointF> m_vectors1 = new ArrayList<PointF>();
                List<TrafficSegment> m_traffic_segments1 = new ArrayList<TrafficSegment>();

                /****************************正向布局***********************************/
                ConvertFactors convertFactors = new ConvertFactors();
                DrawInfo drawinfo_positive = new DrawInfo();
                //每个区段做路况显示
                getRoadConditionByCity(froad, drawinfo_positive, convertFactors);

                //底部居中时以当前位置为经度中心，重新确定最大经度或最小经度
                calcGraphictpBottomCenter(convertFactors, locations, bottomCenter);
                calcCoordinateFactorByCity(convertFactors, width, height);
                getConvertCoordsByCity(froad, drawinfo_positive, convertFactors);
                calcRouteByCity(drawinfo_positive, width, height, direction);
                calcGraphicLocation(width, height, drawinfo_positive, bottomCenter);
                addTrafficSegement(drawinfo_positive, m_vectors1, m_traffic_segments1, true);

                TrafficGraphic.segment_end_type_e m_end_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
                // Merging on down_traffic_status gives the same result as traffic_status here,
                // because addTrafficSegement sets all three alike.
                rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline);
                TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, m_end_type);

                //--------画图start------
                Canvas canvas = new Canvas(bitmap);
                TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);
                RectF rbox = new RectF(0, 0, ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH);
                if (fontSize <= 0) {
                    fontSize = FONTSIZE_DEF;
                }
                if (m_traffic_segments1.size() > 0) {
                    TrafficGraphic.draw_traffic_text(canvas, m_vectors1, m_traffic_segments1, rbox, ROAD_GRAPHIC_LINE_WIDTH, fontSize);
                }
                //--------画图end------
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Moves all points down or up so that the lower of the first and last point lands PADDING
     * above the bottom edge. Example: height 560 with a lowest end y of 500 gives distance 560 -
     * 40 - 500 = 20, so every y grows by 20. An empty list throws, and the swallowed exception
     * leaves the points unmoved.
     */
    private void calcGraphicLocation(int width, int height, DrawInfo drawinfo, boolean bottomCenter) {
        try {
            if (bottomCenter) {
                List<DrawInfo.DrawInfoUnit> unit = drawinfo.arrDrawInfo;
                double y1 = unit.get(0).y;
                double y2 = unit.get(unit.size() - 1).y;
                double max_y = Math.max(y1, y2);
                double distance = height - PADDING - max_y;
                for (DrawInfo.DrawInfoUnit unitInfo : unit) {
                    unitInfo.y += distance;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 底部居中时以当前位置为经度中心，重新确定最大经度或最小经度
     */
    private void calcGraphictpBottomCenter(ConvertFactors convertFactors, List<LatLng> gpspointlist, boolean bottomCenter) {
        // Widens one side of the longitude range so the current longitude becomes its midpoint;
        // latitude is untouched. Example: min 116.0, max 116.4, current 116.3. The midpoint 116.2
        // lies west of current, so max becomes 116.3*2 - 116.0 = 116.6, and the new midpoint is
        // 116.3. Nothing changes when the current longitude already equals the midpoint.
        try {
            if (bottomCenter && gpspointlist != null && gpspointlist.size() != 0) {
                LatLng currentpoint = gpspointlist.get(0);
                double avgLongitude = (convertFactors.maxLongitude + convertFactors.minLongitude) / 2;
                //为保证中心点在图片中心，最大经度-最小经度=(当前经度*2 - 最小经度) - 最小经度
                if (avgLongitude < currentpoint.longitude) { //修改最大经度
                    convertFactors.maxLongitude = currentpoint.longitude * 2 - convertFactors.minLongitude;
                } else if (avgLongitude > currentpoint.longitude) {//修改最小经度
                    convertFactors.minLongitude = currentpoint.longitude * 2 - convertFactors.maxLongitude;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取每条路段,方向的路况信息
     */
    void getRoadConditionByCity(List<Segment> froadListCity, DrawInfo drawinfo, ConvertFactors factors) {
        // Decodes each segment's points, widens the shared bounds in factors, and appends that
        // segment's statuses to drawinfo in list order. A null list or any failure stops the loop
        // silently, keeping what earlier segments added.
        try {
            // 每个区段做路况显示
            for (int i = 0; i < froadListCity.size(); i++) {
                Segment froad = froadListCity.get(i);
                //取出所有线型的点，计算出地图展示区域
                DecodeUtils.decodePoly(froad.coords, froad.pts);
                makingShowArea(froad.pts, factors);
                //取路况信息
                for (Segment.Traffic traffic : froad.trafficlistBeans) {
                    drawinfo.arrRoadCondition.add(traffic.traffic_status);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A minLatitude of 0 marks the bounds as not yet set, so the first point seeds all four
     * values; later calls only extend the box. A null or empty list leaves factors unchanged.
     */
    void makingShowArea(List<LatLng> pts, ConvertFactors factors) {
        if (null != pts && pts.size() > 0) {
            if (factors.minLatitude == 0) {
                factors.minLatitude = pts.get(0).latitude;
                factors.maxLatitude = pts.get(0).latitude;
                factors.minLongitude = pts.get(0).longitude;
                factors.maxLongitude = pts.get(0).longitude;
            }

            for (LatLng point : pts) {
                // else-if is enough: once the box is seeded, min never exceeds max, so no value
                // can be below one and above the other.
                if (point.latitude < factors.minLatitude) {
                    factors.minLatitude = point.latitude;
                } else if (point.latitude > factors.maxLatitude) {
                    factors.maxLatitude = point.latitude;
                }
                if (point.longitude < factors.minLongitude) {
                    factors.minLongitude = point.longitude;
                } else if (point.longitude > factors.maxLongitude) {
                    factors.maxLongitude = point.longitude;
                }
            }
        }
    }

    /**
     * 计算地图展示区域系数
     */
    private void calcCoordinateFactorByCity(ConvertFactors factors, int nWidth, int nHeight) {
        // Derives one pixels-per-degree factor that fits the box into the drawable span. Example
        // at scale 1 (span 480): a longitude range of 0.4 and latitude range of 0.2 give xFactor
        // 1200 and yFactor 2400, so factor is 1200. The area is then 480 x 240, centred in a
        // 560x560 bitmap as showRect (40,160,520,400).
        double dLatitude = factors.maxLatitude - factors.minLatitude;
        double dLongitude = factors.maxLongitude - factors.minLongitude;

        factors.xFactor = ROAD_GRAPHIC_WIDTH_NOINTERVAL * 1.0f / dLongitude;
        factors.yFactor = ROAD_GRAPHIC_WIDTH_NOINTERVAL * 1.0f / dLatitude;
        // Rounded to 11 decimal places. A zero range gives an infinite ratio, which Math.round
        // turns into Long.MAX_VALUE, so the other axis then decides factor.
        factors.xFactor = Math.round(factors.xFactor * 100000000000d) / 100000000000d;
        factors.yFactor = Math.round(factors.yFactor * 100000000000d) / 100000000000d;
        // Taking the smaller ratio keeps both ranges inside the span and keeps the aspect ratio.
        factors.factor = factors.xFactor < factors.yFactor ? factors.xFactor : factors.yFactor;
        double dAreaWidth = dLongitude * factors.factor;
        double dAreaHeight = dLatitude * factors.factor;

        factors.showRect = new RectF(((float) (nWidth - dAreaWidth) / 2), ((float) (nHeight - dAreaHeight) / 2), ((float) (nWidth + dAreaWidth) / 2), ((float) (nHeight + dAreaHeight) / 2));
    }

    /**
     * 计算展示点经纬度垂直坐标
     */
    private void getConvertCoordsByCity(List<Segment> froadListCity, DrawInfo drawinfo_positive, ConvertFactors factors) {
        // One Flag is shared across all segments, so only the first segment contributes its first
        // point; each later segment starts from its second point.
        try {
            DrawInfo.Flag bFirst = new DrawInfo.Flag(true);
            for (int i = 0; i < froadListCity.size(); i++) {
                Segment froad = froadListCity.get(i);
                getConvertCoordsByCity(froad, drawinfo_positive, factors, bFirst);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 计算展示点经纬度垂直坐标
     */
    private void getConvertCoordsByCity(Segment froad, DrawInfo drawinfo_positive, ConvertFactors factors, DrawInfo.Flag bFirst) {
        // Converts each kept point into layout-square pixels, with x growing eastward and y
        // flipped so that north is up. The first kept point carries the start name; each other
        // segment's last point carries its end name. Continuing the 480-span example: factor 1200,
        // latitude range 0.2 and interval 40.
        int nCount = froad.pts.size();
        for (int j = 0; j < nCount; j++) {
            LatLng pt = froad.pts.get(j);
            int nInterval = 0;
            DrawInfo.DrawInfoUnit drawinfoUnit = new DrawInfo.DrawInfoUnit();
            if (j != 0 || bFirst.bFirst) {
                if (j == 0 && (bFirst.bFirst)) {
                    drawinfoUnit.sectionName = froad.getStartname();
                    bFirst.bFirst = false;
                } else if (j == nCount - 1) {
                    drawinfoUnit.sectionName = froad.getEndname();
                }

                //以下保证居中，x,y转化
                drawinfoUnit.x = (float) ((pt.longitude - factors.minLongitude) * factors.factor + ROAD_GRAPHIC_INTERVAL);
                if (factors.xFactor > factors.factor) {  //调整左右间隙
                    nInterval = (int) ((ROAD_GRAPHIC_WIDTH_NOINTERVAL - (factors.maxLongitude - factors.minLongitude) * factors.factor) / 2);
                    drawinfoUnit.x += nInterval;
                }
                // For the example, the minimum latitude gives 560 - (0 + 40) = 520, and the y
                // slack (480 - 240) / 2 = 120 moves it to 400. The maximum latitude gives 560 -
                // (240 + 40) - 120 = 160, which matches showRect's vertical range.
                drawinfoUnit.y = (float) ((pt.latitude - factors.minLatitude) * factors.factor + ROAD_GRAPHIC_INTERVAL);
                drawinfoUnit.y = ROAD_GRAPHIC_WIDTH - drawinfoUnit.y;
                if (factors.yFactor > factors.factor) {  //调整上下间隙
                    nInterval = (int) ((ROAD_GRAPHIC_WIDTH_NOINTERVAL - (factors.maxLatitude - factors.minLatitude) * factors.factor) / 2);
                    drawinfoUnit.y -= nInterval;
                }
                drawinfo_positive.arrDrawInfo.add(drawinfoUnit);
            }
        }
    }

    /**
     * 构造显示区间
     */
    void addTrafficSegement(DrawInfo drawInfo, List<PointF> vectors, List<TrafficSegment> traffic_segments, boolean bPositive) {
        // Turns consecutive points into pieces: the first point only opens the polyline, and each
        // later point closes one TrafficSegment from the previous point to itself. Start and end
        // labels come from the two points' section names. An empty or null point list adds
        // nothing.
        if (drawInfo != null && drawInfo.arrDrawInfo != null) {
            if (drawInfo.arrDrawInfo.size() == 0) {
                return;
            }

            String startText = "";
            int listSize = drawInfo.arrDrawInfo.size();
            for (int i = 0; i < listSize; ++i) {
                DrawInfo.DrawInfoUnit realDetailRoadAttr = drawInfo.arrDrawInfo.get(i);
                if (i == 0) {
                    vectors.add(new PointF(((float) realDetailRoadAttr.x), ((float) realDetailRoadAttr.y)));
                    startText = realDetailRoadAttr.sectionName;
                } else {
                    String nRoadCondition = "0";
                    // The piece ending at point i takes status i-1; when there are fewer statuses
                    // than pieces, the extra pieces get "0".
                    if (i <= drawInfo.arrRoadCondition.size()) {
                        nRoadCondition = drawInfo.arrRoadCondition.get(i - 1);
                    }

                    String endText = realDetailRoadAttr.sectionName;
                    vectors.add(new PointF(((float) realDetailRoadAttr.x), ((float) realDetailRoadAttr.y)));
                    // vertex_count is the index of the piece's end vertex in vectors, so the
                    // counts run 1, 2, 3 along a fresh list.
                    add_traffic_segment(traffic_segments, (vectors.size() - 1), nRoadCondition, nRoadCondition, nRoadCondition, startText, endText);
                    startText = endText;
                }
            }
        }
    }

    /**
     * 区间对象
     */
    static void add_traffic_segment(List<TrafficSegment> array, int vertex_count,
                                    String traffic_status, String up_traffic_status, String down_traffic_status, String startText,
                                    String endText) {
        // Builds one piece ending at vertex index vertex_count. Null or empty names become "",
        // which rebuild_traffic_segment reads as no label.
        TrafficSegment traffic_segment = new TrafficSegment();
        traffic_segment.vertex_count = vertex_count;
        traffic_segment.traffic_status = traffic_status;
        traffic_segment.up_traffic_status = up_traffic_status;
        traffic_segment.down_traffic_status = down_traffic_status;
        traffic_segment.startText = TextUtils.isEmpty(startText) ? "" : startText;
        traffic_segment.endText = TextUtils.isEmpty(endText) ? "" : endText;
        array.add(traffic_segment);
    }

    /**
     * 合并相邻的、状态相同且中间没有名称的traffic_segment
     */
    private void rebuild_traffic_segment(List<TrafficSegment> array,
                                         TrafficGraphic.segment_outline_type_e type) {
        if (array == null || array.isEmpty()) {
            return;
        }

        // Merges neighbouring pieces that share the status chosen by type and have no label at
        // their join. Example: statuses A, A, B with no names and vertex_count 1, 2, 3 become [A
        // ending at 2, B ending at 3]. A type matching none of the three branches compares "0"
        // with "0", so it merges wherever no label sits between.
        int nCount = array.size();
        List<TrafficSegment> result = new ArrayList<TrafficSegment>();
        TrafficSegment last = array.get(0);
        int i;
        for (i = 1; i < nCount; i++) {
            String curStatus = "0";
            String lastStatus = "0";

            TrafficSegment cur = array.get(i);
            if (type == TrafficGraphic.segment_outline_type_e.up_segment_outline) {
                curStatus = cur.up_traffic_status;
                lastStatus = last.up_traffic_status;
            } else if (type == TrafficGraphic.segment_outline_type_e.down_segment_outline) {
                curStatus = cur.down_traffic_status;
                lastStatus = last.down_traffic_status;
            } else if (type == TrafficGraphic.segment_outline_type_e.total_segment_outline) {
                curStatus = cur.traffic_status;
                lastStatus = last.traffic_status;
            }

            if (curStatus.equals(lastStatus)
                    && TextUtils.isEmpty(last.endText)
                    && TextUtils.isEmpty(cur.startText)) {
                // Extends the pending piece in place, so the objects from the input list are
                // altered; the merged piece ends where cur ended and takes cur's end label.
                last.vertex_count = cur.vertex_count;
                last.endText = cur.endText;
            } else {
                result.add(last);
                last = cur;
            }
        }

        // The loop always leaves i equal to nCount, including when nCount is 1, so the final
        // pending piece is always kept.
        if (i == nCount) {
            result.add(last);
        }
        array.clear();
        array.addAll(result);
    }

    /**
     * Scales the layout square to the bitmap's shorter side. Example: a 1120x840 bitmap gives
     * scale 840/560 = 1.5, width 840, interval 60 and span 840 - 120 = 720. TrafficGraphic
     * receives the same scale.
     */
    void initScale(int width, int height) {
        float scale = Math.min(width, height) * 1.0f / ROAD_GRAPHIC_WIDTH_DEF;
        ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH_NOINTERVAL_DEF;
        ROAD_GRAPHIC_WIDTH = ROAD_GRAPHIC_WIDTH_DEF * scale;
        ROAD_GRAPHIC_INTERVAL = ROAD_GRAPHIC_INTERVAL_DEF * scale;
        ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH - ROAD_GRAPHIC_INTERVAL * 2;
        TrafficGraphic.setGap(scale);
    }

    /**
     * Pairs a location with two index and distance slots, filled elsewhere.
     */
    protected static class LocationPoint {
        LatLng location;
        int index1;
        double minDis1;
        int index2;
        double minDis2;

        public LocationPoint(LatLng location) {
            this.location = location;
        }
    }
}
