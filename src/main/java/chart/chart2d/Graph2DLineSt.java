/*
 * Plots each series as a line through its raw values. init scales every value through
 * layer.availableValue and unitY into the flat lines array, with point (i, j) at lines[i *
 * itemCount + j]. locate transforms those points to screen space and appends stroke, area and hit
 * outlines to the inherited shape paths, so init must run first. setPath fills each series down to
 * a value-0 baseline that is computed once.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class Graph2DLineSt extends Graph2DLine {
    private float current;

    Graph2DLineSt(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataSet, paper, layer);
    }

    Graph2DLineSt(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer, int renderAxis) {
        super(dataSet, paper, layer, renderAxis);
    }

    @Override
    public void init() {
        super.init();
        int itemCount = getItemCount();

        for (int i = 0; i < row; i++) {
            current = 0;
            for (int j = 0; j < itemCount; j++) {
                // A null value is plotted at 0, so every item still has a point.
                if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
                    current = 0;
                } else {
                    current = value[i][j];
                }
                // x advances by unitX per item; with startX 10 and unitX 20, item 3 sits at x 70.
                lines[i * itemCount + j][0] = startX + j * unitX;
                lines[i * itemCount + j][1] = unitY * layer.availableValue(current);
            }
        }
    }

    @Override
    public void locate() {
        super.locate();
        int count = getItemCount();

        // Every outline below is built from these transformed points, not from lines.
        layer.transform(lines, tLines);
        for (int i = 0; i < row; i++) {
            depthPath.reset();
            for (int j = 0; j < count - 1; j++) {
                // Cleared for each segment, so each append adds just the segment from item j to j
                // + 1.
                noDepthPath.reset();
                if (layer.isDepth()) {
                    // With depth, each segment becomes a quadrilateral: the front edge is offset
                    // by startOffsetW/startOffsetH, and the back edge a further offsetW/offsetH.
                    depthPath.moveTo(tLines[i * count + j][0] - startOffsetW, tLines[i * count + j][1] + startOffsetH);
                    depthPath.lineTo(tLines[i * count + j + 1][0] - startOffsetW, tLines[i * count + j + 1][1] + startOffsetH);
                    depthPath.lineTo(tLines[i * count + j + 1][0] - startOffsetW - offsetW, tLines[i * count + j + 1][1] + startOffsetH + offsetH);
                    depthPath.lineTo(tLines[i * count + j][0] - startOffsetW - offsetW, tLines[i * count + j][1] + startOffsetH + offsetH);
                    ((GeneralPath) seriesShapes[i]).append(depthPath, false);
                } else {
                    noDepthPath.moveTo(tLines[i * count + j][0], tLines[i * count + j][1]);
                    noDepthPath.lineTo(tLines[i * count + j + 1][0], tLines[i * count + j + 1][1]);

                    ((GeneralPath) seriesShapes[i]).append(noDepthPath, false);
                }
            }
            // Series 0 must come first, because its call builds the baseline that later series
            // reuse.
            setPath(i);
        }


        for (int i = 0; i < row; i++) {
            for (int j = 0; j < count; j++) {

                // Null items get no hit outline.
                if (((Chart1DDataSet) dataset).getValue(i, j) != null) {

                    float localX = tLines[i * count + j][0];
                    float localY = tLines[i * count + j][1];

                    // The hit square has half-width gap around the point; with depth it is
                    // stretched back along the offset, and depthlines[i][j] holds the
                    // front-to-back edge.
                    if (layer.isDepth()) {
                        ((GeneralPath) itemShapes[i][j]).moveTo(localX - gap, localY + gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX - gap - startOffsetW - offsetW, localY + gap + startOffsetH + offsetH);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX + gap - startOffsetW - offsetW, localY + gap + startOffsetH + offsetH);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX + gap, localY + gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX + gap, localY - gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX + gap - startOffsetW - offsetW, localY - gap + startOffsetH + offsetH);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX - gap - startOffsetW - offsetW, localY - gap + startOffsetH + offsetH);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX - gap, localY - gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX - gap, localY + gap);

                        depthlines[i][j] = new Line2D.Float();
                        depthlines[i][j].setLine(localX - startOffsetW, localY + startOffsetH,
                                localX - startOffsetW - offsetW, localY + startOffsetH + offsetH);
                    } else {
                        ((GeneralPath) itemShapes[i][j]).moveTo(localX - gap, localY + gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX + gap, localY + gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX + gap, localY - gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX - gap, localY - gap);
                        ((GeneralPath) itemShapes[i][j]).lineTo(localX - gap, localY + gap);
                    }
                }

            }
        }
    }

    /**
     * Closes the area under one series. It traces the baseline right to left, then the series
     * points left to right, then returns to the baseline's last point; with 3 items the order is
     * b2, b1, b0, p0, p1, p2, b2.
     */
    void setPath(int seriesIndex) {
        int itemCount = getItemCount();

        // The baseline is transformed only on series 0, and later calls reuse tlastpoint
        // unchanged.
        if (seriesIndex == 0) {
            for (int a = 0; a < itemCount; a++) {
                lastpoint[a][0] = startX + a * unitX;
                lastpoint[a][1] = layer.availableValue(0.0F) * unitY;
            }
            layer.transform(lastpoint, tlastpoint);
        }

        for (int j = itemCount - 1; j >= 0; j--) {
            if (j == itemCount - 1)
                ((GeneralPath) seriesAreaShapes[seriesIndex]).moveTo(tlastpoint[j][0], tlastpoint[j][1]);
            else
                ((GeneralPath) seriesAreaShapes[seriesIndex]).lineTo(tlastpoint[j][0], tlastpoint[j][1]);
        }

        for (int k = 0; k < itemCount; k++) {
            point[k][0] = startX + k * unitX;
            // The top edge is recomputed from value[seriesIndex] here rather than read from lines.
            point[k][1] = unitY * layer.availableValue(value[seriesIndex][k]);
        }
        layer.transform(point, tpoint);

        for (int j = 0; j < itemCount; j++) {
            ((GeneralPath) seriesAreaShapes[seriesIndex]).lineTo(tpoint[j][0], tpoint[j][1]);
        }

        // Skipped with no items, because index itemCount - 1 would be -1.
        if (itemCount > 0)
            ((GeneralPath) seriesAreaShapes[seriesIndex]).lineTo(tlastpoint[itemCount - 1][0], tlastpoint[itemCount - 1][1]);
    }

}
