/*
 * Flattens highway traffic data into one RoadMetaData.RoadNode per decoded coordinate point.
 * convert joins three runs in order: the froad segments and the rroad segments of a
 * HighwayTrafficResult, then one optional extra Segment, decoding each segment's coords first with
 * convertCoords. Points from froad segments carry their status in froadTraffic and all others in
 * rroadTraffic, and only a segment's first and last points get a name.
 */
package com.pelbevan.icloud.drawer_v2;

import com.pelbevan.icloud.drawer.Segment;
import com.pelbevan.icloud.traffic.highway.entities.HighwayTrafficResult;

import java.util.ArrayList;
import java.util.List;

public class HighwayDataConverter {

    HighwayTrafficResult highwayEntity;
    Segment segment;

    public HighwayDataConverter from(HighwayTrafficResult highwayEntity) {
        this.highwayEntity = highwayEntity;
        return this;
    }

    public HighwayDataConverter from(Segment segment) {
        this.segment = segment;
        return this;
    }

    public List<RoadMetaData.RoadNode> convert() {
        List<RoadMetaData.RoadNode> highwayNodes = new ArrayList<>();
        highwayNodes.addAll(getHighwayData());
        highwayNodes.addAll(getHighwaySegment());
        return highwayNodes;
    }

    private List<RoadMetaData.RoadNode> getHighwayData() {
        List<RoadMetaData.RoadNode> highwayNodes = new ArrayList<>();
        if (null == highwayEntity) {
            return highwayNodes;
        }

        // froadList and rroadList are read without a null check, so both must be non-null whenever
        // an entity is set.
        List<Segment> froads = highwayEntity.froadList;
        for (int i = 0; i < froads.size(); i++) {
            Segment road =  froads.get(i);
            road.convertCoords();
            List<RoadMetaData.RoadNode> array = getNodesWithSegment(road, true);
            // For each segment after the first, its first node, the one named with its startname,
            // is dropped; froad segments of 5 and 4 points give 5 + 3 = 8 nodes.
            if (i > 0 && null != array && !array.isEmpty()) {
                array.remove(0);
            }
            highwayNodes.addAll(array);
        }

        List<Segment> rroads = highwayEntity.rroadList;
        for (int i = 0; i < rroads.size(); i++) {
            Segment road =  rroads.get(i);
            road.convertCoords();
            List<RoadMetaData.RoadNode> array = getNodesWithSegment(road, false);
            // The rroad run restarts at index 0, so its first segment keeps all its nodes.
            if (i > 0 && null != array && !array.isEmpty()) {
                array.remove(0);
            }
            highwayNodes.addAll(array);
        }
        return highwayNodes;
    }

    private List<RoadMetaData.RoadNode> getHighwaySegment() {
        List<RoadMetaData.RoadNode> highwayNodes = new ArrayList<>();
        if (segment == null) {
            return highwayNodes;
        }

        segment.convertCoords();
        // The extra segment is kept whole and its traffic is stored as rroad traffic.
        highwayNodes.addAll(getNodesWithSegment(segment, false));
        return highwayNodes;
    }

    private List<RoadMetaData.RoadNode> getNodesWithSegment(Segment segment, boolean isFRoadConditions) {
        List<RoadMetaData.RoadNode> highwayNodes = new ArrayList<>();
        for (int i = 0; i < segment.getPts().size(); i++) {
            RoadMetaData.RoadNode node = getNodeWithSegment(segment, i, isFRoadConditions);
            highwayNodes.add(node);
        }
        return highwayNodes;
    }

    private RoadMetaData.RoadNode getNodeWithSegment(Segment segment, int index, boolean isFRoadConditions) {

        RoadMetaData.RoadNode node = new RoadMetaData.RoadNode();
        // The node holds the same LatLng object as pts, so a later convertCoords on the segment
        // does not change nodes already built.
        node.coordLL = segment.getPts().get(index);
        node.segmentname = getNodeName(segment, index);
        if (isFRoadConditions) {
            node.froadTraffic = getSegementTrafficStatus(segment, index);
        } else {
            node.rroadTraffic = getSegementTrafficStatus(segment, index);
        }
        return node;
    }

    private RoadMetaData.RoadNode.SegementTraffic getSegementTrafficStatus(Segment segment, int index) {
        RoadMetaData.RoadNode.SegementTraffic traffic = new RoadMetaData.RoadNode.SegementTraffic();
        // Traffic entries are matched by point index; with 2 entries and 4 points, points 2 and 3
        // get "3", which the Traffic field comment lists as a congested road.
        if (segment.trafficlistBeans != null && segment.trafficlistBeans.size() > index) {
            Segment.Traffic trafficInfo = segment.trafficlistBeans.get(index);
            traffic.traffic_status = trafficInfo.getTraffic_status();
        } else {
            traffic.traffic_status = "3";
        }
        return traffic;
    }

    private String getNodeName(Segment segment, int index) {
        String segmentname;
        // A one-point segment takes the index-0 branch, so its only node gets startname and never
        // endname.
        if (index == 0) {
            segmentname = segment.startname;
        } else if (index == segment.getPts().size() - 1) {
            segmentname = segment.endname;
        } else {
            segmentname = "";
        }
        return segmentname;
    }
}
