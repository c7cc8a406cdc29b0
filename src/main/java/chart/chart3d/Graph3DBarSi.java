/*
 * Builds and draws a 3D bar chart with one box per series and category, optionally banded at up to
 * two threshold values. init reads values from a Chart1DDataSet and turns them into pixel heights.
 * It then fills a row-by-column grid of ChartCube objects with base, threshold-crossing, top and
 * threshold-plane vertices. transform rotates each cube and re-reads three flags from bits of the
 * paper's shown-face mask; paint then walks the grid in an order chosen by those flags, sets each
 * cube's fill, value range and selection state and draws it. search walks the grid the opposite
 * way to find the bar under a point, records it as selected and returns its hint text; init must
 * run before transform, and transform before paint or search.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * 三维柱形图
 */
public class Graph3DBarSi extends Chart3DObject {
    /**
     * Cast to Chart1DDataSet wherever values or category sums are read, so it must be of that type
     * or those casts throw.
     */
    ChartDataSet dataset;

    /**
     * 纸面
     */
    Chart3DPaper paper;

    protected int[] grpIdx;
    protected int[][] barIdx;

    /**
     * 是否画线框
     */
    protected boolean contour;

    /**
     * 线框笔
     */
    private ChartPenStyle contourPen;

    /**
     * 笔
     */
    private ChartPenStyle penStyle;

    /**
     * 指南针
     */
    private ChartCompass compass;

    /**
     * 所有四棱柱
     */
    ChartCube[][] cubes;

    /**
     * 某一点的值是否为负，如果为负要改变面组合
     */
    boolean[][] negative;

    /**
     * 可见面组合
     */
    int faceMask;

    /**
     * 坐标矩阵
     */
    protected ChartMatrix tempM = new ChartMatrix();

    /**
     * 可见面第5位的标志
     */
    private boolean angleFlag;

    /**
     * 是否按原顺序遍历系列和分类点（可见面第0位未置位时为真）
     */
    private boolean reverseOrder;

    /**
     * 可见面第3位的标志，决定柱子的绘制方式
     */
    private boolean sideFace;

    int[] intType;

    protected ChartMatrix matrix;

    /**
     * Number of categories, the second index of cubes, values and negative; fixed in the
     * constructor.
     */
    protected int col;
    /**
     * Number of series, the first index of the same grids.
     */
    protected int row;
    protected int numofTicks;

    /**
     * 图案
     */
    protected ChartFillPattern[] pattern;

    /**
     * 每单位的像素值
     */
    float[] unit;

    /**
     * 系列组成的值数组
     */
    float[][] values;

    /**
     * 阀值的个数
     */
    int thresholdCount = 2;

    /**
     * 阀值具体值
     */
    float[] thresholdValues;

    /**
     * 阀值对应的颜色
     */
    Color[] thresholdColors;

    /**
     * 阀值填充的透明度
     */
    float fillTransparency = 0.6f;

