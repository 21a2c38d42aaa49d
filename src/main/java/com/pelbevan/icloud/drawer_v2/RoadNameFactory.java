/*
 * Lays out road-name labels on a bitmap and draws them. Each name gets a box beside its road,
 * which is slid clear of the road outlines, placed labels and the image edge, then drawn with an
 * outline and a small arrow. factory() builds the object, and setReceiverBitmap must run before
 * setRoadNameRectParam; nameParams and roadCoords must be filled before drawRoadNames. Placement
 * runs getRoadNamesWithParams, then getSegmentNameDrawer, then calcSegmentNameDrawer, which sizes,
 * positions, slides and tests a candidate rect; drawing then walks the accepted list. The shared
 * roadNameRectParam carries branchNumber and textDirection between these calls and is rewritten on
 * every attempt, so calls on one instance must not overlap.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

class RoadNameFactory {

    /**
     * Bitmap that receives every label; it is set only through setReceiverBitmap, which also wraps
     * it in canvas.
     */
    Bitmap bitmap;

    Canvas canvas;

    /**
     * White fill paint for label text; its size comes from setRoadNameRectParam.
     */
    Paint namePaint;

    /**
     * Stroke copy of namePaint used for the outline around each label.
     */
    Paint nameBoundsPaint;

    /**
     * Stroke paint for the arrow drawn beside each label.
     */
    Paint nameFlagPaint;

    /**
     * Names to place, tried in list order, so earlier entries take space first and later ones must
     * avoid them.
     */
    List<RoadNodeNameProperty> nameParams;

    /**
     * Road outline polylines, each a list of PointF, that labels may not cross; passed on as
     * List<List<PointF>> to calcSegmentNameDrawer.
     */
    List roadCoords;

    /**
     * Private so that instances come only from factory().
     */
    private RoadNameFactory() {
    }

    /**
     * Replaces canvas and all three paints, so calling it after setRoadNameRectParam would drop
     * the scaled text size and stroke widths.
     */
    public void setReceiverBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        canvas = new Canvas(bitmap);
        namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setColor(Color.WHITE);
        namePaint.setStrokeWidth(1F);
        namePaint.setStyle(Paint.Style.FILL);
        // Both stroke paints are copied while still FILL and only then switched, so they share
        // colour, anti-aliasing and width with namePaint.
        nameBoundsPaint = new Paint(namePaint);
        nameFlagPaint = new Paint(nameBoundsPaint);
        nameBoundsPaint.setStyle(Paint.Style.STROKE);
        nameFlagPaint.setStyle(Paint.Style.STROKE);
    }

    public static RoadNameFactory factory() {
        RoadNameFactory factory = new RoadNameFactory();
        return factory;
    }

    public void setRoadNameRectParam(RoadNameRectParam roadNameRectParam) {
        this.roadNameRectParam = roadNameRectParam;
        // Text size scales by density: textSize 12 at density 2 gives 24 px.
        namePaint.setTextSize((float) roadNameRectParam.textSize
                * roadNameRectParam.density);
        namePaint.setStrokeWidth(1F * roadNameRectParam.density);
        nameBoundsPaint.setStrokeWidth(1F * roadNameRectParam.density);
        nameFlagPaint.setStrokeWidth(1F * roadNameRectParam.density);
    }

    /**
     * Shared layout state; branchNumber and textDirection on it are overwritten for every
     * placement attempt.
     */
    private RoadNameRectParam roadNameRectParam;

    /**
     * Every placement starts from direction 1 for horizontal text (radian null or above 1) and
     * from 4 otherwise; changeTextDirection later doubles it to 2 or 8.
     */
    void initlizateTextDirection() {
        // 方向取值：1 左, 2 右, 4 上, 8 下
        roadNameRectParam.textDirection = roadNameRectParam.roadRadian == null
                || roadNameRectParam.roadRadian.doubleValue() > 1 ? 1
                : 4;
    }

    public void drawRoadNames() {
        // All placement finishes before any drawing, because each accepted label blocks the ones
        // after it.
        drawRoadSegmentName(getRoadNamesWithParams(), roadNameRectParam);
    }

    /**
     * branchNumber is the row count for horizontal text and the column count otherwise; the other
     * side holds ceil(length / branchNumber) characters. Example: 5 chars, branchNumber 2, size
     * 12, horizontal gives textNumber 3, width 36, height 24.
     */
    PointF getNameWidthAndHeight(String name, Double roadRadian,
                                 double branchNumber, double textSize) {
        double width = 0;
        double height = 0;
        double textNumber = Math.ceil(name.length() / branchNumber);
        if (roadRadian == null || roadRadian > 1) {
            width = textNumber * textSize;
            height = branchNumber * textSize;
        } else {
            height = textNumber * textSize;
            width = branchNumber * textSize;
        }
        return new PointF((float) width, (float) height);
    }

    /**
     * Size comes from getNameWidthAndHeight, the anchor from getPostionOfName and the shift from
     * translitePostionOfName, then density pixels of padding are added on each side.
     */
    RectF getNameRect(RoadNodeNameProperty nameParam, RoadNameRectParam roadNameRectParam) {
        SegmentNameDrawer nameDrawer = new SegmentNameDrawer();
        nameDrawer.setName(nameParam.name);

        PointF nameSize = getNameWidthAndHeight(nameParam.name,
                roadNameRectParam.roadRadian,
                roadNameRectParam.branchNumber,
                roadNameRectParam.textSize * roadNameRectParam.density);
        PointF origin = getPostionOfName(nameParam,
                roadNameRectParam.roadWidth);
        origin = translitePostionOfName(origin, nameSize,
                roadNameRectParam.roadRadian, roadNameRectParam.textDirection);

        // Example: density 2 grows a 36 x 24 box to 40 x 28.
        float spaceWidth = 1 * roadNameRectParam.density;// 预留空间
        return new RectF(origin.x - spaceWidth, origin.y - spaceWidth, origin.x
                + nameSize.x + spaceWidth, origin.y + nameSize.y + spaceWidth);
    }

    /**
     * Anchor point offset 2*roadWidth along the normal (s.y-e.y, e.x-s.x)/dis of the named node s
     * and its neighbour e. Example: s=(0,0), e=(10,0), roadWidth 3 gives (0,6). ENDNAME anchors at
     * its last coord e; a middle name at its middle coord (s) with the next one as e; STARTNAME at
     * its first coord s. Needs distinct coords.
     */
    PointF getPostionOfName(RoadNodeNameProperty nameParam, double roadWidth) {
        double x, y;
        if (nameParam.type == RoadNodeNameProperty.RoadNodeNameType.STARTNAME) {
            PointF s = nameParam.coords.get(0);
            PointF e = nameParam.coords.get(1);
            double dis = CommonUtils.getMultiPointDistance(s, e);
            x = s.x + (s.y - e.y) * roadWidth * 2 / dis;
            y = s.y + (e.x - s.x) * roadWidth * 2 / dis;
        } else if (nameParam.type == RoadNodeNameProperty.RoadNodeNameType.ENDNAME) {
            PointF s = nameParam.coords.get(0);
            PointF e = nameParam.coords.get(1);
            double dis = CommonUtils.getMultiPointDistance(s, e);
            x = e.x + (s.y - e.y) * roadWidth * 2 / dis;
            y = e.y + (e.x - s.x) * roadWidth * 2 / dis;
        } else {
            PointF s = nameParam.coords.get(1);
            PointF e = nameParam.coords.get(2);
            double dis = CommonUtils.getMultiPointDistance(s, e);
            x = s.x + (s.y - e.y) * roadWidth * 2 / dis;
            y = s.y + (e.x - s.x) * roadWidth * 2 / dis;
        }
        // Coordinates are cut toward zero to whole pixels, so 6.9 becomes 6 and -0.5 becomes 0.
        return new PointF((int) x, (int) y);
    }

    /**
     * Moves origin in place and returns that same object. Horizontal boxes are centred vertically
     * on the anchor and vertical ones horizontally. Direction 1 then puts the box 6 px right of
     * the anchor, 2 puts its right edge 6 px left of it, 4 puts it below and 8 above. Example:
     * anchor (0,6), size 36 x 24, horizontal, direction 1 gives (6,-6).
     */
    PointF translitePostionOfName(PointF origin, PointF nameSize, Double roadRadian, int direction) {
        if (roadRadian == null || roadRadian > 1) { // 横向矩形
            // x不变
            origin.y -= nameSize.y / 2;
        } else {
            // y不变
            origin.x -= nameSize.x / 2;
        }

        double arrowLineOffset = 6;// 指针距矩形偏移量
        switch (direction) {
            case 1:
                origin.x += arrowLineOffset;
                break;
            case 2:
                origin.x -= nameSize.x + arrowLineOffset;
                break;
            case 4:
                origin.y += arrowLineOffset;
                break;
            case 8:
                origin.y -= nameSize.y + arrowLineOffset;
                break;
            default:
                break;
        }

        return origin;
    }

    /**
     * A rect may overhang bounds by up to 20 px per side: with bounds.left 0, a left of -20 passes
     * and -21 is out.
     */
    boolean isOutOfBounds(RectF nameRect, RectF bounds) {
        // 名称需要进入回传图像的20像素以内
        int offset = 20;
        if (nameRect.left < bounds.left - offset
                || nameRect.top < bounds.top - offset
                || nameRect.right > bounds.right + offset
                || nameRect.bottom > bounds.bottom + offset)
            return true;
        return false;
    }

    /**
     * True at the first placed label whose show area overlaps; an empty list gives false.
     */
    boolean isInsideOtherNameRects(RectF nameRect, List<SegmentNameDrawer> nameDrawers) {
        boolean result = false;
        for (SegmentNameDrawer sn : nameDrawers) {
            if (result = isIntersectOfRectangles(nameRect, sn.getShowArea())) // 有交集
                break;
        }
        return result;
    }

    /**
     * True if the rect touches any road polyline; an empty list gives false.
     */
    boolean isInsideRoadBounds(RectF nameRect, List<List<PointF>> boundses) {
        boolean result = false;
        for (List<PointF> ps : boundses) {
            if (result = isIntersectOfRoadBounds(nameRect, ps))
                break;
        }
        return result;
    }

    /**
     * Walks consecutive point pairs; a list with fewer than two points gives false.
     */
    boolean isIntersectOfRoadBounds(RectF nameRect, List<PointF> ps) {
        boolean result = false;
        for (int i = 0; i < ps.size() - 1; i++) {
            PointF pt1 = ps.get(i);
            PointF pt2 = ps.get(i + 1);
            if (result = IsIntersectRectAndLine(pt1, pt2, nameRect))
                break;
        }
        return result;
    }

    /**
     * Edges are inclusive: rects that only share a line, such as right 10 and left 10, count as
     * overlapping.
     */
    boolean isIntersectOfRectangles(RectF rectangle1, RectF rectangle2) {
        double ix1 = Math.max(rectangle1.left, rectangle2.left);
        double ix2 = Math.min(rectangle1.right, rectangle2.right);
        double iy1 = Math.max(rectangle1.top, rectangle2.top);
        double iy2 = Math.min(rectangle1.bottom, rectangle2.bottom);
        return ix1 <= ix2 && iy1 <= iy2;
    }

    /**
     * A segment hits the rect if either end lies inside it, edges included. Otherwise it is tested
     * against both diagonals, since a segment passing through with both ends outside must cross at
     * least one of them.
     */
    boolean IsIntersectRectAndLine(PointF pt1, PointF pt2, RectF rect) {
        boolean result = true;
        if (isPtInRect(pt1, rect) || isPtInRect(pt2, rect))
            return result;
        PointF ltP = new PointF(rect.left, rect.top);
        PointF rbP = new PointF(rect.right, rect.bottom);
        PointF rtP = new PointF(rect.right, rect.top);
        PointF lbP = new PointF(rect.left, rect.bottom);

        LineSegment ltrbLs = new LineSegment(ltP, rbP);
        LineSegment rtlbLs = new LineSegment(rtP, lbP);

        LineSegment roadLs = new LineSegment(pt1, pt2);
        if (!isIntersectOfLineSegments(ltrbLs, roadLs) && !isIntersectOfLineSegments(rtlbLs, roadLs))
            result = false;
        return result;
    }

    boolean isPtInRect(PointF pt, RectF rect) {
        return !(rect.left > pt.x || rect.top > pt.y || rect.right < pt.x) && !(rect.bottom < pt.y);
    }

    /**
     * Determinant of the 2x2 matrix [[v1, v2], [v3, v4]].
     */
    double determinant(double v1, double v2, double v3, double v4)  // 行列式
    {
        return (v1 * v4 - v2 * v3);
    }

    /**
     * True only for a crossing strictly inside both segments; segments that meet only at an
     * endpoint give false.
     */
    boolean isIntersectOfLineSegments(LineSegment ls1, LineSegment ls2) {
        boolean result = false;
        double delta = determinant(ls1.endPt.x - ls1.startPt.x, ls2.startPt.x
                - ls2.endPt.x, ls1.endPt.y - ls1.startPt.y, ls2.startPt.y
                - ls2.endPt.y);
        // The 1e-6 tolerance treats nearly parallel pairs as parallel, and overlapping collinear
        // segments also return false here.
        if (delta <= (1e-6) && delta >= -(1e-6))  // delta=0，表示两线段重合或平行
            return result;
        // Vertical ls1: intersect at its x on ls2's line. Being strictly inside ls2's x range puts
        // the point on ls2, and being inside ls1's y range puts it on ls1.
        if (ls1.startPt.x == ls1.endPt.x && ls2.startPt.x != ls2.endPt.x) {
            double x = ls1.startPt.x;
            double y = ls2.startPt.y + (x - ls2.startPt.x) * (ls2.endPt.y - ls2.startPt.y)
                    / (ls2.endPt.x - ls2.startPt.x);
            if (x > Math.min(ls2.startPt.x, ls2.endPt.x)
                    && x < Math.max(ls2.startPt.x, ls2.endPt.x)
                    && y > Math.min(ls1.startPt.y, ls1.endPt.y)
                    && y < Math.max(ls1.startPt.y, ls1.endPt.y))
                return true;
            return result;
        } else if (ls1.startPt.x != ls1.endPt.x
                && ls2.startPt.x == ls2.endPt.x) {
            double x = ls2.startPt.x;
            double y = ls1.startPt.y + (x - ls1.startPt.x) * (ls1.endPt.y - ls1.startPt.y)
                    / (ls1.endPt.x - ls1.startPt.x);
            if (x > Math.min(ls1.startPt.x, ls1.endPt.x)
                    && x < Math.max(ls1.startPt.x, ls1.endPt.x)
                    && y > Math.min(ls2.startPt.y, ls2.endPt.y)
                    && y < Math.max(ls2.startPt.y, ls2.endPt.y))
                return true;
            return result;
        }

        // Neither segment is vertical here: both vertical gives delta 0, and one vertical was
        // handled above. Slopes are therefore finite and k1 differs from k2. Example:
        // (0,0)-(10,10) and (0,10)-(10,0) give k1 1, b1 0, k2 -1, b2 10, x 5, a crossing.
        double k1 = (ls1.startPt.y - ls1.endPt.y)
                / (ls1.startPt.x - ls1.endPt.x);
        double b1 = ls1.startPt.y - ls1.startPt.x * k1;

        double k2 = (ls2.startPt.y - ls2.endPt.y)
                / (ls2.startPt.x - ls2.endPt.x);
        double b2 = ls2.startPt.y - ls2.startPt.x * k2;
        double x = (b2 - b1) / (k1 - k2);
        // Checking x alone is enough, because a point on a non-vertical line with x inside the
        // segment's x range lies on the segment.
        if (x > Math.min(ls1.startPt.x, ls1.endPt.x)
                && x < Math.max(ls1.startPt.x, ls1.endPt.x)
                && x > Math.min(ls2.startPt.x, ls2.endPt.x)
                && x < Math.max(ls2.startPt.x, ls2.endPt.x))
            return true;
        return result;
    }

    /**
     * Tries branchNumber 1, 2 and so on up to the name length and keeps the first that fits. A
     * name that fits at none, or is empty, gets no drawer and is not drawn.
     */
    List<SegmentNameDrawer> getRoadNamesWithParams() {
        List<SegmentNameDrawer> nameDrawers = new ArrayList<SegmentNameDrawer>(
                nameParams.size());
        for (RoadNodeNameProperty nameParam : nameParams) {
            // 每个名称只保留第一个可放置的位置
            for (int branchNumber = 1; branchNumber <= nameParam.name.length(); branchNumber++) {
                // Written into the shared param because getNameRect reads it from there.
                roadNameRectParam.branchNumber = branchNumber;
                SegmentNameDrawer nameDrawer = getSegmentNameDrawer(nameParam,
                        nameDrawers);
                if (nameDrawer != null) {
                    nameDrawers.add(nameDrawer);
                    break;
                }
            }
        }
        return nameDrawers;
    }

    /**
     * Makes two attempts, first with the initial direction and then with the doubled one (1 to 2
     * or 4 to 8), and returns null when both fail. The extra doubling after a second failure is
     * reset by initlizateTextDirection on the next call.
     */
    SegmentNameDrawer getSegmentNameDrawer(RoadNodeNameProperty nameParam, List<SegmentNameDrawer> nameDrawers) {
        SegmentNameDrawer nameDrawer = null;
        initlizateTextDirection();// 接下来 几个操作 这里不能多线程
        int replit = 0; // 轮询
        while (replit++ < 2) {
            nameDrawer = calcSegmentNameDrawer(nameParam, roadNameRectParam, roadCoords, nameDrawers);
            if (nameDrawer == null)
                changeTextDirection(roadNameRectParam);
            else {
                nameDrawer.transilateArea(roadNameRectParam, 7);
                break;
            }
        }
        return nameDrawer;
    }

    /**
     * Doubling maps 1 to 2 and 4 to 8, switching to the opposite side on the same axis.
     */
    RoadNameRectParam changeTextDirection(RoadNameRectParam param) {
        param.textDirection *= 2;
        return param;
    }

    /**
     * The outline sits density pixels outside the area; with the 1 px inset from
     * calcSegmentNameDrawer, at density 1 it matches the candidate rect exactly.
     */
    void drawRoadNameBounds(RectF textBounds) {
        float space = 1 * roadNameRectParam.density;
        RectF bounds = new RectF(textBounds.left - space, textBounds.top
                - space, textBounds.right + space, textBounds.bottom
                + space);
        canvas.drawRect(bounds, nameBoundsPaint);
    }

    void drawRoadNames(SegmentNameDrawer nameDrawer, RoadNameRectParam drawParams) {
        // Example: show area 36 wide with scaled text size 12 gives 3 chars per line. A 5-char
        // name then becomes "abc" and "de". The value is rounded to whole characters before lines
        // are split.
        double textNumberOfLine = nameDrawer.getShowArea().width()
                / (drawParams.textSize * drawParams.density);// 每行字数
        // Rounding rather than flooring absorbs the padding. Example: density 2, size 12 and 3
        // columns give a 74 px show area, and 74 / 24 ≈ 3.08 rounds to 3.
        int charsPerLine = (int) Math.round(textNumberOfLine);// 取整
        int nameLength = nameDrawer.getName().length();// 名称长度
        // 行数，向上取整
        int nameLineCount = (int) Math.ceil((double) nameLength / charsPerLine);
        for (int i = 0; i < nameLineCount; i++) {
            int start = i * charsPerLine;
            int cursor = start + charsPerLine;
            if (cursor > nameLength)
                cursor = nameLength;
            String lineText = nameDrawer.getName().substring(start, cursor);
            float x = nameDrawer.getShowArea().left;
            float y = (float) (nameDrawer.getShowArea().top
                    + (drawParams.textSize * drawParams.density) * (i + 0.85));

            canvas.drawText(lineText, x, y, namePaint);
        }
    }

    /**
     * The arrow tip sits 7 × density outside the middle of the side chosen by orientation. The
     * stem runs 5 × density back toward the box and the barbs open toward it, so the tip points
     * away from the label.
     */
    void drawFlagForRoadName(SegmentNameDrawer nameDrawer) {
        // 指针 中心线和 上下侧线
        PointF flagPoint = new PointF();
        Path path = null;
        float flagCenterLineLength = 7 * roadNameRectParam.density;
        switch (nameDrawer.getOrientation()) {
            case 1:
                flagPoint.x = (nameDrawer.getShowArea().left - flagCenterLineLength);
                flagPoint.y = (nameDrawer.getShowArea().top + nameDrawer
                        .getShowArea().height() / 2);
                path = getPathWithArrow_Left_Right(flagPoint);
                break;
            case 2:
                flagPoint.x = (nameDrawer.getShowArea().left
                        + nameDrawer.getShowArea().width() + flagCenterLineLength);
                flagPoint.y = (nameDrawer.getShowArea().top + nameDrawer
                        .getShowArea().height() / 2);
                path = getPathWithArrow_Right_Left(flagPoint);
                break;
            case 4:
                flagPoint.x = (nameDrawer.getShowArea().left + nameDrawer
                        .getShowArea().width() / 2);
                flagPoint.y = (nameDrawer.getShowArea().top - flagCenterLineLength);
                Path path1 = getPathWithArrow_Top_Bottom(flagPoint);
                path = path1;
                break;
            case 8:
                flagPoint.x = nameDrawer.getShowArea().left
                        + nameDrawer.getShowArea().width() / 2;
                flagPoint.y = nameDrawer.getShowArea().top
                        + nameDrawer.getShowArea().height()
                        + flagCenterLineLength;
                path = getPathWithArrow_Bottom_Top(flagPoint);
                break;
            default:
                break;
        }
        canvas.drawPath(path, nameFlagPaint);
    }

    /**
     * Draws outline, text and arrow for each label in list order.
     */
    void fillRoadNameDatas(List<SegmentNameDrawer> nameDrawers,
                           RoadNameRectParam drawParams) {
        for (SegmentNameDrawer sn : nameDrawers) {
            drawRoadNameBounds(sn.getShowArea());
            drawRoadNames(sn, drawParams);
            drawFlagForRoadName(sn);
        }
    }

    /**
     * 画字和指针
     */
    void drawRoadSegmentName(List<SegmentNameDrawer> nameDrawers,
                             RoadNameRectParam drawParams) {
        fillRoadNameDatas(nameDrawers, drawParams);
    }

    /**
     * 计算完整的 名称及指向标 对象，放不下时返回null
     */
    SegmentNameDrawer calcSegmentNameDrawer(RoadNodeNameProperty nameParam,
                                            RoadNameRectParam roadNameRectParam, List<List<PointF>> roadCoords,
                                            List<SegmentNameDrawer> nameDrawers) {
        SegmentNameDrawer drawer = null;
        // getNameRect returns a fresh rect, which autoFitTextBounds then moves in place.
        RectF rect = getNameRect(nameParam, roadNameRectParam);
        autoFitTextBounds(rect, roadNameRectParam, roadCoords);
        // Accepted only if the rect is still within the 20 px margin, clear of every placed label
        // and clear of every road polyline.
        if (!isOutOfBounds(rect, roadNameRectParam.bounds)
                && !isInsideOtherNameRects(rect, nameDrawers)
                && !isInsideRoadBounds(rect, roadCoords)) {
            drawer = new SegmentNameDrawer();
            drawer.setName(nameParam.name);
            drawer.setOrientation(roadNameRectParam.textDirection);
            drawer.setShowArea(new RectF(rect.left + 1, rect.top + 1,
                    rect.right - 1, rect.bottom - 1));// 防止出现左右边都接相连
        }
        return drawer;
    }

    void autoFitTextBounds(RectF nameRect,
                           RoadNameRectParam roadNameRectParam, List<List<PointF>> boundes) {
        // 沿文字方向逐步平移，直到不再与道路边界相交或超出范围
        while (true) {
            if (isOutOfBounds(nameRect, roadNameRectParam.bounds)
                    || !isInsideRoadBounds(nameRect, boundes))
                break;
            // Each 3 px step moves the rect further from the anchor on the side
            // translitePostionOfName chose: 1 right, 2 left, 4 down, 8 up. Example: moving right
            // with bounds.right 100, the loop ends once right passes 120.
            switch (roadNameRectParam.textDirection) {
                case 1:
                    nameRect.left += 3;
                    nameRect.right += 3;
                    break;
                case 2:
                    nameRect.left -= 3;
                    nameRect.right -= 3;
                    break;
                case 4:
                    nameRect.top += 3;
                    nameRect.bottom += 3;
                    break;
                case 8:
                    nameRect.top -= 3;
                    nameRect.bottom -= 3;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left-pointing arrow with its tip at point: a 5 × density stem runs right, and two 2 ×
     * density barbs run back from the tip.
     */
    Path getPathWithArrow_Left_Right(PointF point) {
        Path path = new Path();
        path.moveTo(point.x, point.y);
        path.lineTo(point.x + 5 * roadNameRectParam.density, point.y);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x + 2 * roadNameRectParam.density, point.y
                - 2 * roadNameRectParam.density);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x + 2 * roadNameRectParam.density, point.y
                + 2 * roadNameRectParam.density);
        return path;
    }

    /**
     * Mirror of the left arrow, pointing right.
     */
    Path getPathWithArrow_Right_Left(PointF point) {
        Path path = new Path();
        path.moveTo(point.x, point.y);
        path.lineTo(point.x - 5 * roadNameRectParam.density, point.y);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x - 2 * roadNameRectParam.density, point.y
                - 2 * roadNameRectParam.density);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x - 2 * roadNameRectParam.density, point.y
                + 2 * roadNameRectParam.density);
        return path;
    }

    /**
     * Up-pointing arrow: the stem and barbs run downward from the tip.
     */
    Path getPathWithArrow_Top_Bottom(PointF point) {
        Path path = new Path();
        path.moveTo(point.x, point.y);
        path.lineTo(point.x, point.y + 5 * roadNameRectParam.density);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x + 2 * roadNameRectParam.density, point.y + 2
                * roadNameRectParam.density);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x - 2 * roadNameRectParam.density, point.y + 2
                * roadNameRectParam.density);
        return path;
    }

    /**
     * Down-pointing arrow: the stem and barbs run upward from the tip.
     */
    Path getPathWithArrow_Bottom_Top(PointF point) {
        Path path = new Path();
        path.moveTo(point.x, point.y);
        path.lineTo(point.x, point.y - 5 * roadNameRectParam.density);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x + 2 * roadNameRectParam.density, point.y - 2
                * roadNameRectParam.density);
        path.moveTo(point.x, point.y);
        path.lineTo(point.x - 2 * roadNameRectParam.density, point.y - 2
                * roadNameRectParam.density);
        return path;
    }

}
