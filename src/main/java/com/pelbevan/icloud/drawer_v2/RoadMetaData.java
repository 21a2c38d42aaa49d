/*
 * Turns two directed lists of road nodes (forward and reverse) into screen points and then tidies
 * the two tracks so they can be drawn together. Each node is parsed from JSON into a
 * latitude/longitude plus optional traffic data for either direction.
 * translateCoordsToPointWithArea projects both lists through one shared bounding box and scale,
 * then shifts them by the area's top-left corner. The later steps read coordPt, so they must run
 * after that projection: removeDuplicatesNodes drops repeated points, and
 * smoothRoadTracksWithFilterDistance thins close points, fills long gaps and pulls one road's
 * points onto the other. The two lists are assigned from outside this class.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelbevan.icloud.drawer.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RoadMetaData {
    //walk go
    List<RoadNode> forwardNodes;
    //walk back
    List<RoadNode> reverseNodes;

    /**
     * One point on a road: a parsed geographic coordinate, the traffic for each direction, a
     * segment name and, after projection, a screen position.
     */
    public static class RoadNode {
        /**
         * Null until translateCoordsToPointWithArea runs; smoothing may replace it with a PointF
         * object that the other road also holds.
         */
        public PointF coordPt;
        public SegementTraffic rroadTraffic;

        public SegementTraffic froadTraffic;

        public String segmentname;



        String coord;
        LatLng coordLL;
        String namepy;
        JSONObject froad;
        JSONObject rroad;

        /**
         * roadNodeWithString:(字符串初始化)
         *
         * @param dicStr
         * @return RoadNode 返回类型
         */
        public static RoadNode roadNodeWithString(String dicStr) {
            // Stays null when the string is not valid JSON, because the exception is caught and
            // ignored.
            RoadNode roadNode = null;
            try {
                JSONObject json = new JSONObject(dicStr);
                roadNode = roadNodeWithDic(json);

            } catch (JSONException e) {

            }

            return roadNode;
        }

        /**
         * roadNodeWithDic:(JSONObject 初始化)
         *
         * @param dic
         * @return RoadNode 返回类型
         */
        public static RoadNode roadNodeWithDic(JSONObject dic) {
            // Always returns a node, even for a null dic; the fields are then left null.
            RoadNode node = new RoadNode();
            if (dic != null) {
                // optString gives an empty string for a missing key, so these fields become empty
                // strings, not null.
                node.coord = dic.optString("coord");
                node.namepy = dic.optString("namepy");
                node.rroad = dic.optJSONObject("rroad");
                node.froad = dic.optJSONObject("froad");
                node.segmentname = dic.optString("segmentname");

                // Projection later reads coordLL's latitude and longitude, so every node needs a
                // usable coordinate here.
                node.coordLL = LatLng.llWithString(node.coord);

                if (node.rroad != null)
                    node.rroadTraffic = SegementTraffic.segementTrafficWithDic(node.rroad);
                if (node.froad != null)
                    node.froadTraffic = SegementTraffic.segementTrafficWithDic(node.froad);

            }
            return node;
        }

        /**
         * Uses the rroad traffic when it is present, else the froad traffic, else code 3.
         */
        public int getTrafficStatusCode() {

            if (rroadTraffic != null)//rroadTraffic 倒向
                return rroadTraffic.getTrafficStatusCode();
            else
                return (froadTraffic != null) ? froadTraffic.getTrafficStatusCode() : 3;//froadTraffic 正向
        }

        public static class SegementTraffic {
            String traffic_status;
            double speed;
            double traveltime;


            /**
             * segementTrafficWithDic:(JSONObject 初始化)
             *
             * @param dic
             * @return SegementTraffic 返回类型
             */
            public static SegementTraffic segementTrafficWithDic(JSONObject dic) {
                // For a missing key optDouble gives NaN, so speed and traveltime can be NaN.
                SegementTraffic sgt = new SegementTraffic();
                if (dic != null) {
                    sgt.speed = dic.optDouble("speed");
                    sgt.traffic_status = dic.optString("traffic_status");
                    sgt.traveltime = dic.optDouble("traveltime");
                }
                return sgt;
            }

            /**
             * The checks run in order and the first match wins, so "AB" yields 1. An empty or
             * unmatched status yields 3, the same code as the "C" case.
             */
            public int getTrafficStatusCode() {
                int code = 3;
                if (!TextUtils.isEmpty(traffic_status)) {

                    if (traffic_status.contains("A") || traffic_status.contains("堵")) {
                        code = 1;
                    } else if (traffic_status.contains("B") || traffic_status.contains("缓")) {
                        code = 2;
                    } else if (traffic_status.contains("C") || traffic_status.contains("畅")) {
                        code = 3;
                    }

                }
                return code;

            }
        }


    }


    /**
     * Both lists and every node's coordLL must be non-null; calling this again overwrites coordPt.
     */
    public void translateCoordsToPointWithArea(RectF area) {

        // One voter is fed both lists so they share one bounding box and one scale, which keeps
        // the two directions in the same frame.
        LLCoorVoter coorVoter = new LLCoorVoter();
        coorVoter.getDrawAreaWithRoadNodes(forwardNodes);
        coorVoter.getDrawAreaWithRoadNodes(reverseNodes);

        coorVoter.calcScale(area);

        // convertLL places points inside a box the size of area, with its origin at (0,0); the
        // padding step after these loops moves them onto the real area.
        for (RoadNode rnode : forwardNodes) {
            rnode.coordPt = coorVoter.convertLL(rnode.coordLL);
        }

        for (RoadNode rnode : reverseNodes) {
            rnode.coordPt = coorVoter.convertLL(rnode.coordLL);
        }

        //translate with padding
        translateRoadWithPadding(forwardNodes, area);
        translateRoadWithPadding(reverseNodes, area);
    }

    /*
    * 按绘制区域的左上角偏移坐标
    * */
    void translateRoadWithPadding(List<RoadNode> roadNodes, RectF area) {
        // roadNode.coordPt and coord are the same object, so set changes the node's point in
        // place.
        for (RoadNode roadNode : roadNodes) {
            PointF coord = roadNode.coordPt;
            roadNode.coordPt.set(coord.x + area.left, coord.y + area.top);
        }
    }

    /**
     * removeDuplicatesNodes:(清除重复点)
     *
     * @return void 返回类型
     */
    public void removeDuplicatesNodes() {
        // Needs coordPt on every node, so it must follow translateCoordsToPointWithArea.
        removeDuplicatesNodesFromNodes(forwardNodes);
        removeDuplicatesNodesFromNodes(reverseNodes);
    }

    /**
     * smoothRoadTracksWithFilterDistance:(绘制曲线)
     *
     * @param filterDistance
     * @return void 返回类型
     */
    public void smoothRoadTracksWithFilterDistance(double filterDistance) {
        //remove near points
        removeNearPoints(forwardNodes, filterDistance);
        removeNearPoints(reverseNodes, filterDistance);

        //make close points
        calcReversePoint(forwardNodes, filterDistance * 8);
        // Gaps longer than eight times filterDistance are filled in, so with a filterDistance of 5
        // no neighbouring points stay more than 40 apart.
        calcReversePoint(reverseNodes, filterDistance * 8);

        //contact these two roads
        int fCount = forwardNodes.size();
        int rCount = reverseNodes.size();
        // The first argument of calcModifyRoadsPoints is the road that gets moved, so when forward
        // has more than 3 extra nodes, the reverse points are pulled onto the forward road.
        if (SELECT_ROAD_DIFF(fCount, rCount)) {
            calcModifyRoadsPoints(reverseNodes, forwardNodes, filterDistance);
        } else if (SELECT_ROAD_DIFF(rCount, fCount)) {
            calcModifyRoadsPoints(forwardNodes, reverseNodes, filterDistance);
        } else {
            List<PointF> fPtsArray = getAllPointsInRoad(forwardNodes);
            List<PointF> rPtsArray = getAllPointsInRoad(reverseNodes);
            double fA = getTotalDegressWithArray(fPtsArray);
            double rA = getTotalDegressWithArray(rPtsArray);
            // When neither count is far ahead, the road with the larger angle sum is moved onto
            // the other; on a tie the reverse road is moved.
            if (fA > rA) {
                //forward road is smooth
                calcModifyRoadsPoints(forwardNodes, reverseNodes, filterDistance);
            } else {
                //reverse road is smooth
                calcModifyRoadsPoints(reverseNodes, forwardNodes, filterDistance);
            }
        }
    }

    /**
     * removeDuplicatesNodesFromNodes:(清除重复点)
     *
     * @param nodeArrays
     * @return void 返回类型
     */
    void removeDuplicatesNodesFromNodes(List<RoadNode> nodeArrays) {
        // Null lists and lists of two or fewer nodes are left as they are.
        if (nodeArrays != null && nodeArrays.size() > 2) {
            int nodeCount = nodeArrays.size();
            for (int i = 0; i < nodeCount - 1; i++) {
                PointF nodePointA = nodeArrays.get(i).coordPt;
                PointF nodePointB = nodeArrays.get(i + 1).coordPt;
                // Compares floats exactly, so only points that project to the same pixel count as
                // duplicates.
                if (nodePointA.x == nodePointB.x &&
                        nodePointA.y == nodePointB.y) {
                    // Of the two nodes, the one kept is the one with a segment name: the first if
                    // it has one, else the second.
                    if (!TextUtils.isEmpty(nodeArrays.get(i).segmentname)) {
                        nodeArrays.remove(i + 1);
                    } else {
                        nodeArrays.remove(i);
                    }
                    // Stepping back checks the node now at index i + 1 against the same neighbour,
                    // so runs of three or more equal points collapse to one.
                    i--;
                    nodeCount--;
                }
            }
        }

    }

    /**
     * getAllPointsInRoad:(取出道路所有节点的屏幕坐标)
     *
     * @param nodes
     * @return List<PointF> 返回类型
     */
    List<PointF> getAllPointsInRoad(List<RoadNode> nodes) {
        // The list holds the nodes' own PointF objects, not copies.
        List<PointF> pointArrays = new ArrayList<PointF>(nodes.size());
        for (RoadNode rNode : nodes) {
            pointArrays.add(rNode.coordPt);
        }

        return pointArrays;
    }


    /**
     * getTotalDegressWithArray:(累加相邻三点的夹角)
     *
     * @param fPtsArray
     * @return double 返回类型
     */
    double getTotalDegressWithArray(List<PointF> fPtsArray) {
        // Lists with fewer than three points return 0.
        int fptsCount = fPtsArray.size();
        double degress = 0;
        for (int i = 1; i < fptsCount - 1; i++) {
            PointF pA = fPtsArray.get(i - 1);
            PointF pB = fPtsArray.get(i);
            PointF pC = fPtsArray.get(i + 1);
            double r = CommonUtils.getAbsDregress(pA, pB, pC);
            degress += r;
        }
        return degress;
    }

    /**
     * SELECT_ROAD_DIFF:(countA 比 countB 多出 3 个以上节点)
     *
     * @param countA
     * @param countB
     * @return boolean 返回类型
     */
    boolean SELECT_ROAD_DIFF(int countA, int countB) {
        // For example, counts 10 and 6 give true because 4 > 3, while 9 and 6 give false.
        return ((countA - countB) > 3);
    }

    /**
     * removeNearPoints:(删除距离小于 filterDistance 的相邻点)
     *
     * @param rnodes
     * @param filterDistance
     * @return void 返回类型
     */
    void removeNearPoints(List<RoadNode> rnodes, double filterDistance) {

        // The list must not be null; an empty or one-node list is left unchanged.
        int nodeCount = rnodes.size();

        //conact nodes in forward array
        for (int i = 0; i < nodeCount - 1; i++) {
            PointF nodePointA = rnodes.get(i).coordPt;
            PointF nodePointB = rnodes.get(i + 1).coordPt;
            double dis = CommonUtils.getMultiPointDistance(nodePointA, nodePointB);

            if (dis < filterDistance)//minmum distance
            {
                // When the close pair is the last two nodes, the earlier one is removed so the end
                // point survives. For points at x = 0, 1, 5, 6 with filterDistance 2, this leaves
                // x = 0 and 6.
                if (i == nodeCount - 2) {
                    rnodes.remove(i);
                } else {
                    rnodes.remove(i + 1);
                }

                // Stepping back checks the same node against its new neighbour.
                i--;
                nodeCount--;
            }
        }
    }

    /**
     * calcReversePoint:(在相距过远的相邻点之间插入中间点)
     *
     * @param rnodes
     * @param filterDistance
     * @return void 返回类型
     */
    void calcReversePoint(List<RoadNode> rnodes, double filterDistance) {

        int nodeCount = rnodes.size();

        // With fewer than two nodes there is no gap to fill.
        if (nodeCount < 2) return;

        //conact nodes in forward array
        for (int i = 0; i < nodeCount - 1; i++) {
            PointF nodePointA = rnodes.get(i).coordPt;
            PointF nodePointB = rnodes.get(i + 1).coordPt;
            double dis = CommonUtils.getMultiPointDistance(nodePointA, nodePointB);
            // For a distance of 25 and filterDistance 10, ceil(2.5) - 1 = 2 points are added, at
            // 1/3 and 2/3 of the way. A distance of exactly 20 adds only the midpoint.
            int needPointNum = (int) Math.ceil(dis / filterDistance) - 1;


            if (needPointNum > 0) {

                RoadNode nAppend = null;
                for (int ai = 1; ai <= needPointNum; ai++) {

                    double x = nodePointA.x + (nodePointB.x - nodePointA.x) * (ai) / (needPointNum + 1);
                    double y = nodePointA.y + (nodePointB.y - nodePointA.y) * (ai) / (needPointNum + 1);

                    // The new nodes carry only coordPt; coordLL, segmentname and traffic stay
                    // null, so getTrafficStatusCode returns 3 for them.
                    nAppend = new RoadNode();
                    nAppend.coordPt = new PointF((float) x, (float) y);
                    rnodes.add(i + ai, nAppend);
                }

                nodeCount += needPointNum;
                // Skips past the inserted nodes, so the next pair checked starts at the original
                // second point.
                i += needPointNum;
            }
        }
    }


    /**
     * calcModifyRoadsPoints:最短距离 calcMinPointDistance
     *
     * @param referenceRoads
     * @param modifyRoads
     * @param distance
     * @return void 返回类型
     */
    void calcModifyRoadsPoints(List<RoadNode> modifyRoads, List<RoadNode> referenceRoads, double distance) {
        List<PointF> allPointsInReferenceRoad = getAllPointsInRoad(referenceRoads);
        //for all points
        int referenceRoadPointsLength = allPointsInReferenceRoad.size();
        for (RoadNode rRoad : modifyRoads) {
            PointF rPtA = rRoad.coordPt;
            boolean findPt = false;

            // When the nearest reference point is within distance, the node takes that same PointF
            // object rather than a copy.
            RoadDistanceMarker distanceMarker = findNearestPointInArray(allPointsInReferenceRoad, rPtA);
            if (distanceMarker.minDistance < distance) {
                //change point
                rRoad.coordPt = distanceMarker.minDistancePoint;
                findPt = true;
            }
            if (!findPt) {
                //for triple points
                for (int i = 0; i < referenceRoadPointsLength - 1; i++) {
                    PointF fPtB = allPointsInReferenceRoad.get(i);
                    PointF fPtC = allPointsInReferenceRoad.get(i + 1);
                    double a = CommonUtils.getMultiPointDistance(fPtB, fPtC);
                    double b = CommonUtils.getMultiPointDistance(rPtA, fPtC);
                    double c = CommonUtils.getMultiPointDistance(fPtB, rPtA);
                    // a, b and c are the side lengths of triangle B, C, A. If a² + b² < c² or a² +
                    // c² < b², the triangle has an obtuse angle at C or at B, so the perpendicular
                    // from A does not fall inside segment BC and the next segment is tried.
                    if (((a * a + b * b) < (c * c)) || ((a * a + c * c) < (b * b))) {
                        //no vertical line
                        continue;
                    } else {
                        // On an exact right angle the point snaps to an endpoint and the loop
                        // ends, with no distance check.
                        if ((a * a + b * b) == (c * c)) {
                            rRoad.coordPt = fPtB;
                            break;
                        } else if ((a * a + c * c) == (b * b)) {
                            rRoad.coordPt = fPtC;
                            break;
                        } else {
                            //triple
                            double l = (a + b + c) / 2.0;
                            double s = Math.sqrt(l * (l - a) * (l - b) * (l - c));
                            double h = 2 * s / a;
                            // The loop stops at the first segment whose perpendicular foot falls
                            // inside it, even when h is too large to move the point.
                            if (h < distance) {
                                //calc function cross point
                                double x, y;
                                // Vertical and horizontal segments are handled on their own
                                // because slope a1 or its negative inverse a2 would divide by
                                // zero.
                                if (fPtB.x == fPtC.x) {
                                    x = fPtB.x;
                                    y = rPtA.y;
                                } else if (fPtB.y == fPtC.y) {
                                    x = rPtA.x;
                                    y = fPtB.y;
                                } else {
                                    // Intersects line BC (y = a1·x + b1) with the perpendicular
                                    // through A (slope -1/a1) to find the foot point.
                                    double a1 = (fPtB.y - fPtC.y) / (fPtB.x - fPtC.x);
                                    double b1 = (fPtB.y - fPtB.x * a1);
                                    double a2 = -1 / a1;
                                    double b2 = (rPtA.y - rPtA.x * a2);

                                    x = (b2 - b1) / (a1 - a2);
                                    y = a1 * x + b1;
                                }
                                //change point
                                rRoad.coordPt = new PointF((float) x, (float) y);
                            }

                            break;
                        }
                    }
                }

            }

        }
    }


    /**
     * Linear scan that returns a marker describing the reference point closest to dstPoint.
     */
    RoadDistanceMarker findNearestPointInArray(List<PointF> pointsArray, PointF dstPoint) {

        RoadDistanceMarker distanceMarker = new RoadDistanceMarker();
        int coordCount = pointsArray.size();

        for (int i = 0; i < coordCount; i++) {
            PointF pt1 = pointsArray.get(i);
            double distance = CommonUtils.getMultiPointDistance(dstPoint, pt1);
            // Strict < keeps the first of several equally near points; with an empty list the
            // marker is returned as constructed.
            if (distance < distanceMarker.minDistance) {
                distanceMarker.minDistance = distance;
                distanceMarker.minDistancePointIndex = i;
                distanceMarker.minDistancePoint = pt1;
            }
        }
        return distanceMarker;
    }

    /**
     * (坐标投影)
     */
    public static class LLCoorVoter {
        /**
         * The minimums start at the largest possible coordinates and the maximums at the smallest,
         * so the first node sets both bounds.
         */
        double minlat = 90;
        double minlon = 180;
        double maxlat = -90;
        double maxlon = -180;
        double dislat;
        double dislon;
        double scale;
        //固定设置点的drawArea
        RectF drawRect;

        /**
         * The bounds grow across calls, which is why both lists are passed in before calcScale;
         * every node needs a non-null coordLL.
         */
        void getDrawAreaWithRoadNodes(List<RoadNode> segs) {
            for (RoadNode seg : segs) {
                LatLng ll = seg.coordLL;
                if (ll.latitude > maxlat) maxlat = ll.latitude;
                if (ll.latitude < minlat) minlat = ll.latitude;
                if (ll.longitude > maxlon) maxlon = ll.longitude;
                if (ll.longitude < minlon) minlon = ll.longitude;
            }
        }

        /**
         * Must run after the bounds are gathered and before convertLL, which reads drawRect.
         * Taking the smaller of the two scales keeps the aspect ratio: for a 200×100 area with a
         * lat span of 0.01 and a lon span of 0.04, vscale 10000 and hscale 5000 give scale 5000
         * and a 200×50 drawing.
         */
        void calcScale(RectF showArea) {
            dislat = maxlat - minlat;
            dislon = maxlon - minlon;

            double vscale, hscale;

            //vscale 垂直方向拉伸系数  hscale  水平方向拉伸系数
            double drawwidth = 0, drawheight = 0;
            if (dislat != 0 && dislon != 0) {
                vscale = showArea.height() / dislat;
                hscale = showArea.width() / dislon;
                if (vscale > hscale) vscale = hscale;

                scale = vscale;
                drawwidth = scale * dislon;
                drawheight = scale * dislat;
            } else if (dislat != 0) {
                // When only one axis has a span, that axis alone sets the scale; if neither has
                // one, scale stays 0 and every point maps to the centre.
                scale = showArea.height() / dislat;
                drawheight = scale * dislat;
            } else if (dislon != 0) {
                scale = showArea.width() / dislon;
                drawwidth = scale * dislon;
            }

            // Centres the drawing in the area; in the example above drawRect is (0, 25, 200, 75).
            drawRect = new RectF(
                    (float) ((showArea.width() - drawwidth) / 2),
                    (float) ((showArea.height() - drawheight) / 2),
                    (float) ((showArea.width() + drawwidth) / 2),
                    (float) ((showArea.height() + drawheight) / 2));
        }

        PointF convertLL(LatLng coord) {
            // Latitude is measured down from maxlat so north is at the top, and the int casts drop
            // fractional pixels.
            double y = (maxlat - coord.latitude) * scale;
            double x = (coord.longitude - minlon) * scale;

            return new PointF((int) (drawRect.left + x), (int) (drawRect.top + y));
        }
    }

}
