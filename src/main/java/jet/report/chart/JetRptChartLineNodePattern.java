/*
 * Holds the settings for the nodes drawn on a line chart: shape style and size, fill colors for
 * the highest, lowest and normal points with a "customized" flag for each, and the border pen's
 * color, transparency, thickness and style. The constructor clears the inherited properties and
 * then creates each property bound to this object with its default value. The getters return
 * either plain int values or the property objects themselves, and the setters write through to
 * those objects. getIndecialMap builds a name-to-index map once per class over the 14 property
 * names this object creates.
 */
package jet.report.chart;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * Properties of the node pattern of a line chart.
 */

public class JetRptChartLineNodePattern extends JRObjectTemplate {
    public JetRptChartLineNodePattern() {
        // Runs before any property below is created, so the removal cannot touch them.
        removePropertiesAndGroups();
        this.setObjectType(76);

        lineNodeStyle = new JetEnumeration(this, "LineNodeStyle", 59);
        lineNodeStyle.set(new Integer(6));

        lineNodeWidth = new JetUnitNumber(this, "LineNodeWidth");
        lineNodeWidth.set(10);

        lineNodeHeight = new JetUnitNumber(this, "LineNodeHeight");
        lineNodeHeight.set(10);

        // Width, height and (further down) border thickness are switched off for all three
        // change-by routes. The setters in this class still write to them through setUnitValue.
        lineNodeWidth.setCanChangeByBL(false);
        lineNodeWidth.setCanChangeByFmtt(false);
        lineNodeWidth.setCanChangeByOthers(false);

        lineNodeHeight.setCanChangeByBL(false);
        lineNodeHeight.setCanChangeByFmtt(false);
        lineNodeHeight.setCanChangeByOthers(false);

        customizedHighestPointFillColor = new JetBoolean(this, "CusHighestPointFillColor", false);
        customizedLowestPointFillColor = new JetBoolean(this, "CusLowestPointFillColor", false);
        // Only the normal-point fill starts out customized. The highest and lowest flags start
        // false.
        customizedNormalPointFillColor = new JetBoolean(this, "CusNormalPointFillColor", true);

        // Shares the same JetNumber object among normal, highest and lowest
        // point fill color transparency.
        JetNumber n1 = new JetNumber(this, "NormalFillColorTransparency", 0);
        // One JetNumber is created and assigned to all three transparency fields. Changing it
        // through any of the three getters changes all three, and only the single name
        // "NormalFillColorTransparency" exists, which is why the index map has one transparency
        // entry instead of three.
        highestPointFillColorTransparency = lowestPointFillColorTransparency = normalPointFillColorTransparency = n1;

        highestPointFillColor = new JetColor(this, "HighestPointFillColor", Color.RED, true);
        lowestPointFillColor = new JetColor(this, "LowestPointFillColor", Color.GREEN, true);
        // The normal-point fill color starts out null, while highest and lowest get fixed defaults
        // of red and green.
        normalPointFillColor = new JetColor(this, "NormalPointFillColor", null, true);

        lineNodeBorderPenColor = new JetColor(this, "LineNodeBorderPenColor", Color.BLACK, true);
        lineNodeBorderPenTransparency = new JetNumber(this, "LineNodeBorderPenTransparency", 0);
        lineNodeBorderPenThickness = new JetUnitNumber(this, "LineNodeBorderPenThickness");
        lineNodeBorderPenThickness.set(1);

        lineNodeBorderPenThickness.setCanChangeByBL(false);
        lineNodeBorderPenThickness.setCanChangeByFmtt(false);
        lineNodeBorderPenThickness.setCanChangeByOthers(false);

        lineNodeBorderPenStyle = new JetEnumeration(this, "LineNodeBorderPenStyle", 18);
        lineNodeBorderPenStyle.set(new Integer(0));

    }

    public String getInstancePrefix() {
        return "ChartLineNodePattern";
    }

    public boolean canBeBrowse() {
        return false;
    }

    /** Properties of this object. */
    private JetEnumeration lineNodeStyle;

    private JetUnitNumber lineNodeWidth;

    private JetUnitNumber lineNodeHeight;

    private JetBoolean customizedHighestPointFillColor;

    private JetBoolean customizedLowestPointFillColor;

    private JetBoolean customizedNormalPointFillColor;

    private JetNumber highestPointFillColorTransparency;

    private JetNumber lowestPointFillColorTransparency;

    private JetNumber normalPointFillColorTransparency;

    private JetColor highestPointFillColor;

    private JetColor lowestPointFillColor;

    private JetColor normalPointFillColor;

