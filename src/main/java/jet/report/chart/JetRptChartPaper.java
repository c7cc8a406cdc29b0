/*
 * Keeps every setting of the coordinate paper as a named property and converts them to and from
 * the chart library's ChartCoordinatePaperProperties. getChartCoordinatePaperProperties fills a
 * new properties object, putting the view, axis, wall and floor settings on it and the graph
 * settings on its nested ChartGraphProperties; setChartCoordinatePaperProperties reads the same
 * pairs back, with private helpers turning the library's arrays into stored vectors and strings.
 * Most percent fields are whole numbers that travel as fractions, and lengths are stored in units
 * and travel in pixels. resetDefault fits depth, the secondary Y axis and the 3D look to the
 * platform's chart definition.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartNumericAxisProperties;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;

/**
 * The coordinate paper of a chart platform (object type 72): the area the graphs are drawn in,
 * with its axes, wall and floor, the 3D view (scales in percent, angles in degrees) and the
 * settings of each kind of graph. Its children are the node patterns of line charts.
 */
public class JetRptChartPaper extends JetRptChartComponent
{
    /**
     * Whole percents: getChartCoordinatePaperProperties divides by 100, so the default 100 is sent
     * as a scale of 1.0, and the setter multiplies back and rounds.
     */
    public JetNumber scaleX = null;
    public JetNumber scaleY = null;
    public JetNumber scaleZ = null;
    /**
     * Angles are passed to and from the properties unchanged.
     */
    public JetNumber angleX = null;
    public JetNumber angleY = null;
    public JetNumber angleZ = null;
    public JetNumber graphPosition = null;
    public JetBoolean reversePaintingOrder = null;
    public JetNumber perspective = null;
    public JetBoolean interactive = null;
    public JetBoolean showTips = null;
    public JetBoolean shadowContents = null;
    /**
     * The look of the wall and floor is kept in the wall and floor objects below; these flags are
     * copied to the properties as they stand.
     */
    public JetBoolean showWall = null;
    public JetBoolean showFloor = null;
    public JetBoolean showAxisX = null;
    public JetBoolean showAxisY = null;
    /**
     * resetDefault overwrites this with whether the chart definition has any data set on the
     * secondary Y axis.
     */
    public JetBoolean showAxisY2 = null;
    public JetBoolean showAxisZ = null;
    public JetBoolean showCategoryAndSeries = null;
    /**
     * Comma-separated whole numbers, empty by default; mapValueLabelPositions reads them for the
     * properties and join writes them back.
     */
    public JetString valueLabelPositionList = null;
    /**
     * One pattern string per fill pattern, read by mapPatterns and written by mapPatternStrings,
     * in the same order as the array in the graph properties.
     */
    public JetVector areaPatternList = null;
    /**
     * Style rows joined by ';', with a row's values joined by ','; the text is handed to the graph
     * properties as stored, and the default holds a single row of three values.
     */
    public JetString lineStyleList = null;
    public JetBoolean contour = null;
    /**
     * A percent kept as a whole number and sent divided by 100, so the default 80 goes out as 0.8.
     */
    public JetNumber barWidth = null;
    /**
     * A length stored in units, defaulting to 10 pixels, and sent in pixels.
     */
    public JetUnitNumber barDepth = null;
    /**
     * resetDefault clears this when the definition holds a data set that cannot be drawn with
     * depth; it is also one of the view settings that getIndecialMap indexes.
     */
    public JetBoolean useDepth = null;
    public JetNumber barDepthDirection = null;
    public JetBoolean varyColorByValues = null;
    /**
     * Sent as barGap / 100 like barWidth, so a stored 25 would go out as 0.25.
     */
    public JetNumber barGap = null;
    public JetNumber barStyle = null;
    public JetBoolean useDropline = null;
    public JetUnitNumber lineThickness = null;
    public JetNumber lineNodeStyle = null;
    public JetUnitNumber lineNodeWidth = null;
    public JetUnitNumber lineNodeHeight = null;
    /**
     * Starts with no color.
     */
    public JetColor lineNodeFillColor = null;
    public JetNumber lineNodeFillColorTransparency = null;
    public JetBoolean radarIsFill = null;
    public JetNumber radarFillTransparence = null;
    public JetBoolean radarIsShowColumnName = null;
    public JetNumber radarArrowStyle = null;
    /**
     * Sent to setPieExplodeDistance and read back from getPieExplodeDistance; the paper and the
     * library name this setting differently.
     */
    public JetNumber sectionExplodeGap = null;
    public JetNumber pieGap = null;
    public JetNumber valueLabelType = null;
    public JetBoolean showPieName = null;
    public JetBoolean suppressZeroLabel = null;
    /**
     * Passed to setDonutWidth as the whole number itself, not divided by 100 as barWidth, barGap,
     * radiusRange and the scales are.
     */
    public JetNumber pieDoughnutPercent = null;
    public JetColor stockUpBarColor = null;
    public JetColor stockDownBarColor = null;
    public JetColor stockLineColor = null;
    /**
     * The defaults split 0 to 100 into three ranges that meet end to end: normal 0 to 60, alert 60
     * to 80, error 80 to 100.
     */
    public JetDoubleNumber gaugeNormalValueMin = null;
    public JetDoubleNumber gaugeNormalValueMax = null;
    public JetDoubleNumber gaugeAlertValueMin = null;
    public JetDoubleNumber gaugeAlertValueMax = null;
    public JetDoubleNumber gaugeErrorValueMin = null;
    public JetDoubleNumber gaugeErrorValueMax = null;
    /**
     * The default start 225 and stop -45 lie 270 degrees apart.
     */
    public JetNumber gaugeDialStartAngle = null;
    public JetNumber gaugeDialStopAngle = null;
    public JetNumber gaugeDialLineStyle = null;
    public JetNumber gaugeDialLineArrowStyle = null;
    public JetBoolean gaugeDialCurveIsFill = null;
    public JetNumber gaugeDialOuterInnerGap = null;
    public JetNumber gaugeDialCurveStyle = null;
    /**
     * A percent sent as a fraction: the default 100 goes out as 1.0.
     */
    public JetNumber radiusRange = null;
    /**
     * Lengths in units, 10 pixels each by default, sent in pixels.
     */
    public JetUnitNumber horizontalMargin = null;
    public JetUnitNumber verticalMargin = null;
    public JetNumber gaugeBarLayout = null;
    public JetBoolean showThresholdLine = null;
    /**
     * Two threshold lines are kept side by side, each with its own value, color and fill flag; one
     * line style field and one fill transparency field below serve both.
     */
    public JetDoubleNumber thresholdValue = null;
    public JetColor thresholdLineColor = null;
    public JetBoolean fillThreshold = null;
    public JetBoolean showThresholdLine2 = null;
    public JetDoubleNumber thresholdValue2 = null;
    public JetColor thresholdLineColor2 = null;
    public JetBoolean fillThreshold2 = null;
    public JetNumber thresholdLineStyle = null;
    /**
     * Sent as a float to setThresholdFillTransparency and read back from
     * getThresholdFillTransparency; the default is 50.
     */
    public JetNumber fillTransparent = null;
    public JetBoolean showMeanLine = null;
    public JetColor meanLineColor = null;
    public JetNumber meanLineNodeStyle = null;
    public JetNumber meanLineType = null;
    public JetBoolean use3DEffect = null;
    /**
     * Text handed to setBulletDataSize unchanged; the default is "3;1;1".
     */
    public JetString bulletData = null;
    public JetBoolean isHorizontal = null;
    /**
     * Pattern strings in the same form as areaPatternList, mapped by the same helpers.
     */
    public JetVector qualitativeRangesColorList = null;
    public JetVector comparativeMeasureColorList = null;
    public JetNumber comparativeMeasureWidth = null;
    /**
     * Goes to setSpecialFeatureMeasureWidth; cutBubbleBasedOnXYArea below goes to setCutBubble and
     * motionSpeedControl to setMotionControlSpeed, again under other names in the library.
     */
    public JetNumber featureMeasureWidth = null;
    public JetNumber specialFeatureMeasureType = null;
    public JetNumber qualitativeRangesWidth = null;
    public JetBoolean cutBubbleBasedOnXYArea = null;
    public JetBoolean motionShowBubbles = null;
    public JetBoolean motionShowLines = null;
    public JetNumber motionSpeedControl = null;

