/*
 * Plots the mean of each category as a row of nodes, optionally joined by a polyline or by a curve
 * or line drawn through Graph2DScatterCurve. init turns each mean into a value-space point and a
 * "Y1: " or "Y2: " label. locate maps the points to screen and builds a small hit square per
 * category. paint draws the line chosen by the paper's mean line type and then the nodes, while
 * search and drawMeanValueY use the hit squares to find the category under a point. Call
 * setPercent before init, and init before locate, paint or search.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Graph2DMeanLine extends Chart2DObject {
    


    /**
     * These are compared with getMeanLineType in paint; any other code draws no line but still
     * draws the nodes.
     */
    private static final int NONE = 0;
    private static final int POLYLINE = 1;
    private static final int CURVE = 2;
    private static final int LINE = 3;
    private GeneralPath nodePath = new GeneralPath();
    private GeneralPath[] categoryShapes;
    private int seriesCount;
    private int categoryCount;
    /**
     * Value-space points per category, with x at [i][0] and y at [i][1]; nodeLocations holds the
     * same points after transform.
     */
    private float[][] nodeValues;
    private float[][] nodeLocations;
    private Graph2DLineNode lineNode;
    private Graph2DScatterCurve scatterCurve = new Graph2DScatterCurve();
    private int hintStyle;
    private int lineNodeHeight;
    private boolean lineNodeWidth;
    private boolean primaryAxis;
    private boolean percent;
    private double[] meanValues;

    private ChartPenStyle penStyle = new ChartPenStyle();
    private ChartColorPattern colorPattern = new ChartColorPattern();
    private String[][] labels;
    private ChartTextStyle hintTextStyle;
    /**
     * Multiplier of unitX that shifts every node right; 0.5 with unitX 20 moves x by 10 before
     * transform.
     */
    private float isBench = 0;

    Graph2DMeanLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
                    boolean lineNodeWidth,
                    boolean primaryAxis, float isBench) {
        super(dataset, paper, layer);
        this.lineNodeWidth = lineNodeWidth;
        this.primaryAxis = primaryAxis;
        // Read once here, so the arrays sized in init follow the dataset as it was at
        // construction.
        this.categoryCount = dataset.getCategorySize();
        this.seriesCount = dataset.getSeriesSize();
        this.isBench = isBench;
        hintTextStyle = paper.getProperties().getHintTextStyle();
        hintTextStyle.setWordWrapper(false);
    }

    @Override
    public void init() {

        nodeValues = new float[categoryCount][2];
        nodeLocations = new float[categoryCount][2];
        meanValues = ((Chart1DDataSet) dataset).getMeanValue();
        labels = new String[categoryCount][1];

        float unitX = layer.getUnitX();
        float unitY = layer.getUnitY();
        lineNode = new Graph2DLineNode();

        //整体向右偏移
        float moveRight = unitX * isBench;

        categoryShapes = new GeneralPath[categoryCount];

        colorPattern.setColor(paper.getProperties().getGraphProperties().getMeanLineColor());
        penStyle.setPenColor(colorPattern);

        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < categoryCount; i++) {
            categoryShapes[i] = new GeneralPath();
            nodeValues[i][0] = moveRight + i * unitX;
            // In percent mode y is the mean over the category total, and a zero total gives 0
            // instead of dividing. Example: mean 2.5, total 10 and unitY 40 give 10; without
            // percent the same mean gives 100.
            if (percent) {
                double absSum = ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i);
                nodeValues[i][1] = absSum == 0 ? 0 : (float) (unitY * meanValues[i] / absSum);
            } else {
                nodeValues[i][1] = (float) (unitY * meanValues[i]);
            }

            stringBuffer.setLength(0);
            if (primaryAxis) {
                stringBuffer.append("Y1: ");
            } else {
                stringBuffer.append("Y2: ");
            }
            // The label keeps the raw double text, while drawMeanValueY formats the mean through
            // the dataset model.
            stringBuffer.append(meanValues[i]);
            labels[i][0] = stringBuffer.toString();
        }
    }

    @Override
    public void paint(Graphics2D graphics2D) {
        switch (paper.getProperties().getGraphProperties().getMeanLineType()) {
            case NONE: {
                break;
            }
            case POLYLINE: {
                drawPolyline(graphics2D);

                break;
            }
            case CURVE: {
                graphics2D.setStroke(penStyle.createStroke());
                graphics2D.setColor(paper.getProperties().getGraphProperties().getMeanLineColor());
                // The curve painter gets the category count and the inverse of lineNodeWidth; the
                // LINE case passes only the points.
                scatterCurve.isBench = !lineNodeWidth;
                scatterCurve.col = categoryCount;
                scatterCurve.tpoint1 = nodeLocations;
                scatterCurve.paint(graphics2D, paper.getProperties().getGraphProperties().getMeanLineType());

                break;
            }
            case LINE: {
                graphics2D.setStroke(penStyle.createStroke());
                graphics2D.setColor(paper.getProperties().getGraphProperties().getMeanLineColor());
                scatterCurve.tpoint1 = nodeLocations;
                scatterCurve.paint(graphics2D, paper.getProperties().getGraphProperties().getMeanLineType());
                break;
            }
        }
        // Nodes are drawn after any line, for every type including NONE.
        drawNodes(graphics2D, paper.getProperties().getGraphProperties().getMeanLineNodeStyle());
    }

    @Override
    public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    /**
     * seriesIndex is ignored, because there is one hit square per category.
     */
    @Override
    public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
        return categoryShapes[categoryIndex];
    }

    private void drawPolyline(Graphics2D graphics2D) {
        // A polyline needs at least two nodes.
        if (categoryCount <= 1) return;
        nodePath.reset();
        nodePath.moveTo(nodeLocations[0][0], nodeLocations[0][1]);
        for (int i = 1; i < categoryCount; i++) {
            nodePath.lineTo(nodeLocations[i][0], nodeLocations[i][1]);
        }
        penStyle.draw(graphics2D, nodePath);
    }

    private void drawNodes(Graphics2D graphics2D, int style) {
        ChartColorPattern colorPattern = new ChartColorPattern(paper.getProperties().getGraphProperties().getMeanLineColor());
        lineNode.getBorderPen().setPenWidth(1.0F);
        lineNode.getBorderPen().setPenColor(colorPattern);
        lineNode.setFillPattern(colorPattern);

        for (int i = 0; i < categoryCount; i++) {
            // Node coordinates are truncated to whole pixels.
            lineNode.drawNode(graphics2D, (int) nodeLocations[i][0], (int) nodeLocations[i][1], style, paper.getProperties().getGraphProperties().getLineNodeWidth(),
                    paper.getProperties().getGraphProperties().getLineNodeHeight());
        }
    }

    /**
     * Paints the formatted mean of the first category whose hit square holds the point, drawn 10
     * pixels right of and above it. If no square matches, nothing is painted.
     */
    public void drawMeanValueY(Graphics2D graphics2D, int localX, int localY) {
        StringBuffer buffer = new StringBuffer();
        Rectangle2D.Float rect = (Rectangle2D.Float) paper.getProperties().getHintTextStyle().getDimension(graphics2D, buffer.toString());
        ChartLabelBase hintLabel = new ChartLabelBase("");
        for (int i = 0; i < categoryCount; i++) {
            if (categoryShapes[i].contains(localX, localY)) {
                buffer.setLength(0);
                if (primaryAxis) {
                    buffer.append("Y1: ");
                } else {
                    buffer.append("Y2: ");
                }
                buffer.append(dataset.getChartDataSetModel().getFormatedHintValue(meanValues[i]));
                hintLabel.setLabelText(buffer.toString());
                hintLabel.locate();
                hintLabel.paint(graphics2D, localX + 10, localY - 10);
                return;
            }
        }
    }

    /**
     * Returns the stored label of the first category whose hit square holds the point, or null if
     * none does.
     */
    @Override
    public String[] search(int localX, int localY) {
        for (int i = 0; i < categoryCount; i++) {
            if (categoryShapes[i].contains(localX, localY)) {
                return labels[i];
            }
        }
        return null;
    }

    @Override
    public void locate() {
        layer.transform(nodeValues, nodeLocations);

        // With depth, nodes move left by depthX and down by depthY after the transform.
        if (layer.isDepth()) {
            for (int i = 0; i < categoryCount; i++) {
                nodeLocations[i][0] -= layer.depthX;
                nodeLocations[i][1] += layer.depthY;
            }
        }
        // Squares extend 5 each way, so a node at (100, 50) gets corners (95, 55), (95, 45), (105,
        // 45), (105, 55). Each path is reset first so repeated calls do not pile up.
        int size = 5;
        for (int i = 0; i < categoryCount; i++) {
            categoryShapes[i].reset();
            categoryShapes[i].moveTo(nodeLocations[i][0] - size, nodeLocations[i][1] + size);
            categoryShapes[i].lineTo(nodeLocations[i][0] - size, nodeLocations[i][1] - size);
            categoryShapes[i].lineTo(nodeLocations[i][0] + size, nodeLocations[i][1] - size);
            categoryShapes[i].lineTo(nodeLocations[i][0] + size, nodeLocations[i][1] + size);
            categoryShapes[i].lineTo(nodeLocations[i][0] - size, nodeLocations[i][1] + size);
        }
    }

    /**
     * This graph supplies no static hint locations, item shape table, containment or series hit,
     * so these overrides return null, false or 0.
     */
    @Override
    float[][] getStaticHintLocation() {
        return null;
    }

    @Override
    Shape[][] getItemShapes() {
        return null;
    }

    public boolean contains(int localX, int localY) {
        return false;
    }

    @Override
    public int searchSeries(int localX, int localY) {
        return 0;
    }

    /**
     * Read only by init, so a change takes effect after init runs again.
     */
    public void setPercent(boolean percent) {
        this.percent = percent;
    }

}