    private JetColor lineNodeBorderPenColor;

    private JetNumber lineNodeBorderPenTransparency;

    private JetEnumeration lineNodeBorderPenStyle;

    private JetUnitNumber lineNodeBorderPenThickness;

    /**
     * A static field, so every instance of this class shares one map, built on the first call to
     * getIndecialMap.
     */
    private static HashMap indexMap = null;

    /**
     * @return the indecial map for static feature.
     */
    public HashMap getIndecialMap() {
        // The outer check skips locking once the map exists. The inner check stops a second thread
        // that was waiting on the lock from building the map again.
        if (indexMap == null) {
            synchronized (getClass()) {
                if (indexMap == null) {
                    // The map is filled in a local variable and stored in indexMap only once all
                    // entries are in.
                    HashMap tmpMap = new HashMap();
                    int index = 0;
                    // Indices follow insertion order, starting at 0: LineNodeStyle is 0,
                    // NormalFillColorTransparency is 9, LineNodeBorderPenThickness is 12 and
                    // LineNodeBorderPenStyle is 13. This order differs from the field order, where
                    // the pen style comes before the thickness.
                    tmpMap.put("LineNodeStyle", index++);
                    tmpMap.put("LineNodeWidth", index++);
                    tmpMap.put("LineNodeHeight", index++);
                    tmpMap.put("CusHighestPointFillColor", index++);
                    tmpMap.put("CusLowestPointFillColor", index++);
                    tmpMap.put("CusNormalPointFillColor", index++);
                    tmpMap.put("HighestPointFillColor", index++);
                    tmpMap.put("LowestPointFillColor", index++);
                    tmpMap.put("NormalPointFillColor", index++);
                    tmpMap.put("NormalFillColorTransparency", index++);
                    tmpMap.put("LineNodeBorderPenColor", index++);
                    tmpMap.put("LineNodeBorderPenTransparency", index++);
                    tmpMap.put("LineNodeBorderPenThickness", index++);
                    tmpMap.put("LineNodeBorderPenStyle", index++);
                    indexMap = tmpMap;
                }
            }
        }
        return indexMap;
    }

    /** Getters and setters for the properties. */
    public int getShapeStyle() {
        return lineNodeStyle.intValue();
    }

    public int getShapeWidthInUnit() {
        return lineNodeWidth.getUnit();
    }

    public int getShapeHeightInUnit() {
        return lineNodeHeight.getUnit();
    }

    public JetBoolean getIsCustomizedHighestPointFillColorProperty() {
        return customizedHighestPointFillColor;
    }

    public JetBoolean getIsCustomizedLowestPointFillColorProperty() {
        return customizedLowestPointFillColor;
    }

    public JetBoolean getIsCustomizedNormalPointFillColorProperty() {
        return customizedNormalPointFillColor;
    }

    public JetNumber getNormalPointFillColorTransparencyProperty() {
        return normalPointFillColorTransparency;
    }

    public JetNumber getHighestPointFillColorTransparencyProperty() {
        return highestPointFillColorTransparency;
    }

    public JetNumber getLowestPointFillColorTransparencyProperty() {
        return lowestPointFillColorTransparency;
    }

    public JetColor getNormalPointFillColorProperty() {
        return normalPointFillColor;
    }

    public JetColor getHighestPointFillColorProperty() {
        return highestPointFillColor;
    }

    public JetColor getLowestPointFillColoryProperty() {
        return lowestPointFillColor;
    }

    public JetColor getNodeBorderPenColorProperty() {
        return lineNodeBorderPenColor;
    }

    public JetNumber getNodeBorderPenColorTransparencyProperty() {
        return lineNodeBorderPenTransparency;
    }

    public int getNodeBorderPenThicknessInUnit() {
        return lineNodeBorderPenThickness.getUnit();
    }

    public int getNodeBorderPenStyle() {
        return lineNodeBorderPenStyle.intValue();
    }

    /**
     * Wraps the int in an Integer before storing it, the same way the constructor sets the
     * default.
     */
    public void setShapeStyle(int style) {
        lineNodeStyle.set(new Integer(style));
    }

    public void setShapeWidthInUnit(int wi) {
        lineNodeWidth.setUnitValue(wi);
    }

    public void setShapeHeightInUnit(int he) {
        lineNodeHeight.setUnitValue(he);
    }

    public void setNodeBorderPenStyle(int style) {
        lineNodeBorderPenStyle.set(new Integer(style));
    }

    public void setNodeBorderPenThicknessInUnit(int lineWidth) {
        lineNodeBorderPenThickness.setUnitValue(lineWidth);
    }
}
