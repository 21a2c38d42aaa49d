/*
 * One road name to place, with the points and type that getPostionOfName uses to choose its
 * anchor.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.PointF;

import java.util.List;

class RoadNodeNameProperty {
    String name;
    List<PointF> coords;
    RoadNodeNameType type;

    static enum RoadNodeNameType {
        STARTNAME, NORMALNAME, ENDNAME;

    }
}
