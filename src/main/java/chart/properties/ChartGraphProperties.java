/*
 * Holds the settings for drawing a chart's graph (bars, line nodes, pies, gauges, radar, stock,
 * bullet and threshold lines) as plain fields behind getter and setter pairs, which store values
 * as given with no range checks. There is no constructor, so numbers start at zero, flags at false
 * and objects at null until they are set. Each boolean setting has a second setter taking a
 * Boolean, and it treats null as false. Two settings are kept as text and parsed again on every
 * read: the bullet data size becomes three row counts, and the line style text becomes
 * ChartLineStyle objects. Arrays, the List and the Map are held by reference, and clone copies
 * fields shallowly, so a clone shares them with its source.
 */
package chart.properties;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;

/**
 * The properties of the graph drawn on a chart paper: bars, lines and nodes, pies, gauges, radar,
 * stock, bullet and threshold settings.
 */
public class ChartGraphProperties implements Cloneable
{
    /**
     * Fill patterns for area graphs. The setter keeps the caller's array itself, so later edits
     * the caller makes to it show up here.
     */
    private ChartFillPattern[] areaPatternList;
    private float barGap;
    private int barStyle;
    private float barWidth;
    /**
     * Text such as "3;1;1". Only getBulletData turns it into numbers, and it parses the text again
     * on each call; getBulletDataSize hands back the raw text.
     */
    private String bulletDataSize;
    private ChartFillPattern[] comparativeMeasureColorList;
    private int comparativeMeasureWidth;
    private boolean contour;
    private ChartPenStyle contourPen;
    private boolean cutBubble;
    private int depth;
    private int depthDirection;
    private int donutWidth;
    private Color featureMeasureColor;
    private boolean fillThreshold;
    private boolean fillThreshold2;
    private double gaugeAlertValueMax;
    private double gaugeAlertValueMin;
    private int gaugeBarLayout;
    private ChartPenStyle gaugeBarPen;
    private boolean gaugeDialCurveIsFill;
    private int gaugeDialCurveStyle;
    private int gaugeDialLineArrowStyle;
    private int gaugeDialLineStyle;
    private int gaugeDialOuterInnerGap;
    private int gaugeDialStartAngle;
    private int gaugeDialStopAngle;
    private double gaugeErrorValueMax;
    private double gaugeErrorValueMin;
    private double gaugeNormalValueMax;
    private double gaugeNormalValueMin;
    private int horizonalMargin;
    private boolean isHorizontal;
    private Color lineNodeColor;
    private float lineNodeFillTransparency;
    private int lineNodeHeight;
    /**
     * Raw List with no element type; nothing in this class reads or checks what it contains.
     */
    private List lineNodeList;
    private ChartPenStyle lineNodePen;
    private int lineNodeStyle;
    private int lineNodeWidth;
    /**
     * Set only by setLineStyleList(int[][]). The String overload writes lineStyleString instead,
     * so neither form is derived from the other.
     */
    private int[][] lineStyleList;
    /**
     * Read only by getLineStyles; null or blank text means no line styles.
     */
    private String lineStyleString;
    /**
     * Raw Map, stored and returned as the same instance.
     */
    private Map bindedLineStyle;
    private int lineThickness;
    private Color meanLineColor;
    private int meanLineNodeStyle;
    private int meanLineType;
    private int motionControlSpeed;
    private int pieExplodeDistance;
    private int pieGap;
    private ChartFillPattern[] qualitativeRangesColorList;
    private int qualitativeRangesWidth;
    private int radarArrowStyle;
    private float radarFillTransparence;
    private boolean radarIsFill;
    private boolean radarIsShowColumnName;
    private float radiusRange;
    private boolean showMeanLine;
    private boolean showMotionBubble;
    private boolean showMotionLine;
    private boolean showPieName;
    private boolean showThresholdLine;
    private boolean showThresholdLine2;
    private int specialFeatureMeasureType;
    private int specialFeatureMeasureWidth;
    private Color stockDownBarColor;
    private Color stockLineColor;
    private Color stockUpBarColor;
    private boolean suppressZeroLabel;
    /**
     * The value, color, show flag and fill flag each have a first and a second field, but only one
     * fill transparency field and one line style field exist for both thresholds.
     */
    private float thresholdFillTransparency;
    private Color thresholdLineColor;
    private Color thresholdLineColor2;
    private int thresholdLineStyle;
    private double thresholdValue;
    private double thresholdValue2;
    private boolean use3DEffect;
    private boolean useDepth;
    private boolean useDropline;
    private int valueLabelType;
    private boolean varyColorbyValues;
    private int verticalMargin;
    /**
     * Null until setGuagePatterns runs; after that it holds three elements, in the order normal,
     * alert, error.
     */
    private ChartFillPattern guagePatterns[];

