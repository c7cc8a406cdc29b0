/*
 * Holds one 3D chart shape (a box from eight projected corners, a flat quad, or a small surface
 * polygon) and paints it onto a Graphics2D. The setXxxVertex methods fill the inherited vertex and
 * tVertex arrays, and every draw, HTML and outline method then reads projected 2D corners from
 * tVertex by fixed index, so a shape must be built by the setter whose layout its draw method
 * expects. Box faces are picked by a six-bit mask, and stacked boxes four vertices apart can be
 * painted with translucent threshold quads between them. Paths and points are fields reused by
 * each call, so a returned Shape is overwritten by the next call.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Paints one box, quad or surface from the projected corners kept in tVertex; the faces drawn
 * depend on the vertex setter used and the face mask passed in.
 */
public class Chart3DStrip extends ChartBlock {

    /**
     * Stroke for edges and outlines; it is never null-checked, so it must be set whenever edges or
     * border lines are requested.
     */
    ChartPenStyle pen;
    /**
     * Fill for faces and surfaces; when null, faces are only stroked, not filled.
     */
    ChartFillPattern fillPattern;

    /**
     * Face bitmask kept for callers; the draw methods take their own mask argument instead.
     */
    int shownFaces;
    boolean showEdges = true;
    /**
     * Integer corner coordinates that stripToHtml builds before formatting them.
     */
    int x[] = new int[4];
    int y[] = new int[4];
    /**
     * Scratch corners for the face being drawn; each face overwrites them.
     */
    Point2D.Float points[] = new Point2D.Float[4];
    /**
     * Reused path for the current face or surface; every method resets it before use.
     */
    GeneralPath closePath = new GeneralPath();
    /**
     * Layout counts read by draw1 and draw2: index 1 is the number of stacked boxes below the last
     * one, index 2 the number of threshold quads painted first, and index 0 the total number of
     * threshold quads.
     */
    int counts[] = new int[3];
    GeneralPath quadPath = new GeneralPath();
    /**
     * Colours for the threshold quads, indexed in the same order draw1 paints those quads.
     */
    Color thresholdColors[];
    Color thresholdColor;
    float thresholdAlpha;
    GeneralPath surfacePath = new GeneralPath();
    private float valueFrom;
    private float valueTo;
    private float conditionType;
    private float rangeEnd;
    private float fillValue;
    private float otherValue;
    private ChartShowValueCondition conditionalFill;
    private float subValues[];
    private float startValue;
    private float endValue;
    private int lowX;
    private int highX;
    private int lowY;
    private int lowX2;
    private int highX2;
    private int highY2;
    /**
     * When set, each face drawn by drawLine or drawB also gets the selection marking.
     */
    private boolean selected;
    /**
     * Outline of the last quad drawn by drawAreaSurface, used by drawSelectedOutLine.
     */
    GeneralPath outlinePath = new GeneralPath();

    /**
     * Defaults to a red colour fill and a solid pen, so a plain strip can be drawn without any
     * further setup.
     */
    public Chart3DStrip() {
        // The scratch points must exist before any draw method writes their x and y.
        for (int i = 0; i < 4; i++) {
            points[i] = new Point2D.Float();
        }
        fillPattern = new ChartColorPattern("Red");
        pen = new ChartPenStyle("Solid Line");
    }

    /**
     * Takes the fill, pen and edge flag from the caller; a null fill gives stroke-only faces.
     */
    public Chart3DStrip(ChartFillPattern fillPatterns, boolean showEdges, ChartPenStyle pens) {
        for (int i = 0; i < 4; i++) {
            points[i] = new Point2D.Float();
        }
        fillPattern = fillPatterns;
        this.showEdges = showEdges;
        pen = pens;
    }

    /**
     * Leaves fillPattern null, so faces drawn by this strip are stroked but not filled until
     * setPattern is called.
     */
    public Chart3DStrip(boolean showEdges, ChartPenStyle pens) {
        for (int i = 0; i < 4; i++) {
            points[i] = new Point2D.Float();
        }
        this.showEdges = showEdges;
        pen = pens;
    }

