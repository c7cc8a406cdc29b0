/*
 * Lays out and builds the geometry for a grid of gauge dials, one dial per category, where every
 * series adds a needle to each dial. init reads the data values, hint texts, the three value bands
 * (normal, alert, error) and the Y axis labels. locate then places the dials in a grid and picks
 * one radius for all of them. It builds the arcs, ticks, band rings, grid lines, label positions
 * and needle shapes into arrays indexed by category, or by series and category. paint hands each
 * category to its Graph2DGuageDial, which is built with this object; the search methods hit-test
 * the built shapes. init must run before locate, and locate before paint, search or any getter,
 * because each stage reads arrays the earlier one fills.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartTextStyle;
import chart.util.ChartHintLabel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Angles follow the Arc2D convention: degrees counterclockwise from the positive x axis, with
 * screen y pointing down, so a point at angle a on a dial lies at centerX + r cos a, centerY - r
 * sin a. Values map so that the axis maximum sits at startAngle and the axis minimum at stopAngle.
 */
public class Graph2DGuageDials extends Chart2DObject {

    /**
     * Multiplier for the near-axis tests in buildTicks: |cos| * 10 < 1 means |cos| < 0.1, so any
     * tick within about 5.7 degrees of that axis gets its label centered on it.
     */
    private final static int SCALE_FACTOR = 10;

    private final static int HINT_STYLE = 3;

    private final static float LABEL_RATIO = .6f;

    /**
     * Hit tolerance in pixels: searchGrid tests a 5 by 5 square around the point, and searchAxis
     * tests a band 5 pixels to either side of an arc.
     */
    private final static int HIT_SIZE = 5;

    /**
     * Lower bound of each band, index 0 normal, 1 alert, 2 error; after computeRanges each lies in
     * the axis range and is no larger than the matching maxValues entry.
     */
    float[] minValues;

    float[] maxValues;

    /**
     * Value per [series][category]; a null data value is stored as 0, so it still gets a needle
     * when 0 is inside the axis range.
     */
    float values[][];

    /**
     * Hint text per [series][category] that search returns; each entry starts as a 3-slot array,
     * and for a null data value all three slots stay null.
     */
    String[][][] hintLabels;

    Graph2DGuageDial[] dials;

    int categoryCount;

    int seriesCount;

    /**
     * Outer radius shared by every dial; both layouts truncate it to a whole number.
     */
    float radius;

    /**
     * Top-left corner of each dial's full-circle bounding square, per category; for half dials,
     * only the upper half of that square is drawn into.
     */
    float dialOrigins[][];

    /**
     * Always the origin plus radius on both axes, so it is the center of the full circle even when
     * only half is shown.
     */
    float dialCenters[][];

    /**
     * Top-left corner of each axis label per [category][label]; label k belongs to tick 2k.
     */
    float axisLabelPositions[][][];

    float categoryLabelPositions[][];

    /**
     * Ring outline per category, left null for a curve style other than 0 or 1.
     */
    Shape[] curvePaths;

    /**
     * Per series, the union of that series' needles on every dial; searchSeries tests against it.
     */
    Shape[] seriesShapes;

    Shape[] axisArcs;

    /**
     * Per [category][tick], with 2 * numOfTick + 1 ticks; even indices are major ticks. Tick type
     * 0 leaves them as empty paths.
     */
    Shape tickPaths[][];

    /**
     * Per category, four radial lines across the ring at the band boundaries.
     */
    Shape gridPaths[][];

    /**
     * Per [category][band], a ring segment covering that band's value range.
     */
    Shape areas[][];

    Shape arrowPaths[][];

    /**
     * Center of the square marker per [series][category], set only by needle style 2.
     */
    float arrowPoints[][][];

    Line2D arrowLines[][];

    /**
     * Pivot circle per category, set only by needle style 2.
     */
    Arc2D pivots[];

    Shape itemShapes[][];

    ChartLabelBase[] categoryLabels;

    ChartLabelBase[] axisLabels;

    /**
     * Ring width between outer and inner arcs, clamped so it never exceeds the radius.
     */
    private float outerInnerGap;

    private float innerRadius;

    /**
     * stopAngle minus startAngle in degrees; when negative, Arc2D sweeps the arcs clockwise.
     */
    float angleSpan;

    float startAngle;

    float stopAngle;

    /**
     * Needle angle per [series][category] in radians, stored as 180 degrees minus the Arc2D angle.
     * Values outside the axis range leave their entry unchanged.
     */
    double valueAngles[][];

    Shape[][] axisPaths;