    public ChartFillPattern[] getAreaPatternList()
    {
        return areaPatternList;
    }

    public void setAreaPatternList(ChartFillPattern[] areaPatternList)
    {
        this.areaPatternList = areaPatternList;
    }

    public float getBarGap()
    {
        return barGap;
    }

    public void setBarGap(float barGap)
    {
        this.barGap = barGap;
    }

    public int getBarStyle()
    {
        return barStyle;
    }

    public void setBarStyle(int barStyle)
    {
        this.barStyle = barStyle;
    }

    public float getBarWidth()
    {
        return barWidth;
    }

    public void setBarWidth(float barWidth)
    {
        this.barWidth = barWidth;
    }

    public String getBulletDataSize()
    {
        return bulletDataSize;
    }

    /**
     * Returns the row counts of a bullet graph's groups from the bullet data size text ("3;1;1"):
     * qualitative ranges, comparative measures, special feature measures. A missing or short text
     * gives 3, 1 and 1 for what it lacks.
     */
    public int[] getBulletData()
    {
        // A fresh array is built on each call, so a caller may change the result without affecting
        // later calls. These values are the defaults for any group the text leaves out.
        int data[] = {3, 1, 1};
        // With no text set, the counts are the defaults 3, 1 and 1.
        if (bulletDataSize == null)
            return data;
        // Semicolons and commas both separate parts, so "4,2,1" and "4;2;1" read the same. split
        // drops trailing empty parts, so "4;;" gives a single part.
        String parts[] = bulletDataSize.split("[;,]");
        // Parts past the third are ignored. Fewer than three parts leave the rest at their
        // defaults, so "5;2" gives 5, 2, 1.
        for (int i = 0; i < parts.length && i < 3; i++)
            if (parts[i].trim().length() > 0)
                data[i] = Integer.parseInt(parts[i].trim());
        return data;
    }

    public void setBulletDataSize(String bulletDataSize)
    {
        this.bulletDataSize = bulletDataSize;
    }

    public ChartFillPattern[] getComparativeMeasureColorList()
    {
        return comparativeMeasureColorList;
    }

    public void setComparativeMeasureColorList(ChartFillPattern[] comparativeMeasureColorList)
    {
        this.comparativeMeasureColorList = comparativeMeasureColorList;
    }

    public int getComparativeMeasureWidth()
    {
        return comparativeMeasureWidth;
    }

    public void setComparativeMeasureWidth(int comparativeMeasureWidth)
    {
        this.comparativeMeasureWidth = comparativeMeasureWidth;
    }

    public boolean isContour()
    {
        return contour;
    }

    public void setContour(boolean contour)
    {
        this.contour = contour;
    }

    /**
     * null is taken as false, so the flag always ends up true or false. Every Boolean setter in
     * this class follows the same rule.
     */
    public void setContour(Boolean contour)
    {
        this.contour = contour != null && contour.booleanValue();
    }

    public ChartPenStyle getContourPen()
    {
        return contourPen;
    }

    public void setContourPen(ChartPenStyle contourPen)
    {
        this.contourPen = contourPen;
    }

    /**
     * This flag is read with a get prefix, while most boolean getters here use is.
     */
    public boolean getCutBubble()
    {
        return cutBubble;
    }

    public void setCutBubble(boolean cutBubble)
    {
        this.cutBubble = cutBubble;
    }

    public void setCutBubble(Boolean cutBubble)
    {
        this.cutBubble = cutBubble != null && cutBubble.booleanValue();
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int depth)
    {
        this.depth = depth;
    }

    public int getDepthDirection()
    {
        return depthDirection;
    }

    public void setDepthDirection(int depthDirection)
    {
        this.depthDirection = depthDirection;
    }

    public int getDonutWidth()
    {
        return donutWidth;
    }

    public void setDonutWidth(int donutWidth)
    {
        this.donutWidth = donutWidth;
    }

    public Color getFeatureMeasureColor()
    {
        return featureMeasureColor;
    }

