package pc.trafficmap.modul.weibomgr.entity;

import pc.trafficmap.util.CDPoint;

/**
 * 路况文字信息: one text of a detail_text block (desc, position, status), filled by
 * TrafficEventHandler.
 */
public class RoadConditionBean {
    /** 路况描述 */
    private String textRC;
    /** 位置 */
    private CDPoint coord;
    /** 路况状态 */
    private String type;

    public String getTextRC() {
        return textRC;
    }

    public void setTextRC(String textRC) {
        this.textRC = textRC;
    }

    /**
     * Null when the position was missing or malformed.
     */
    public CDPoint getCoord() {
        return coord;
    }

    public void setCoord(CDPoint coord) {
        this.coord = coord;
    }

    public void setType(String type) {
        this.type = type;
    }
}
