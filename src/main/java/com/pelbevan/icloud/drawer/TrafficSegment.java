/*
 * Holds one traffic segment for drawing: total, up, down and plain outline point lists, a traffic
 * status for the whole segment and for each direction, a vertex count, and start and end labels;
 * the protected constructor limits creation to this package and subclasses.
 */
package com.pelbevan.icloud.drawer;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况路段，创建各个路段所用范型
 */
class TrafficSegment {
    protected List<PointF> totalOutLine = new ArrayList<PointF>();
    protected List<PointF> upOutLine = new ArrayList<PointF>();
    protected List<PointF> downOutLine = new ArrayList<PointF>();
    protected List<PointF> outLine = new ArrayList<PointF>();
    protected String traffic_status;
    protected String up_traffic_status;
    protected String down_traffic_status;
    protected int vertex_count;
    protected String startText;
    protected String endText;

    protected TrafficSegment() {
    }
}