    public void setFeatureMeasureColor(Color featureMeasureColor)
    {
        this.featureMeasureColor = featureMeasureColor;
    }

    public boolean isFillThreshold()
    {
        return fillThreshold;
    }

    public void setFillThreshold(boolean fillThreshold)
    {
        this.fillThreshold = fillThreshold;
    }

    public void setFillThreshold(Boolean fillThreshold)
    {
        this.fillThreshold = fillThreshold != null && fillThreshold.booleanValue();
    }

    public boolean isFillThreshold2()
    {
        return fillThreshold2;
    }

    public void setFillThreshold2(boolean fillThreshold2)
    {
        this.fillThreshold2 = fillThreshold2;
    }

    public void setFillThreshold2(Boolean fillThreshold2)
    {
        this.fillThreshold2 = fillThreshold2 != null && fillThreshold2.booleanValue();
    }

    /**
     * The normal, alert and error minimum and maximum are six independent doubles. Nothing here
     * checks that a minimum lies below its maximum or that the three ranges fit together.
     */
    public double getGaugeAlertValueMax()
    {
        return gaugeAlertValueMax;
    }

    public void setGaugeAlertValueMax(double gaugeAlertValueMax)
    {
        this.gaugeAlertValueMax = gaugeAlertValueMax;
    }

    public double getGaugeAlertValueMin()
    {
        return gaugeAlertValueMin;
    }

    public void setGaugeAlertValueMin(double gaugeAlertValueMin)
    {
        this.gaugeAlertValueMin = gaugeAlertValueMin;
    }

    public int getGaugeBarLayout()
    {
        return gaugeBarLayout;
    }

    public void setGaugeBarLayout(int gaugeBarLayout)
    {
        this.gaugeBarLayout = gaugeBarLayout;
    }

    public ChartPenStyle getGaugeBarPen()
    {
        return gaugeBarPen;
    }

    public void setGaugeBarPen(ChartPenStyle gaugeBarPen)
    {
        this.gaugeBarPen = gaugeBarPen;
    }

    public boolean isGaugeDialCurveIsFill()
    {
        return gaugeDialCurveIsFill;
    }

    public void setGaugeDialCurveIsFill(boolean gaugeDialCurveIsFill)
    {
        this.gaugeDialCurveIsFill = gaugeDialCurveIsFill;
    }

    public void setGaugeDialCurveIsFill(Boolean gaugeDialCurveIsFill)
    {
        this.gaugeDialCurveIsFill = gaugeDialCurveIsFill != null && gaugeDialCurveIsFill.booleanValue();
    }

    public int getGaugeDialCurveStyle()
    {
        return gaugeDialCurveStyle;
    }

    public void setGaugeDialCurveStyle(int gaugeDialCurveStyle)
    {
        this.gaugeDialCurveStyle = gaugeDialCurveStyle;
    }

    public int getGaugeDialLineArrowStyle()
    {
        return gaugeDialLineArrowStyle;
    }

    public void setGaugeDialLineArrowStyle(int gaugeDialLineArrowStyle)
    {
        this.gaugeDialLineArrowStyle = gaugeDialLineArrowStyle;
    }

    public int getGaugeDialLineStyle()
    {
        return gaugeDialLineStyle;
    }

    public void setGaugeDialLineStyle(int gaugeDialLineStyle)
    {
        this.gaugeDialLineStyle = gaugeDialLineStyle;
    }

    public int getGaugeDialOuterInnerGap()
    {
        return gaugeDialOuterInnerGap;
    }

    public void setGaugeDialOuterInnerGap(int gaugeDialOuterInnerGap)
    {
        this.gaugeDialOuterInnerGap = gaugeDialOuterInnerGap;
    }

    public int getGaugeDialStartAngle()
    {
        return gaugeDialStartAngle;
    }

    /**
     * The start and stop angles are stored as given, with no range check or normalisation, and
     * neither is compared with the other.
     */
    public void setGaugeDialStartAngle(int gaugeDialStartAngle)
    {
        this.gaugeDialStartAngle = gaugeDialStartAngle;
    }

    public int getGaugeDialStopAngle()
    {
        return gaugeDialStopAngle;
    }

    public void setGaugeDialStopAngle(int gaugeDialStopAngle)
    {
        this.gaugeDialStopAngle = gaugeDialStopAngle;
    }

    public double getGaugeErrorValueMax()
    {
        return gaugeErrorValueMax;
    }

