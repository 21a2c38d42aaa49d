/*
 * Holds one direction's converted screen points with their section names, plus the traffic
 * statuses that addTrafficSegement assigns to the pieces between those points.
 */
package com.pelbevan.icloud.drawer;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 绘制坐标点与路况信息
 */

class DrawInfo {
    protected static class DrawInfoUnit {
        public double x = 0;
        public double y = 0;
        public String sectionName = "";
    }
    /**
     * A mutable holder, so several coordinate-conversion calls share whether the first point is
     * still pending.
     */
    protected static class Flag{
        public boolean bFirst = true;

        protected Flag(boolean b) {
            bFirst = b;
        }
    }
    protected List<DrawInfoUnit> arrDrawInfo = new ArrayList<DrawInfoUnit>();
    protected List<String> arrRoadCondition = new ArrayList<String>();

    protected DrawInfo() {
    }
}