    /**
     * The grid size is read only here, so init allocates its arrays from the counts the dataset
     * had at construction.
     */
    Graph3DBarSi(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
        this.dataset = dataset;
        this.intType = paper.getIntType();
        this.paper = paper;
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);// 底板填充图案
        fillTransparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
    }

    private boolean benchMode;

    /**
     * Rebuilds every cube from scratch on each call; transform, paint and search index the arrays
     * allocated here, so it must run first.
     */
    public void init() {
        benchMode = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1;

        setCompass(paper.getCompass());

        contour = paper.getProperties().getGraphProperties().isContour();
        contourPen = properties.getGraphProperties().getContourPen();

        // All three grids are indexed [series][category], matching getValue(series, category).
        cubes = new ChartCube[row][col];
        values = new float[row][col];
        negative = new boolean[row][col];
        // unit[0] is the width of one category slot and unit[1] scales values before
        // availableLength; unit[2] is overwritten with half the paper depth, written into the
        // array getUnit returned.
        unit = paper.getUnit();
        unit[2] = paper.getLength()[2] / 2;
        // itemX is one bar's width, barWidth of the slot shared among row bars; bX is the right
        // edge of the first bar after centring the group. With unit[0] = 60, row = 3 and barWidth
        // 0.5: itemX = 10, bX = 15 + 10 = 25, so the bars span 15-25, 25-35 and 35-45.
        float itemX = unit[0] / row * paper.getProperties().getGraphProperties().getBarWidth();
        float bX = (unit[0] - itemX * row) / 2 + itemX;
        float itemZ = unit[2];
        // c equals unit[0] - itemX * row, the empty width left in a slot; 30 in the example above,
        // so each side margin is c / 2 = 15.
        float c = unit[0] * (1 - paper.getProperties().getGraphProperties().getBarWidth());// 系列之间间隔所占的距离
        float temp = 0f;
        float temp1 = 0f;
        float base = paper.getOriginY();
        // ss is the larger z of every bar; with depth D, itemZ = D / 2 and ss = 3D / 4, so bars
        // run from D / 4 to 3D / 4, centred in depth.
        float ss = paper.getLength()[2] / 2 + itemZ / 2;
        // Stays 0, so threshold planes start at z = 0 and run the full depth 2 * unit[2].
        float depth = 0;

        // 每个分类点的绝对值总和，用于百分比
        float[] iA = new float[col];
        // With one group for bars every entry gets the same grand total over all categories, so
        // percentages are of the whole chart; otherwise each category is divided by its own
        // absolute sum.
        if (dataset.getChartDataSetModel().isOneGroupForBar()) {
            for (int i = 0; i < col; i++) {
                for (int j = 0; j < col; j++) {
                    iA[i] += ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
                }
            }
        } else {
            for (int i = 0; i < col; i++) {
                iA[i] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i);
            }
        }

        // 取值，百分化，并标记负值
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number va = ((Chart1DDataSet) dataset).getValue(i, j);
                // A null value becomes 0 and is never marked negative; the cube is flagged by
                // isNullValueBar later.
                if (va == null) {
                    values[i][j] = 0;
                    continue;
                }
                if (!((ChartNumericAxisProperties) paper.valueAxis.getProperties()).getIsShowPercent()) {
                    values[i][j] = va.floatValue();
                    if (values[i][j] < 0)
                        negative[i][j] = true;
                } else {
                    // Percent mode divides by the category's absolute total, e.g. -5 in a category
                    // whose absolute values sum to 20 gives -0.25.
                    values[i][j] = (va.floatValue()) / iA[j];
                    if (values[i][j] < 0)
                        negative[i][j] = true;
                }
            }
        }
        // Collects the enabled threshold lines (0, 1 or 2) with their colours; when only the
        // second line is on, it lands in slot 0.
        if (paper.getProperties().getGraphProperties().isShowThresholdLine()
                && paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
            thresholdCount = 2;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];

            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdValues[1] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        } else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        } else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        } else {
            thresholdCount = 0;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
        }
        // 阀值的大小排列
        for (int i = 0; i < thresholdCount; i++) {
            for (int j = i; j < thresholdCount; j++) {
                if (thresholdValues[i] > thresholdValues[j]) {
                    float tmpDbl = thresholdValues[j];
                    thresholdValues[j] = thresholdValues[i];
                    thresholdValues[i] = tmpDbl;
                    Color tmpColor = thresholdColors[j];
                    thresholdColors[j] = thresholdColors[i];
                    thresholdColors[i] = tmpColor;
                }
            }
        }
        float[] thresholdY = new float[thresholdCount];
        for (int i = 0; i < thresholdCount; i++) {
            // Threshold heights in the same scale as bar tops; any nonzero result below 2,
            // negatives included, is raised by 3.
            thresholdY[i] = paper.availableLength(thresholdValues[i] * unit[1]);
            if ((thresholdY[i] < 2) && (thresholdY[i] != 0)) {
                thresholdY[i] += 3;
            }
        }
        for (int i = 0; i < row; i++) {// 第i个系列
            // temp1Y and temp3 are the left and right edges of series i in the first slot; in the
            // example above they are 15 and 25 for i = 0 and 35 and 45 for i = 2.
            float temp1Y = bX - itemX;
            float temp3 = bX;
            for (int m = 0; m < i; m++) {
                temp3 += itemX;
                temp1Y += itemX;
            }
            for (int j = 0; j < col; j++) {// 第j个分类点

                cubes[i][j] = new ChartCube();
                cubes[i][j].thresholdCount = thresholdCount;
                cubes[i][j].setPattern(pattern[i]);

                // y is the bar top and position the base line; which is larger decides the
                // direction thresholds are visited below.
                float y = paper.availableLength(values[i][j] * unit[1]);
                float position = paper.availableOriginY(base);

                // 用来记录每个点的阀值的信息
                int[] thresholdInfo = new int[3];
                thresholdInfo[0] = thresholdCount;
                thresholdInfo[1] = 0;
                thresholdInfo[2] = 0;

                // 首先把底面图元的4个顶点添加进去
                cubes[i][j].addVertex(temp3 - itemX, position, ss - itemZ);
                cubes[i][j].addVertex(temp3, position, ss - itemZ);
                cubes[i][j].addVertex(temp3, position, ss);
                cubes[i][j].addVertex(temp3 - itemX, position, ss);

                // Vertices run from base to top: if the top is at or above position, thresholds go
                // in increasing value, otherwise decreasing. E.g. position 0, y 50, thresholds 20
                // and 80: only 20 adds a ring and the info becomes [2, 1, 0].
                if (position <= y) {
                    for (int k = 0; k < thresholdCount; k++) {
                        if ((thresholdY[k] < y) && (thresholdY[k] > position)) {
                            cubes[i][j].addVertex(temp3 - itemX, thresholdY[k], ss - itemZ);
                            cubes[i][j].addVertex(temp3, thresholdY[k], ss - itemZ);
                            cubes[i][j].addVertex(temp3, thresholdY[k], ss);
                            cubes[i][j].addVertex(temp3 - itemX, thresholdY[k], ss);
                            thresholdInfo[1]++;
                        } else if (thresholdY[k] <= position) {
                            thresholdInfo[2]++;
                        }
                    }
                } else {
                    for (int k = thresholdCount - 1; k >= 0; k--) {
                        if ((thresholdY[k] > y) && (thresholdY[k] < position)) {
                            cubes[i][j].addVertex(temp3 - itemX, thresholdY[k], ss - itemZ);
                            cubes[i][j].addVertex(temp3, thresholdY[k], ss - itemZ);
                            cubes[i][j].addVertex(temp3, thresholdY[k], ss);
                            cubes[i][j].addVertex(temp3 - itemX, thresholdY[k], ss);
                            thresholdInfo[1]++;
                        } else if (thresholdY[k] >= position) {
                            thresholdInfo[2]++;
                        }
                    }
                }

                // 把顶面图元的4个顶点添加进去
                cubes[i][j].addVertex(temp3 - itemX, y, ss - itemZ);
                cubes[i][j].addVertex(temp3, y, ss - itemZ);
                cubes[i][j].addVertex(temp3, y, ss);
                cubes[i][j].addVertex(temp3 - itemX, y, ss);
                // 然后把各阀值平面的4个顶点添加进去，首尾系列要包含系列之间的间隔
                temp = 0f;
                temp1 = 0f;
                if (i == 0 || i == row - 1) {
                    if (i == 0) {
                        temp = c / 2 + itemX;
                        temp1 = -c / 2;
                        if (i == row - 1) {
                            temp = c;
                            temp1 = -c / 2;
                        }
                        // A single series is both first and last; it ends with temp = c + itemX =
                        // unit[0] and temp1 = -c / 2, so its plane starts at the slot edge and
                        // covers the whole slot.
                        if (row == 1) {
                            temp = c + itemX;
                            temp1 = -c / 2;
                        }
                    } else {
                        temp = c / 2 + itemX;
                        temp1 = 0;
                    }
                } else {
                    temp = itemX;
                    temp1 = 0;
                }
                // Planes are added for every threshold, crossed or not, in the same direction as
                // the rings above.
                if (position <= y) {
                    for (int k = 0; k < thresholdCount; k++) {
                        cubes[i][j].addVertex(temp1Y + temp1, thresholdY[k], depth);
                        cubes[i][j].addVertex(temp1Y + temp1 + temp, thresholdY[k], depth);
                        cubes[i][j].addVertex(temp1Y + temp1 + temp, thresholdY[k], depth + unit[2] * 2);
                        cubes[i][j].addVertex(temp1Y + temp1, thresholdY[k], depth + unit[2] * 2);
                    }
                } else {
                    for (int k = thresholdCount - 1; k >= 0; k--) {
                        cubes[i][j].addVertex(temp1Y + temp1, thresholdY[k], depth);
                        cubes[i][j].addVertex(temp1Y + temp1 + temp, thresholdY[k], depth);
                        cubes[i][j].addVertex(temp1Y + temp1 + temp, thresholdY[k], depth + unit[2] * 2);
                        cubes[i][j].addVertex(temp1Y + temp1, thresholdY[k], depth + unit[2] * 2);
                    }
                }
                cubes[i][j].setNumber(thresholdInfo);
                cubes[i][j].setThresholdColor(thresholdColors, fillTransparency);
                // 对于空值的处理
                if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
                    cubes[i][j].isNullValueBar(true);
                }

                // Moves both edges one slot right for the next category.
                temp3 += unit[0];
                temp1Y += unit[0];
            }
        }
    }

    /**
     * Relies on the reverseOrder and sideFace flags that transform sets.
     */
    public void paint(Graphics2D g) {
        // Only the first show-value condition is used; when the list is null or empty,
        // conditionFilter keeps the value it already had.
        if (paper.drawingPlatform.getShowValueConditions().getConditions() != null
                && paper.drawingPlatform.getShowValueConditions().getConditions().size() > 0)
            conditionFilter = (ChartShowValueCondition) paper.drawingPlatform.getShowValueConditions().getConditions().get(0);

        double[] kl = ChartMatrix.getAngle(paper.rm);
        double k = kl[1];
        // A single series with k's remainder by 180 in [-2, 2] is drawn from the middle outward;
        // e.g. k = 181 gives 1 and qualifies, while k = 179 gives 179 and does not.
        if (row == 1 && k % 180 <= 2 && k % 180 >= -2) {
            drawCenteredBars(g);
            return;
        }
        // When reverseOrder is false, categories and series are both walked last to first,
        // otherwise first to last; bars drawn later cover earlier ones where they overlap.
        for (int i = 0; i < col; i++) {// column
            int ax = i;
            if (!reverseOrder)
                ax = col - i - 1;
            for (int j = 0; j < row; j++) {// row
                int ay = j;
                if (!reverseOrder)
                    ay = row - j - 1;
                // Visible faces come from the compass; for a negative bar each face bit pair is
                // swapped before drawing.
                faceMask = compass.shownFace(cubes[ay][ax].tVertex, 0);
                if (negative[ay][ax])
                    permuteFaceBits();

                // One group for bars, unless turned, colours by category when varying by value or
                // uses a single pattern; otherwise each series has its own pattern, so pattern
                // needs an entry for every index used.
                if (dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ()) {
                    if (paper.getProperties().getGraphProperties().isVaryColorbyValues()) {
                        cubes[ay][ax].setPattern(pattern[ax]);
                    } else {
                        cubes[ay][ax].setPattern(pattern[0]);
                    }
                } else {
                    cubes[ay][ax].setPattern(pattern[ay]);
                }

                // Highlights every bar of the series picked by the last successful search while
                // status is 1.
                if (status == 1 && ay == selectedSeriesIndex) {
                    cubes[ay][ax].setSelectedStatus(true);
                } else {
                    cubes[ay][ax].setSelectedStatus(false);
                }

                float value = 0;
                if (((Chart1DDataSet) dataset).getValue(ay, ax) != null) {
                    value = ((Chart1DDataSet) dataset).getValue(ay, ax).floatValue();
                }
                // Clamps to the axis: a positive value gets range [max(min, 0), min(max, value)]
                // and value = that top. With axis -10..100, 150 gives (0, 100, 100); -20 under
                // -50..100 gives (-20, 0, -20), and -80 gives (-50, 0, -50).
                float minValue = paper.getMinAxisValue();
                float maxValue = paper.getMaxAxisValue();
                if (value >= 0) {
                    if (minValue < 0) {
                        minValue = 0;
                    }
                    if (maxValue > value) {
                        maxValue = value;
                    }
                    value = maxValue;
                } else {
                    if (paper.getMaxAxisValue() >= 0) {
                        maxValue = 0;
                        if (minValue < value) {
                            minValue = value;

                        } else {
                            value = minValue;
                        }
                    } else {
                        maxValue = paper.getMaxAxisValue();
                        if (minValue < value) {
                            minValue = value;

                        } else {
                            value = minValue;
                        }
                    }
                }
                cubes[ay][ax].setValueScope(minValue, maxValue, value, thresholdValues);
                // -----------用于支持条件特殊着色---------------------------//
                cubes[ay][ax].setConditionalFill(conditionFilter);
                // Condition types 1 and 5 replace the pattern chosen above with the matching
                // sub-condition's fill, or the other colour when no expression matches; other
                // types change only what setConditionalFill receives.
                if (conditionFilter != null) {
                    int index = -1;
                    ChartFillPattern pt = null;
                    switch (conditionFilter.getConditionType()) {
                    case 1:
                    case 5:
                        index = conditionFilter.getExpressionIndex(ay, ax);
                        if (index != -1)
                            pt = conditionFilter.getSubCondition(index).getFillColor();
                        else
                            pt = conditionFilter.getOtherColor();
                        cubes[ay][ax].setPattern(pt);
                        break;
                    }
                }
                // sideFace picks draw1 for non-negative bars and draw2 for negative ones, and the
                // reverse when clear; the fourth argument is true only for non-negative bars.
                if (sideFace) {
                    if (!negative[ay][ax])
                        cubes[ay][ax].draw1(g, faceMask, contour, true, contourPen);
                    else
                        cubes[ay][ax].draw2(g, faceMask, contour, false, contourPen);
                } else {
                    if (!negative[ay][ax])
                        cubes[ay][ax].draw2(g, faceMask, contour, true, contourPen);
                    else
                        cubes[ay][ax].draw1(g, faceMask, contour, false, contourPen);
                }
            }
        }
    }

    /**
     * 单系列且正视时，从中间向两侧成对绘制柱子
     */
    private void drawCenteredBars(Graphics2D g) {
        // With col = 5: depthIndex 2, backLine 3, so pairs drawn are (0, 4), (0, 4), (1, 3), (2,
        // 2); the ends are drawn twice and the centre bar comes last.
        int depthIndex = col / 2;
        int backLine = col / 2 + 1;
        int temp = 0;
        for (int i = backLine; i >= 0; i--) {
            temp = (depthIndex - i) >= 0 ? (depthIndex - i) : 0;
            drawItem(g, 0, temp);
            temp = (depthIndex + i) < col ? (depthIndex + i) : (col - 1);
            drawItem(g, 0, temp);
        }
    }

    /**
     * Repeats paint's per-bar steps for series i and category j; the pattern, clamping and draw
     * choice here must stay in step with paint.
     */
    private void drawItem(Graphics2D g, int i, int j) {
        faceMask = compass.shownFace(cubes[i][j].tVertex, 0);
        if (negative[i][j])
            permuteFaceBits();
        if (dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ()) {
            if (paper.getProperties().getGraphProperties().isVaryColorbyValues()) {
                cubes[i][j].setPattern(pattern[j]);
            } else {
                cubes[i][j].setPattern(pattern[0]);
            }
        } else {
            cubes[i][j].setPattern(pattern[i]);
        }
        if (status == 1 && i == selectedSeriesIndex) {
            cubes[i][j].setSelectedStatus(true);
        } else {
            cubes[i][j].setSelectedStatus(false);
        }
        float value = 0;
        if (((Chart1DDataSet) dataset).getValue(i, j) != null) {
            value = ((Chart1DDataSet) dataset).getValue(i, j).floatValue();
        }
        float minValue = paper.getMinAxisValue();
        float maxValue = paper.getMaxAxisValue();
        if (value >= 0) {
            if (minValue < 0) {
                minValue = 0;
            }
            if (maxValue > value) {
                maxValue = value;
            }
            value = maxValue;
        } else {
            if (paper.getMaxAxisValue() >= 0) {
                maxValue = 0;
                if (minValue < value) {
                    minValue = value;

                } else {
                    value = minValue;
                }
            } else {
                maxValue = paper.getMaxAxisValue();
                if (minValue < value) {
                    minValue = value;

                } else {
                    value = minValue;
                }
            }
        }
        cubes[i][j].setValueScope(minValue, maxValue, value, thresholdValues);
        // -----------用于支持条件特殊着色---------------------------//
        cubes[i][j].setConditionalFill(conditionFilter);
        if (conditionFilter != null) {
            int index = -1;
            ChartFillPattern pt = null;
            switch (conditionFilter.getConditionType()) {
            case 1:
            case 5:
                index = conditionFilter.getExpressionIndex(i, j);
                if (index != -1)
                    pt = conditionFilter.getSubCondition(index).getFillColor();
                else
                    pt = conditionFilter.getOtherColor();
                cubes[i][j].setPattern(pt);
                break;
            }
        }
        if (sideFace) {
            if (!negative[i][j])
                cubes[i][j].draw1(g, faceMask, contour, true, contourPen);
            else
                cubes[i][j].draw2(g, faceMask, contour, false, contourPen);
        } else {
            if (!negative[i][j])
                cubes[i][j].draw2(g, faceMask, contour, true, contourPen);
            else
                cubes[i][j].draw1(g, faceMask, contour, false, contourPen);
        }
    }

    /**
     * Does nothing; all bar geometry is built in init.
     */
    public void locate() {
    }

    /**
     * 交换可见面组合中每对相邻位（0-1、2-3、4-5）
     */
    private void permuteFaceBits() {
        // Bit i of the result is bit i's partner, so only the low six bits survive; e.g. 0b101100
        // becomes 0b011100.
        int[] iMask = new int[6];
        int r = 0;
        for (int i = 0; i < 6; i++) {
            iMask[i] = (faceMask >> i) & 1;
        }
        faceMask = 0;
        for (int i = 5; i >= 0; i--) {
            if (i % 2 == 0)
                r = i + 1;
            else
                r = i - 1;
            faceMask += iMask[r];
            if (i != 0)
                faceMask <<= 1;
        }
    }

    /**
     * 坐标变换
     *
     * @param rotateMatrix
     */
    void transform(ChartMatrix rotateMatrix) {

        // Rotates every cube and refreshes its x unit, then re-reads the orientation flags so the
        // next paint or search uses them.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                cubes[i][j].transform(rotateMatrix);
                cubes[i][j].updateXUnit();
            }
        }
        updateFlags();
    }

    /**
     * 改变各个系列顺序的标志
     */
    private void updateFlags() {
        updateBarWidthFlag();
        updateAngleFlag();
        updateCategorySizeFlag();
    }

    /**
     * 更新角度标志
     */
    private void updateAngleFlag() {

        // The shift binds tighter than &, so this tests bit 5 of the shown-face mask.
        if ((paper.getShownFace() >> 5 & 1) == 1) {
            angleFlag = true;
        } else {
            angleFlag = false;
        }
    }

    /**
     * 更新遍历顺序标志
     */
    private void updateBarWidthFlag() {
        // Bit 0 set makes reverseOrder false, so paint walks last to first and search first to
        // last.
        if ((paper.getShownFace() & 1) == 1) {
            reverseOrder = false;
        } else {
            reverseOrder = true;
        }
    }

    /**
     * 更新侧面标志
     */
    private void updateCategorySizeFlag() {
        // Bit 3 of the shown-face mask; it decides which of draw1 and draw2 a positive bar uses.
        if ((paper.getShownFace() >> 3 & 1) == 1) {
            sideFace = true;
        } else {
            sideFace = false;
        }
    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

    public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    /**
     * Returns the cube's toHtml result for series itemRow and category itemCol; the indices are
     * not range-checked here.
     */
    public Shape getShapeByItem(int itemRow, int itemCol) {
        return cubes[itemRow][itemCol].toHtml();
    }

    /**
     * seriesIndex is not read; the shapes for every series and category are returned, indexed
     * [series][category].
     */
    public Shape[][] getItemShapes(int seriesIndex) {
        Shape[][] shapes = new Shape[row][col];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                shapes[i][j] = getShapeByItem(i, j);
            }
        }
        return shapes;
    }

    /**
     * 利用底板逐个柱子面进行搜索确定选择的那个
     */
    public String[] search(int x, int y) {
        // Walks in the reverse of paint's order, so the bar drawn last, which lies on top, is
        // tested first and wins where bars overlap.
        String[] hint = null;
        for (int i = 0; i < col; i++) {// column
            int ax = i;
            if (reverseOrder)
                ax = col - i - 1;
            for (int j = 0; j < row; j++) {// row
                int ay = j;
                if (reverseOrder)
                    ay = row - j - 1;
                // Takes the face mask from the paper rather than the compass, swapped for negative
                // bars as in paint; this overwrites the faceMask field.
                faceMask = paper.getShownFace();
                if (negative[ay][ax])
                    permuteFaceBits();

                if (cubes[ay][ax].inBar(ay, ax, x, y)) {
                    // With category and series shown, the hint comes from ChartHintLabel;
                    // otherwise it is the single formatted value.
                    if (paper.getProperties().isShowCategoryAndSeries()) {
                        hint = new String[3];
                        hint = new ChartHintLabel(this, dataset, paper, 3).hintLabelShowCategoryAndSeries(ay, ax);
                    } else { // 只显示数值
                        hint = new String[1];
                        hint[0] = (dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getValue(ay, ax)));
                    }
                    // 选中显示阴影
                    selectedSeriesIndex = ay;
                    drilldown = new int[2];
                    drilldown[0] = ay;
                    drilldown[1] = ax;
                    return hint;
                }
            }
        }
        selectedSeriesIndex = -1;
        return null;
    }

    public int searchSeries(int x, int y) {
        return -1;
    }

    /**
     * False until init has run.
     */
    public boolean isBench() {
        return benchMode;
    }

    /**
     * Filled by paint from the first show-value condition and read per bar in paint and drawItem;
     * while null no conditional pattern override is applied.
     */
    private ChartShowValueCondition conditionFilter = null;
}