    public void setGaugeErrorValueMax(double gaugeErrorValueMax)
    {
        this.gaugeErrorValueMax = gaugeErrorValueMax;
    }

    public double getGaugeErrorValueMin()
    {
        return gaugeErrorValueMin;
    }

    public void setGaugeErrorValueMin(double gaugeErrorValueMin)
    {
        this.gaugeErrorValueMin = gaugeErrorValueMin;
    }

    public double getGaugeNormalValueMax()
    {
        return gaugeNormalValueMax;
    }

    public void setGaugeNormalValueMax(double gaugeNormalValueMax)
    {
        this.gaugeNormalValueMax = gaugeNormalValueMax;
    }

    public double getGaugeNormalValueMin()
    {
        return gaugeNormalValueMin;
    }

    public void setGaugeNormalValueMin(double gaugeNormalValueMin)
    {
        this.gaugeNormalValueMin = gaugeNormalValueMin;
    }

    public int getHorizonalMargin()
    {
        return horizonalMargin;
    }

    public void setHorizonalMargin(int horizonalMargin)
    {
        this.horizonalMargin = horizonalMargin;
    }

    /**
     * The isHorizontal flag is read through getIsHorizontal and written by either setIsHorizontal
     * overload.
     */
    public boolean getIsHorizontal()
    {
        return isHorizontal;
    }

    public void setIsHorizontal(boolean isHorizontal)
    {
        this.isHorizontal = isHorizontal;
    }

    public void setIsHorizontal(Boolean isHorizontal)
    {
        this.isHorizontal = isHorizontal != null && isHorizontal.booleanValue();
    }

    public Color getLineNodeColor()
    {
        return lineNodeColor;
    }

    public void setLineNodeColor(Color lineNodeColor)
    {
        this.lineNodeColor = lineNodeColor;
    }

    public float getLineNodeFillTransparency()
    {
        return lineNodeFillTransparency;
    }

    /**
     * The value is stored as given with no clamp. The radar and threshold transparency setters
     * behave the same way.
     */
    public void setLineNodeFillTransparency(float lineNodeFillTransparency)
    {
        this.lineNodeFillTransparency = lineNodeFillTransparency;
    }

    public int getLineNodeHeight()
    {
        return lineNodeHeight;
    }

    public void setLineNodeHeight(int lineNodeHeight)
    {
        this.lineNodeHeight = lineNodeHeight;
    }