    Graph2DGuageDials(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    @Override
    public void init() {
        super.init();
        seriesCount = dataset.getSeriesSize();
        categoryCount = dataset.getCategorySize();
        // One dial painter per category, each handed the same fill patterns.
        dials = new Graph2DGuageDial[categoryCount];

        ChartFillPattern guagePatterns[] = objectProperties.getGuagePatterns();
        for (int i = 0; i < categoryCount; i++) {
            dials[i] = new Graph2DGuageDial(this, i);
            dials[i].setGaugePatterns(guagePatterns);
        }

        valueAngles = new double[seriesCount][categoryCount];
        startAngle = objectProperties.getGaugeDialStartAngle();
        stopAngle = objectProperties.getGaugeDialStopAngle();
        angleSpan = stopAngle - startAngle;
        initValues();
        computeRanges();
        initCategoryLabels();
        initAxisLabels();

    }

    /**
     * Fills values and hintLabels for every series and category pair; the dataset must be a
     * Chart1DDataSet because of the cast below.
     */
    private void initValues() {
        values = new float[seriesCount][categoryCount];
        hintLabels = new String[seriesCount][categoryCount][3];
        for (int s = 0; s < seriesCount; s++) {
            for (int c = 0; c < categoryCount; c++) {
                Number number = ((Chart1DDataSet) dataset).getValue(s, c);
                // A missing value becomes 0 and gets no hint text.
                if (number == null) {
                    values[s][c] = 0;
                } else {
                    values[s][c] = number.floatValue();

                    // The helper returns a whole replacement array; otherwise only slot 0 is set,
                    // to the formatted value.
                    if (layer.isShowCategoryAndSeries()) {
                        ChartHintLabel hintLabel = new ChartHintLabel(this, dataset, paper, HINT_STYLE);
                        hintLabels[s][c] = hintLabel.hintLabelShowCategoryAndSeriesFor2d(s, c);
                    } else {
                        hintLabels[s][c][0] = dataset.getFormatedHintValue(number);
                    }
                }
            }
        }
    }

    @Override
    public void locate() {

        // Both angles within 0..180 means each dial is at most a half circle opening downward, so
        // a row only needs the height of one radius.
        if (objectProperties.getGaugeDialStartAngle() >= 0 && objectProperties.getGaugeDialStartAngle() <= 180
            && objectProperties.getGaugeDialStopAngle() >= 0 && objectProperties.getGaugeDialStopAngle() <= 180) {
            layoutHalfDials();
        } else {
            layoutFullDials();
        }
        buildAxisArcs();
        buildTicks();
        buildGridPaths();
        computeCategoryLabelPositions();
        buildAreas();

        buildCurvePaths();
        buildItemShapes();

    }

    /**
     * Picks {rows, columns} for the dial grid. It counts cells along the shorter side (row) and
     * the longer side (col), and takes the smallest row count whose col count, capped at max * row
     * / min, gives at least categoryCount cells. Example: 800 by 400 with 5 categories. For row 1
     * the cap is 2, which gives only 2 cells; for row 2 the cap is 4, and col 3 is the first with
     * 6 >= 5, so the result is {2, 3}.
     */
    private int[] computeGridSize() {
        int grid[] = new int[2];
        float width = paper.getBounds().width * paper.getProperties().getScaleX();
        float height = paper.getBounds().height * paper.getProperties().getScaleY();
        float min = Math.min(width, height);
        float max = Math.max(width, height);
        int row = 1;
        int col = 1;
        boolean stop = false;

        for (int i = 1; i <= categoryCount; i++) {
            row = i;
            // max / (min / row) is how many square cells of side min / row fit along the longer
            // side.
            for (int j = 1; j <= (int) (max / (min / row)); j++) {
                if (row * j >= categoryCount) {
                    col = j;
                    stop = true;
                    break;
                }
            }
            if (stop) {
                break;
            }
        }
        // In landscape the shorter side is vertical, so row counts rows; in portrait the two
        // counts swap.
        if (width >= height) {
            grid[0] = row;
            grid[1] = col;
        } else {
            grid[0] = col;
            grid[1] = row;
        }
        return grid;
    }

    /**
     * Sizes half dials: the diameter is limited by the cell width and by twice the cell height.
     * Example: scaled 600 by 300, one category, radius range 0.8. The grid is {1, 1}, minSize =
     * min(600, 600) = 600, and radius = 240. x is margin + 60 and y is topMargin + 30, so the
     * center falls at topMargin + 270, leaving a 30-pixel gap below the half circle.
     */
    private void layoutHalfDials() {
        int grid[] = computeGridSize();
        dialOrigins = new float[categoryCount][2];
        dialCenters = new float[categoryCount][2];
        float width = paper.getBounds().width * paper.getProperties().getScaleX();
        float height = (paper.getBounds().height * paper.getProperties().getScaleY()) / grid[0];
        float usedWidth = width / grid[1];

        // A half dial of diameter d is d wide but only d / 2 tall, hence height * 2.
        float minSize = Math.min(height * 2, width / grid[1]);
        float minSize2 = minSize / 2;
        // The paper area outside the scaled size is split evenly on both sides, which centers the
        // grid.
        float margin = paper.getBounds().width * (1 - paper.getProperties().getScaleX()) / 2;
        float topMargin = paper.getBounds().height * (1 - paper.getProperties().getScaleY()) / 2;

        // These offsets center the dial's bounding box inside its cell; y centers only the visible
        // half height minSize2 * range.
        float x = margin + (usedWidth - minSize * objectProperties.getRadiusRange()) / 2;
        float y = topMargin + (height - minSize2 * objectProperties.getRadiusRange()) / 2;

        radius = (int) (minSize2 * objectProperties.getRadiusRange());

        // Clamping keeps innerRadius at or above zero, so the inner arcs never get a negative
        // size.
        outerInnerGap = objectProperties.getGaugeDialOuterInnerGap() > radius ? radius
            : objectProperties.getGaugeDialOuterInnerGap();
        innerRadius = radius - outerInnerGap;
        for (int i = 0; i < categoryCount; i++) {

            // Dials fill the grid row by row, left to right.
            int row = i / grid[1];
            int col = i % grid[1];

            dialOrigins[i][0] = x + col * usedWidth;
            dialOrigins[i][1] = y + row * height;

            dialCenters[i][0] = dialOrigins[i][0] + radius;
            dialCenters[i][1] = dialOrigins[i][1] + radius;
        }
    }

    /**
     * Sizes full dials to the smaller cell side. Example: scaled 800 by 400 with 2 categories
     * gives grid {1, 2} and 400 by 400 cells. With radius range 0.753, min * range = 301.2. The
     * int cast gives 301, and integer division then gives a radius of 150. The bounding square,
     * 301.2 wide for centering, starts 49.4 pixels into the cell.
     */
    private void layoutFullDials() {
        dialOrigins = new float[categoryCount][2];
        dialCenters = new float[categoryCount][2];
        int grid[] = computeGridSize();
        float width = paper.getBounds().width * paper.getProperties().getScaleX();
        float height = paper.getBounds().height * paper.getProperties().getScaleY();
        float min = Math.min(height / grid[0], width / grid[1]);
        float min2 = min;
        float usedWidth = width / grid[1];
        float usedHeight = height / grid[0];

        float margin = paper.getBounds().width * (1 - paper.getProperties().getScaleX()) / 2;
        float topMargin = paper.getBounds().height * (1 - paper.getProperties().getScaleY()) / 2;

        float x = margin + (usedWidth - min * objectProperties.getRadiusRange()) / 2;
        float y = topMargin + (usedHeight - min2 * objectProperties.getRadiusRange()) / 2;

        // The int cast happens before the division, so the halving is integer division and drops
        // any odd pixel.
        radius = (int) (min2 * objectProperties.getRadiusRange()) / 2;

        outerInnerGap = objectProperties.getGaugeDialOuterInnerGap() > radius ? radius
            : objectProperties.getGaugeDialOuterInnerGap();
        innerRadius = radius - outerInnerGap;
        for (int i = 0; i < categoryCount; i++) {

            int row = i / grid[1];
            int col = i % grid[1];

            dialOrigins[i][0] = x + col * usedWidth;
            dialOrigins[i][1] = y + row * usedHeight;

            dialCenters[i][0] = dialOrigins[i][0] + radius;
            dialCenters[i][1] = dialOrigins[i][1] + radius;
        }
    }

    /**
     * Builds one label per filtered category name using the X axis label style; with no names,
     * categoryLabels stays null, and computeCategoryLabelPositions skips its work.
     */
    private void initCategoryLabels() {
        String names[] = dataset.getChartDataSetModel().getFilteredCategoryNames();
        if (names != null) {
            int length = names.length;
            categoryLabels = new ChartLabelBase[length];
            for (int i = 0; i < length; i++) {
                categoryLabels[i] = new ChartLabelBase(names[i]);
                categoryLabels[i].setChartTextStyle(paper.getProperties().getAxisXProperties().getLabelTextStyle());
            }
        }
    }

    /**
     * Resolves the three bands against the Y axis range. Each band's bounds are swapped if
     * reversed, then clamped into [min, max]. Example with axis 0..90: a normal band configured
     * 80..20 becomes 20..80, and an error band 50..120 becomes 50..90.
     */
    private void computeRanges() {
        float max = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        float min = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();

        minValues = new float[3];
        maxValues = new float[3];

        minValues[0] = (float) objectProperties.getGaugeNormalValueMin();
        minValues[1] = (float) objectProperties.getGaugeAlertValueMin();
        minValues[2] = (float) objectProperties.getGaugeErrorValueMin();

        maxValues[0] = (float) objectProperties.getGaugeNormalValueMax();
        maxValues[1] = (float) objectProperties.getGaugeAlertValueMax();
        maxValues[2] = (float) objectProperties.getGaugeErrorValueMax();

        boolean dynamic = true;
        for (int i = 0; i < 3; i++) {
            if (minValues[i] > maxValues[i]) {
                float t = minValues[i];
                minValues[i] = maxValues[i];
                maxValues[i] = t;
            }
            // Stays true only if every band's upper bound, after the swap, equals zero; a NaN
            // bound also turns it false, since NaN is not equal to itself.
            dynamic = maxValues[i] == maxValues[i] && maxValues[i] == 0 && dynamic;
        }

        // no ranges configured: split the axis into three equal parts
        if (dynamic) {
            // Example: axis 0..90 gives avg 30 and bands 0..30, 30..60 and 60..90.
            float avg = (max - min) / 3;
            for (int i = 0; i < 3; i++) {
                minValues[i] = min + i * avg;
                maxValues[i] = minValues[i] + avg;
            }
        }
        // Clamping keeps every band angle within the dial's sweep in buildAreas and
        // buildGridPaths.
        for (int i = 0; i < 3; i++) {
            if (minValues[i] < min) {
                minValues[i] = min;
            }
            if (minValues[i] > max) {
                minValues[i] = max;
            }
            if (maxValues[i] < min) {
                maxValues[i] = min;
            }
            if (maxValues[i] > max) {
                maxValues[i] = max;
            }
        }
    }

    /**
     * Labels are stored in reverse, so the last axis label lands on tick 0 at startAngle, the
     * angle where buildItemShapes places the axis maximum. Each label is located here so that
     * buildTicks can read its size.
     */
    private void initAxisLabels() {
        String labels[] = ((ChartNumericAxis) layer.axisY).getLabels();
        if (labels == null) {
            return;
        }
        int length = labels.length;
        axisLabels = new ChartLabelBase[length];
        for (int i = 0; i < length; i++) {
            axisLabels[i] = new ChartLabelBase(labels[length - i - 1]);
            axisLabels[i].setChartTextStyle(paper.getProperties().getAxisYProperties().getLabelTextStyle());
            axisLabels[i].locate();
        }
    }

    /**
     * Centers each category label horizontally on its dial center. Half dials put the label below
     * the center by the label gap; full dials center it vertically on the center, then shift it by
     * the same gap. Entries are indexed in step with dialCenters.
     */
    private void computeCategoryLabelPositions() {
        if (categoryLabels == null) {
            return;
        }
        int len = categoryLabels.length;
        ChartTextStyle labelStyle = paper.getProperties().getAxisXProperties().getLabelTextStyle();
        categoryLabelPositions = new float[len][2];
        for (int i = 0; i < len; i++) {

            Rectangle2D fontSize = labelStyle.getDimension(categoryLabels[i].getLabelText());

            // Same half-dial test as in locate, with its terms in a different order.
            if (objectProperties.getGaugeDialStartAngle() >= 0 && objectProperties.getGaugeDialStopAngle() <= 180
                && objectProperties.getGaugeDialStopAngle() >= 0 && objectProperties.getGaugeDialStartAngle() <= 180) {
                categoryLabelPositions[i][0] = (float) (dialCenters[i][0] - fontSize.getWidth() / 2.0);
                categoryLabelPositions[i][1] = dialCenters[i][1] + paper.getProperties().getAxisXProperties().getLabelAxisGap();
            } else {
                categoryLabelPositions[i][0] = (float) (dialCenters[i][0] - fontSize.getWidth() / 2.0);
                categoryLabelPositions[i][1] = (float) (dialCenters[i][1] - fontSize.getHeight() / 2.0)
                    + paper.getProperties().getAxisXProperties().getLabelAxisGap();
            }
        }
    }

    /**
     * Tick type 0 or 1 puts the axis on the outer arc, type 2 on the inner arc, and type 3 on
     * both. Other types leave every axisArcs entry null and do not reassign axisPaths.
     */
    private void buildAxisArcs() {
        axisArcs = new Shape[categoryCount];
        switch (paper.getProperties().getAxisYProperties().getTickMarkType()) {
            // axis on the outer arc
            case 0:
            case 1:
                axisPaths = new Shape[1][categoryCount];
                for (int i = 0; i < categoryCount; i++) {
                    axisArcs[i] = new Arc2D.Float(dialOrigins[i][0], dialOrigins[i][1], (float) radius * 2, (float) radius * 2,
                        startAngle, angleSpan, Arc2D.OPEN);
                    axisPaths[0][i] = axisArcs[i];
                }
                break;

            // axis on the inner arc
            case 2:
                axisPaths = new Shape[1][categoryCount];
                for (int i = 0; i < categoryCount; i++) {
                    axisArcs[i] = new Arc2D.Float(dialOrigins[i][0] + outerInnerGap, dialOrigins[i][1] + outerInnerGap,
                        (float) innerRadius * 2, (float) innerRadius * 2, startAngle, angleSpan, Arc2D.OPEN);
                    axisPaths[0][i] = axisArcs[i];
                }
                break;
            // axis on both arcs
            case 3:
                axisPaths = new Shape[2][categoryCount];
                for (int i = 0; i < categoryCount; i++) {
                    Arc2D.Float arc = new Arc2D.Float(dialOrigins[i][0], dialOrigins[i][1], (float) radius * 2, (float) radius * 2,
                        startAngle, angleSpan, Arc2D.OPEN);
                    Arc2D.Float arc2 = new Arc2D.Float(dialOrigins[i][0] + outerInnerGap, dialOrigins[i][1] + outerInnerGap,
                        (float) innerRadius * 2, (float) innerRadius * 2, startAngle, angleSpan, Arc2D.OPEN);
                    // axisArcs gets one combined path for both arcs, while axisPaths keeps them
                    // apart: row 0 outer, row 1 inner.
                    axisArcs[i] = new GeneralPath(arc);
                    ((GeneralPath) axisArcs[i]).append(arc2, false);
                    axisPaths[0][i] = arc;
                    axisPaths[1][i] = arc2;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds tick lines and axis label positions for each dial. Tick i sits at Arc2D angle
     * startAngle + i * span. Since cos(180 - a) = -cos a, the point center - r * (cos, sin)
     * computed below equals center + r cos a, center - r sin a. Example: 4 ticks from 0 to 180
     * gives span 22.5. That makes 9 ticks, with majors at 0, 45, 90, 135 and 180 degrees carrying
     * labels 0 to 4. The axis must therefore supply numOfTick + 1 labels.
     */
    private void buildTicks() {
        int count = ((ChartNumericAxis) layer.getAxisY()).getNumOfTick();
        float ticklen = paper.getProperties().getAxisYProperties().getTickMarkLength();
        float minorTickLen = paper.getProperties().getAxisYProperties().getMinorTickMarkLength();
        float sep = paper.getProperties().getAxisYProperties().getLabelAxisGap();
        paper.getProperties().getAxisYProperties().getLabelTextStyle();
        // Scratch endpoint buffers, reused for every tick.
        float outer[][] = new float[2][2];
        float inner[][] = new float[2][2];
        tickPaths = new Shape[categoryCount][2 * count + 1];
        axisLabelPositions = new float[categoryCount][count + 1][2];
        for (int c = 0; c < categoryCount; c++) {

            // Half the angular distance between major ticks, so minor ticks fall midway between
            // them.
            double span = (double) angleSpan / (2 * count);

            // even indices are major ticks carrying a label, odd ones are minor ticks
            for (int i = 0; i < 2 * count + 1; i++) {
                tickPaths[c][i] = new GeneralPath();

                double cos = (double) Math.cos(((double) (180 - i * span - startAngle)) * Math.PI / (180));
                double sin = (double) Math.sin(((double) (180 - i * span - startAngle)) * Math.PI / (180));

                switch (paper.getProperties().getAxisYProperties().getTickMarkType()) {
                    // labels only, outside the outer arc
                    case 0: {

                        if (i % 2 == 0) {
                            Dimension dsize = axisLabels[i / 2].getLabelBaseDimension();
                            float x = (float) (dialCenters[c][0] - (radius + sep) * cos);
                            float y = (float) (dialCenters[c][1] - (radius + sep) * sin);

                            // Here cos > 0 means the tick is on the left half of the dial. The
                            // label is right-aligned there, so it grows outward; on the right half
                            // it is left-aligned, and near the top or bottom it is centered.
                            // Upper-half labels sit above the point and lower-half labels below.
                            if (Math.abs(cos) * SCALE_FACTOR < 1) {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width / 2;
                            } else if (cos > 0) {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width;
                            } else {
                                axisLabelPositions[c][i / 2][0] = x;
                            }
                            if (sin >= 0) {
                                axisLabelPositions[c][i / 2][1] = y - dsize.height;
                            } else {
                                axisLabelPositions[c][i / 2][1] = y;
                            }
                        }
                    }
                        break;
                    // ticks outside the outer arc
                    case 1: {
                        // Major ticks run from radius + tickMarkLength down to the arc, minor ones
                        // from radius + minorTickMarkLength; the label sits a further label gap
                        // outside the major tick.
                        if (i % 2 == 0) {
                            outer[0][0] = (float) (dialCenters[c][0] - (radius + ticklen) * cos);
                            outer[0][1] = (float) (dialCenters[c][1] - (radius + ticklen) * sin);

                            Dimension dsize = axisLabels[i / 2].getLabelBaseDimension();
                            float x = (float) (dialCenters[c][0] - (radius + ticklen + sep) * cos);
                            float y = (float) (dialCenters[c][1] - (radius + ticklen + sep) * sin);

                            if (Math.abs(cos) * SCALE_FACTOR < 1) {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width / 2;
                            } else if (cos > 0) {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width;
                            } else {
                                axisLabelPositions[c][i / 2][0] = x;
                            }
                            if (sin >= 0) {
                                axisLabelPositions[c][i / 2][1] = y - dsize.height;
                            } else {
                                axisLabelPositions[c][i / 2][1] = y;
                            }
                        } else {
                            outer[0][0] = (float) (dialCenters[c][0] - (radius + minorTickLen) * cos);
                            outer[0][1] = (float) (dialCenters[c][1] - (radius + minorTickLen) * sin);
                        }
                        outer[1][0] = (float) (dialCenters[c][0] - radius * cos);
                        outer[1][1] = (float) (dialCenters[c][1] - radius * sin);

                        ((GeneralPath) tickPaths[c][i]).moveTo(outer[0][0], outer[0][1]);
                        ((GeneralPath) tickPaths[c][i]).lineTo(outer[1][0], outer[1][1]);

                    }
                        break;
                    // ticks inside the inner arc
                    case 2: {
                        // Ticks point inward from the inner arc, and labels sit further toward the
                        // center. The alignment is mirrored from the outer case so that labels
                        // grow toward the center. Near-horizontal and lower-half labels sit above
                        // the point, and upper-half labels below it.
                        if (i % 2 == 0) {
                            inner[0][0] = (float) (dialCenters[c][0] - (innerRadius - ticklen) * cos);
                            inner[0][1] = (float) (dialCenters[c][1] - (innerRadius - ticklen) * sin);

                            Dimension dsize = axisLabels[i / 2].getLabelBaseDimension();
                            float x = (float) (dialCenters[c][0] - (innerRadius - ticklen - sep) * cos);
                            float y = (float) (dialCenters[c][1] - (innerRadius - ticklen - sep) * sin);

                            if (Math.abs(cos * SCALE_FACTOR) < 1) {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width / 2;
                            } else if (cos > 0) {
                                axisLabelPositions[c][i / 2][0] = x;
                            } else {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width;
                            }
                            if (Math.abs(sin * SCALE_FACTOR) < 1) {
                                axisLabelPositions[c][i / 2][1] = y - dsize.height;
                            } else if (sin > 0) {
                                axisLabelPositions[c][i / 2][1] = y;
                            } else {
                                axisLabelPositions[c][i / 2][1] = y - dsize.height;
                            }
                        } else {

                            inner[0][0] = (float) (dialCenters[c][0] - (innerRadius - minorTickLen) * cos);
                            inner[0][1] = (float) (dialCenters[c][1] - (innerRadius - minorTickLen) * sin);

                        }
                        inner[1][0] = (float) (dialCenters[c][0] - innerRadius * cos);
                        inner[1][1] = (float) (dialCenters[c][1] - innerRadius * sin);

                        ((GeneralPath) tickPaths[c][i]).moveTo(inner[0][0], inner[0][1]);
                        ((GeneralPath) tickPaths[c][i]).lineTo(inner[1][0], inner[1][1]);
                    }
                        break;
                    // ticks on both arcs, pointing into the ring, labels in the middle of the ring
                    case 3: {
                        // The outer tick runs inward from the outer arc and the inner tick outward
                        // from the inner arc, so both point into the ring.
                        outer[0][0] = (float) (dialCenters[c][0] - radius * cos);
                        outer[0][1] = (float) (dialCenters[c][1] - radius * sin);

                        if (i % 2 == 0) {

                            outer[1][0] = (float) (dialCenters[c][0] - (radius - ticklen) * cos);
                            outer[1][1] = (float) (dialCenters[c][1] - (radius - ticklen) * sin);

                        } else {

                            outer[1][0] = (float) (dialCenters[c][0] - (radius - minorTickLen) * cos);
                            outer[1][1] = (float) (dialCenters[c][1] - (radius - minorTickLen) * sin);

                        }

                        inner[0][0] = (float) (dialCenters[c][0] - (innerRadius) * cos);
                        inner[0][1] = (float) (dialCenters[c][1] - innerRadius * sin);

                        if (i % 2 == 0) {
                            inner[1][0] = (float) (dialCenters[c][0] - (innerRadius + ticklen) * cos);
                            inner[1][1] = (float) (dialCenters[c][1] - (innerRadius + ticklen) * sin);
                        } else {
                            inner[1][0] = (float) (dialCenters[c][0] - (innerRadius + minorTickLen) * cos);
                            inner[1][1] = (float) (dialCenters[c][1] - (innerRadius + minorTickLen) * sin);
                        }

                        if (i % 2 == 0) {
                            Dimension dsize = axisLabels[i / 2].getLabelBaseDimension();
                            // Labels sit midway between the two arcs, centered horizontally; near
                            // the horizontal axis they are lifted a full height, otherwise
                            // centered vertically.
                            float x = (float) (dialCenters[c][0] - (innerRadius + radius) / 2.0f * cos);
                            float y = (float) (dialCenters[c][1] - (innerRadius + radius) / 2.0f * sin);
                            if (Math.abs(sin * SCALE_FACTOR) < 1) {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width / 2;
                                axisLabelPositions[c][i / 2][1] = y - dsize.height;
                            } else {
                                axisLabelPositions[c][i / 2][0] = x - dsize.width / 2;
                                axisLabelPositions[c][i / 2][1] = y - dsize.height / 2;
                            }
                        }
                        Line2D.Float line1 = new Line2D.Float(outer[0][0], outer[0][1], outer[1][0], outer[1][1]);
                        Line2D.Float line2 = new Line2D.Float(inner[0][0], inner[0][1], inner[1][0], inner[1][1]);
                        // Replaces the empty path created above with the two tick lines joined
                        // into one shape.
                        tickPaths[c][i] = new GeneralPath(line1);
                        ((GeneralPath) tickPaths[c][i]).append(line2, false);
                    }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Builds one needle per series on each dial, along with each series' union shape. A value maps
     * to Arc2D angle startAngle + (max - value) * angleSpan / (max - min), truncated to whole
     * degrees. Example: axis 0..100, angles 0..180, value 25. Then (100 - 25) * 180 / 100 = 135,
     * the stored angle is 45 degrees, and the tip lands upper left at Arc2D angle 135.
     */
    private void buildItemShapes() {

        float max = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        float min = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();

        float point[] = new float[2];
        itemShapes = new Shape[seriesCount][categoryCount];
        seriesShapes = new Shape[seriesCount];
        arrowLines = new Line2D[seriesCount][categoryCount];
        pivots = new Arc2D[categoryCount];
        arrowPaths = new Shape[seriesCount][categoryCount];
        arrowPoints = new float[seriesCount][categoryCount][2];

        for (int s = 0; s < seriesCount; s++) {

            seriesShapes[s] = new GeneralPath();

            for (int c = 0; c < categoryCount; c++) {
                itemShapes[s][c] = new GeneralPath();

                // Out-of-range values keep an empty shape and no hint hit area, and nothing is
                // added to the series union.
                if (values[s][c] > max || values[s][c] < min) {
                    continue;
                }
                double angle = (double) (180 - startAngle - (int) ((max - values[s][c]) * angleSpan / (max - min)))
                    * Math.PI / 180.0;
                valueAngles[s][c] = angle;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);

                // The tip stops a fifth of the ring width inside the outer arc; the offsets are
                // truncated to whole pixels.
                point[0] = dialCenters[c][0] - (int) ((radius - outerInnerGap / 5.0f) * cos);
                point[1] = dialCenters[c][1] - (int) ((radius - outerInnerGap / 5.0f) * sin);

                switch (objectProperties.getGaugeDialLineStyle()) {

                    // thin needle
                    case 0:
                        // A triangle with its base through the center, perpendicular to the needle
                        // and radius / 8 wide. Example: radius 160 gives a base 20 pixels across.
                        float z = radius / 16.0f;

                        ((GeneralPath) itemShapes[s][c]).moveTo((float) (dialCenters[c][0] - z * sin), (float) (dialCenters[c][1] + z
                            * cos));
                        ((GeneralPath) itemShapes[s][c])
                            .lineTo((float) (dialCenters[c][0] + z * sin), (float) (dialCenters[c][1] - z * cos));
                        ((GeneralPath) itemShapes[s][c]).lineTo(point[0], point[1]);
                        ((GeneralPath) itemShapes[s][c]).lineTo((float) (dialCenters[c][0] - z * sin), (float) (dialCenters[c][1] + z
                            * cos));

                        break;
                    // kite-shaped needle, 7.5 degrees wide on each side
                    case 1: {
                        // A kite whose side corners lie 7.5 degrees to either side of the needle
                        // at distance radius2. radius2 = radius / (5 * Math.cos(cos2)), with cos2
                        // about 0.991, which comes to about 0.365 * radius; for radius 160 that is
                        // roughly 58 pixels.
                        double cos2 = Math.cos(0.1308996938995747);
                        double cos3 = Math.cos(angle - 0.1308996938995747);
                        double sin3 = Math.sin(angle - 0.1308996938995747);
                        double radius2 = radius / (5 * Math.cos(cos2));
                        float x = (float) (dialCenters[c][0] - radius2 * cos3);
                        float y = (float) (dialCenters[c][1] - radius2 * sin3);

                        ((GeneralPath) itemShapes[s][c]).moveTo(dialCenters[c][0], dialCenters[c][1]);

                        ((GeneralPath) itemShapes[s][c]).lineTo(x, y);
                        ((GeneralPath) itemShapes[s][c]).lineTo(point[0], point[1]);
                        double cos4 = Math.cos(angle + 0.1308996938995747);
                        double sin4 = Math.sin(angle + 0.1308996938995747);
                        x = (float) (dialCenters[c][0] - radius2 * cos4);
                        y = (float) (dialCenters[c][1] - radius2 * sin4);
                        ((GeneralPath) itemShapes[s][c]).lineTo(x, y);
                        ((GeneralPath) itemShapes[s][c]).lineTo(dialCenters[c][0], dialCenters[c][1]);
                    }
                        break;

                    // line with a square marker at its tip and a round pivot
                    case 2: {
                        // A line from radius / 6 behind the center, on the far side, out to a
                        // point two fifths of the ring width inside the outer arc, plus a 10 by 10
                        // square centered on that point.
                        float point2[] = new float[2];

                        point2[0] = (float) (dialCenters[c][0] - (radius - 2 * outerInnerGap / 5.0f) * cos);
                        point2[1] = (float) (dialCenters[c][1] - (radius - 2 * outerInnerGap / 5.0f) * sin);

                        arrowPoints[s][c][0] = point2[0];
                        arrowPoints[s][c][1] = point2[1];
                        arrowLines[s][c] = new Line2D.Float((float) (dialCenters[c][0] + radius * cos / 6.0), (float) (dialCenters[c][1] + radius
                            * sin / 6.0), point2[0], point2[1]);
                        ((GeneralPath) itemShapes[s][c]).moveTo((float) (dialCenters[c][0] + radius * cos / 6.0), (float) (dialCenters[c][1]
                            + radius * sin / 6.0));
                        ((GeneralPath) itemShapes[s][c]).lineTo(point2[0], point2[1]);
                        arrowPaths[s][c] = new GeneralPath();
                        ((GeneralPath) arrowPaths[s][c]).moveTo(point2[0] - 5, point2[1] + 5);
                        ((GeneralPath) arrowPaths[s][c]).lineTo(point2[0] + 5, point2[1] + 5);
                        ((GeneralPath) arrowPaths[s][c]).lineTo(point2[0] + 5, point2[1] - 5);
                        ((GeneralPath) arrowPaths[s][c]).lineTo(point2[0] - 5, point2[1] - 5);
                        ((GeneralPath) arrowPaths[s][c]).lineTo(point2[0] - 5, point2[1] + 5);
                        ((GeneralPath) itemShapes[s][c]).append(arrowPaths[s][c], false);
                        // The bounding box starts at the center's y, so this 10-pixel circle is
                        // centered 5 pixels below the dial center.
                        pivots[c] = new Arc2D.Float(dialCenters[c][0] - 5, dialCenters[c][1], 10, 10, 0, 360, Arc2D.OPEN);

                    }
                        break;
                    default:

                }
                ((GeneralPath) seriesShapes[s]).append(itemShapes[s][c], false);
            }
        }
    }

    /**
     * Turns each band into a ring segment. Example: axis 0..90, angles 0..180 and band 30..60 give
     * extent (60 - 30) * 2 = 60 and start (90 - 60) * 2 + 0 = 60. So the sector covers 60 to 120
     * degrees, the same angles buildItemShapes gives values 60 and 30.
     */
    private void buildAreas() {

        areas = new Shape[categoryCount][3];
        float max = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        float min = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();

        for (int i = 0; i < 3; i++) {

            for (int c = 0; c < categoryCount; c++) {

                float extent = (maxValues[i] - min) * angleSpan / (max - min) - (minValues[i] - min) * angleSpan / (max - min);
                float start = (max - maxValues[i]) * angleSpan / (max - min) + startAngle;

                // pie slice of the outer circle minus the inner circle leaves a ring segment
                areas[c][i] = new Arc2D.Double(dialOrigins[c][0], dialOrigins[c][1], radius * 2, radius * 2, start, extent, Arc2D.PIE);
                Area outA = new Area(areas[c][i]);
                // A 360 degree chord arc is the full inner circle, so subtracting it removes the
                // whole hole, whatever the band's angles.
                Arc2D.Double in = new Arc2D.Double(dialOrigins[c][0] + outerInnerGap, dialOrigins[c][1] + outerInnerGap, (radius - outerInnerGap)
                    * 2, (radius - outerInnerGap) * 2, -0.0, 360, Arc2D.CHORD);
                outA.subtract(new Area(in));
                areas[c][i] = outA;

            }
        }
    }

    /**
     * Draws four radial lines per dial, one at the lower bound of the normal band and one at the
     * upper bound of each band. Each runs from the outer arc to the inner one. Angles use
     * stopAngle - (value - min) * angleSpan / (max - min). Example: axis 0..90, angles 0..180: the
     * dynamic bounds 0, 30, 60 and 90 give lines at 180, 120, 60 and 0 degrees.
     */
    private void buildGridPaths() {

        float max = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        float min = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
        gridPaths = new Shape[categoryCount][4];

        for (int c = 0; c < categoryCount; c++) {
            for (int i = 0; i < 4; i++) {

                if (i == 0) {

                    double radius_ongrid2 = (stopAngle - (minValues[i] - min) * angleSpan / (max - min)) * Math.PI / 180;
                    float x1 = (float) (dialCenters[c][0] + radius * Math.cos(radius_ongrid2));
                    float y1 = (float) (dialCenters[c][1] - radius * Math.sin(radius_ongrid2));
                    float x2 = (float) (dialCenters[c][0] + innerRadius * Math.cos(radius_ongrid2));
                    float y2 = (float) (dialCenters[c][1] - innerRadius * Math.sin(radius_ongrid2));
                    gridPaths[c][i] = new Line2D.Float(x1, y1, x2, y2);

                } else {

                    double radius_ongrid1 = (stopAngle - (maxValues[i - 1] - min) * angleSpan / (max - min)) * Math.PI / 180;
                    float x1 = (float) (dialCenters[c][0] + radius * Math.cos(radius_ongrid1));
                    float y1 = (float) (dialCenters[c][1] - radius * Math.sin(radius_ongrid1));
                    float x2 = (float) (dialCenters[c][0] + innerRadius * Math.cos(radius_ongrid1));
                    float y2 = (float) (dialCenters[c][1] - innerRadius * Math.sin(radius_ongrid1));
                    gridPaths[c][i] = new Line2D.Float(x1, y1, x2, y2);

                }
            }
        }
    }

    /**
     * Builds the ring outline per dial: style 0 draws both arcs closed by radial lines at the two
     * ends, and style 1 draws one arc at the ring's middle radius.
     */
    private void buildCurvePaths() {

        float innerR = radius - outerInnerGap;
        curvePaths = new Shape[categoryCount];
        for (int c = 0; c < categoryCount; c++) {

            float[] innerPos = new float[2];
            innerPos[0] = dialOrigins[c][0] + outerInnerGap;
            innerPos[1] = dialOrigins[c][1] + outerInnerGap;

            switch (objectProperties.getGaugeDialCurveStyle()) {

                // outer and inner arcs closed by lines at both ends
                case 0: {

                    Arc2D.Float outerArc = new Arc2D.Float(dialOrigins[c][0], dialOrigins[c][1], (float) radius * 2, (float) radius * 2,
                        startAngle, angleSpan, Arc2D.OPEN);

                    Arc2D.Double innerArc = new Arc2D.Double(innerPos[0], innerPos[1], (float) innerR * 2, (float) innerR * 2, startAngle,
                        angleSpan, Arc2D.OPEN);

                    GeneralPath linestart = new GeneralPath();
                    GeneralPath lineend = new GeneralPath();

                    // Endpoints use center + r cos, center - r sin, the same convention Arc2D
                    // uses, so the closing lines meet the arc ends.
                    float startOutX = dialCenters[c][0] + (float) (radius * Math.cos(Math.PI * startAngle / 180.0));
                    float startOutY = dialCenters[c][1] - (float) (radius * Math.sin(Math.PI * startAngle / 180.0));
                    float startInX = dialCenters[c][0] + (float) (innerR * Math.cos(Math.PI * startAngle / 180.0));
                    float startInY = dialCenters[c][1] - (float) (innerR * Math.sin(Math.PI * startAngle / 180.0));

                    float stopOutX = dialCenters[c][0] + (float) (radius * Math.cos(Math.PI * stopAngle / 180.0));
                    float stopOutY = dialCenters[c][1] - (float) (radius * Math.sin(Math.PI * stopAngle / 180.0));
                    float stopInX = dialCenters[c][0] + (float) (innerR * Math.cos(Math.PI * stopAngle / 180.0));
                    float stopInY = dialCenters[c][1] - (float) (innerR * Math.sin(Math.PI * stopAngle / 180.0));

                    GeneralPath arc2 = new GeneralPath(innerArc);
                    GeneralPath arc1 = new GeneralPath(outerArc);
                    linestart.moveTo(startOutX, startOutY);
                    linestart.lineTo(startInX, startInY);
                    lineend.moveTo(stopOutX, stopOutY);
                    lineend.lineTo(stopInX, stopInY);

                    curvePaths[c] = new GeneralPath();
                    ((GeneralPath) curvePaths[c]).append(arc1, false);
                    ((GeneralPath) curvePaths[c]).append(arc2, false);
                    ((GeneralPath) curvePaths[c]).append(lineend, false);
                    ((GeneralPath) curvePaths[c]).append(linestart, false);
                }
                    break;

                // single arc through the middle of the ring
                case 1: {
                    // The bounding box sits halfway between the outer and inner boxes, so the
                    // arc's radius is innerR + outerInnerGap / 2.
                    curvePaths[c] = new Arc2D.Double((dialOrigins[c][0] + innerPos[0]) / 2.0f, (dialOrigins[c][1] + innerPos[1]) / 2.0f,
                        (innerR + outerInnerGap / 2.0) * 2, (innerR + outerInnerGap / 2.0) * 2, startAngle, angleSpan, Arc2D.OPEN);
                }
                    break;

                default:

            }
        }
    }

    @Override
    public void paint(java.awt.Graphics2D g) {
        for (int c = 0; c < categoryCount; c++) {
            dials[c].paint(g);

        }
    }

    @Override
    float[][] getStaticHintLocation() {
        return null;
    }

    @Override
    Shape[][] getItemShapes() {
        return itemShapes;
    }

    @Override
    public Shape getShapeBySeries(int series) {
        return seriesShapes[series];
    }

    @Override
    public Shape getShapeByItem(int series, int category) {
        return itemShapes[series][category];
    }

    @Override
    public String[] search(int x, int y) {
        drilldown = null;
        for (int s = 0; s < seriesCount; s++) {
            for (int c = 0; c < categoryCount; c++) {
                if (itemShapes[s][c] != null) {
                    if (itemShapes[s][c].contains(x, y)) {
                        drilldown = new int[2];
                        drilldown[0] = s;
                        drilldown[1] = c;
                        return hintLabels[s][c];
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int searchSeries(int x, int y) {
        for (int s = 0; s < seriesCount; s++) {
            if (seriesShapes[s].contains(x, y)) {
                return s;
            }
        }
        return -1;
    }

    /**
     * HIT_SIZE / 2 is integer division, giving 2, so the test square spans x - 2 to x + 3. The
     * inner loop relies on every dial having the same number of grid lines.
     */
    public boolean searchGrid(int x, int y) {

        for (int i = 0; i < categoryCount; i++) {
            for (int j = 0; j < gridPaths[0].length; j++) {
                if (gridPaths[i][j].intersects(x - HIT_SIZE / 2, y - HIT_SIZE / 2, HIT_SIZE, HIT_SIZE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the axis position for the current tick type: outer arc for types 0 and 1, inner arc
     * for type 2, and either for type 3. A point counts as on the axis when the larger arc
     * contains it and the smaller one does not. Any other type never hits.
     */
    public boolean searchAxis(int x, int y) {

        // a point hits the axis when it lies between two arcs HIT_SIZE inside and outside of it
        switch (paper.getProperties().getAxisYProperties().getTickMarkType()) {

            case 0:
            case 1:
                for (int i = 0; i < categoryCount; i++) {

                    Shape in = new Arc2D.Float(dialOrigins[i][0] + HIT_SIZE, dialOrigins[i][1] + HIT_SIZE, 2 * (radius - HIT_SIZE), 2
                        * (radius - HIT_SIZE), startAngle, angleSpan, Arc2D.OPEN);
                    Shape out = new Arc2D.Float(dialOrigins[i][0] - HIT_SIZE, dialOrigins[i][1] - HIT_SIZE, 2 * (radius + HIT_SIZE), 2
                        * (radius + HIT_SIZE), startAngle, angleSpan, Arc2D.OPEN);
                    if (!in.contains(x, y) && out.contains(x, y)) {
                        return true;
                    }
                }
                break;

            case 2:
                for (int i = 0; i < categoryCount; i++) {
                    // These arcs lie 5 pixels inside and outside the inner arc, whose radius is
                    // radius - outerInnerGap.
                    Shape in = new Arc2D.Float(dialOrigins[i][0] + HIT_SIZE + outerInnerGap, dialOrigins[i][1] + HIT_SIZE + outerInnerGap, 2
                        * (radius - HIT_SIZE - outerInnerGap), 2 * (radius - HIT_SIZE - outerInnerGap), startAngle, angleSpan, Arc2D.OPEN);
                    Shape out = new Arc2D.Float(dialOrigins[i][0] - HIT_SIZE + outerInnerGap, dialOrigins[i][1] - HIT_SIZE + outerInnerGap, 2
                        * (radius + HIT_SIZE - outerInnerGap), 2 * (radius + HIT_SIZE - outerInnerGap), startAngle, angleSpan, Arc2D.OPEN);

                    if (!in.contains(x, y) && out.contains(x, y)) {
                        return true;
                    }
                }
                break;

            case 3:
                for (int i = 0; i < categoryCount; i++) {

                    Shape in = new Arc2D.Float(dialOrigins[i][0] + HIT_SIZE + outerInnerGap, dialOrigins[i][1] + HIT_SIZE + outerInnerGap, 2
                        * (radius - HIT_SIZE - outerInnerGap), 2 * (radius - HIT_SIZE - outerInnerGap), startAngle, angleSpan, Arc2D.OPEN);
                    Shape out = new Arc2D.Float(dialOrigins[i][0] - HIT_SIZE + outerInnerGap, dialOrigins[i][1] - HIT_SIZE + outerInnerGap, 2
                        * (radius + HIT_SIZE - outerInnerGap), 2 * (radius + HIT_SIZE - outerInnerGap), startAngle, angleSpan, Arc2D.OPEN);

                    Shape in1 = new Arc2D.Float(dialOrigins[i][0] + HIT_SIZE, dialOrigins[i][1] + HIT_SIZE, 2 * (radius - HIT_SIZE), 2
                        * (radius - HIT_SIZE), startAngle, angleSpan, Arc2D.OPEN);
                    Shape out1 = new Arc2D.Float(dialOrigins[i][0] - HIT_SIZE, dialOrigins[i][1] - HIT_SIZE, 2 * (radius + HIT_SIZE), 2
                        * (radius + HIT_SIZE), startAngle, angleSpan, Arc2D.OPEN);

                    if ((!in.contains(x, y) && out.contains(x, y)) || (!in1.contains(x, y) && out1.contains(x, y))) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * way is the category index; band 0 of that dial is the normal range.
     */
    public Shape getNormalArea(int way) {
        return areas[way][0];

    }

    public Shape getAlertArea(int way) {
        return areas[way][1];
    }

    public Shape getErrorArea(int way) {
        return areas[way][2];
    }

    /**
     * way is the category index; for tick type 3 the returned path holds both arcs.
     */
    public Shape getAxisPaths(int way) {
        return axisArcs[way];
    }

    public Shape[][] getAxisPaths() {
        return axisPaths;
    }

    public Shape[] getTickPath(int way) {
        return tickPaths[way];
    }

    public Shape[] getGridPath(int way) {
        return gridPaths[way];
    }

    public Shape[][] getGridPath() {
        return gridPaths;
    }

    public ChartLabelBase[] getLabels() {
        return axisLabels;
    }

    /**
     * way is the category index; entry k is the top-left corner of axis label k.
     */
    public float[][] getAxisLabelsPos(int way) {
        return axisLabelPositions[way];
    }

    public Shape getCurvePath(int way) {
        return curvePaths[way];
    }

    public ChartLabelBase getCategoryLabel(int way) {
        return categoryLabels[way];
    }

    public float getCategoryLabelsX(int way) {
        return categoryLabelPositions[way][0];
    }

    public float getCategoryLabelsY(int way) {
        return categoryLabelPositions[way][1];
    }

    public float getCenterX(int way) {
        return dialCenters[way][0];
    }

    public float getCenterY(int way) {
        return dialCenters[way][1];
    }

    /**
     * way is the series index and category the dial; the entry stays null unless needle style 2
     * built it.
     */
    public Line2D getArrowLine(int way, int category) {
        return arrowLines[way][category];
    }

    public Shape getArrowPath(int way, int category) {
        return arrowPaths[way][category];
    }

    public float[] getArrowPoint(int way, int category) {
        return arrowPoints[way][category];
    }

    /**
     * way is the series index; the value is in radians, measured as 180 degrees minus the Arc2D
     * angle.
     */
    public double getValueAngle(int way, int category) {
        return valueAngles[way][category];
    }

    public float getOuterInnerGap() {
        return outerInnerGap;
    }

}
