package jet.viewerchart1;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartPropertyValues;
import chart.ChartShowValueConditionControl;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.chart3d.ChartMatrix;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNodeProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;
import chart.util.ChartRenderTools;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ChartAppletPropertiesLoader
{
  public ChartPlatformProperties platformP;

  public ChartCoordinatePaperProperties paperP;

  public ChartLegendProperties legendP;

  private List labelProperties;

  private Rectangle chartBounds;

  private Rectangle paperBounds;

  private Rectangle legendBounds;

  private List labelBounds;

  protected HashMap appletProperties;

  private boolean initialized = false;

  protected final String NO_COLOR = "No_Color";

  protected final String AXIS_PREFIX = "Axis";

  protected final String WALL_PREFIX = "Wall";

  protected final String BACKGROUND_PREFIX = "Background";

  protected final String TEXTSTYLE_PREFIX = "Text";

  protected final String PENSTYLE_PREFIX = "Pen";

  protected final String FILLPATTERN_PREFIX = "Pattern";

  boolean flag = false;

  protected ChartDefinition def;

  float[] scrollInfo = null;
  public ChartAppletPropertiesLoader(Map map)
  {
    appletProperties = (HashMap) map;
    def = new ChartDefinition();
  }

  public void init()
  {
    HashMap platformMap = (HashMap) appletProperties
        .get(ChartRenderTools.platformKey);
    Object labelObject = appletProperties.get(ChartRenderTools.labelKey);
    ArrayList labelList = labelObject==null?null:(ArrayList) labelObject;
    HashMap legendMap = (HashMap) appletProperties
        .get(ChartRenderTools.legendKey);
    HashMap paperMap = (HashMap) appletProperties
        .get(ChartRenderTools.paperKey);
    chartBounds = getObjectBounds(appletProperties, null);
    platformP = getChartPlatformProperties(appletProperties);
    if (labelList != null)
    {
      labelProperties = new ArrayList();
      labelBounds = new ArrayList();
      for (int i = 0; i < labelList.size(); i++)
      {
        HashMap labelMap = (HashMap) labelList.get(i);
        labelBounds.add(getObjectBounds(labelMap, ChartRenderTools.labelKey));
        labelProperties.add(getChartLabelProperties(labelMap));
      }
    }
    else
    {
      labelBounds = null;
      labelProperties = null;
    }
    legendBounds = getObjectBounds(appletProperties,
        ChartRenderTools.legendKey);
    legendP = getChartLegendProperties(legendMap);
    paperBounds = getObjectBounds(appletProperties, ChartRenderTools.paperKey);
    paperP = getChartPaperProperties(paperMap);
    ArrayList lineNodeList = createLineNodeList((ArrayList) appletProperties
        .get(ChartRenderTools.lineNodeKey));
    paperP.getGraphProperties().setLineNodeList(lineNodeList);
    
    if(appletProperties.get("ScrollInfoStart")!=null &&appletProperties.get("ScrollInfoEnd")!=null )
    {
     scrollInfo = new float[2];
      scrollInfo[0] = Float.parseFloat(  (String)appletProperties.get("ScrollInfoStart"));
      scrollInfo[1] = Float.parseFloat(  (String)appletProperties.get("ScrollInfoEnd"));
    }
    control = getConditionalControl((HashMap) appletProperties.get(ChartRenderTools.conditionalKey));
    initialized = true;
  }

  private ArrayList createLineNodeList(List list)
  {
    ArrayList result = new ArrayList();
    for (int i = 0; i < list.size(); i++)
    {
      HashMap nodeMap = (HashMap) list.get(i);
      ChartNodeProperties properties = new ChartNodeProperties();
      properties
          .setShapeStyle(((Number) nodeMap.get("LineNodeStyle")).intValue());
      properties
          .setShapeWidth(((Number) nodeMap.get("LineNodeWidth")).intValue());
      properties.setShapeHeight(((Number) nodeMap.get("LineNodeHeight"))
          .intValue());
      properties.setCusNFill((Boolean) nodeMap
          .get("CusNormalPointFillColor"));
      properties.setNFillClr(mapStringToColor((String) nodeMap
          .get("NormalPointFillColor")));
      properties.setNFillClrTrans(((Number) nodeMap
          .get("NormalFillColorTransparency")).floatValue());
      properties.setCusLFill((Boolean) nodeMap
          .get("CusLowestPointFillColor"));
      properties.setLFillClr(mapStringToColor((String) nodeMap
          .get("LowestPointFillColor")));
      properties.setCusHFill((Boolean) nodeMap
          .get("CusHighestPointFillColor"));
      properties.setHFillClr(mapStringToColor((String) nodeMap
          .get("HighestPointFillColor")));
     properties.setBorderClr(mapStringToColor((String) nodeMap
          .get("LineNodeBorderPenColor")));
      properties.setBorderClrTrans(((Number) nodeMap
          .get("LineNodeBorderPenTransparency")).intValue());
      properties.setBorderStyle(((Number) nodeMap
          .get("LineNodeBorderPenStyle")).intValue());
      properties.setBorderThickness(((Number) nodeMap
          .get("LineNodeBorderPenThickness")).intValue());
      result.add(properties);
    }
    return result;
  }

  protected Rectangle getObjectBounds(HashMap map, String key)
  {
    HashMap m;
    if (key == null)
      m = map;
    else if (key == ChartRenderTools.labelKey)
      m = (HashMap) map;
    else
      m = (HashMap) map.get(key);
    int x = ((Number) m.get("X")).intValue();
    int y = ((Number) m.get("Y")).intValue();
    int width = ((Number) m.get("Width")).intValue();
    int height = ((Number) m.get("Height")).intValue();
    return new Rectangle(x, y, width, height);
  }

  protected ChartPlatformProperties getChartPlatformProperties(HashMap map)
  {
    ChartPlatformProperties properties = new ChartPlatformProperties();
    properties.setTopMargin(((Number) map.get("TopMargin")).intValue());
    properties.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
    properties.setRightMargin(((Number) map.get("RightMargin")).intValue());
    properties.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
    properties.setBackground(getBackground("Platform", map));
    properties.setAutoLayout((Boolean) map.get("AutoLayout"));
    properties.setShowLegend((Boolean) map.get("ShowLegend"));
    properties.setPatterns(ChartRenderTools.mapPatterns((String) map
        .get("PatternList")));
    properties.setAntiAliasing((Boolean) map.get("AntiAliasing"));
    properties.setBindedPatterns(createBindedPatterns(map));
    properties.setBindedLineStyles(buildLineStyles(map));
    return properties;
  }

  private Map createBindedPatterns(HashMap map)
  {
    Map bindedPatterns = new Hashtable();
    StringTokenizer tokenizer = new StringTokenizer((String) map
        .get("BindedValues"), "\u0007"); //$NON-NLS-1$
    ChartFillPattern[] patterns = ChartRenderTools.mapPatterns((String) map
        .get("BindedPatterns"));
    int index = 0;
    while (tokenizer.hasMoreElements())
    {
      if (patterns[index] != null)
        bindedPatterns.put(tokenizer.nextElement(), patterns[index]);
      else
      {
        // no pattern given: bind an explicit no-fill pattern
        ChartColorPattern pattern = new ChartColorPattern();
        pattern.setNoFill(true);
        bindedPatterns.put(tokenizer.nextElement(), pattern);
      }
      index++;
    }
    return bindedPatterns;
  }

  private static Map buildLineStyles(Map map)
  {
    Map lineStyles = new Hashtable();
    StringTokenizer values = new StringTokenizer((String) map
        .get("BindedLineValues"), "\u0007"); //$NON-NLS-1$
    StringTokenizer styles = new StringTokenizer((String) map
        .get("BindedLineStyles"), "\u0007"); //$NON-NLS-1$
    Object value = null;
    Object style = null;
    while (values.hasMoreTokens() && styles.hasMoreElements())
    {
      value = values.nextElement();
      style = styles.nextElement();
      if (value != null && style != null)
        lineStyles.put(value, parseLineStyle((String) style));
    }
    return lineStyles;
  }

  static ChartLineStyle parseLineStyle(String parameter)
  {
    if (parameter == null)
      return null;
    String[] params = parameter.split(","); //$NON-NLS-1$
    int lineWidth = Integer.parseInt(params[0]);
    int lineHeight = Integer.parseInt(params[1]);
    int gap = 0;
    if (params.length > 2)
    {
      gap = (int) Unit.convertUnitToPixel(Integer.parseInt(params[2]));
    }

    return new ChartLineStyle(lineWidth, lineHeight, gap);
  }

  protected ChartCoordinatePaperProperties getChartPaperProperties(HashMap map)
  {
    ChartCoordinatePaperProperties properties = new ChartCoordinatePaperProperties();
    properties.setTopMargin(((Number) map.get("TopMargin")).intValue());
    properties.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
    properties.setRightMargin(((Number) map.get("RightMargin")).intValue());
    properties.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
    properties.setBackground(getBackground("Paper", map));
    properties.setScaleX(((Number) map.get("ScaleX")).intValue()/100f);
    properties.setScaleY(((Number) map.get("ScaleY")).intValue()/100f);
    properties.setScaleZ(((Number) map.get("ScaleZ")).intValue()/100f);
    properties.setAngleX(((Number) map.get("AngleX")).intValue());
    properties.setAngleY(((Number) map.get("AngleY")).intValue());
    properties.setAngleZ(((Number) map.get("AngleZ")).intValue());
    ChartMatrix matrix = new ChartMatrix();
    matrix._xrot(properties.getAngleX());
    matrix.yrot(properties.getAngleY());
    matrix.zrot(properties.getAngleZ());
    properties.setRotationMatrix(matrix.getMatrix());
    properties.setGraphPosition(((Number) map.get("GraphPosition"))
        .intValue());
    properties.setReversePaintingOrder((Boolean) map
        .get("ReversePaintingOrder"));
    properties.setPerspective(((Number) map.get("Perspective")).intValue());
    properties
        .setValueLabelPositionList(mapValueLabelPositions((String) map
            .get("ValueLabelPositionList")));
    properties.setHintTextStyle(getTextStyle("Hint", map));
    properties.setShowTips((Boolean) map.get("ShowTips"));
    properties.setShadowContents((Boolean) map.get("ShadowContents"));
    properties.setShowWall((Boolean) map.get("ShowWall"));
    properties.setWallProperties(getWallProperties("Wall", map));
    properties.setShowFloor((Boolean) map.get("ShowFloor"));
    properties.setFloorProperties(getWallProperties("Floor", map));
    properties.setShowAxisX((Boolean) map.get("ShowAxisX"));
    properties.setAxisXProperties(getChartAxisProperties(map, "X", true));
    properties.setShowAxisY((Boolean) map.get("ShowAxisY"));
    properties.setAxisYProperties((ChartNumericAxisProperties) getChartAxisProperties(
        map, "Y",true));
    properties.setShowAxisY2((Boolean) map.get("ShowAxisY2"));
    properties
        .setAxisY2Properties((ChartNumericAxisProperties) getChartAxisProperties(
            map, "Y2",true));
    properties.setShowAxisZ((Boolean) map.get("ShowAxisZ"));
    properties.setAxisZProperties(getChartAxisProperties(map, "Z",false));
    properties
        .setShowCategoryAndSeries((Boolean) map.get("ShowCategoryAndSeries"));

    ChartGraphProperties graphProperties = properties.getGraphProperties();
    graphProperties.setContour((Boolean) map.get("Contour"));
    graphProperties.setContourPen(getPen("Contour", map));
    graphProperties.setBarWidth(((Number) map.get("BarWidth")).intValue()/100f);
    graphProperties.setDepth(((Number) map.get("BarDepth")).intValue());
    graphProperties.setUseDepth((Boolean) map.get("UseDepth"));
    graphProperties.setDepthDirection(((Number) map.get("BarDepthDirection"))
        .intValue());
    graphProperties.setVaryColorbyValues((Boolean) map.get("VaryColorByValues"));
    graphProperties.setBarGap(((Number) map.get("BarGap")).intValue()/100f);
    graphProperties.setBarStyle(((Number) map.get("BarStyle")).intValue());
    graphProperties.setUseDropline((Boolean) map.get("UseDropline"));
    graphProperties.setLineThickness(((Number) map.get("LineThickness"))
        .intValue());
    graphProperties.setLineNodeStyle(((Number) map.get("LineNodeStyle"))
        .intValue());
    graphProperties.setLineNodeWidth(((Number) map.get("LineNodeWidth"))
        .intValue());
    graphProperties.setLineNodeHeight(((Number) map.get("LineNodeHeight"))
        .intValue());
    graphProperties.setLineNodePen(getPen("LineNodeBorder", map));
    graphProperties.setLineNodeColor(mapStringToColor((String) map
        .get("LineNodeFillColor")));
    graphProperties.setLineNodeFillTransparency(((Number) map
        .get("LineNodeFillColorTransparency")).floatValue());
    graphProperties.setRadarIsFill((Boolean)map.get("RadarIsFill"));
    graphProperties.setRadarFillTransparence(((Number) map.get("RadarFillTransparence")).intValue()/100f);
    graphProperties.setRadarIsShowColumnName((Boolean)map.get("RadarIsShowColumnName"));
    graphProperties.setRadarArrowStyle(((Number)map.get("RadarArrowStyle")).intValue());
    graphProperties.setValueLabelType(((Number) map.get("ValueLabelType"))
        .intValue());
    graphProperties.setPieGap(((Number) map.get("PieGap")).intValue());
    graphProperties.setPieExplodeDistance(((Number) map
        .get("SectionExplodeGap"))
        .intValue());
    graphProperties.setShowPieName((Boolean)map.get("ShowPieName"));
    graphProperties.setSuppressZeroLabel((Boolean)map.get("SuppressZeroLabel"));
    
    
    graphProperties.setDonutWidth(((Number)map.get("PieDoughnutPercent")).intValue());
    if (map.get("MotionShowBubbles") != null)
    {
    	graphProperties.setShowMotionBubble((Boolean)map.get("MotionShowBubbles"));
    }
    if (map.get("MotionShowLines") != null)
    {
    	graphProperties.setShowMotionLine((Boolean)map.get("MotionShowLines"));
    }
    if (map.get("MotionSpeedControl") != null)
    {
    	graphProperties.setMotionControlSpeed(((Number)map.get("MotionSpeedControl")).intValue());
    }
    graphProperties.setStockUpBarColor(mapStringToColor((String) map
        .get("StockUpBarColor")));
    graphProperties.setStockDownBarColor(mapStringToColor((String) map
        .get("StockDownBarColor")));
    graphProperties.setStockLineColor(mapStringToColor((String) map
        .get("StockLineColor")));
    graphProperties.setCutBubble((Boolean) map.get("CutBubbleBasedOnXYArea"));
    graphProperties.setGaugeNormalValueMin(((Number) map
        .get("GaugeNormalValueMin")).doubleValue());
    graphProperties.setGaugeNormalValueMax(((Number) map
        .get("GaugeNormalValueMax")).doubleValue());
    graphProperties.setGaugeAlertValueMin(((Number) map
        .get("GaugeAlertValueMin")).doubleValue());
    graphProperties.setGaugeAlertValueMax(((Number) map
        .get("GaugeAlertValueMax")).doubleValue());
    graphProperties.setGaugeErrorValueMin(((Number) map
        .get("GaugeErrorValueMin")).doubleValue());
    graphProperties.setGaugeErrorValueMax(((Number) map
        .get("GaugeErrorValueMax")).doubleValue());
    graphProperties.setGuagePatterns(
        getFillPatternNoFill("GaugeNormal", map),
        getFillPatternNoFill("GaugeAlert", map),
        getFillPatternNoFill("GaugeError", map));
    graphProperties.setGaugeDialStartAngle(((Number) map
        .get("GaugeDialStartAngle")).intValue());
    graphProperties.setGaugeDialStopAngle(((Number) map
        .get("GaugeDialStopAngle")).intValue());
    graphProperties.setGaugeDialLineStyle(((Number) map
        .get("GaugeDialLineStyle")).intValue());
    graphProperties.setGaugeDialLineArrowStyle(((Number) map
        .get("GaugeDialLineArrowStyle")).intValue());
    graphProperties.setGaugeDialCurveIsFill((Boolean) map
        .get("GaugeDialCurveIsFill"));
    graphProperties.setGaugeDialOuterInnerGap(((Number) map
        .get("GaugeDialOuterInnerGap")).intValue());
    graphProperties.setGaugeDialCurveStyle(((Number) map
        .get("GaugeDialCurveStyle")).intValue());
    graphProperties.setRadiusRange(((Number) map.get("RadiusRange"))
        .floatValue()/100);
   graphProperties.setHorizonalMargin(((Number) map.get("HorizontalMargin"))
        .intValue());
     graphProperties.setVerticalMargin(((Number) map.get("VerticalMargin"))
        .intValue());
     graphProperties.setGaugeBarLayout(((Number) map.get("GaugeBarLayout"))
         .intValue());
     graphProperties.setGaugeBarPen(getPen("GaugeBar",map));
    graphProperties.setShowThresholdLine((Boolean)map.get("ShowThresholdLine"));
    graphProperties.setThresholdValue(((Number)map.get("ThresholdValue")).doubleValue());
    graphProperties.setThresholdLineColor(mapStringToColor((String)map.get("ThresholdLineColor")));
    graphProperties.setFillThreshold((Boolean)map.get("FillThreshold")); 
    graphProperties.setShowThresholdLine2((Boolean)map.get("ShowThresholdLine2"));
    graphProperties.setThresholdValue2(((Number)map.get("ThresholdValue2")).doubleValue());
    graphProperties.setThresholdLineColor2(mapStringToColor((String)map.get("ThresholdLineColor2")));
    graphProperties.setFillThreshold2((Boolean)map.get("FillThreshold2"));  
    graphProperties.setThresholdLineStyle( ((Number)map.get("ThresholdLineStyle")).intValue());
    graphProperties.setThresholdFillTransparency(((Number)map.get("FillTransparent")).intValue()/100f);
    
    graphProperties.setShowMeanLine((Boolean)map.get("ShowMeanLine")); 
    graphProperties.setMeanLineColor(mapStringToColor((String)map.get("MeanLineColor"))) ;
    graphProperties.setMeanLineNodeStyle( ((Number)map.get("MeanLineNodeStyle")).intValue());
    graphProperties.setMeanLineType(((Number)map.get("MeanLineType")).intValue()); 
    graphProperties.setUse3DEffect((Boolean)map.get("Use3DEffect"));
    
    graphProperties.setAreaPatternList(ChartRenderTools.mapPatterns((String) map.get("AreaPatternList")));
    graphProperties.setLineStyleList(map.get("LineStyleList").toString());
    graphProperties.setBulletDataSize(map.get("BulletData").toString());
    graphProperties.setIsHorizontal((Boolean)map.get("IsHorizontal"));
    graphProperties.setSpecialFeatureMeasureType(((Number)map.get("SpecialFeatureMeasureType")).intValue());
    graphProperties.setSpecialFeatureMeasureWidth(((Number)map.get("FeatureMeasureWidth")).intValue());
    graphProperties.setFeatureMeasureColor(mapStringToColor((String)map.get("FeatureMeasureColor")));
    graphProperties.setComparativeMeasureWidth(((Number)map.get("ComparativeMeasureWidth")).intValue());	
    graphProperties.setQualitativeRangesColorList(ChartRenderTools.mapPatterns((String)map.get("QualitativeRangesColorList")));
    graphProperties.setComparativeMeasureColorList(ChartRenderTools.mapPatterns((String)map.get("ComparativeMeasureColorList")));
    graphProperties.setQualitativeRangesWidth(((Number)map.get("QualitativeRangesWidth")).intValue());
    graphProperties.setLineStyleList(map.get("LineStyleList").toString());
    return properties;
  }

  protected ChartLegendProperties getChartLegendProperties(HashMap map)
  {
    ChartLegendProperties properties = new ChartLegendProperties();
    properties.setTopMargin(((Number) map.get("TopMargin")).intValue());
    properties.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
    properties.setRightMargin(((Number) map.get("RightMargin")).intValue());
    properties.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
    properties.setBackground(getBackground("Legend", map));
    properties.setAutoSize((Boolean) map.get("AutoSize"));
    properties.setPlacement(((Number) map.get("Placement")).intValue());
    properties.setLabelFilterSource(((Number) map.get("LabelFilterSource"))
        .intValue());
    properties.setLegendFilter(ChartRenderTools.mapChartDataFilter((String) map
        .get("LegendFilter")));
    properties.setLabelVSpacing(((Number) map.get("LabelVSpacing")).intValue());
    properties.setLabelHSpacing(((Number) map.get("LabelHSpacing")).intValue());
    properties.setSubPlacement(((Number) map.get("SubPlacement")).intValue());
    properties.setIconStyleList(mapIconStyles((String) map
        .get("IconStyleList")));
    properties.setReverseLabels((Boolean) map.get("ReverseLabels"));
    properties.setShowTips((Boolean) map.get("ShowTips"));
    properties.setShowValues((Boolean) map.get("ShowValues"));
    properties.setValueFormat(ChartRenderTools.mapChartDataFilter((String) map
        .get("ValueFormat")));
    properties.setShowPercent(((Boolean)map.get("ShowPercent")));
    properties.setPercentFormat(ChartRenderTools.mapChartDataFilter((String) map
            .get("PercentFormat")));
    
    if(map.get("MarkNodeUsage") != null) {
        switch(((Number)map.get("MarkNodeUsage")).intValue())
        {
        case 0:
          properties.setShowLineForLineChart(false);
          properties.setInheritShapeFromNode(false);
          break;
        case 1:
          properties.setShowLineForLineChart(true);
          properties.setInheritShapeFromNode(false);
          break;
        case 2:
          properties.setShowLineForLineChart(false);
          properties.setInheritShapeFromNode(true);
          break;
        }
    }
    ChartLabelProperties labelStyle = properties.getLabelStyle();
    labelStyle.setTextStyle(getTextStyle("Label", map));
    labelStyle.setTextAlignment(((Number) map.get("TextAlignment"))
        .intValue());
    labelStyle.setIconAlignment(((Number) map.get("IconAlignment"))
        .intValue());
    labelStyle.setIconTextGap(((Number) map.get("IconTextGap")).intValue());
    ChartIcon icon = new ChartIcon();
    icon.setIconWidth(((Number) map.get("IconWidth")).intValue());
    icon.setIconHeight(((Number) map.get("IconHeight")).intValue());
    icon.setPen(getPen("IconBorder", map));
    icon.setColor(getFillPattern("IconFill", map));
    labelStyle.setIcon(icon);
    return properties;
  }

  protected ChartLabelProperties getChartLabelProperties(HashMap map)
  {
    ChartLabelProperties properties = new ChartLabelProperties();
    properties.setTopMargin(((Number) map.get("TopMargin")).intValue());
    properties.setLeftMargin(((Number) map.get("LeftMargin")).intValue());
    properties.setRightMargin(((Number) map.get("RightMargin")).intValue());
    properties.setBottomMargin(((Number) map.get("BottomMargin")).intValue());
    properties.setBackground(getBackground("Label", map));
    properties.setText((String) map.get("Text"));
    properties.setTextStyle(getTextStyle("Label", map));
    properties.setTextAlignment(((Number) map.get("TextAlignment"))
        .intValue());
    properties.setIconAlignment(((Number) map.get("IconAlignment"))
        .intValue());
    properties.setIconTextGap(((Number) map.get("IconTextGap")).intValue());
    ChartIcon icon = new ChartIcon();
    int index;
    if ((index = ((Number) map.get("IconStyle")).intValue()) == 0)
      index = ChartIcon.BUILTINICON.length;
    else
      index -= 1;
    icon.setIconStyle(index);
    icon.setIconWidth(((Number) map.get("IconWidth")).intValue());
    icon.setIconHeight(((Number) map.get("IconHeight")).intValue());
    icon.setPen(getPen("IconBorder", map));
    icon.setColor(getFillPattern("IconFill", map));
    properties.setIcon(icon);
    properties.setTitleType(((Number) map.get("TitleType")).intValue());
    return properties;
  }

  protected ChartAxisProperties getChartAxisProperties(HashMap map,
      String axisName,boolean numeric)
  {
    String prefix = AXIS_PREFIX + axisName;
    ChartAxisProperties properties;
    if (numeric)
      properties = new ChartNumericAxisProperties();
    else
      properties = new ChartAxisProperties();
    properties.setAxisPen(getPen(prefix, map));
    properties.setShowGrid((Boolean) map.get(prefix + "ShowGrid"));
    properties.setGridPen(getPen(prefix + "Grid", map));
    properties.setShowTickMarkLabels((Boolean) map
        .get(prefix + "ShowTickMarkLabels"));
    properties.setTickMarkPen(getPen(prefix + "TickMark", map));
    properties.setTickMarkType(((Number) map.get(prefix + "TickMarkType"))
        .intValue());
    properties.setTickMarkLength(((Number) map.get(prefix + "TickMarkLength"))
        .intValue());
    properties.setMinorTickMarkType(((Number) map.get(prefix
        + "MinorTickMarkType")).intValue());
    properties.setMinorTickMarkLength(((Number) map.get(prefix
        + "MinorTickMarkLength")).intValue());
    properties.setLabelTextStyle(getTextStyle(prefix + "Label", map));
    properties.setLabelEveryNTickMarks(((Number) map
        .get(prefix + "LabelEveryNTickMarks")).intValue());
    properties.setNumOfLabels(((Number) map.get(prefix + "NumOfLabels"))
        .intValue());
    properties.setBestEffort((Boolean) map.get(prefix
        + "IsBestEffort"));

    properties.setLabelAxisGap(((Number) map.get(prefix + "LabelAxisGap"))
        .intValue());
    properties.setPlacement(((Number) map.get(prefix + "Placement"))
        .intValue());
    properties
        .setLabelPosition(((Number) map.get(prefix + "LabelPosition")).intValue());
    properties.setLabelFontAutomaticOrientation((Boolean) map
        .get(prefix + "LabelFontAutomaticOrientation"));
    properties.setShowLabelTips((Boolean) map.get(prefix + "ShowLabelTips"));
    properties.setPositionAxis(((Number) map.get(prefix + "Position")).intValue());
    if ((map.get(prefix + "ScrollableChart") != null))
          properties.setScrollableChart(((Boolean) map.get(prefix + "ScrollableChart")).booleanValue());
    if ((map.get(prefix + "ScrollableVisibleValue") != null))
          properties.setScrollableVisibleValue(((Number) map.get(prefix + "ScrollableVisibleValue")).intValue());
    if ((map.get(prefix + "DisplayAreaPercentage")) != null)
          properties.setDisplayAreaPercent(((Number)map.get(prefix + "DisplayAreaPercentage")).intValue());
    if(numeric)
    {
      ((ChartNumericAxisProperties) properties).setMaxValue(((Number) map
          .get(prefix + "MaxValue")).doubleValue());
      ((ChartNumericAxisProperties) properties).setMinValue(((Number) map
          .get(prefix + "MinValue")).doubleValue());
      ((ChartNumericAxisProperties) properties).setNumOfTickMarks(((Number) map
          .get(prefix + "NumOfTickMarks")).intValue());
      ((ChartNumericAxisProperties) properties).setAxisIncrement(((Number) map
          .get(prefix + "Increment")).doubleValue());
      ((ChartNumericAxisProperties) properties).setLabelStartValue(((Number) map.get(prefix + "LabelStartValue")).doubleValue());
      ((ChartNumericAxisProperties) properties).setUseLabelStartValue((Boolean) map.get(prefix + "UseLabelStartValue"));
      ((ChartNumericAxisProperties) properties).setIsShowPercent((Boolean) map.get(prefix + "ShowPercent"));
    }
    return properties;
  }

  protected ChartWallProperties getWallProperties(String wallName, HashMap map)
  {
    String basePrefix = wallName;
    ChartWallProperties properties = new ChartWallProperties();
    properties.setBorder(getPen(basePrefix + "Border", map));
    properties.setPattern1(getFillPattern(basePrefix + "Fill",
        map));
    properties.setPattern2(getFillPattern(basePrefix + "BoundFill", map));
    return properties;
  }

  protected ChartFillPattern getFillPattern(String fillName, HashMap map)
  {
    String patternKey = fillName + FILLPATTERN_PREFIX;
    ChartFillPattern pattern = null;
    switch (((Number) map.get(patternKey + "Type")).intValue())
    {
    case 1:
      pattern = new ChartColorPattern(mapStringToColor((String) map
          .get(patternKey + "Color")));
      ((ChartColorPattern) pattern).setAlpha(((Number) map.get(patternKey
          + "Transparency")).intValue() / 100f);
      break;
    case 2:
      pattern = new ChartTexturePattern(
          ((Number) map.get(patternKey + "TextureStyle")).intValue(),
          new ChartColorPattern(mapStringToColor(((String) map
              .get(patternKey + "TextureForeColor")))),
          new ChartColorPattern(mapStringToColor((String) map
              .get(patternKey + "TextureBackColor"))));
      ((ChartTexturePattern) pattern)
          .setAlpha(((Number) map.get(patternKey + "Transparency")).intValue() / 100f);
      break;
    case 3:
      pattern = new ChartGradientPattern(
          ((Number) map.get(patternKey + "GradientStyle")).intValue());
      ((ChartGradientPattern) pattern)
          .setStartColor(new ChartColorPattern(mapStringToColor(((String) map
              .get(patternKey + "GradientStartColor")))));
      ((ChartGradientPattern) pattern)
          .setEndColor(new ChartColorPattern(mapStringToColor((String) map
              .get(patternKey + "GradientEndColor"))));
      ((ChartGradientPattern) pattern).setStartPoint(new Point2D.Float(((Number) map
          .get(patternKey + "GradientStartX")).intValue() / 100f, (float) 1 - ((Number) map
          .get(patternKey + "GradientStartY")).intValue() / 100f));
      ((ChartGradientPattern) pattern).setEndPoint(new Point2D.Float(((Number) map
          .get(patternKey + "GradientEndX")).intValue() / 100f, (float) 1 - ((Number) map
          .get(patternKey + "GradientEndY")).intValue() / 100f));
      ((ChartGradientPattern) pattern).setAlpha(((Number) map.get(patternKey
          + "Transparency")).intValue() / 100f);

      break;
    case 4:
      String imageFile = (String) map.get(patternKey + "ImageFile");
      if(imageFile != null && imageFile.length()>0) {
        pattern = new ChartCustomizedPattern(imageFile);
      }
      break;
    }
    return (pattern);
  }


  protected ChartPenStyle getPen(String penName, HashMap map)
  {
    String penKey = penName + PENSTYLE_PREFIX;
    ChartPenStyle style = new ChartPenStyle();
    style.setDashPattern(((Number) map.get(penKey + "Style")).intValue());
    style.setPenWidth(((Number) map.get(penKey + "Thickness"))
        .intValue());
    style.setEndCaps(((Number) map.get(penKey + "EndCaps")).intValue());
    style.setLineJoints(((Number) map.get(penKey + "LineJoint")).intValue());

    style.setOutlined((Boolean) map.get(penKey + "Outlined"));
    style.setVariabledDash((Boolean) map.get(penKey + "VariabledDash"));
    ChartColorPattern pattern = new ChartColorPattern();
    pattern.setColor(mapStringToColor((String) map.get(penKey + "Color")));
    pattern.setAlpha(((Number) map.get(penKey + "Transparency")).intValue() / 100f);
    style.setPenColor(pattern);
    // only the platform border pen carries a joint radius
    if (penName.equals("PlatformBackgroundBorder"))
      style.setJointRadiusPixel(((Number) map.get(penKey + "LineJointRadius")).intValue());
    return (style);
  }

  protected ChartTextStyle getTextStyle(String textName, HashMap map)
  {
    String textKey = textName + TEXTSTYLE_PREFIX;
    ChartTextStyle style = new ChartTextStyle();
    style.setFontName((String) map.get(textKey + "FontName"));
    style.setFontSize(((Number) map.get(textKey + "FontSize")).intValue());
    style.setFontStyle(((Number) map.get(textKey + "FontStyle")).intValue());
    style.setUnderline(((Number) map.get(textKey + "Underline"))
        .intValue());
    style.setStrikethrough(((Number) map.get(textKey + "Strikethrough"))
        .intValue());
    style.setShearing(((Number) map.get(textKey + "Shearing"))
        .intValue() / 100f);
    style.setRotation(((Number) map.get(textKey + "Rotation")).doubleValue()
        * Math.PI / 180.0d);
    style.setFontPen(getPen(textKey, map));
    style.setFontColor(getFillPattern(textKey, map));
    ChartRenderTools.setFontSpecialEffect1(style,((Number) map
        .get(textKey + "SpecialEffect1")).intValue());
    ChartRenderTools.setFontSpecialEffect2(style,((Number) map
        .get(textKey + "SpecialEffect2")).intValue());
    style.setWordWrapper((Boolean) map.get(textKey + "WordWrap"));
    return (style);
  }

  protected ChartBackground getBackground(String backgroundName, HashMap map)
  {
    String backgroundKey = backgroundName + BACKGROUND_PREFIX;
    ChartBackground background = new ChartBackground();
    background.setBorderStyle(((Number) map.get(backgroundKey + "BorderStyle"))
        .intValue());
    background.setPen(getPen(backgroundKey + "Border", map));
    background.setPattern(getFillPattern(backgroundKey + "Fill", map));
    background.setTop(((Number) map.get(backgroundKey + "Top"))
        .intValue() / 100f);
    background.setLeft(((Number) map.get(backgroundKey + "Left"))
        .intValue() / 100f);
    background.setRight(((Number) map.get(backgroundKey + "Right"))
        .intValue() / 100f);
    background.setBottom(((Number) map.get(backgroundKey + "Bottom"))
        .intValue() / 100f);
    return background;
  }

  public ChartPlatform getChartPlatform()
  {
    if (!initialized)
      init();
    if(appletProperties.get("Version") == null)
      def.readFromString((String) appletProperties.get("ChartDefinition"));

    if (isAllPrimType10(def))
      platformP.setShowLegend(false);

    ChartDataSetModel model = createChartDataSetModel(def,
        appletProperties);
    ChartPlatform platform = new ChartPlatform(def, model, platformP);
    platform.setBounds(chartBounds);
    ChartCoordinatePaper paper;
    if (def.is3DEffect())
      paper = new Chart3DPaper(platform, paperP);
    else
      paper = new Chart2DPaper(platform, paperP);

    paper.setBounds(paperBounds);
    if (legendP != null)
    {
      ChartLegend legend = new ChartLegend(platform, legendP);
      legend.setBounds(legendBounds);
      platform.add(legend);
    }
    platform.add(paper);
    if (labelProperties != null)
      for (int i = 0; i < labelProperties.size(); i++)
      {
        ChartLabel label = new ChartLabel((ChartLabelProperties) labelProperties
            .get(i));
        label.setBounds((Rectangle) labelBounds.get(i));
        platform.add(label, 1);
      }
    
    if(scrollInfo!=null)
    {
	  	platform.setScrollbarInfo(scrollInfo);
    }
    initialized = false;
    return platform;
  }

  protected ChartDataSetModel createChartDataSetModel(
      ChartDefinition definition, HashMap map)
  {
    ArrayList categories = (ArrayList) map.get(ChartRenderTools.CategoryKey);
    ArrayList series = (ArrayList) map.get(ChartRenderTools.SeriesKey);
    ArrayList values = (ArrayList) map.get(ChartRenderTools.ValueKey);

    ChartDefaultValueMap defaultValues = new ChartDefaultValueMap();
    ChartDataSetModel model = new ChartDataSetModel(categories, series, values,
        defaultValues, definition.getChartDataSetInfos(), definition
            .getSeparatingIndex());

    int startCategory = -1;
    int endCategory = -1;
    int startSeries = -1;
    int endSeries = -1;
    int categoryStartOffset = ((Number) map.get("CategoryStartOffset"))
        .intValue();
    int categoryEndOffset = ((Number) map.get("CategoryEndOffset")).intValue();
    int seriesStartOffset = ((Number) map.get("SeriesStartOffset")).intValue();
    int seriesEndOffset = ((Number) map.get("SeriesEndOffset")).intValue();
    int version = ChartDefinition.version;
    if (version >= 257)
    {
      model.setIndexValueTypes(definition.getIndexedValueTypes());
      model.setAllShowValue(definition.getAllShowValues());
      model.initSpecialValue();
    }
    model.setDataWindow(categoryStartOffset, seriesStartOffset,
        categoryEndOffset, seriesEndOffset);
    boolean isBvData = (Boolean) map.get("IsBVData");
    if (isBvData)
    {
      List valueNameList = (List) map.get("ValueName");
      int size = valueNameList.size();
      String[] names = new String[size];
      for (int i = 0; i < size; i++)
        names[i] = (String) valueNameList.get(i);
      model.setValuesName(names);
    }
    else
    {
      model.setValuesName(definition.getIndexedValueNames());
    }
    if (version >= 257)
    {
      model.addValueNames();
      if (isBvData)
        model.replaceShowValueNames();
    }
    model.setReverseSeries((Boolean) map.get("ReverseSeries"));
    model.setReverseCategory((Boolean) map.get("ReverseCategory"));
    try
    {
      model.setCategoryFilter(ChartRenderTools
          .mapChartDataFilter((String) map.get("CategoryFilter")));
      model.setSeriesFilter(ChartRenderTools.mapChartDataFilter((String) map
          .get("SeriesFilter")));
      model.setPrimFilter(ChartRenderTools.mapChartDataFilter((String) map
          .get("PrimaryDataFilter")));
      model.setSecFilter(ChartRenderTools.mapChartDataFilter((String) map
          .get("SecondaryDataFilter")));
      model.setHintFilter(ChartRenderTools.mapChartDataFilter((String) map
          .get("HintFilter")));
      model.setHintPercentFilter(ChartRenderTools
          .mapChartDataFilter((String) map.get("HintPercentFilter")));
    }
    catch (Exception e){}
    model.setSwapGroup((Boolean) map.get("SwapGroup"));
    if (model.isSwapGroup() && !definition.isDetail())
    {
      model.setCategoryNmae(definition.getSeries());
      model.setSeriesN(definition.getCategory());
    }
    else
    {
      model.setCategoryNmae(definition.getCategory());
      model.setSeriesN(definition.getSeries());
    }

    model.init();

    return model;
  }

  protected Color mapStringToColor(String value)
  {
    if (value == null)
      return null;

    String colorValue = value;
    if (value.length() > 2 && value.substring(0, 2).equals("0x")) //$NON-NLS-1$
      return new Color(
          Integer.parseInt(value.substring(2), 16));
    else
      return new Color(Integer.parseInt(value));

  }
  
	public ChartShowValueConditionControl control;
	  
	protected int[] mapValueLabelPositions(String positions)
	  {
	    StringTokenizer tokenizer = new StringTokenizer(positions, "\u0007"); //$NON-NLS-1$
	    int countTokens = tokenizer.countTokens();
	    int[] positionValues = new int[countTokens];

	    if (positions != null && countTokens > 0)
	    {
	      for (int i = 0; i < countTokens; i++)
	      {
	        positionValues[i] = (Integer)ChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get(tokenizer
	            .nextToken());
	      }
	    }

	    return positionValues;
	  }

	  protected int[] mapIconStyles(String iconStyleText)
	  {
	    int count = iconStyleText.length() / 2;
	    int[] iconStyles = null;
	    if (count > 0)
	      iconStyles = new int[count];
	    for (int index = 0; index < count; index++)
	      // each icon style is a two-digit number
	      iconStyles[index] = Integer.valueOf(iconStyleText.substring(index * 2,
	          index * 2 + 2));
	    return iconStyles;
	  }

	public String getHyperLink()
	{
		return (String) appletProperties.get("HyperLink");
	}
	
	public String getXHyperLink()
	{
		return (String) appletProperties.get("XHyperLink");
	}
	
	public String getZHyperLink()
	{
		return (String) appletProperties.get("ZHyperLink");
	}
	
	private boolean isAllPrimType10(ChartDefinition definition)
	  {
	    ChartDataSetInfo[] infos = definition.getChartDataSetInfos();
	    for (ChartDataSetInfo info : infos)
	    {
	      if (ChartTypeInfo.getPrimType(info.getChartType()) != 10)
	        return false;
	    }
	    return true;
	  }
	
	protected ChartFillPattern getFillPatternNoFill(String fillName, HashMap map)
	  {
	    String prefix = fillName;
	    ChartFillPattern pattern = null;
	    switch (((Number) map.get(prefix + "Type")).intValue())
	    {
	      case 1:
	        pattern = new ChartColorPattern(mapStringToColor((String)map.get(prefix + "Color")));
	        ((ChartColorPattern)pattern).setAlpha(((Number)map.get(prefix + "Transparency")).intValue()/100f);
	        break;
	      case 2:
	        pattern = new ChartTexturePattern(((Number)map.get(prefix + "TextureStyle")).intValue(),new ChartColorPattern(
	            mapStringToColor((String)map.get(prefix + "TextureForeColor"))),
	            new ChartColorPattern(mapStringToColor((String)map.get(prefix + "TextureBackColor"))));
	        ((ChartTexturePattern)pattern).setAlpha(((Number)map.get(prefix + "Transparency")).intValue()/100f);
	        break;
	      case 3:
	        pattern = new ChartGradientPattern(((Number)map.get(prefix + "GradientStyle")).intValue());
	        ((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern(
	            mapStringToColor((String)map.get(prefix + "GradientStartColor"))));
	        ((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern(
	            mapStringToColor((String)map.get(prefix + "GradientEndColor"))));
	        ((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float(((Number)map.get(prefix + "GradientStartX")).intValue()/100f,
	            (float)1 - ((Number)map.get(prefix + "GradientStartY")).intValue()/100f));
	        ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float(((Number)map.get(prefix + "GradientEndX")).intValue()/100f,
	            (float)1 - ((Number)map.get(prefix + "GradientEndY")).intValue()/100f));
	        ((ChartGradientPattern)pattern).setAlpha(((Number)map.get(prefix + "Transparency")).intValue()/100f);
	
	        break;
	      case 4:
	    	  String imageFile = (String)map.get(prefix + "ImageFile");
	    	  if(imageFile != null && imageFile.length()>0)
	        {
	    		  pattern = new ChartCustomizedPattern(imageFile);
	        }
	        
	        break;
	    }
	    return (pattern);
	  }
	
	public ChartShowValueConditionControl getConditionalControl(HashMap map)
	{
		ChartShowValueConditionControl control = null;
		if(map !=null)
		{
		   control = new ChartShowValueConditionControl();
		   control.initAppletP(map);
		}
		return control;
	}

}
