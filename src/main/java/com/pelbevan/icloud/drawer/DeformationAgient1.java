/*
 * Draws a road traffic diagram into a bitmap that the caller supplies, and returns that same
 * bitmap. The caller sets one kind of input through a setData overload, sets options, and then
 * calls convert. convert picks the first input present: compressed bytes, JSON text, a single
 * Segment, or forward and reverse segment lists. JSON input is parsed into located points with
 * normalized traffic status and grouped into Segments. Every kind of input then goes through the
 * same steps: build a lat/lng bounding box, scale it into a square drawing area, rotate the points
 * about the bitmap centre, merge runs of equal status into TrafficSegments, and have
 * TrafficGraphic draw the flow and the labels. width, height and the ROAD_GRAPHIC_* sizes are
 * instance state that convert and initScale rewrite, so the drawing methods depend on convert
 * having run first.
 */
package com.pelbevan.icloud.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.utils.JSON2BeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DeformationAgient1 {

    /**
     * Font size used for the labels whenever fontSize is not positive at draw time.
     */
    private static float FONTSIZE_DEF = 24;
    /**
     * Only one input source is drawn per convert call; convert checks zipdata, then this text,
     * then segment, then froadList.
     */
    private String unZipdata;
    private byte[] zipdata;
    /**
     * Drawing target: each pipeline wraps this field in a Canvas and draws over its existing
     * pixels, so the caller's bitmap is changed in place.
     */
    private Bitmap bitmap;
    /**
     * Set from the bitmap in convert and used to size, centre and rotate the drawing.
     */
    private int height;
    private int width;
    private Segment segment;
    private List<Segment> froadList;
    private List<Segment> rroadList;
    /**
     * Margin between the drawing square and the scaled route; also the bottom gap kept when
     * bottomCenter shifts the route.
     */
    private final int PADDING_DEF = 40;
    //线宽
    private final int ROAD_GRAPHIC_LINE_WIDTH_DEF = 30;
    //绘图边距
    private final int ROAD_GRAPHIC_INTERVAL_DEF = PADDING_DEF;
    //绘图宽度与高度
    private final int ROAD_GRAPHIC_WIDTH_DEF = 560;
    /**
     * 560 - 2 * 40 = 480, the unscaled side of the area the route is fitted into.
     */
    private final int ROAD_GRAPHIC_WIDTH_NOINTERVAL_DEF = ROAD_GRAPHIC_WIDTH_DEF - 2 * PADDING_DEF;
    private final int PADDING = PADDING_DEF;

    /**
     * Working copies: roadWidth may replace the line width, and initScale rescales the other three
     * for the current bitmap size on every pipeline run.
     */
    private int ROAD_GRAPHIC_LINE_WIDTH = ROAD_GRAPHIC_LINE_WIDTH_DEF;
    private float ROAD_GRAPHIC_INTERVAL = ROAD_GRAPHIC_INTERVAL_DEF;
    private float ROAD_GRAPHIC_WIDTH = ROAD_GRAPHIC_WIDTH_DEF;
    /**
     * Starts at 560 - 80 = 480; initScale recomputes it before any conversion uses it.
     */
    private float ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH - 2 * ROAD_GRAPHIC_INTERVAL;

    private DataType type = DataType.JSON;
    /**
     * Recent car positions, newest at index 0 and oldest last; used to trim and orient the
     * single-road drawing and to centre it horizontally.
     */
    private List<LatLng> locations;

    /**
     * 路的方向，注意前后，并不是行驶方向
     */
    private double direction;
    /**
     * May be set to zero or less; each pipeline then resets it to FONTSIZE_DEF before drawing
     * text.
     */
    private float fontSize = FONTSIZE_DEF;
    /**
     * Replaces the line width only when positive in two pipelines; createDefineLineBmp takes it as
     * is.
     */
    private int roadWidth = ROAD_GRAPHIC_LINE_WIDTH_DEF;//路宽
    private boolean bottomCenter = false;
    /**
     * SINGLE routes JSON input through the one-direction builder; any other value draws both
     * directions.
     */
    private RoadType roadType = RoadType.DOUBLE;

    /**
     * Setting several inputs is allowed, but convert draws only the first one found in its fixed
     * priority order.
     */
    public void setData(String unZipdata) {
        this.unZipdata = unZipdata;
    }

    public void setData(byte[] zipdata) {
        this.zipdata = zipdata;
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

    public void setRoadType(RoadType roadType) {
        this.roadType = roadType;
    }

    /**
     * Returns null only when no bitmap was set, and returns the bitmap untouched when it has no
     * area. Otherwise it draws into the bitmap field and returns it even if drawing threw, because
     * the exception is only printed. The return values of the draw methods are ignored, so the
     * result is always the bitmap field itself.
     */
    public Bitmap convert() {
        try {
            if (bitmap == null) {
                return null;
            }
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            if (width <= 0 || height <= 0) {
                return bitmap;
            }
            // The order of this chain is the priority order: compressed data wins over text, text
            // wins over a Segment, and a Segment wins over the road lists.
            if (zipdata != null) {
                drawByZipdata();
            } else if (!TextUtils.isEmpty(unZipdata)) {
                drawByUnZipdata();
            } else if (segment != null) {
                drawByPath();
            } else if (froadList != null && froadList != null) {
                drawByAllRoad();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Unzips first; an empty unzip result draws nothing. roadType then picks the single-direction
     * builder or the two-direction builder.
     */
    void drawByZipdata() {
        try {
            String data = "";
            if (zipdata != null) {
                data = ZipUtils.unZip(zipdata);
            }
            if (!TextUtils.isEmpty(data)) {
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

    void drawByUnZipdata() {
        if (TextUtils.isEmpty(unZipdata)) {
            return;
        }
        if (roadType == RoadType.SINGLE) {
            createFrontRoadBmp(unZipdata);
        } else {
            createRoadBmp(unZipdata);
        }
    }

    void drawByPath() {
        //0 车头正对上方
        createPathOfLineBmp(segment, 0);
    }

    void drawByAllRoad() {
        //0 车头正对上方
        createAllOfLineBmp(froadList, rroadList, 0);
    }

    /**
     * Builds a one-direction drawing from a JSON array of points. It parses the coordinates, uses
     * the car locations to trim the route at the car, works out which travel direction applies,
     * and groups the points into Segments by traffic record before drawing them with
     * createDefineLineBmp. Any parse or index error is printed and null is returned, but the
     * bitmap field may already be drawn on.
     */
    private Bitmap createFrontRoadBmp(String data) {
        Bitmap bitmap = null;
        try {
            List<GraphicTrafficEntity> datas = JSON2BeanUtils.comperJson2List(new JSONArray(data), GraphicTrafficEntity.class);
            for (GraphicTrafficEntity b : datas) {
                // Coordinates are "longitude,latitude", so index 1 is the latitude and index 0 the
                // longitude.
                String[] coord = b.coord.split(",");
                double lat = Double.valueOf(coord[1]);
                double lng = Double.valueOf(coord[0]);
                b.pt = new LatLng(lat, lng);
                if (b.froadBean != null) {
                    b.froadBean.traffic_status = formatTrafficStatus(b.froadBean.traffic_status);
                }
                if (b.rroadBean != null) {
                    b.rroadBean.traffic_status = formatTrafficStatus(b.rroadBean.traffic_status);
                }
            }

            //判断车在正向主路还是指向车前方
            boolean isRroadDirction = true;
            // Keeps the indices of the two data points nearest the newest location. A later point
            // replaces whichever slot holds the larger distance. Example: distances 5, 3, 1, 4
            // seed the slots with 5 (index 0) and 3 (index 1). Distance 1 replaces the 5, giving
            // index 2. Distance 4 is not smaller than either, so it is skipped, leaving indices 2
            // and 1. Distances are plain Euclidean differences in degrees.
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
                    } else {
                        if (dis >= p.minDis1 && dis >= p.minDis2) {
                            continue;
                        } else {
                            if (p.minDis1 < p.minDis2) {
                                p.minDis2 = dis;
                                p.index2 = j;
                            } else {
                                p.minDis1 = dis;
                                p.index1 = j;
                            }
                        }

                    }
                }
                LatLng fll = locations.get(0);
                LatLng ell = locations.get(locations.size() - 1);
                LatLng lineStartLL = datas.get(0).pt;
                double llat1 = fll.latitude - lineStartLL.latitude;
                double llong1 = fll.longitude - lineStartLL.longitude;
                double disL = Math.sqrt(llat1 * llat1 + llong1 * llong1);

                double llat2 = ell.latitude - lineStartLL.latitude;
                double llong2 = ell.longitude - lineStartLL.longitude;

                // The newest location is index 0 and the oldest is the last one. If the oldest is
                // no farther from the first data point than the newest, the car is moving away
                // from the line start. The route is then kept from the nearer matched point
                // onward. Otherwise it is kept up to and including the farther matched point. The
                // matched point is replaced by the current location, so the drawing starts or
                // ends at the car.
                if (Math.sqrt(llat2 * llat2 + llong2 * llong2) <= disL) {
                    // Example: matches at indices 3 and 4 while moving away from the start keep
                    // the view from index 3 to the end, with point 3 moved to the car.
                    int pos = Math.min(p.index1, p.index2);
                    datas.get(pos).pt = locations.get(0);
                    datas = datas.subList(pos, datas.size());
                    isRroadDirction = true;
                } else {
                    // Example: matches 3 and 4 while approaching the start give pos 4, then 5, so
                    // sublist 0..4 is kept and ends at the car.
                    int pos = Math.max(p.index1, p.index2);
                    datas.get(pos).pt = locations.get(0);
                    pos += 1;
                    datas = datas.subList(0, pos);
                    isRroadDirction = false;
                }
            } else {
                // With no locations, the straight line from the first to the last point is
                // compared with the direction field. atan2(dLat, dLng) is measured
                // counterclockwise from east, so 90 minus it is a clockwise-from-north bearing.
                // Example: a road running east gives 0 and then 90. With direction 80 the
                // difference is 10, which keeps rroad; with direction 270 it is 180, which selects
                // froad.
                LatLng sp = datas.get(0).pt;
                LatLng ep = datas.get(datas.size() - 1).pt;
                double roadDegrees = Math.toDegrees(Math.atan2(ep.latitude - sp.latitude, ep.longitude - sp.longitude));
                double carDegrees = 90 - roadDegrees;
                double diffDegrees = Math.abs(carDegrees - direction) % 360;
                isRroadDirction = Math.min(diffDegrees, 360 - diffDegrees) <= 90;
            }

            // With two or more locations, the heading from oldest to newest overwrites the
            // direction field, so any value from setDirection is lost and this value persists into
            // later calls. Example: moving north gives atan2 90 and 90 - 90 = 0. Moving west gives
            // -270 - 180 = -450, which is 270 modulo 360. The result is the rotation angle used in
            // createDefineLineBmp.
            if (locations != null && locations.size() > 1) {
                LatLng firstOne = locations.get(locations.size() - 1);
                LatLng lastOne = locations.get(0);
                double dy = (lastOne.latitude - firstOne.latitude);
                double dx = lastOne.longitude - firstOne.longitude;
                direction = Math.toDegrees(Math.atan2(dy, dx));
                if (dx < 0) {
                    direction = -270 - direction;
                } else {
                    direction = 90 - direction;
                }
            }

            // Each point carrying a reverse-road record starts a Segment with that single record.
            // Following points without a record are appended until the next recorded point closes
            // it. Example: records on points 0 and 3 only give one Segment [p0, p1, p2, p3]. Point
            // 3, being last, never starts a segment of its own. Points before the first record are
            // dropped.
            List<Segment> rroad = new ArrayList<>();
            Segment item;
            for (int i = 0; i < (datas.size() - 1); i++) {
                GraphicTrafficEntity curObj = datas.get(i);
                GraphicTrafficEntity nextObj = datas.get(i + 1);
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
                    if (i == (datas.size() - 2) && nextObj.rroadBean == null) {
                        item.endname = nextObj.segmentname;
                        item.pts.add(nextObj.pt);
                    }
                    rroad.add(item);
                }
            }

            // Same grouping as above for the forward-road records, walking from the last point
            // down to index 1.
            List<Segment> froad = new ArrayList<>();
            for (int i = datas.size() - 1; i > 0; i--) {
                GraphicTrafficEntity curObj = datas.get(i);
                GraphicTrafficEntity nextObj = datas.get(i - 1);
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
            if (!isRroadDirction) {
                rroad = froad;
            }
            // Drawn into the bitmap field; the value also becomes this method's return value.
            bitmap = createDefineLineBmp(rroad);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Status text maps to a letter code according to which of three characters it contains,
     * checked in order, so text containing several of them takes the first match. Anything else
     * becomes "N", and null becomes "N" through the caught exception.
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
     * Builds the two-direction drawing from a JSON array. Every point with a forward or reverse
     * record becomes a one-point Segment in that direction's list. The first Segment of a list
     * carries the point name as its start name and later ones as their end name. Both lists are
     * then drawn with heading up.
     */
    private Bitmap createRoadBmp(String data) {
        Bitmap bitmap = null;
        try {
            List<GraphicTrafficEntity> datas = JSON2BeanUtils.comperJson2List(new JSONArray(data), GraphicTrafficEntity.class);
            for (GraphicTrafficEntity b : datas) {
                String[] coord = b.coord.split(",");
                // Coordinates are scaled to millionths of a degree and truncated. Example: 116.397
                // becomes 116397000, well inside the int range since 180e6 < 2^31.
                int lat = (int) (Double.valueOf(coord[1]) * 1000000);
                int lng = (int) (Double.valueOf(coord[0]) * 1000000);
                b.pt = new LatLng(lat, lng);
                if (b.froadBean != null) {
                    b.froadBean.traffic_status = formatTrafficStatus(b.froadBean.traffic_status);
                }
                if (b.rroadBean != null) {
                    b.rroadBean.traffic_status = formatTrafficStatus(b.rroadBean.traffic_status);
                }
            }

            List<Segment> rroad = new ArrayList<>();
            List<Segment> froad = new ArrayList<>();

            int size = datas.size();
            for (int i = 0; i < size; i++) {
                GraphicTrafficEntity curObj = datas.get(i);
                Segment item;
                if (curObj.rroadBean != null) {
                    item = new Segment();
                    item.pts.add(curObj.pt);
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
            //0 车头正对上方
            bitmap = createAllOfLineBmp(froad, rroad, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 构建线路路况图示 车头指向指定偏离角度，需要进行坐标转换 单向线路
     *
     * @param routeAngle 车头指向角度
     */
    protected Bitmap createPathOfLineBmp(Segment segment, double routeAngle) {
        Bitmap bitmap = null;
        try {
            if (roadWidth > 0) {
                ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            }
            initScale(width, height);
            TrafficGraphic.initTextPaint();
            List<PointF> m_vectors1 = new ArrayList<PointF>();
            List<TrafficSegment> m_traffic_segments1 = new ArrayList<TrafficSegment>();

            ConvertFactors factors = new ConvertFactors();
            DrawInfo positiveDrawInfo = new DrawInfo();
            //统计显示范围
            makingShowArea(segment.pts, factors);
            for (Segment.Traffic traffic : segment.trafficlistBeans) {
                positiveDrawInfo.arrRoadCondition.add(traffic.traffic_status);
            }
            //计算实际路径坐标信息 factors 中为最小经纬度及最大经纬度数据
            calcCoordinateFactorByCity(factors, width, height);
            getConvertCoordsByCity(segment, positiveDrawInfo, factors, new DrawInfo.Flag(true));
            //按车头角度旋转路径坐标
            calcRouteByCity(positiveDrawInfo, width, height, routeAngle);

            addTrafficSegement(positiveDrawInfo, m_vectors1, m_traffic_segments1, true);

            TrafficGraphic.segment_end_type_e se_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
            rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline);
            TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, se_type);

            Canvas canvas = new Canvas(this.bitmap);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);

            // The label area is the scaled drawing square anchored at the top left, not the full
            // bitmap.
            RectF rbox = new RectF(0, 0, ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH);
            if (fontSize <= 0) {
                fontSize = FONTSIZE_DEF;
            }

            TrafficGraphic.draw_traffic_text(canvas, m_vectors1, m_traffic_segments1, rbox, ROAD_GRAPHIC_LINE_WIDTH, fontSize);
            bitmap = this.bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 车头指向指定偏离角度，需要进行坐标转换 全部线路
     *
     * @param routeAngle 车头指向角度
     */
    protected Bitmap createAllOfLineBmp(List<Segment> froad, List<Segment> rroad, double routeAngle) {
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
            //统计显示范围
            getRoadConditionByCity(froad, positiveDrawInfo, factors);
            getRoadConditionByCity(rroad, reverseDrawInfo, factors);
            //计算实际路径坐标信息 factors 中为最小经纬度及最大经纬度数据
            calcCoordinateFactorByCity(factors, width, height);

            getConvertCoordsByCity(froad, positiveDrawInfo, factors);
            getConvertCoordsByCity(rroad, reverseDrawInfo, factors);
            //按车头角度旋转路径坐标
            calcRouteByCity(positiveDrawInfo, width, height, routeAngle);
            calcRouteByCity(reverseDrawInfo, width, height, routeAngle);


            addTrafficSegement(positiveDrawInfo, m_vectors1, m_traffic_segments1, true);
            addTrafficSegement(reverseDrawInfo, m_vectors2, m_traffic_segments2, false);
            long cur =System.currentTimeMillis();
            // Smoothing runs after the segments are built, which is safe because it keeps the
            // point count, so the vertex indices stored in the segments still match.
            linearSmooth3(m_vectors1);
            // Logs the smoothing time in milliseconds.
            Log.e("平滑时间",""+(System.currentTimeMillis()-cur));
            if (rroad != null && !rroad.isEmpty()) {
                TrafficGraphic.segment_end_type_e se_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
                rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline);
                rebuild_traffic_segment(m_traffic_segments2, TrafficGraphic.segment_outline_type_e.down_segment_outline);
                TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, se_type);
                TrafficGraphic.calc_traffic_segment_outline(m_vectors2, m_traffic_segments2, TrafficGraphic.segment_outline_type_e.down_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, se_type);
            } else {
                TrafficGraphic.segment_end_type_e se_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
                rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline);
                TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.total_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, se_type);
            }

            Canvas canvas = new Canvas(bitmap);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments2);

            RectF rbox = new RectF(0, 0, ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH);
            if (fontSize <= 0) {
                fontSize = FONTSIZE_DEF;
            }
            TrafficGraphicV2.draw_traffic_text(canvas, m_vectors1, m_vectors2, m_traffic_segments1, m_traffic_segments2, rbox, ROAD_GRAPHIC_LINE_WIDTH, fontSize);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算转后的线路，用于车头是自由方向指向
     */
    private void calcRouteByCity(DrawInfo positiveDrawInfo, int width, int height, double routeAngle) {
        try {
            Point center = new Point(width / 2, height / 2);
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
     * 直接画好 返回bitmap
     */
    protected Bitmap createDefineLineBmp(List<Segment> segments) {
        Bitmap bitmap = null;
        try {
            ROAD_GRAPHIC_LINE_WIDTH = roadWidth;
            if (segments == null) {
                return null;
            }

            initScale(width, height);
            TrafficGraphic.initTextPaint();
            List<PointF> m_vectors1 = new ArrayList<>();
            List<TrafficSegment> m_traffic_segments1 = new ArrayList<>();

            ConvertFactors factors = new ConvertFactors();
            DrawInfo positiveDrawInfo = new DrawInfo();

            getRoadConditionByCity(segments, positiveDrawInfo, factors);
            // Must run before the scale is computed, because it widens the longitude bounds so
            // that the car's longitude becomes their midpoint.
            calcGraphictpBottomCenter(factors, locations, bottomCenter);
            //计算实际路径坐标信息 factors 中为最小经纬度及最大经纬度数据
            calcCoordinateFactorByCity(factors, width, height);

            getConvertCoordsByCity(segments, positiveDrawInfo, factors);
            //旋转路径坐标,车头默认是朝上
            calcRouteByCity(positiveDrawInfo, width, height, direction);
            //如果该底部居中，则纠正y
            calcGraphicLocation(width, height, positiveDrawInfo, bottomCenter);

            addTrafficSegement(positiveDrawInfo, m_vectors1, m_traffic_segments1, true);
            TrafficGraphic.segment_end_type_e se_type = TrafficGraphic.segment_end_type_e.triangle_end_t;
            rebuild_traffic_segment(m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline);
            TrafficGraphic.calc_traffic_segment_outline(m_vectors1, m_traffic_segments1, TrafficGraphic.segment_outline_type_e.down_segment_outline, ROAD_GRAPHIC_LINE_WIDTH, se_type);
            Canvas canvas = new Canvas(this.bitmap);
            TrafficGraphic.draw_traffic_flow(canvas, m_traffic_segments1);

            RectF rbox = new RectF(0, 0, ROAD_GRAPHIC_WIDTH, ROAD_GRAPHIC_WIDTH);
            if (fontSize <= 0) {
                fontSize = FONTSIZE_DEF;
            }
            // Labels are drawn only when at least one segment was built.
            if (m_traffic_segments1.size() > 0) {
                TrafficGraphic.draw_traffic_text(canvas, m_vectors1, m_traffic_segments1, rbox, ROAD_GRAPHIC_LINE_WIDTH, fontSize);
            }

            bitmap = this.bitmap;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    /**
     * Shifts every point vertically so the lower of the route's two end points sits PADDING above
     * the bitmap bottom. Only the end points are considered, not interior points. Example: height
     * 560 and a lower end point at y 400 give a shift of 560 - 40 - 400 = 120. An empty list
     * throws inside the try and nothing moves.
     */
    private void calcGraphicLocation(int width, int height, DrawInfo positiveDrawInfo, boolean bottomCenter) {
        if (!bottomCenter) {
            return;
        }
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
     * 设置底部居中
     */
    private void calcGraphictpBottomCenter(ConvertFactors factors, List<LatLng> locations, boolean bottomCenter) {
        try {
            if (!bottomCenter || locations == null || locations.size() == 0) {
                return;
            }
            // 把该点作为中心点
            LatLng curPt = locations.get(0);
            double centerLng = (factors.maxLongitude + factors.minLongitude) / 2;
            if (centerLng < curPt.longitude) {
                factors.maxLongitude = curPt.longitude * 2 - factors.minLongitude;
            } else if (centerLng > curPt.longitude) {
                factors.minLongitude = curPt.longitude * 2 - factors.maxLongitude;
            }
        } catch (Exception w) {

        }
    }

    /**
     * 解码各路段坐标，统计显示范围并收集路况
     */
    void getRoadConditionByCity(List<Segment> segments, DrawInfo drawinfo, ConvertFactors factors) {
        try {
            for (Segment segment : segments) {
                DecodeUtils.decodePoly(segment.coords, segment.pts);
                makingShowArea(segment.pts, factors);
                for (Segment.Traffic traffic : segment.trafficlistBeans) {
                    drawinfo.arrRoadCondition.add(traffic.traffic_status);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 统计所有点的最小经纬度及最大经纬度数据
     *
     * @param factors 里面的值做随数据的增加而做补充，记录其中的最小经纬度及最大经纬度数据
     */
    void makingShowArea(List<LatLng> pts, ConvertFactors factors) {
        if (pts != null && pts.size() > 0) {
            if (factors.minLatitude == 0) {
                factors.minLatitude = pts.get(0).latitude;
                factors.maxLatitude = pts.get(0).latitude;
                factors.minLongitude = pts.get(0).longitude;
                factors.maxLongitude = pts.get(0).longitude;
            }
            for (LatLng pt : pts) {
                if (pt.latitude < factors.minLatitude) {
                    factors.minLatitude = pt.latitude;
                } else if (pt.latitude > factors.maxLatitude) {
                    factors.maxLatitude = pt.latitude;
                }

                if (pt.longitude < factors.minLongitude) {
                    factors.minLongitude = pt.longitude;
                } else if (pt.longitude > factors.maxLongitude) {
                    factors.maxLongitude = pt.longitude;
                }
            }
        }
    }

    /**
     * 计算实际路径坐标信息
     *
     * @param factors（最小经纬度及最大经纬度数据）
     */
    private void calcCoordinateFactorByCity(ConvertFactors factors, int width, int height) {
        double disLatitude = factors.maxLatitude - factors.minLatitude;
        double disLongitude = factors.maxLongitude - factors.minLongitude;
        factors.xFactor = ROAD_GRAPHIC_WIDTH_NOINTERVAL / disLongitude;
        factors.yFactor = ROAD_GRAPHIC_WIDTH_NOINTERVAL / disLatitude;
        factors.xFactor = Math.round(factors.xFactor * 100000000000L) / 100000000000.0;
        factors.yFactor = Math.round(factors.yFactor * 100000000000L) / 100000000000.0;
        factors.factor = factors.xFactor < factors.yFactor ? factors.xFactor : factors.yFactor;
        double actualWidth = disLongitude * factors.factor;
        double actualHei = disLatitude * factors.factor;
        factors.showRect = new RectF((float) (width - actualWidth) / 2, (float) (height - actualHei) / 2, (float) (width + actualWidth) / 2, (float) (height + actualHei) / 2);
    }

    /**
     * One Flag is shared across all segments, so only the very first point receives the start
     * name. Later segments skip their first point because it repeats the previous segment's last
     * point, unless the segment has a single point.
     */
    private void getConvertCoordsByCity(List<Segment> froad, DrawInfo positiveDrawInfo, ConvertFactors factors) {
        try {
            DrawInfo.Flag flag = new DrawInfo.Flag(true);
            for (int i = 0; i < froad.size(); i++) {
                Segment segment = froad.get(i);
                getConvertCoordsByCity(segment, positiveDrawInfo, factors, flag);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保存经纬度转换为坐标信息
     */
    private void getConvertCoordsByCity(Segment segment, DrawInfo positiveDrawInfo, ConvertFactors factors, DrawInfo.Flag flag) {
        int ptsLen = segment.pts.size();
        LatLng p;
        for (int j = 0; j < ptsLen; j++) {
            p = segment.pts.get(j);
            DrawInfo.DrawInfoUnit item = new DrawInfo.DrawInfoUnit();
            if (j != 0 || ptsLen <= 1 || flag.bFirst) {
                if (j == 0 && flag.bFirst) {
                    item.sectionName = segment.getStartname();
                    flag.bFirst = false;
                } else if (j == (ptsLen - 1) && !flag.bFirst) {
                    item.sectionName = segment.getEndname();
                }
                int nInterval;
                // Longitude maps to x from the left margin. When x is not the axis that limits the
                // scale, half the unused width is added to centre it. Example: the short 240-pixel
                // y extent above is centred with (480 - 240) / 2 = 120.
                item.x = (float) ((p.longitude - factors.minLongitude) * factors.factor + ROAD_GRAPHIC_INTERVAL);
                if (factors.xFactor > factors.factor) {
                    nInterval = (int) ((ROAD_GRAPHIC_WIDTH_NOINTERVAL - (factors.maxLongitude - factors.minLongitude) * factors.factor) / 2);
                    item.x += nInterval;
                }

                item.y = (float) ((p.latitude - factors.minLatitude) * factors.factor + ROAD_GRAPHIC_INTERVAL);
                // Flips the axis so that larger latitudes are drawn higher, since screen y grows
                // downward.
                item.y = ROAD_GRAPHIC_WIDTH - item.y;
                if (factors.yFactor > factors.factor) {
                    nInterval = (int) ((ROAD_GRAPHIC_WIDTH_NOINTERVAL - (factors.maxLatitude - factors.minLatitude) * factors.factor) / 2);
                    item.y -= nInterval;
                }
                positiveDrawInfo.arrDrawInfo.add(item);
            }
        }
    }

    /**
     * Turns the converted points into the shared vector list plus one TrafficSegment per gap
     * between points. Each segment stores the index of its end vertex in vectors, takes the status
     * at position i - 1, and uses "0" when the statuses run out. Example: three points give
     * vectors of size 1, 2 and 3, and segments ending at vertices 1 and 2. Each segment's start
     * label is the previous point's name.
     */
    void addTrafficSegement(DrawInfo drawInfo, List<PointF> vectors, List<TrafficSegment> trafficSegments, boolean bPositive) {
        if (drawInfo == null || drawInfo.arrDrawInfo == null || drawInfo.arrDrawInfo.size() == 0) {
            return;
        }
        DrawInfo.DrawInfoUnit item;
        String startName = "";
        String nRoadCondition;
        String endName;
        int listSize = drawInfo.arrDrawInfo.size();
        for (int i = 0; i < listSize; i++) {
            item = drawInfo.arrDrawInfo.get(i);
            if (i == 0) {
                vectors.add(new PointF((float) item.x, (float) item.y));
                startName = item.sectionName;
            } else {
                if (i <= drawInfo.arrRoadCondition.size()) {
                    nRoadCondition = drawInfo.arrRoadCondition.get(i - 1);
                } else {
                    nRoadCondition = "0";
                }
                endName = item.sectionName;
                vectors.add(new PointF((float) item.x, (float) item.y));
                add_traffic_segment(trafficSegments, (vectors.size() - 1), nRoadCondition, nRoadCondition, nRoadCondition, startName, endName);
                startName = endName;
            }
        }
    }

    /**
     * Null or empty labels are stored as "", so later checks only need to test for emptiness. The
     * same status is used for all three status fields by its caller.
     */
    static void add_traffic_segment(List<TrafficSegment> list, int vertex_count, String traffic_status, String up_traffic_status, String down_traffic_status, String startText, String endText) {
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
     * Merges neighbouring segments whose status for the chosen outline matches, provided no label
     * separates them; the merged segment keeps the later end index and end label. Example:
     * statuses C, C, A ending at vertices 1, 2, 3 become two segments ending at 2 and 3. The first
     * segment object is modified in place. An empty list throws on get(0), which the calling
     * pipeline catches.
     */
    private void rebuild_traffic_segment(List<TrafficSegment> array, TrafficGraphic.segment_outline_type_e type) {
        if (array == null) {
            return;
        }
        List<TrafficSegment> cache = new ArrayList<>();
        int i = 1;
        int nCount = array.size();
        TrafficSegment last = array.get(0);
        String curStatus, lastStatus;
        TrafficSegment current;
        for (; i < nCount; i++) {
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
            if (curStatus.equals(lastStatus) && TextUtils.isEmpty(last.endText) && TextUtils.isEmpty(current.startText)) {
                last.vertex_count = current.vertex_count;
                last.endText = current.endText;
            } else {
                cache.add(last);
                last = current;
            }
        }
        if (i == nCount) {
            cache.add(last);
        }
        array.clear();
        array.addAll(cache);
    }

    /**
     * 根据大小生成不同大小的画图范围信息
     */
    void initScale(int w, int h) {
        float deseniy = Math.min(w, h) * 1.0f / ROAD_GRAPHIC_WIDTH_DEF;
        ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH_NOINTERVAL_DEF;
        ROAD_GRAPHIC_WIDTH = ROAD_GRAPHIC_WIDTH_DEF * deseniy;
        ROAD_GRAPHIC_INTERVAL = ROAD_GRAPHIC_INTERVAL_DEF * deseniy;
        ROAD_GRAPHIC_WIDTH_NOINTERVAL = ROAD_GRAPHIC_WIDTH - 2 * ROAD_GRAPHIC_INTERVAL;

        TrafficGraphic.setGap(deseniy);
    }

    /**
     * 平滑处理：中间各点取相邻三点的均值，首尾点保持不变
     */
    void linearSmooth3(List<PointF> in) {
        List<PointF> out = new ArrayList<>();
        if (in != null && in.size() >= 3) {
            int len = in.size();
            out.add(in.get(0));
            for (int i = 1; i < len - 1; ++i) {
                PointF per = in.get(i - 1);
                PointF cur = in.get(i);
                PointF next = in.get(i + 1);
                float x = (per.x + cur.x + next.x) / 3;
                float y = (per.y + cur.y + next.y) / 3;
                out.add(new PointF(x, y));
            }
            out.add(in.get(len - 1));
            in.clear();
            in.addAll(out);
            out.clear();
        }
    }


    /**
     * Working state for the two-nearest-points search in createFrontRoadBmp: two distances with
     * their indices into the parsed point list.
     */
    protected static class LocationPoint {
        LatLng location;
        double minDis1;
        double minDis2;
        int index1;
        int index2;

        public LocationPoint(LatLng location) {
            this.location = location;
        }
    }
}
