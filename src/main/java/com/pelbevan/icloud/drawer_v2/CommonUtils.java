/*
 * Plane geometry helpers on PointF: Euclidean distance between two points, and the turning angle
 * at B between the vectors A→B and B→C, in degrees.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.PointF;

class CommonUtils {

    /**
     * 计算两点的距离
     */
    public static double getMultiPointDistance(final PointF calculatedPoint1, final PointF calculatedPoint2) {
        //已知两点(x1,y1)(x2,y2),那么两点间的距离公式为d=√{(x1-x2)2+(y1-y2)2}
        return Math.sqrt(Math.pow((calculatedPoint1.x - calculatedPoint2.x), 2) + Math.pow((calculatedPoint1.y - calculatedPoint2.y), 2));
    }

    /**
     * 获取AB和BC的夹角角度 余弦函数
     *
     * @return 0-180度范围内
     */
    public static double getAbsDregress(final PointF calculatedPointA, final PointF calculatedPointB,final PointF calculatedPointC) {

        // The vectors point from A to B and from B to C, so the result is the change in direction:
        // A(0,0), B(1,0), C(2,0) give 0°, C(1,1) gives 90°, and C(0,0) gives 180°.
        PointF vectorsAB =new  PointF(calculatedPointB.x - calculatedPointA.x, calculatedPointB.y - calculatedPointA.y);
        PointF vectorsBC =new  PointF(calculatedPointC.x - calculatedPointB.x, calculatedPointC.y - calculatedPointB.y);

        //a的模：
        double allAB = CommonUtils.getMultiPointDistance(calculatedPointA, calculatedPointB);
        double allBC = CommonUtils.getMultiPointDistance(calculatedPointB, calculatedPointC);
        //cos(θ)=(向量1*向量2)/(向量1的模*向量2的模) =  (ab.x*bc.x+ab.y*bc.y)/allAB*allBC
        if (allAB == 0 || allBC == 0) {
            // A zero-length side has no direction, so 0 is returned instead of dividing by zero,
            // the same result as a straight run.
            return 0;
        }
        double cos = (vectorsAB.x * vectorsBC.x + vectorsAB.y * vectorsBC.y) / (allAB * allBC);
        // Float rounding can push cos slightly past ±1, where acos returns NaN; clamping keeps the
        // angle defined.
        double radian = Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
        // 角度= 弧度 * 180 / π ，π = 3.1415926
        return radian * 180 / Math.PI;
    }
}