    public List getLineNodeList()
    {
        return lineNodeList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getLineNodeList.
     */
    public void setLineNodeList(List lineNodeList)
    {
        this.lineNodeList = lineNodeList;
    }

    public ChartPenStyle getLineNodePen()
    {
        return lineNodePen;
    }

    public void setLineNodePen(ChartPenStyle lineNodePen)
    {
        this.lineNodePen = lineNodePen;
    }

    public int getLineNodeStyle()
    {
        return lineNodeStyle;
    }

    public void setLineNodeStyle(int lineNodeStyle)
    {
        this.lineNodeStyle = lineNodeStyle;
    }

    public int getLineNodeWidth()
    {
        return lineNodeWidth;
    }

    public void setLineNodeWidth(int lineNodeWidth)
    {
        this.lineNodeWidth = lineNodeWidth;
    }

    public int[][] getLineStyleList()
    {
        // Returns the array given to setLineStyleList(int[][]) itself, not a copy. The text form
        // set through the String overload is never reflected here.
        return lineStyleList;
    }

    public void setLineStyleList(int[][] lineStyleList)
    {
        this.lineStyleList = lineStyleList;
    }

    public void setLineStyleList(String lineStyleString)
    {
        // Stores the text for getLineStyles and leaves lineStyleList untouched, so
        // getLineStyleList still returns whatever array was set before, or null.
        this.lineStyleString = lineStyleString;
    }

    /**
     * Returns the styles of the lines of line charts, one a series in turn, from the text set by
     * setLineStyleList(String): "width,pattern[,outline]" entries separated by ";". None where
     * no text was set.
     */
    public ChartLineStyle[] getLineStyles()
    {
        // Null or blank text yields an empty array rather than null, so callers can loop over the
        // result without a null check.
        if (lineStyleString == null || lineStyleString.trim().length() == 0)
            return new ChartLineStyle[0];
        // Each entry is one series, in order. split drops trailing empty entries, so "2,1;" gives
        // one style, while an inner empty entry, as in "2,1;;3", gives a style made only of
        // defaults.
        String entries[] = lineStyleString.split(";");
        // The array has the same length as entries, so styles[i] comes from the i-th entry.
        ChartLineStyle styles[] = new ChartLineStyle[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            // The entry is trimmed before it is split, and each part is trimmed again before
            // parsing, so "3 , 1" is read the same as "3,1".
            String parts[] = entries[i].trim().split(",");
            // Width falls back to 1 only when the first part is empty. For example, "3,1" gives
            // width 3, pattern 1 and, with no third part, outline 2.
            int width = parts.length > 0 && parts[0].length() > 0 ? Integer.parseInt(parts[0].trim()) : 1;
            // Pattern defaults to 0 only when the part is absent. An empty pattern part, as in
            // "3,,1", reaches Integer.parseInt and throws NumberFormatException; outline follows
            // the same rule.
            int pattern = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            // Outline defaults to 2 when the entry has fewer than three parts.
            int outline = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 2;
            styles[i] = new ChartLineStyle(width, pattern, outline);
        }
        return styles;
    }

    /**
     * Returns the line styles bound to series names (name to ChartLineStyle), or null.
     */
    public Map getBindedLineStyle()
    {
        // The returned map is the stored instance, so changes made through it alter this object.
        // Nothing here checks the types of its keys or values.
        return bindedLineStyle;
    }

    public void setBindedLineStyle(Map bindedLineStyle)
    {
        this.bindedLineStyle = bindedLineStyle;
    }

    public int getLineThickness()
    {
        return lineThickness;
    }

    public void setLineThickness(int lineThickness)
    {
        this.lineThickness = lineThickness;
    }

    public Color getMeanLineColor()
    {
        return meanLineColor;
    }

    public void setMeanLineColor(Color meanLineColor)
    {
        this.meanLineColor = meanLineColor;
    }

    public int getMeanLineNodeStyle()
    {
        return meanLineNodeStyle;
    }

    public void setMeanLineNodeStyle(int meanLineNodeStyle)
    {
        this.meanLineNodeStyle = meanLineNodeStyle;
    }

    public int getMeanLineType()
    {
        return meanLineType;
    }

    public void setMeanLineType(int meanLineType)
    {
        this.meanLineType = meanLineType;
    }

    public int getMotionControlSpeed()
    {
        return motionControlSpeed;
    }

    public void setMotionControlSpeed(int motionControlSpeed)
    {
        this.motionControlSpeed = motionControlSpeed;
    }

    public int getPieExplodeDistance()
    {
        return pieExplodeDistance;
    }

    public void setPieExplodeDistance(int pieExplodeDistance)
    {
        this.pieExplodeDistance = pieExplodeDistance;
    }

    public int getPieGap()
    {
        return pieGap;
    }

    public void setPieGap(int pieGap)
    {
        this.pieGap = pieGap;
    }

    /**
     * These bullet-graph color arrays are kept by reference. Nothing here matches their lengths
     * against the counts from getBulletData.
     */
    public ChartFillPattern[] getQualitativeRangesColorList()
    {
        return qualitativeRangesColorList;
    }

    public void setQualitativeRangesColorList(ChartFillPattern[] qualitativeRangesColorList)
    {
        this.qualitativeRangesColorList = qualitativeRangesColorList;
    }

    public int getQualitativeRangesWidth()
    {
        return qualitativeRangesWidth;
    }

    public void setQualitativeRangesWidth(int qualitativeRangesWidth)
    {
        this.qualitativeRangesWidth = qualitativeRangesWidth;
    }

    public int getRadarArrowStyle()
    {
        return radarArrowStyle;
    }

    public void setRadarArrowStyle(int radarArrowStyle)
    {
        this.radarArrowStyle = radarArrowStyle;
    }

    public float getRadarFillTransparence()
    {
        return radarFillTransparence;
    }

    public void setRadarFillTransparence(float radarFillTransparence)
    {
        this.radarFillTransparence = radarFillTransparence;
    }

    public boolean isRadarIsFill()
    {
        return radarIsFill;
    }

    public void setRadarIsFill(boolean radarIsFill)
    {
        this.radarIsFill = radarIsFill;
    }

    public void setRadarIsFill(Boolean radarIsFill)
    {
        this.radarIsFill = radarIsFill != null && radarIsFill.booleanValue();
    }

    public boolean isRadarIsShowColumnName()
    {
        return radarIsShowColumnName;
    }

    public void setRadarIsShowColumnName(boolean radarIsShowColumnName)
    {
        this.radarIsShowColumnName = radarIsShowColumnName;
    }

    public void setRadarIsShowColumnName(Boolean radarIsShowColumnName)
    {
        this.radarIsShowColumnName = radarIsShowColumnName != null && radarIsShowColumnName.booleanValue();
    }

    public float getRadiusRange()
    {
        return radiusRange;
    }

    public void setRadiusRange(float radiusRange)
    {
        this.radiusRange = radiusRange;
    }

    public boolean isShowMeanLine()
    {
        return showMeanLine;
    }

    public void setShowMeanLine(boolean showMeanLine)
    {
        this.showMeanLine = showMeanLine;
    }

    public void setShowMeanLine(Boolean showMeanLine)
    {
        this.showMeanLine = showMeanLine != null && showMeanLine.booleanValue();
    }

    public boolean isShowMotionBubble()
    {
        return showMotionBubble;
    }

    public void setShowMotionBubble(boolean showMotionBubble)
    {
        this.showMotionBubble = showMotionBubble;
    }

    public void setShowMotionBubble(Boolean showMotionBubble)
    {
        this.showMotionBubble = showMotionBubble != null && showMotionBubble.booleanValue();
    }

    public boolean isShowMotionLine()
    {
        return showMotionLine;
    }

    public void setShowMotionLine(boolean showMotionLine)
    {
        this.showMotionLine = showMotionLine;
    }

    public void setShowMotionLine(Boolean showMotionLine)
    {
        this.showMotionLine = showMotionLine != null && showMotionLine.booleanValue();
    }

    public boolean isShowPieName()
    {
        return showPieName;
    }

    public void setShowPieName(boolean showPieName)
    {
        this.showPieName = showPieName;
    }

    public void setShowPieName(Boolean showPieName)
    {
        this.showPieName = showPieName != null && showPieName.booleanValue();
    }

    public boolean isShowThresholdLine()
    {
        return showThresholdLine;
    }

    public void setShowThresholdLine(boolean showThresholdLine)
    {
        this.showThresholdLine = showThresholdLine;
    }

    public void setShowThresholdLine(Boolean showThresholdLine)
    {
        this.showThresholdLine = showThresholdLine != null && showThresholdLine.booleanValue();
    }

    public boolean isShowThresholdLine2()
    {
        return showThresholdLine2;
    }

    public void setShowThresholdLine2(boolean showThresholdLine2)
    {
        this.showThresholdLine2 = showThresholdLine2;
    }

    public void setShowThresholdLine2(Boolean showThresholdLine2)
    {
        this.showThresholdLine2 = showThresholdLine2 != null && showThresholdLine2.booleanValue();
    }

    public int getSpecialFeatureMeasureType()
    {
        return specialFeatureMeasureType;
    }

    public void setSpecialFeatureMeasureType(int specialFeatureMeasureType)
    {
        this.specialFeatureMeasureType = specialFeatureMeasureType;
    }

    public int getSpecialFeatureMeasureWidth()
    {
        return specialFeatureMeasureWidth;
    }

    public void setSpecialFeatureMeasureWidth(int specialFeatureMeasureWidth)
    {
        this.specialFeatureMeasureWidth = specialFeatureMeasureWidth;
    }

    public Color getStockDownBarColor()
    {
        return stockDownBarColor;
    }

    public void setStockDownBarColor(Color stockDownBarColor)
    {
        this.stockDownBarColor = stockDownBarColor;
    }

    public Color getStockLineColor()
    {
        return stockLineColor;
    }

    public void setStockLineColor(Color stockLineColor)
    {
        this.stockLineColor = stockLineColor;
    }

    public Color getStockUpBarColor()
    {
        return stockUpBarColor;
    }

    public void setStockUpBarColor(Color stockUpBarColor)
    {
        this.stockUpBarColor = stockUpBarColor;
    }

    public boolean isSuppressZeroLabel()
    {
        return suppressZeroLabel;
    }

    public void setSuppressZeroLabel(boolean suppressZeroLabel)
    {
        this.suppressZeroLabel = suppressZeroLabel;
    }

    public void setSuppressZeroLabel(Boolean suppressZeroLabel)
    {
        this.suppressZeroLabel = suppressZeroLabel != null && suppressZeroLabel.booleanValue();
    }

    public float getThresholdFillTransparency()
    {
        return thresholdFillTransparency;
    }

    public void setThresholdFillTransparency(float thresholdFillTransparency)
    {
        this.thresholdFillTransparency = thresholdFillTransparency;
    }

    public Color getThresholdLineColor()
    {
        return thresholdLineColor;
    }

    public void setThresholdLineColor(Color thresholdLineColor)
    {
        this.thresholdLineColor = thresholdLineColor;
    }

    public Color getThresholdLineColor2()
    {
        return thresholdLineColor2;
    }

    public void setThresholdLineColor2(Color thresholdLineColor2)
    {
        this.thresholdLineColor2 = thresholdLineColor2;
    }

    public int getThresholdLineStyle()
    {
        return thresholdLineStyle;
    }

    public void setThresholdLineStyle(int thresholdLineStyle)
    {
        this.thresholdLineStyle = thresholdLineStyle;
    }

    public double getThresholdValue()
    {
        return thresholdValue;
    }

    public void setThresholdValue(double thresholdValue)
    {
        this.thresholdValue = thresholdValue;
    }

    public double getThresholdValue2()
    {
        return thresholdValue2;
    }

    /**
     * The second threshold is independent of the first. Nothing here orders thresholdValue2
     * relative to thresholdValue.
     */
    public void setThresholdValue2(double thresholdValue2)
    {
        this.thresholdValue2 = thresholdValue2;
    }

    public boolean isUse3DEffect()
    {
        return use3DEffect;
    }

    public void setUse3DEffect(boolean use3DEffect)
    {
        this.use3DEffect = use3DEffect;
    }

    public void setUse3DEffect(Boolean use3DEffect)
    {
        this.use3DEffect = use3DEffect != null && use3DEffect.booleanValue();
    }

    public boolean isUseDepth()
    {
        return useDepth;
    }

    public void setUseDepth(boolean useDepth)
    {
        this.useDepth = useDepth;
    }

    public void setUseDepth(Boolean useDepth)
    {
        this.useDepth = useDepth != null && useDepth.booleanValue();
    }

    public boolean isUseDropline()
    {
        return useDropline;
    }

    public void setUseDropline(boolean useDropline)
    {
        this.useDropline = useDropline;
    }

    public void setUseDropline(Boolean useDropline)
    {
        this.useDropline = useDropline != null && useDropline.booleanValue();
    }

    public int getValueLabelType()
    {
        return valueLabelType;
    }

    public void setValueLabelType(int valueLabelType)
    {
        this.valueLabelType = valueLabelType;
    }

    public boolean isVaryColorbyValues()
    {
        return varyColorbyValues;
    }

    public void setVaryColorbyValues(boolean varyColorbyValues)
    {
        this.varyColorbyValues = varyColorbyValues;
    }

    public void setVaryColorbyValues(Boolean varyColorbyValues)
    {
        this.varyColorbyValues = varyColorbyValues != null && varyColorbyValues.booleanValue();
    }

    public int getVerticalMargin()
    {
        return verticalMargin;
    }

    public void setVerticalMargin(int verticalMargin)
    {
        this.verticalMargin = verticalMargin;
    }

    /**
     * Sets the patterns of a gauge's normal, alert and error ranges.
     */
    public void setGuagePatterns(ChartFillPattern normal, ChartFillPattern alert, ChartFillPattern error)
    {
        // Builds a new three-element array on each call, so an array returned earlier by
        // getGuagePatterns is not changed by a later set. Null arguments are kept as null
        // elements.
        guagePatterns = new ChartFillPattern[] {normal, alert, error};
    }

    public ChartFillPattern[] getGuagePatterns()
    {
        // Returns null until setGuagePatterns has been called. Otherwise it returns the stored
        // array itself, so writing into that array changes this object's patterns.
        return guagePatterns;
    }

    @Override
    public Object clone()
    {
        // super.clone copies field by field. Primitives are duplicated, but the arrays, the List,
        // the Map, the colors and the pen styles are shared with the original. To change one
        // copy's array without touching the other, set a new array instead of editing its
        // elements.
        try
        {
            return super.clone();
        } catch(CloneNotSupportedException e)
        {
            // Because the class implements Cloneable, Object.clone does not throw here. The catch
            // turns the checked exception into an unchecked error so that clone need not declare
            // it.
            throw new InternalError(e.toString());
        }
    }
}