    /**
     * Draws each box face whose bit is set in the mask, bit 0 through bit 5, reading the eight
     * corners from index 0 as laid out by setLineVertex. Bits above 5 are ignored.
     */
    public void drawLine(Graphics2D g, int visibbleFaces) {
        int v;

        for (int i = 0; i < 6; i++) {
            // Face i is drawn only when bit i of the mask is 1; for example a mask of 0x0C draws
            // faces 2 and 3.
            if (((visibbleFaces >> i) & 0x01) == 1) {
                v = 0;
                closePath.reset();
                switch (i) {
                    case 0:
                        // Face 0 joins corners 1, 2, 6 and 5: the pre-increment reads corner 1,
                        // the post-increment moves to 2, then +4 gives 6 and the post-decrement
                        // gives 5.
                        points[0].x = tVertex[++v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];
                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v--][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                    case 1:
                        // Face 1 joins corners 0, 3, 7 and 4, the base and top corners at the
                        // first end.
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v][1];
                        v += 3;
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];
                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v][1];
                        v -= 3;
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                    case 2:
                        // Face 2 is the raised quad, corners 4 to 7 in order.
                        v += 4;
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v++][1];
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v++][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];

                        break;
                    case 3:
                        // Face 3 is the base quad, corners 0 to 3.
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v++][1];
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v++][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                    case 4:
                        // Face 4 joins corners 3, 2, 6 and 7, the side offset by width.
                        v += 3;
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v--][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];
                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v++][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                    case 5:
                        // Face 5 joins corners 0, 1, 5 and 4, the side at the starting depth.
                        points[0].x = tVertex[v][0];
                        points[0].y = tVertex[v++][1];
                        points[1].x = tVertex[v][0];
                        points[1].y = tVertex[v][1];
                        v += 4;
                        points[2].x = tVertex[v][0];
                        points[2].y = tVertex[v--][1];
                        points[3].x = tVertex[v][0];
                        points[3].y = tVertex[v][1];
                        break;
                }
                // Closing back to the first point makes the stroke draw all four edges, not three.
                closePath.moveTo(points[0].x, points[0].y);
                closePath.lineTo(points[1].x, points[1].y);
                closePath.lineTo(points[2].x, points[2].y);
                closePath.lineTo(points[3].x, points[3].y);
                closePath.lineTo(points[0].x, points[0].y);
                // Fill comes before the stroke so the edge line stays visible over the face.
                if (fillPattern != null) {
                    fillPattern.fill(g, closePath);
                }
                // Edges here follow the showEdges field, where drawB takes a borderLine argument
                // instead.
                if (showEdges) {
                    pen.draw(g, closePath);
                }
                if (selected) {
                    ChartGraphicsUtil.drawSelectedShape(g, closePath);
                }
            }
        }
    }

    /**
     * Paints a stack of boxes with translucent threshold quads: first counts[2] quads, then each
     * of counts[1] boxes followed by one quad, then the last box, then the remaining
     * counts[0]-counts[1]-counts[2] quads. With counts {3,1,1}, countsSum is 8, so the quads go at
     * 12, 16 and 20 with colours 0, 1, 2, and the boxes start at corners 0 and 4. Box k uses
     * corners 4k to 4k+7, so neighbouring boxes share four corners, and tVertex and
     * thresholdColors must be long enough for every offset.
     */
    public void draw1(Graphics2D g, int visibleFaces, boolean borderLine) {
        // countsSum is the first corner index after all boxes: counts[1]+1 boxes each advance four
        // corners.
        int countsSum = 4 * (counts[1]+1);

        for (int k = 0; k < counts[2]; k++) {
            g.setColor(ChartColorPattern.transparent(thresholdColors[k], thresholdAlpha));
            drawArea1(g, countsSum + (k+1)*4);
        }
        for (int k = 0; k < counts[1]; k++) {
            drawB(g, visibleFaces, borderLine, k*4);
            g.setColor(ChartColorPattern.transparent(thresholdColors[counts[2] + k], thresholdAlpha));
            drawArea1(g, countsSum + (k+1+counts[2])*4);
        }
        drawB(g, visibleFaces, borderLine, 4*counts[1]);
        // When no quads remain for the last group, the method stops once the last box is painted.
        if (!(0 < counts[0]-counts[1]-counts[2])) {
            return;
        }
        for (int k = 0; k < counts[0]-counts[1]-counts[2]; k++) {
            g.setColor(ChartColorPattern.transparent(thresholdColors[counts[1]+counts[2] + k], thresholdAlpha));
            drawArea1(g, (2*counts[1]+2 + k+counts[2]) * 4);
        }
    }

    /**
     * Paints the same boxes and quads as draw1 in reverse order; each fill covers what was painted
     * before it, so the order decides which pieces end up on top.
     */
    public void draw2(Graphics2D g, int visibleFaces, boolean borderLine) {
        int countsSum = 4 * (counts[1]+1);

        // The last group of quads is painted first, from the highest index down, using the same
        // offsets and colours as draw1.
        if (0 < counts[0]-counts[1]-counts[2]) {
            for (int k = counts[0]-counts[1]-counts[2] - 1; k >= 0; k--) {
                g.setColor(ChartColorPattern.transparent(thresholdColors[k + counts[1] + counts[2]], thresholdAlpha));
                drawArea1(g, (2*counts[1]+2 + k+counts[2]) * 4);
            }
        }
        drawB(g, visibleFaces, borderLine, 4*counts[1]);
        // Each box is painted after its threshold quad, the reverse of draw1's box-then-quad
        // order.
        for (int k = counts[1]-1; k >= 0; k--) {
            g.setColor(ChartColorPattern.transparent(thresholdColors[counts[2] + k], thresholdAlpha));
            drawArea1(g, countsSum + (k+1+counts[2])*4);
            drawB(g, visibleFaces, borderLine, k*4);
        }
        for (int k = counts[2]-1; k >= 0; k--) {
            g.setColor(ChartColorPattern.transparent(thresholdColors[k], thresholdAlpha));
            drawArea1(g, countsSum + (k+1)*4);
        }
    }

    /**
     * Fills the quad at corners v to v+3. It uses thresholdColor when one is set; otherwise the
     * colour already on g is kept.
     */
    public void drawArea(Graphics2D g, int v) {
        int i = v;
        if (thresholdColor != null) {
            g.setColor(ChartColorPattern.transparent(thresholdColor, thresholdAlpha));
        }
        points[0].x = tVertex[i][0];
        points[0].y = tVertex[i++][1];
        points[1].x = tVertex[i][0];
        points[1].y = tVertex[i++][1];
        points[2].x = tVertex[i][0];
        points[2].y = tVertex[i++][1];
        points[3].x = tVertex[i][0];
        points[3].y = tVertex[i][1];
        quadPath.reset();
        quadPath.moveTo(points[0].x, points[0].y);
        quadPath.lineTo(points[1].x, points[1].y);
        quadPath.lineTo(points[2].x, points[2].y);
        quadPath.lineTo(points[3].x, points[3].y);
        quadPath.lineTo(points[0].x, points[0].y);
        g.fill(quadPath);
    }

    /**
     * Fills the quad at corners v to v+3 with whatever colour is on g; draw1 and draw2 set the
     * colour first.
     */
    public void drawArea1(Graphics2D g, int v) {
        int i = v;
        points[0].x = tVertex[i][0];
        points[0].y = tVertex[i++][1];
        points[1].x = tVertex[i][0];
        points[1].y = tVertex[i++][1];
        points[2].x = tVertex[i][0];
        points[2].y = tVertex[i++][1];
        points[3].x = tVertex[i][0];
        points[3].y = tVertex[i][1];
        quadPath.reset();
        quadPath.moveTo(points[0].x, points[0].y);
        quadPath.lineTo(points[1].x, points[1].y);
        quadPath.lineTo(points[2].x, points[2].y);
        quadPath.lineTo(points[3].x, points[3].y);
        quadPath.lineTo(points[0].x, points[0].y);
        g.fill(quadPath);
    }

    /**
     * Same face table as drawLine, shifted to start at corner v so one tVertex array can hold
     * several stacked boxes; corners v to v+7 must exist. Edges follow the borderLine argument.
     */
    public void drawB(Graphics2D g, int visibleFaces, boolean borderLine, int v) {
        int i, j;

        for (i = 0; i < 6; i++) {
            if (((visibleFaces >> i) & 0x01) == 1) {
                j = v;
                closePath.reset();
                switch (i) {
                    case 0:
                        points[0].x = tVertex[++j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];
                        break;
                    case 1:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j][1];
                        j += 3;
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j][1];
                        j -= 3;
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];
                        break;
                    case 2:
                        j += 4;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];

                        break;
                    case 3:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j++][1];
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];
                        break;
                    case 4:
                        j += 3;
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j--][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j++][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];
                        break;
                    case 5:
                        points[0].x = tVertex[j][0];
                        points[0].y = tVertex[j++][1];
                        points[1].x = tVertex[j][0];
                        points[1].y = tVertex[j][1];
                        j += 4;
                        points[2].x = tVertex[j][0];
                        points[2].y = tVertex[j--][1];
                        points[3].x = tVertex[j][0];
                        points[3].y = tVertex[j][1];
                        break;
                }
                closePath.moveTo(points[0].x, points[0].y);
                closePath.lineTo(points[1].x, points[1].y);
                closePath.lineTo(points[2].x, points[2].y);
                closePath.lineTo(points[3].x, points[3].y);
                closePath.lineTo(points[0].x, points[0].y);
                if (fillPattern != null) {
                    fillPattern.fill(g, closePath);
                }
                if (borderLine) {
                    pen.draw(g, closePath);
                }
                if (selected) {
                    ChartGraphicsUtil.drawSelectedShape(g, closePath);
                }
            }
        }
    }

    /**
     * Builds, for each face whose bit is set, a comma-separated string of its corners shifted by
     * origin, and returns them in face order 0 to 5. Each face is grown by 5 pixels: corners 0 and
     * 3 move left and down, corners 1 and 2 right and up. A corner at (10,20) with origin (100,50)
     * becomes "105,75". The first corner is repeated at the end to close the polygon. Corners are
     * read from index 0 with the drawLine face table.
     */
    public Vector stripToHtml(int width, int height, Point origin, int faces) {
        Vector pointString = new Vector();
        int i, n, m, z;
        // One buffer is reused for all faces and cleared after each string is stored.
        StringBuffer buf = new StringBuffer(24);

        for (i = 0; i < 6; i++) {
            if (((faces >> i) & 0x01) == 1) {
                n = 0;
                switch (i) {
                    case 0:
                        points[0].x = tVertex[++n][0];
                        points[0].y = tVertex[n++][1];
                        points[1].x = tVertex[n][0];
                        points[1].y = tVertex[n][1];
                        n += 4;
                        points[2].x = tVertex[n][0];
                        points[2].y = tVertex[n--][1];
                        points[3].x = tVertex[n][0];
                        points[3].y = tVertex[n][1];
                        break;
                    case 1:
                        points[0].x = tVertex[n][0];
                        points[0].y = tVertex[n][1];
                        n += 3;
                        points[1].x = tVertex[n][0];
                        points[1].y = tVertex[n][1];
                        n += 4;
                        points[2].x = tVertex[n][0];
                        points[2].y = tVertex[n][1];
                        n -= 3;
                        points[3].x = tVertex[n][0];
                        points[3].y = tVertex[n][1];
                        break;
                    case 2:
                        n += 4;
                        points[0].x = tVertex[n][0];
                        points[0].y = tVertex[n++][1];
                        points[1].x = tVertex[n][0];
                        points[1].y = tVertex[n++][1];
                        points[2].x = tVertex[n][0];
                        points[2].y = tVertex[n++][1];
                        points[3].x = tVertex[n][0];
                        points[3].y = tVertex[n][1];

                        break;
                    case 3:
                        points[0].x = tVertex[n][0];
                        points[0].y = tVertex[n++][1];
                        points[1].x = tVertex[n][0];
                        points[1].y = tVertex[n++][1];
                        points[2].x = tVertex[n][0];
                        points[2].y = tVertex[n++][1];
                        points[3].x = tVertex[n][0];
                        points[3].y = tVertex[n][1];
                        break;
                    case 4:
                        n += 3;
                        points[0].x = tVertex[n][0];
                        points[0].y = tVertex[n--][1];
                        points[1].x = tVertex[n][0];
                        points[1].y = tVertex[n][1];
                        n += 4;
                        points[2].x = tVertex[n][0];
                        points[2].y = tVertex[n++][1];
                        points[3].x = tVertex[n][0];
                        points[3].y = tVertex[n][1];
                        break;
                    case 5:
                        points[0].x = tVertex[n][0];
                        points[0].y = tVertex[n++][1];
                        points[1].x = tVertex[n][0];
                        points[1].y = tVertex[n][1];
                        n += 4;
                        points[2].x = tVertex[n][0];
                        points[2].y = tVertex[n--][1];
                        points[3].x = tVertex[n][0];
                        points[3].y = tVertex[n][1];
                        break;
                }
                m = 5;
                // The int cast drops the fraction before the 5-pixel offset is applied.
                x[0] = (int) points[0].x - m;
                y[0] = (int) points[0].y + m;
                x[1] = (int) points[1].x + m;
                y[1] = (int) points[1].y - m;
                x[2] = (int) points[2].x + m;
                y[2] = (int) points[2].y - m;
                x[3] = (int) points[3].x - m;
                y[3] = (int) points[3].y + m;

                for (z = 0; z < 4; z++) {
                    buf.append(x[z] + origin.x).append(',').append(y[z] + origin.y).append(',');
                }
                // Repeating the first point closes the polygon in the output string.
                buf.append(x[0] + origin.x).append(',').append(y[0] + origin.y);
                pointString.addElement(buf.toString());
                buf.setLength(0);
            }
        }
        return pointString;
    }

    /**
     * Draws the four-corner quad from setAreaSurfaceVertex or setLineVertexForArea. With a
     * conditional fill of type 2 it colours bands by value range; otherwise it uses fillPattern.
     * Each call also rebuilds the selection outline.
     */
    public void drawAreaSurface(Graphics2D g, boolean borderLine) {
        closePath.reset();
        closePath.moveTo(tVertex[0][0], tVertex[0][1]);
        closePath.lineTo(tVertex[1][0], tVertex[1][1]);
        closePath.lineTo(tVertex[2][0], tVertex[2][1]);
        closePath.lineTo(tVertex[3][0], tVertex[3][1]);
        closePath.lineTo(tVertex[0][0], tVertex[0][1]);
        int conditionalType = 0;
        if (conditionalFill != null) {
            conditionalType = conditionalFill.getConditionType();
        }
        // Type 2 colours the quad by value. Any other type, or no condition at all, falls back to
        // the plain pattern fill.
        if (conditionalType == 2) {
            float upperLimit = (float)Math.max(valueFrom,valueTo);
            float lowerLimit = (float)Math.min(valueFrom,valueTo);
            float max[][] = new float[4][2];
          // This test holds exactly when valueFrom <= valueTo, whatever the sign. The corners are
          // then arranged so that edges 0 to 3 and 1 to 2 of max run from the low value to the
          // high one, as clipPolygon's interpolation requires.
          if ((valueFrom<=valueTo && valueFrom>=0) || (valueFrom<=0 && valueFrom<=valueTo)) {
            max[0][0] = tVertex[3][0];
            max[0][1] = tVertex[3][1];
            max[1][0] = tVertex[0][0];
            max[1][1] = tVertex[0][1];
            max[2][0] = tVertex[1][0];
            max[2][1] = tVertex[1][1];
            max[3][0] = tVertex[2][0];
            max[3][1] = tVertex[2][1];
          } else {
            // Reversed ends: the same edges now run from corners 2 and 1 toward 3 and 0, so the
            // band positions follow the direction of the values.
            max[0][0] = tVertex[2][0];
            max[0][1] = tVertex[2][1];
            max[1][0] = tVertex[1][0];
            max[1][1] = tVertex[1][1];
            max[2][0] = tVertex[0][0];
            max[2][1] = tVertex[0][1];
            max[3][0] = tVertex[3][0];
            max[3][1] = tVertex[3][1];
          }

            // Interpolation divides by upperLimit minus lowerLimit, so a zero range is sent to
            // fillByRange, which colours the whole quad with one colour.
            if (valueFrom != valueTo)
                fillConditional(g, conditionalFill, max , upperLimit, lowerLimit, closePath);
            else {
                // With equal ends, both choices test the same value.
                if (valueFrom == lowerLimit) {
                    fillByRange(g, conditionalFill, closePath, false);
                } else {
                    fillByRange(g, conditionalFill, closePath, true);
                }
            }
        } else if (fillPattern != null) {
            fillPattern.fill(g, closePath);
        }
        if (borderLine) {
            pen.draw(g, closePath);
        }
        // outline used when the object is selected
        outlinePath.reset();
        outlinePath.moveTo(tVertex[0][0], tVertex[0][1]);
        outlinePath.lineTo(tVertex[1][0], tVertex[1][1]);
        outlinePath.lineTo(tVertex[2][0], tVertex[2][1]);
        outlinePath.lineTo(tVertex[3][0], tVertex[3][1]);
        outlinePath.lineTo(tVertex[0][0], tVertex[0][1]);
    }

    /**
     * Fills the polygon through all projected corners in order; with one corner or none, nothing
     * is drawn.
     */
    public void fillSurface(Graphics2D g) {
        int n = tVertex.length;

        if (n <= 1) { // No area
            return;
        }

        closePath.reset();
        closePath.moveTo(tVertex[0][0], tVertex[0][1]);
        for (int i = 1; i < n; i++) {
            closePath.lineTo(tVertex[i][0], tVertex[i][1]);
        }
        closePath.lineTo(tVertex[0][0], tVertex[0][1]);
        closePath.closePath();
        if (fillPattern != null) {
            fillPattern.fill(g, closePath);
        }
    }

    /**
     * Strokes the segment from corner 0 to corner 1 when edges are on and at least two corners
     * exist.
     */
    public void drawSurfaceGrid(Graphics2D g) {
        int n = tVertex.length;

        if (n <= 1) { // No area
            return;
        }

        if (showEdges) {
            if (n == 3) {
                closePath.reset();
                closePath.moveTo(tVertex[0][0], tVertex[0][1]);
                closePath.lineTo(tVertex[1][0], tVertex[1][1]);
                pen.draw(g, closePath);
            } else {
                closePath.reset();
                closePath.moveTo(tVertex[0][0], tVertex[0][1]);
                closePath.lineTo(tVertex[1][0], tVertex[1][1]);
                pen.draw(g, closePath);

            }
        }
    }

    /**
     * Strokes the open path from corner 0 to 2 to 1; it needs at least three corners.
     */
    public void drawSurfaceContour(Graphics2D g) {
        closePath.reset();
        closePath.moveTo(tVertex[0][0], tVertex[0][1]);
        closePath.lineTo(tVertex[2][0], tVertex[2][1]);
        closePath.lineTo(tVertex[1][0], tVertex[1][1]);
        pen.draw(g, closePath);
    }

    /**
     * Returns the four-corner quad as an Area for hit-testing or combining; it needs at least four
     * corners.
     */
    public Area areaSurface() {

        closePath.reset();
        closePath.moveTo(tVertex[0][0], tVertex[0][1]);
        closePath.lineTo(tVertex[1][0], tVertex[1][1]);
        closePath.lineTo(tVertex[2][0], tVertex[2][1]);
        closePath.lineTo(tVertex[3][0], tVertex[3][1]);
        closePath.lineTo(tVertex[0][0], tVertex[0][1]);
        return new Area(closePath);
    }

    public void setPen(ChartPenStyle ps) {
        pen = ps;
    }

    public ChartPenStyle getPen() {
        return pen;
    }

    public void setPattern(ChartFillPattern fb) {
        fillPattern = fb;
    }

    public ChartFillPattern getPattern() {
        return fillPattern;
    }

    public void setShownFaces(int shownFaces) {
        this.shownFaces = shownFaces;
    }

    public int getShownFaces() {
        return shownFaces;
    }

    /**
     * Builds the eight box corners: the base quad from (x1,y1,z1) to (x2,y2,z2), extended along z
     * by width, then the same four corners raised by height, so corner i+4 sits above corner i, as
     * drawLine's face table assumes. The arrays are replaced, so any corners added before are
     * dropped.
     */
    public void setLineVertex(float x1, float y1, float z1, float x2, float y2, float z2, float height, float width) {
        vertex = new float[8][3];
        tVertex = new float[8][2];
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x2, y2, z2 + width);
        addVertex(x1, y1, z1 + width);
        addVertex(x1, y1 + height, z1);
        addVertex(x2, y2 + height, z2);
        addVertex(x2, y2 + height, z2 + width);
        addVertex(x1, y1 + height, z1 + width);
    }

    /**
     * Four corners of a flat quad along the segment and width, read by drawAreaSurface and
     * areaSurface.
     */
    public void setAreaSurfaceVertex(float x1, float y1, float z1, float x2, float y2, float z2, float width) {
        vertex = new float[4][3];
        tVertex = new float[4][2];
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x2, y2, z2 + width);
        addVertex(x1, y1, z1 + width);
    }

    /**
     * The 3-, 4- and 5-corner overloads replace the arrays with room for exactly that many
     * corners, which fillSurface and surfaceToHtml walk in order.
     */
    public void setSurfaceVertex(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
        vertex = new float[3][3];
        tVertex = new float[3][2];
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
    }

    public void setSurfaceVertex(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4) {
        vertex = new float[4][3];
        tVertex = new float[4][2];
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
        addVertex(x4, y4, z4);
    }

    public void setSurfaceVertex(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float x5, float y5, float z5) {
        vertex = new float[5][3];
        tVertex = new float[5][2];
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
        addVertex(x4, y4, z4);
        addVertex(x5, y5, z5);
    }


    /**
     * Adds four corners without replacing the arrays, so it relies on space already set up; the
     * far edge is shifted by depth and height.
     */
    public void setLineVertex1(float x, float y, float z, float height, float width, float depth) {
        addVertex(x, y, z);
        addVertex(x + depth, y + height, z);
        addVertex(x + depth, y + height, z + width);
        addVertex(x, y, z + width);
    }

    /**
     * Adds a quad whose near edge is at yFirstPoint and far edge, shifted by depth, at yNextPoint;
     * the arrays are not replaced.
     */
    public void setLineVertexForArea(float x, float yFirstPoint, float z, float yNextPoint, float width, float depth) {
        addVertex(x, yFirstPoint, z);
        addVertex(x + depth, yNextPoint, z);
        addVertex(x + depth, yNextPoint, z + width);
        addVertex(x, yFirstPoint, z + width);
    }

    /**
     * Stores the caller's array itself, so later changes to it change what draw1 and draw2 paint.
     */
    public void setK(int[] c) {
        counts = c;
    }

    /**
     * The caller's array is kept, not copied; its length must cover every colour index draw1 or
     * draw2 uses.
     */
    public void setThresholdColor(Color colors[], float alpha) {
        this.thresholdColors = new Color[colors.length];
        this.thresholdColors = colors;
        this.thresholdAlpha = alpha;
    }

     /**
      * A single colour that drawArea applies in place of the colour already on g.
      */
     public void setThresholdColor(Color color, float alpha) {
        this.thresholdColor = color;
        this.thresholdAlpha = alpha;
    }

     /**
      * Returns the polygon through all corners as the shared surfacePath, which the next call to
      * this method or toHtml resets.
      */
     public Shape surfaceToHtml() {
        surfacePath.reset();
        surfacePath.moveTo(tVertex[0][0],tVertex[0][1]);
        for (int i = 1; i < tVertex.length; i++) {
            surfacePath.lineTo(tVertex[i][0],tVertex[i][1]);
        }
        surfacePath.lineTo(tVertex[0][0],tVertex[0][1]);
        return surfacePath;
     }

     /**
      * Builds a six-point outline of the projected box from its extreme corners: lowest x, highest
      * x and lowest y among base corners 0 to 3, and lowest x, highest x and highest y among top
      * corners 4 to 7. Because of <= and >=, a tie goes to the later index. It needs all eight
      * corners from setLineVertex, and the returned path is the shared surfacePath.
      */
     public Shape toHtml() {
        lowX = 0;
        highX = 0;
        lowY = 0;
        // The top-corner searches start at corner 4, since the loop compares corners i+4.
        lowX2 = 4;
        highX2 = 4;
        highY2 = 4;
        for (int i=0; i<4; i++) {
          if (tVertex[i][0] <= tVertex[lowX][0])
              lowX = i;
          if (tVertex[i][0] >= tVertex[highX][0])
              highX = i;
          if (tVertex[i][1] <= tVertex[lowY][1])
              lowY = i;
          if (tVertex[i+4][0] <= tVertex[lowX2][0])
              lowX2 = i+4;
          if (tVertex[i+4][0] >= tVertex[highX2][0])
              highX2 = i+4;
          if (tVertex[i+4][1] >= tVertex[highY2][1])
              highY2 = i+4;
        }
        surfacePath.reset();
        surfacePath.moveTo(tVertex[lowX][0], tVertex[lowX][1]);
        surfacePath.lineTo(tVertex[lowX2][0], tVertex[lowX2][1]);
        surfacePath.lineTo(tVertex[highY2][0], tVertex[highY2][1]);
        surfacePath.lineTo(tVertex[highX2][0], tVertex[highX2][1]);
        surfacePath.lineTo(tVertex[highX][0], tVertex[highX][1]);
        surfacePath.lineTo(tVertex[lowY][0], tVertex[lowY][1]);
        surfacePath.lineTo(tVertex[lowX][0], tVertex[lowX][1]);
        return surfacePath;
     }

     /**
      * Turns on selection marking for later drawLine and drawB calls.
      */
     public void setSelectedStatus(boolean status){
           selected = status;
     }

     /**
      * Draws the selection marking along the outline left by the last drawAreaSurface call.
      */
     public void drawSelectedOutLine(Graphics2D g2){
           ChartGraphicsUtil.drawSelectedShape(g2, outlinePath);
     }

    /**
     * Starts with the whole quad as the remainder. Each sub-condition's value band is clipped out,
     * filled with its colour and removed from the remainder, and whatever is left gets the
     * condition's other colour. Overlapping bands are each painted in list order, so a later band
     * covers an earlier one.
     */
    private void fillConditional(Graphics2D g2, ChartShowValueCondition cond, float drawStrip[][], float maxValue, float minValue, GeneralPath path) {
          int subCount = cond.getSubConditons().size();
          Shape stripShape;
          Area mainShape = null;

            mainShape = new Area();
            mainShape.add(new Area(path));

          for (int i=0; i<subCount; i++) {
              stripShape = clipPolygon(drawStrip, minValue, maxValue, cond.getCondition(i).getStartValue(), cond.getCondition(i).getEndValue());
              // A null band means the sub-range misses the value range, so nothing is painted or
              // subtracted.
              if(stripShape!=null) {
                    cond.getCondition(i).getFillColor().fill(g2, stripShape);
                    mainShape.subtract(new Area(stripShape));
              }
          }
            if (mainShape != null)
                cond.getOtherColor().fill(g2, mainShape);
    }

    /**
     * Cuts from drawStrip the band between two values by moving along edges 0 to 3 and 1 to 2 in
     * proportion to the value. For a range of 0 to 100 and a band of 20 to 50, the band runs from
     * 20% to 50% along each edge. It returns null when the band starts above maxValue or ends
     * below minValue.
     */
    private Shape clipPolygon(float drawStrip[][], float minValue, float maxValue, float stripConditionStart, float stripConditionEnd) {
        float maxStrip[][] = new float[4][2], minStrip[][] = new float[4][2];
        GeneralPath stripPath = new GeneralPath();
        int mode = 0;
        float minValNew, maxValNew;


        // The band's low end is clamped up to minValue; a start equal to maxValue gives a band
        // with zero height.
        if (minValue <= stripConditionStart) {
            if (stripConditionStart > maxValue) {
                return null;
            } else {
                minValNew = stripConditionStart;
            }
        } else {
            if (minValue > stripConditionEnd) {
                return null;
            } else {
                minValNew = minValue;
            }
        }

        // interpolate the strip edges between the value range limits
        if (mode == 0) {
            // The fraction (minValNew - minValue) / (maxValue - minValue) lies between 0 and 1;
            // the caller ensures the range is not zero.
            minStrip[0][0] = drawStrip[0][0] + (drawStrip[3][0] - drawStrip[0][0]) * (minValNew - minValue) / (maxValue - minValue);
            minStrip[0][1] = drawStrip[0][1] + (drawStrip[3][1] - drawStrip[0][1]) * (minValNew - minValue) / (maxValue - minValue);
            minStrip[1][0] = drawStrip[1][0] + (drawStrip[2][0] - drawStrip[1][0]) * (minValNew - minValue) / (maxValue - minValue);
            minStrip[1][1] = drawStrip[1][1] + (drawStrip[2][1] - drawStrip[1][1]) * (minValNew - minValue) / (maxValue - minValue);
        }

        // The band's high end is clamped down to maxValue, so a band reaching past the range stops
        // at the quad's edge.
        if (maxValue >= stripConditionEnd) {
            maxValNew = stripConditionEnd;
        } else {
            maxValNew = maxValue;
        }

        if (mode == 0) {
            maxStrip[2][0] = drawStrip[1][0] + (drawStrip[2][0] - drawStrip[1][0]) * (maxValNew - minValue) / (maxValue - minValue);
            maxStrip[2][1] = drawStrip[1][1] + (drawStrip[2][1] - drawStrip[1][1]) * (maxValNew - minValue) / (maxValue - minValue);
            maxStrip[3][0] = drawStrip[0][0] + (drawStrip[3][0] - drawStrip[0][0]) * (maxValNew - minValue) / (maxValue - minValue);
            maxStrip[3][1] = drawStrip[0][1] + (drawStrip[3][1] - drawStrip[0][1]) * (maxValNew - minValue) / (maxValue - minValue);
        }

        // Low edge from corner 0 side to corner 1 side, then high edge back, forming a closed
        // four-point band.
        stripPath.moveTo(minStrip[0][0], minStrip[0][1]);
        stripPath.lineTo(minStrip[1][0], minStrip[1][1]);
        stripPath.lineTo(maxStrip[2][0], maxStrip[2][1]);
        stripPath.lineTo(maxStrip[3][0], maxStrip[3][1]);
        stripPath.closePath();

        return stripPath;
    }

    /**
     * Stores the value range and related values; drawAreaSurface and fillByRange read valueFrom
     * and valueTo from here.
     */
    public void setValueScope(float cType, float vFrom, float vTo, float fillValue, float otherValue, float subValues[]) {
        this.valueFrom = vFrom;
        this.conditionType = cType;
        this.valueTo = vTo;
        this.fillValue = fillValue;
        this.otherValue = otherValue;
        this.subValues = subValues;
    }

    public void setConditionalFill(ChartShowValueCondition cc) {this.conditionalFill = cc;}

    /**
     * Colours the whole path with the first sub-condition, searching from last to first, whose
     * inclusive start-to-end range holds the checked value, or with the other colour if none does.
     * With ranges [0,10] and [5,20], the value 7 picks [5,20], because the search starts from the
     * end.
     */
    private void fillByRange(Graphics2D g2, ChartShowValueCondition cond, GeneralPath path, boolean fill) {
        int subCount = cond.getSubConditons().size(), fillCount=-1;
        float checkType=0, checkCount=0, check=0;

        // fill true tests valueFrom, and fill false tests valueTo.
        if (fill)
            check=valueFrom;
        else
            check=valueTo;

        for (int i=subCount-1; i>=0; i--) {
          checkType = ((ChartShowValueSubCondition)cond.getSubConditons().get(i)).getStartValue();
          checkCount = ((ChartShowValueSubCondition)cond.getSubConditons().get(i)).getEndValue();

        // Both limits are inclusive, so a value equal to a range edge matches.
        if (checkType <= check && check <= checkCount) {
            fillCount = i;
            break;
        }
      }
      if (fillCount != -1) {
          ((ChartShowValueSubCondition)cond.getSubConditons().get(fillCount)).getFillColor().fill(g2, path);
      } else {
          cond.getOtherColor().fill(g2, path);
      }
    }
    /**
     * Plain stored value; nothing else in this class reads it.
     */
    public void setStartValue(float startValue) {
    this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
    this.endValue = endValue;
    }

      public float getStartValue() {
      return startValue;
    }

    public float getEndValue() {
        return endValue;
    }
}
