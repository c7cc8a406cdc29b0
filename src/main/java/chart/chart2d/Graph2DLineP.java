/*
 * Plots each series as a line of per-category shares. init divides every value by its category
 * total and stores the scaled points in the inherited flat array lines, one series after another.
 * locate maps those points to screen space and appends the stroke, area and hit outlines to the
 * inherited shape paths. init must therefore run before locate, and setPath reads the same lines
 * array for the top of each filled area.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * 百分比线图
 */
public class Graph2DLineP extends Graph2DLine {
    private float current;
    /**
     * Divisors indexed over all col categories, not only the visible ones, so a scrolled window
     * must offset into this array.
     */
    private float[] categorySums;


    Graph2DLineP(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataSet, paper, layer);
    }

    Graph2DLineP(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer, int renderAxis) {
        super(dataSet, paper, layer, renderAxis);
    }

    @Override
    public void init() {
        super.init();
        int itemCount = getItemCount();

        // A zero total is replaced by 1 so the division below cannot divide by zero. Example: a
        // total of 4 and a value of 3 give a share of 0.75 before availableValue and unitY scale
        // it.
        categorySums = new float[col];
        for (int i = 0; i < col; i++) {
            categorySums[i] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i) == 0 ? 1 : (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i);
        }
        if (!paper.isScrollChart()) {
            // Point (i, j) is stored at lines[i * itemCount + j]; with 4 items, series 1 item 2
            // lands in slot 6.
            for (int i = 0; i < row; i++) {
                current = 0;
                for (int j = 0; j < itemCount; j++) {
                    // A null value is plotted at share 0, so the line still has a point for every
                    // item.
                    if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
                        current = 0;
                    } else {
                        current = value[i][j];
                    }
                    lines[i * itemCount + j][0] = startX + j * unitX;
                    lines[i * itemCount + j][1] = unitY * layer.availableValue(current / categorySums[j]);
                }
            }
        } else {
            // In a scrolling chart j counts items inside the visible window, so the total is read
            // at j + startIndex; with startIndex 5, item 0 uses category 5's total.
            int startIndex = paper.scrollHelper.showScrollLabelStart();
            for (int i = 0; i < row; i++) {
                current = 0;
                for (int j = 0; j < itemCount; j++) {
                    current = value[i][j];
                    lines[i * itemCount + j][0] = startX + j * unitX;
                    lines[i * itemCount + j][1] = unitY * layer.availableValue(current / categorySums[j + startIndex]);
                }
            }
        }

    }

    @Override
    public void locate() {
        super.locate();
        layer.transform(lines, tLines);

        int count = getItemCount();

        for (int i = 0; i < row; i++) {
            depthPath.reset();
            for (int j = 0; j < count - 1; j++) {
                // Cleared for each segment, so each append adds only the segment from item j to j
                // + 1.
                noDepthPath.reset();
                if (layer.isDepth()) {
                    // With depth, each segment becomes a quadrilateral. Its front edge is shifted
                    // by startOffsetW/startOffsetH, and its back edge is shifted a further
                    // offsetW/offsetH.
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
            // Series 0 must be handled first, because that call also fills the baseline that later
            // series reuse.
            setPath(i);
        }


        for (int i = 0; i < row; i++) {
            for (int j = 0; j < count; j++) {

                // Null items get no hit outline.
                if (((Chart1DDataSet) dataset).getValue(i, j) != null) {

                    // The hit outline is a square of half-width gap around the point. With depth
                    // it is stretched back along the offset, and depthlines[i][j] holds the edge
                    // from front to back.
                    float localX = tLines[i * count + j][0];
                    float localY = tLines[i * count + j][1];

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
     * Traces the closed area under one series. It runs from the baseline's last point leftwards,
     * then along the series points left to right, then back to the baseline's last point; with 3
     * items the order is b2, b1, b0, p0, p1, p2, b2.
     */
    void setPath(int seriesIndex) {
        int itemCount = getItemCount();

        // The value-0 baseline is built and transformed only for series 0; later calls reuse
        // tlastpoint as it stands.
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
            // Uses the same per-category share as the line, computed in init().
            point[k][1] = lines[seriesIndex * itemCount + k][1];
        }
        layer.transform(point, tpoint);

        for (int j = 0; j < itemCount; j++) {
            ((GeneralPath) seriesAreaShapes[seriesIndex]).lineTo(tpoint[j][0], tpoint[j][1]);
        }

        // Skipped when there are no items, since index itemCount - 1 would be -1.
        if (itemCount > 0)
            ((GeneralPath) seriesAreaShapes[seriesIndex]).lineTo(tlastpoint[itemCount - 1][0], tlastpoint[itemCount - 1][1]);
    }
}