    /**
     * X, Y and Y2 are numeric axes and Z a category axis; the library properties of Y and Y2 are
     * cast to ChartNumericAxisProperties when sent.
     */
    public JetChartNumericAxisProperties axisX = null;
    public JetChartNumericAxisProperties axisY = null;
    public JetChartNumericAxisProperties axisY2 = null;
    public JetChartCategoryAxisProperties axisZ = null;
    public JetChartTextStyle hintTextStyle = null;
    /**
     * Wall and floor share one class and differ in prefix and default color, white for the wall
     * and light gray for the floor.
     */
    public JetChartWall wall = null;
    public JetChartWall floor = null;
    /**
     * Pens and gauge fills sent with the graph properties; a null pen, or a gauge pattern array
     * not of length 3, coming back leaves them as they are.
     */
    public JetChartPenStyle contourPen = null;
    public JetChartPenStyle lineNodeBorderPen = null;
    public JetChartPenStyle gaugeBarPen = null;
    public JetChartFillPattern gaugeNormal = null;
    public JetChartFillPattern gaugeAlert = null;
    public JetChartFillPattern gaugeError = null;

    public JetRptChartPaper()
    {
        // Object type 72, with background properties named from "Paper" and no back color given.
        super(72, "Paper", null);
        scaleX = new JetNumber(this, "ScaleX", 100);
        scaleY = new JetNumber(this, "ScaleY", 100);
        scaleZ = new JetNumber(this, "ScaleZ", 100);
        angleX = new JetNumber(this, "AngleX", 0);
        angleY = new JetNumber(this, "AngleY", 0);
        angleZ = new JetNumber(this, "AngleZ", 0);
        graphPosition = new JetNumber(this, "GraphPosition", 0);
        reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
        perspective = new JetNumber(this, "Perspective", 0);
        interactive = new JetBoolean(this, "Interactive", false);
        showTips = new JetBoolean(this, "ShowTips", false);
        shadowContents = new JetBoolean(this, "ShadowContents", false);
        showWall = new JetBoolean(this, "ShowWall", true);
        showFloor = new JetBoolean(this, "ShowFloor", false);
        showAxisX = new JetBoolean(this, "ShowAxisX", true);
        showAxisY = new JetBoolean(this, "ShowAxisY", true);
        showAxisY2 = new JetBoolean(this, "ShowAxisY2", true);
        showAxisZ = new JetBoolean(this, "ShowAxisZ", false);
        showCategoryAndSeries = new JetBoolean(this, "ShowCategoryAndSeries", false);
        valueLabelPositionList = new JetString(this, "ValueLabelPositionList", "");
        areaPatternList = new JetVector(this, "AreaPatternList");
        lineStyleList = new JetString(this, "LineStyleList", "1,9,180");
        contour = new JetBoolean(this, "Contour", false);
        barWidth = new JetNumber(this, "BarWidth", 80);
        // Pixel defaults are turned into units once, here, so the length fields hold unit values
        // from the start.
        barDepth = new JetUnitNumber(this, "BarDepth", Unit.convertPixelToUnit(10));
        useDepth = new JetBoolean(this, "UseDepth", false);
        barDepthDirection = new JetNumber(this, "BarDepthDirection", 0);
        varyColorByValues = new JetBoolean(this, "VaryColorByValues", false);
        barGap = new JetNumber(this, "BarGap", 0);
        barStyle = new JetNumber(this, "BarStyle", 0);
        useDropline = new JetBoolean(this, "UseDropline", false);
        lineThickness = new JetUnitNumber(this, "LineThickness", Unit.convertPixelToUnit(2));
        lineNodeStyle = new JetNumber(this, "LineNodeStyle", 6);
        lineNodeWidth = new JetUnitNumber(this, "LineNodeWidth", Unit.convertPixelToUnit(10));
        lineNodeHeight = new JetUnitNumber(this, "LineNodeHeight", Unit.convertPixelToUnit(10));
        lineNodeFillColor = new JetColor(this, "LineNodeFillColor", null, true);
        lineNodeFillColorTransparency = new JetNumber(this, "LineNodeFillColorTransparency", 0);
        radarIsFill = new JetBoolean(this, "RadarIsFill", false);
        radarFillTransparence = new JetNumber(this, "RadarFillTransparence", 0);
        radarIsShowColumnName = new JetBoolean(this, "RadarIsShowColumnName", true);
        radarArrowStyle = new JetNumber(this, "RadarArrowStyle", 0);
        sectionExplodeGap = new JetNumber(this, "SectionExplodeGap", 0);
        pieGap = new JetNumber(this, "PieGap", 0);
        valueLabelType = new JetNumber(this, "ValueLabelType", 0);
        showPieName = new JetBoolean(this, "ShowPieName", false);
        suppressZeroLabel = new JetBoolean(this, "SuppressZeroLabel", false);
        pieDoughnutPercent = new JetNumber(this, "PieDoughnutPercent", 0);
        // The stock colors default to white for up bars and black for down bars and the line.
        stockUpBarColor = new JetColor(this, "StockUpBarColor", Color.white, true);
        stockDownBarColor = new JetColor(this, "StockDownBarColor", Color.black, true);
        stockLineColor = new JetColor(this, "StockLineColor", Color.black, true);
        gaugeNormalValueMin = new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
        gaugeNormalValueMax = new JetDoubleNumber(this, "GaugeNormalValueMax", 60);
        gaugeAlertValueMin = new JetDoubleNumber(this, "GaugeAlertValueMin", 60);
        gaugeAlertValueMax = new JetDoubleNumber(this, "GaugeAlertValueMax", 80);
        gaugeErrorValueMin = new JetDoubleNumber(this, "GaugeErrorValueMin", 80);
        gaugeErrorValueMax = new JetDoubleNumber(this, "GaugeErrorValueMax", 100);
        gaugeDialStartAngle = new JetNumber(this, "GaugeDialStartAngle", 225);
        gaugeDialStopAngle = new JetNumber(this, "GaugeDialStopAngle", -45);
        gaugeDialLineStyle = new JetNumber(this, "GaugeDialLineStyle", 0);
        gaugeDialLineArrowStyle = new JetNumber(this, "GaugeDialLineArrowStyle", 0);
        gaugeDialCurveIsFill = new JetBoolean(this, "GaugeDialCurveIsFill", true);
        gaugeDialOuterInnerGap = new JetNumber(this, "GaugeDialOuterInnerGap", 0);
        gaugeDialCurveStyle = new JetNumber(this, "GaugeDialCurveStyle", 0);
        radiusRange = new JetNumber(this, "RadiusRange", 100);
        horizontalMargin = new JetUnitNumber(this, "HorizontalMargin", Unit.convertPixelToUnit(10));
        verticalMargin = new JetUnitNumber(this, "VerticalMargin", Unit.convertPixelToUnit(10));
        gaugeBarLayout = new JetNumber(this, "GaugeBarLayout", 0);
        showThresholdLine = new JetBoolean(this, "ShowThresholdLine", false);
        thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 0);
        thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
        fillThreshold = new JetBoolean(this, "FillThreshold", false);
        showThresholdLine2 = new JetBoolean(this, "ShowThresholdLine2", false);
        thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 0);
        thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
        fillThreshold2 = new JetBoolean(this, "FillThreshold2", false);
        thresholdLineStyle = new JetNumber(this, "ThresholdLineStyle", 0);
        fillTransparent = new JetNumber(this, "FillTransparent", 50);
        showMeanLine = new JetBoolean(this, "ShowMeanLine", false);
        meanLineColor = new JetColor(this, "MeanLineColor", Color.gray, true);
        meanLineNodeStyle = new JetNumber(this, "MeanLineNodeStyle", 0);
        meanLineType = new JetNumber(this, "MeanLineType", 0);
        use3DEffect = new JetBoolean(this, "Use3DEffect", false);
        bulletData = new JetString(this, "BulletData", "3;1;1");
        isHorizontal = new JetBoolean(this, "IsHorizontal", true);
        qualitativeRangesColorList = new JetVector(this, "QualitativeRangesColorList");
        comparativeMeasureColorList = new JetVector(this, "ComparativeMeasureColorList");
        comparativeMeasureWidth = new JetNumber(this, "ComparativeMeasureWidth", 3);
        featureMeasureWidth = new JetNumber(this, "FeatureMeasureWidth", 3);
        specialFeatureMeasureType = new JetNumber(this, "SpecialFeatureMeasureType", 0);
        qualitativeRangesWidth = new JetNumber(this, "QualitativeRangesWidth", 100);
        cutBubbleBasedOnXYArea = new JetBoolean(this, "CutBubbleBasedOnXYArea", false);
        motionShowBubbles = new JetBoolean(this, "MotionShowBubbles", true);
        motionShowLines = new JetBoolean(this, "MotionShowLines", false);
        motionSpeedControl = new JetNumber(this, "MotionSpeedControl", 5);
        // The axes, hint style, wall, floor, pens and gauge fills are built last, each reading and
        // writing its properties under its own name prefix.
        axisX = new JetChartNumericAxisProperties(this, "AxisX");
        axisY = new JetChartNumericAxisProperties(this, "AxisY");
        axisY2 = new JetChartNumericAxisProperties(this, "AxisY2");
        axisZ = new JetChartCategoryAxisProperties(this, "AxisZ");
        hintTextStyle = new JetChartTextStyle(this, "Hint");
        wall = new JetChartWall(this, "Wall", Color.white);
        floor = new JetChartWall(this, "Floor", Color.lightGray);
        contourPen = new JetChartPenStyle(this, "Contour");
        lineNodeBorderPen = new JetChartPenStyle(this, "LineNodeBorder");
        gaugeBarPen = new JetChartPenStyle(this, "GaugeBar");
        gaugeNormal = new JetChartFillPattern(this, "GaugeNormal", Color.green, false);
        gaugeAlert = new JetChartFillPattern(this, "GaugeAlert", Color.yellow, false);
        gaugeError = new JetChartFillPattern(this, "GaugeError", Color.red, false);
    }

    public String getInstancePrefix()
    {
        return "ChartPaper";
    }

    /**
     * Shared by every paper, built on the first call of getIndecialMap and then reused.
     */
    private static HashMap indecialMapCache = null;

    /**
     * Only the view settings are indexed; the other properties are kept by name.
     */
    public HashMap getIndecialMap()
    {
        // Checked once without the lock so later calls skip locking, and again inside the lock so
        // two first callers do not both build the map.
        if(indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache == null)
                {
                    HashMap map = new HashMap();
                    // The inherited entries are copied first and the seven view settings are
                    // numbered on from the inherited map's size: with 10 inherited entries, ScaleX
                    // gets 10 and UseDepth 16.
                    HashMap superMap = super.getIndecialMap();
                    map.putAll(superMap);
                    int index = superMap.size();
                    map.put("ScaleX", index++);
                    map.put("ScaleY", index++);
                    map.put("ScaleZ", index++);
                    map.put("AngleX", index++);
                    map.put("AngleY", index++);
                    map.put("AngleZ", index++);
                    map.put("UseDepth", index++);
                    // The cache is set only after every entry is in.
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Depth (the 3D look of bars, lines and areas) can be used unless a data set of the
     * definition is drawn without it: pie, radar, gauge, surface, scatter and bubble charts.
     */
    public static boolean isCanUseDepth(ChartDefinition definition)
    {
        // One data set in the excluded range is enough to return false; a definition with no data
        // sets returns true.
        ChartDataSetInfo infos[] = definition.getChartDataSetInfos();
        for(int i = 0; i < infos.length; i++)
        {
            // The data set's chart type is reduced to its primary type before the range test.
            int prim = ChartTypeInfo.getPrimType(infos[i].getChartType());
            if(prim >= 4 && prim <= 9)
                return false;
        }
        return true;
    }

    /**
     * Sets the paper to what the definition of the platform can draw: depth only where the
     * graphs can have it, the secondary Y axis only where a data set is drawn on it, the 3D look
     * where the definition asks for it.
     */
    public void resetDefault(JetRptChartPlatform platform)
    {
        ChartDefinition definition = platform.getChartDefinition();
        // Depth is only switched off here, never on, so a paper the user set without depth stays
        // that way.
        if(!isCanUseDepth(definition))
            useDepth.set(false);
        // Unlike depth, the Y2 flag is overwritten either way: on when the definition has Y2 data
        // sets, off when that list is empty.
        showAxisY2.set(!definition.getY2Datasets().isEmpty());
        // The 3D look follows the definition as well, replacing the stored value.
        use3DEffect.set(definition.is3DEffect());
    }

    public ChartCoordinatePaperProperties getChartCoordinatePaperProperties()
    {
        ChartCoordinatePaperProperties props = new ChartCoordinatePaperProperties();
        // The base class fills margins, background and instance name; graph is the nested object
        // props already holds and is filled in place below.
        toComponentProperties(props);
        ChartGraphProperties graph = props.getGraphProperties();
        // Float division, so a stored 150 becomes 1.5 and 33 becomes 0.33.
        props.setScaleX(scaleX.intValue() / 100F);
        props.setScaleY(scaleY.intValue() / 100F);
        props.setScaleZ(scaleZ.intValue() / 100F);
        props.setAngleX(angleX.intValue());
        props.setAngleY(angleY.intValue());
        props.setAngleZ(angleZ.intValue());
        props.setGraphPosition(graphPosition.intValue());
        props.setReversePaintingOrder(reversePaintingOrder.booleanValue());
        props.setPerspective(perspective.intValue());
        props.setInteractive(interactive.booleanValue());
        props.setShowTips(showTips.booleanValue());
        props.setShadowContents(shadowContents.booleanValue());
        props.setShowWall(showWall.booleanValue());
        props.setShowFloor(showFloor.booleanValue());
        props.setShowAxisX(showAxisX.booleanValue());
        props.setShowAxisY(showAxisY.booleanValue());
        props.setShowAxisY2(showAxisY2.booleanValue());
        props.setShowAxisZ(showAxisZ.booleanValue());
        props.setShowCategoryAndSeries(showCategoryAndSeries.booleanValue());
        // Stored pattern strings become fill patterns in list order.
        graph.setAreaPatternList(JetChartPropertyValues.mapPatterns(areaPatternList.get()));
        graph.setContour(contour.booleanValue());
        graph.setBarWidth(barWidth.intValue() / 100F);
        // Unit lengths are converted to pixels on the way out.
        graph.setDepth(Unit.convertUnitToPixel(barDepth.getUnit()));
        graph.setUseDepth(useDepth.booleanValue());
        graph.setDepthDirection(barDepthDirection.intValue());
        graph.setVaryColorbyValues(varyColorByValues.booleanValue());
        graph.setBarGap(barGap.intValue() / 100F);
        graph.setBarStyle(barStyle.intValue());
        graph.setUseDropline(useDropline.booleanValue());
        graph.setLineThickness(Unit.convertUnitToPixel(lineThickness.getUnit()));
        graph.setLineNodeStyle(lineNodeStyle.intValue());
        graph.setLineNodeWidth(Unit.convertUnitToPixel(lineNodeWidth.getUnit()));
        graph.setLineNodeHeight(Unit.convertUnitToPixel(lineNodeHeight.getUnit()));
        graph.setLineNodeColor(lineNodeFillColor.get());
        // The transparency numbers go out as floats.
        graph.setLineNodeFillTransparency(lineNodeFillColorTransparency.floatValue());
        graph.setRadarIsFill(radarIsFill.booleanValue());
        graph.setRadarFillTransparence(radarFillTransparence.floatValue());
        graph.setRadarIsShowColumnName(radarIsShowColumnName.booleanValue());
        graph.setRadarArrowStyle(radarArrowStyle.intValue());
        graph.setPieExplodeDistance(sectionExplodeGap.intValue());
        graph.setPieGap(pieGap.intValue());
        graph.setValueLabelType(valueLabelType.intValue());
        graph.setShowPieName(showPieName.booleanValue());
        graph.setSuppressZeroLabel(suppressZeroLabel.booleanValue());
        // No division here, unlike the scales, bar width, bar gap and radius range.
        graph.setDonutWidth(pieDoughnutPercent.intValue());
        graph.setStockUpBarColor(stockUpBarColor.get());
        graph.setStockDownBarColor(stockDownBarColor.get());
        graph.setStockLineColor(stockLineColor.get());
        graph.setGaugeNormalValueMin(gaugeNormalValueMin.doubleValue());
        graph.setGaugeNormalValueMax(gaugeNormalValueMax.doubleValue());
        graph.setGaugeAlertValueMin(gaugeAlertValueMin.doubleValue());
        graph.setGaugeAlertValueMax(gaugeAlertValueMax.doubleValue());
        graph.setGaugeErrorValueMin(gaugeErrorValueMin.doubleValue());
        graph.setGaugeErrorValueMax(gaugeErrorValueMax.doubleValue());
        graph.setGaugeDialStartAngle(gaugeDialStartAngle.intValue());
        graph.setGaugeDialStopAngle(gaugeDialStopAngle.intValue());
        graph.setGaugeDialLineStyle(gaugeDialLineStyle.intValue());
        graph.setGaugeDialLineArrowStyle(gaugeDialLineArrowStyle.intValue());
        graph.setGaugeDialCurveIsFill(gaugeDialCurveIsFill.booleanValue());
        graph.setGaugeDialOuterInnerGap(gaugeDialOuterInnerGap.intValue());
        graph.setGaugeDialCurveStyle(gaugeDialCurveStyle.intValue());
        // The same percent to fraction step as the scales: 100 goes out as 1.0.
        graph.setRadiusRange(radiusRange.intValue() / 100F);
        graph.setHorizonalMargin(Unit.convertUnitToPixel(horizontalMargin.getUnit()));
        graph.setVerticalMargin(Unit.convertUnitToPixel(verticalMargin.getUnit()));
        graph.setGaugeBarLayout(gaugeBarLayout.intValue());
        graph.setShowThresholdLine(showThresholdLine.booleanValue());
        graph.setThresholdValue(thresholdValue.doubleValue());
        graph.setThresholdLineColor(thresholdLineColor.get());
        graph.setFillThreshold(fillThreshold.booleanValue());
        graph.setShowThresholdLine2(showThresholdLine2.booleanValue());
        graph.setThresholdValue2(thresholdValue2.doubleValue());
        graph.setThresholdLineColor2(thresholdLineColor2.get());
        graph.setFillThreshold2(fillThreshold2.booleanValue());
        graph.setThresholdLineStyle(thresholdLineStyle.intValue());
        // fillTransparent becomes the threshold fill transparency shared by both threshold lines.
        graph.setThresholdFillTransparency(fillTransparent.floatValue());
        graph.setShowMeanLine(showMeanLine.booleanValue());
        graph.setMeanLineColor(meanLineColor.get());
        graph.setMeanLineNodeStyle(meanLineNodeStyle.intValue());
        graph.setMeanLineType(meanLineType.intValue());
        graph.setUse3DEffect(use3DEffect.booleanValue());
        graph.setBulletDataSize(bulletData.get());
        graph.setIsHorizontal(isHorizontal.booleanValue());
        // Both color lists go through mapPatterns like the area patterns, keeping their order.
        graph.setQualitativeRangesColorList(JetChartPropertyValues.mapPatterns(qualitativeRangesColorList.get()));
        graph.setComparativeMeasureColorList(JetChartPropertyValues.mapPatterns(comparativeMeasureColorList.get()));
        graph.setComparativeMeasureWidth(comparativeMeasureWidth.intValue());
        graph.setSpecialFeatureMeasureWidth(featureMeasureWidth.intValue());
        graph.setSpecialFeatureMeasureType(specialFeatureMeasureType.intValue());
        graph.setQualitativeRangesWidth(qualitativeRangesWidth.intValue());
        graph.setCutBubble(cutBubbleBasedOnXYArea.booleanValue());
        graph.setShowMotionBubble(motionShowBubbles.booleanValue());
        graph.setShowMotionLine(motionShowLines.booleanValue());
        graph.setMotionControlSpeed(motionSpeedControl.intValue());
        // The value label positions belong to the paper properties, not the graph ones.
        props.setValueLabelPositionList(JetChartPropertyValues.mapValueLabelPositions(valueLabelPositionList.get()));
        // The line style string is passed as stored; it comes back as an int[][] that
        // joinLineStyles rebuilds into this form.
        graph.setLineStyleList(lineStyleList.get());
        graph.setContourPen(contourPen.getChartPenStyle());
        graph.setLineNodePen(lineNodeBorderPen.getChartPenStyle());
        graph.setGaugeBarPen(gaugeBarPen.getChartPenStyle());
        // The three gauge fills go in the order normal, alert, error, the order the setter reads
        // them back by index.
        graph.setGuagePatterns(gaugeNormal.getChartFillPattern(), gaugeAlert.getChartFillPattern(), gaugeError.getChartFillPattern());
        props.setAxisXProperties(axisX.getChartAxisProperties());
        // The axis objects return a general axis type, so Y and Y2 are cast to the numeric type
        // the setters take.
        props.setAxisYProperties((ChartNumericAxisProperties)axisY.getChartAxisProperties());
        props.setAxisY2Properties((ChartNumericAxisProperties)axisY2.getChartAxisProperties());
        props.setAxisZProperties(axisZ.getChartAxisProperties());
        props.setHintTextStyle(hintTextStyle.getChartTextStyle());
        // Wall and floor each build their own wall properties from border, fill and bound fill.
        props.setWallProperties(wall.getChartWallProperties());
        props.setFloorProperties(floor.getChartWallProperties());
        return props;
    }

    public void setChartCoordinatePaperProperties(ChartCoordinatePaperProperties props)
    {
        // Margins and background are taken by the base class before the paper's own fields.
        fromComponentProperties(props);
        ChartGraphProperties graph = props.getGraphProperties();
        // Fractions go back to whole percents with rounding, so 1.5 gives 150 and a float such as
        // 0.7999 still gives 80.
        scaleX.set(Math.round(props.getScaleX() * 100));
        scaleY.set(Math.round(props.getScaleY() * 100));
        scaleZ.set(Math.round(props.getScaleZ() * 100));
        angleX.set(props.getAngleX());
        angleY.set(props.getAngleY());
        angleZ.set(props.getAngleZ());
        graphPosition.set(props.getGraphPosition());
        reversePaintingOrder.set(props.isReversePaintingOrder());
        perspective.set(props.getPerspective());
        interactive.set(props.isInteractive());
        showTips.set(props.isShowTips());
        shadowContents.set(props.isShadowContents());
        showWall.set(props.isShowWall());
        showFloor.set(props.isShowFloor());
        showAxisX.set(props.isShowAxisX());
        showAxisY.set(props.isShowAxisY());
        showAxisY2.set(props.isShowAxisY2());
        showAxisZ.set(props.isShowAxisZ());
        showCategoryAndSeries.set(props.isShowCategoryAndSeries());
        // A null pattern array from the graph stores an empty vector.
        areaPatternList.set(mapPatternStrings(graph.getAreaPatternList()));
        contour.set(graph.isContour());
        barWidth.set(Math.round(graph.getBarWidth() * 100));
        // Pixel lengths are turned back into units.
        barDepth.setUnitValue(Unit.convertPixelToUnit(graph.getDepth()));
        useDepth.set(graph.isUseDepth());
        barDepthDirection.set(graph.getDepthDirection());
        varyColorByValues.set(graph.isVaryColorbyValues());
        barGap.set(Math.round(graph.getBarGap() * 100));
        barStyle.set(graph.getBarStyle());
        useDropline.set(graph.isUseDropline());
        lineThickness.setUnitValue(Unit.convertPixelToUnit(graph.getLineThickness()));
        lineNodeStyle.set(graph.getLineNodeStyle());
        lineNodeWidth.setUnitValue(Unit.convertPixelToUnit(graph.getLineNodeWidth()));
        lineNodeHeight.setUnitValue(Unit.convertPixelToUnit(graph.getLineNodeHeight()));
        lineNodeFillColor.set(graph.getLineNodeColor());
        // The float transparency from the graph is stored in a number field as it comes.
        lineNodeFillColorTransparency.set(graph.getLineNodeFillTransparency());
        radarIsFill.set(graph.isRadarIsFill());
        radarFillTransparence.set(graph.getRadarFillTransparence());
        radarIsShowColumnName.set(graph.isRadarIsShowColumnName());
        radarArrowStyle.set(graph.getRadarArrowStyle());
        sectionExplodeGap.set(graph.getPieExplodeDistance());
        pieGap.set(graph.getPieGap());
        valueLabelType.set(graph.getValueLabelType());
        showPieName.set(graph.isShowPieName());
        suppressZeroLabel.set(graph.isSuppressZeroLabel());
        // The donut width is stored as it comes, with no percent step.
        pieDoughnutPercent.set(graph.getDonutWidth());
        stockUpBarColor.set(graph.getStockUpBarColor());
        stockDownBarColor.set(graph.getStockDownBarColor());
        stockLineColor.set(graph.getStockLineColor());
        gaugeNormalValueMin.set(graph.getGaugeNormalValueMin());
        gaugeNormalValueMax.set(graph.getGaugeNormalValueMax());
        gaugeAlertValueMin.set(graph.getGaugeAlertValueMin());
        gaugeAlertValueMax.set(graph.getGaugeAlertValueMax());
        gaugeErrorValueMin.set(graph.getGaugeErrorValueMin());
        gaugeErrorValueMax.set(graph.getGaugeErrorValueMax());
        gaugeDialStartAngle.set(graph.getGaugeDialStartAngle());
        gaugeDialStopAngle.set(graph.getGaugeDialStopAngle());
        gaugeDialLineStyle.set(graph.getGaugeDialLineStyle());
        gaugeDialLineArrowStyle.set(graph.getGaugeDialLineArrowStyle());
        gaugeDialCurveIsFill.set(graph.isGaugeDialCurveIsFill());
        gaugeDialOuterInnerGap.set(graph.getGaugeDialOuterInnerGap());
        gaugeDialCurveStyle.set(graph.getGaugeDialCurveStyle());
        // Rounded back to a whole percent like the scales.
        radiusRange.set(Math.round(graph.getRadiusRange() * 100));
        horizontalMargin.setUnitValue(Unit.convertPixelToUnit(graph.getHorizonalMargin()));
        verticalMargin.setUnitValue(Unit.convertPixelToUnit(graph.getVerticalMargin()));
        gaugeBarLayout.set(graph.getGaugeBarLayout());
        showThresholdLine.set(graph.isShowThresholdLine());
        thresholdValue.set(graph.getThresholdValue());
        thresholdLineColor.set(graph.getThresholdLineColor());
        fillThreshold.set(graph.isFillThreshold());
        showThresholdLine2.set(graph.isShowThresholdLine2());
        thresholdValue2.set(graph.getThresholdValue2());
        thresholdLineColor2.set(graph.getThresholdLineColor2());
        fillThreshold2.set(graph.isFillThreshold2());
        thresholdLineStyle.set(graph.getThresholdLineStyle());
        fillTransparent.set(graph.getThresholdFillTransparency());
        showMeanLine.set(graph.isShowMeanLine());
        meanLineColor.set(graph.getMeanLineColor());
        meanLineNodeStyle.set(graph.getMeanLineNodeStyle());
        meanLineType.set(graph.getMeanLineType());
        use3DEffect.set(graph.isUse3DEffect());
        bulletData.set(graph.getBulletDataSize());
        isHorizontal.set(graph.getIsHorizontal());
        // The color lists come back through mapPatternStrings, so a null array stores an empty
        // vector.
        qualitativeRangesColorList.set(mapPatternStrings(graph.getQualitativeRangesColorList()));
        comparativeMeasureColorList.set(mapPatternStrings(graph.getComparativeMeasureColorList()));
        comparativeMeasureWidth.set(graph.getComparativeMeasureWidth());
        featureMeasureWidth.set(graph.getSpecialFeatureMeasureWidth());
        specialFeatureMeasureType.set(graph.getSpecialFeatureMeasureType());
        qualitativeRangesWidth.set(graph.getQualitativeRangesWidth());
        cutBubbleBasedOnXYArea.set(graph.getCutBubble());
        motionShowBubbles.set(graph.isShowMotionBubble());
        motionShowLines.set(graph.isShowMotionLine());
        motionSpeedControl.set(graph.getMotionControlSpeed());
        // join writes the positions as "a,b,c"; a null array stores an empty string.
        valueLabelPositionList.set(join(props.getValueLabelPositionList()));
        // joinLineStyles turns the rows back into text, converting each row's third value to
        // units.
        lineStyleList.set(joinLineStyles(graph.getLineStyleList()));
        // A null pen leaves the current pen as it is; the same holds for the axes, hint style,
        // wall and floor below.
        if(graph.getContourPen() != null)
            contourPen.setChartPenStyle(graph.getContourPen());
        if(graph.getLineNodePen() != null)
            lineNodeBorderPen.setChartPenStyle(graph.getLineNodePen());
        if(graph.getGaugeBarPen() != null)
            gaugeBarPen.setChartPenStyle(graph.getGaugeBarPen());
        ChartFillPattern gauges[] = graph.getGuagePatterns();
        // The gauge fills change only as a set: a missing array, or one not of length 3, leaves
        // all three as they were.
        if(gauges != null && gauges.length == 3)
        {
            gaugeNormal.setChartFillPattern(gauges[0]);
            gaugeAlert.setChartFillPattern(gauges[1]);
            gaugeError.setChartFillPattern(gauges[2]);
        }
        if(props.getAxisXProperties() != null)
            axisX.setChartAxisProperties(props.getAxisXProperties());
        if(props.getAxisYProperties() != null)
            axisY.setChartAxisProperties(props.getAxisYProperties());
        if(props.getAxisY2Properties() != null)
            axisY2.setChartAxisProperties(props.getAxisY2Properties());
        if(props.getAxisZProperties() != null)
            axisZ.setChartAxisProperties(props.getAxisZProperties());
        if(props.getHintTextStyle() != null)
            hintTextStyle.setChartTextStyle(props.getHintTextStyle());
        if(props.getWallProperties() != null)
            wall.setChartWallProperties(props.getWallProperties());
        if(props.getFloorProperties() != null)
            floor.setChartWallProperties(props.getFloorProperties());
    }

    /**
     * One pattern string per fill pattern, in array order; a null array gives an empty vector
     * rather than null.
     */
    private static Vector mapPatternStrings(ChartFillPattern patterns[])
    {
        Vector v = new Vector();
        for(int i = 0; patterns != null && i < patterns.length; i++)
            v.add(JetChartPropertyValues.mapPatternString(patterns[i]));
        return v;
    }

    /**
     * Values joined by commas with no spaces: {1, 0, 2} gives "1,0,2", and a null or empty array
     * gives "".
     */
    private static String join(int values[])
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; values != null && i < values.length; i++)
        {
            if(i > 0)
                sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * The line styles as "width,pattern[,outline];..." with the outline in units, the form the
     * run time reads.
     */
    private static String joinLineStyles(int styles[][])
    {
        StringBuffer sb = new StringBuffer();
        // Rows are separated by ';' and a row's values by ','; a null array gives an empty string.
        for(int i = 0; styles != null && i < styles.length; i++)
        {
            if(i > 0)
                sb.append(';');
            // The inner loop runs over each row's own length, so rows of different sizes are
            // written as they are.
            for(int j = 0; j < styles[i].length; j++)
            {
                if(j > 0)
                    sb.append(',');
                // Only the third value of a row is converted from pixels to units; shorter rows
                // pass through unchanged, and values after the third are written as they are.
                sb.append(j == 2 ? Unit.convertPixelToUnit(styles[i][j]) : styles[i][j]);
            }
        }
        return sb.toString();
    }
}
