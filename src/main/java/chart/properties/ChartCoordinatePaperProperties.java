/*
 * Gathers the settings of a chart's coordinate paper: view angles, scales, rotation matrix and
 * perspective for the 3D view, flags for which axes, wall and floor are shown, and the property
 * objects for each axis, the wall, the floor and the graph. It adds only fields to
 * ChartComponentProperties and inherits its margins, background, name and shallow clone. Setters
 * store what they receive and getters return the same objects and arrays, so callers share state
 * with this holder; only graphProperties is created here.
 */
package chart.properties;

import chart.graphics.ChartTextStyle;

/**
 * The properties of a chart paper: 3D angles, scales and rotation, the axes, wall and floor, and
 * the graph.
 */
public class ChartCoordinatePaperProperties extends ChartComponentProperties
{
    private int angleX;
    private int angleY;
    private int angleZ;
    /**
     * The X and Z axes use the plain axis type, while Y and Y2 use the numeric axis type; all four
     * start null.
     */
    private ChartAxisProperties axisXProperties;
    private ChartNumericAxisProperties axisY2Properties;
    private ChartNumericAxisProperties axisYProperties;
    private ChartAxisProperties axisZProperties;
    /**
     * Floor and wall share one type but are held as separate objects, both null until set.
     */
    private ChartWallProperties floorProperties;
    private int graphPosition;
    private ChartTextStyle hintTextStyle;
    private boolean interactive;
    private int perspective;
    private boolean reversePaintingOrder;
    /**
     * Kept and returned as the same array with no size check; writing into the returned array
     * changes this object's matrix.
     */
    private double[][] rotationMatrix;
    /**
     * Scales start at 0, like the angles and perspective; no default of 1 is set here.
     */
    private float scaleX;
    private float scaleY;
    private float scaleZ;
    private boolean shadowContents;
    /**
     * All show flags read false until set.
     */
    private boolean showAxisX;
    private boolean showAxisY;
    private boolean showAxisY2;
    private boolean showAxisZ;
    private boolean showCategoryAndSeries;
    private boolean showFloor;
    private boolean showTips;
    private boolean showWall;
    /**
     * Shared like the rotation matrix: the array itself is stored and returned.
     */
    private int[] valueLabelPositionList;
    private ChartWallProperties wallProperties;
    /**
     * The only field given a value at construction, and it has no setter, so getGraphProperties
     * never returns null for an object built by its constructor.
     */
    private ChartGraphProperties graphProperties = new ChartGraphProperties();

    public int getAngleX()
    {
        return angleX;
    }

    public void setAngleX(int angleX)
    {
        this.angleX = angleX;
    }

    public int getAngleY()
    {
        return angleY;
    }

    public void setAngleY(int angleY)
    {
        this.angleY = angleY;
    }

    public int getAngleZ()
    {
        return angleZ;
    }

    public void setAngleZ(int angleZ)
    {
        // Angles are stored as given with no range folding, so 370 stays 370.
        this.angleZ = angleZ;
    }

    public ChartAxisProperties getAxisXProperties()
    {
        return axisXProperties;
    }

    public void setAxisXProperties(ChartAxisProperties axisXProperties)
    {
        this.axisXProperties = axisXProperties;
    }

    public ChartNumericAxisProperties getAxisY2Properties()
    {
        return axisY2Properties;
    }

    public void setAxisY2Properties(ChartNumericAxisProperties axisY2Properties)
    {
        this.axisY2Properties = axisY2Properties;
    }

    public ChartNumericAxisProperties getAxisYProperties()
    {
        return axisYProperties;
    }

    public void setAxisYProperties(ChartNumericAxisProperties axisYProperties)
    {
        this.axisYProperties = axisYProperties;
    }

    public ChartAxisProperties getAxisZProperties()
    {
        return axisZProperties;
    }

    public void setAxisZProperties(ChartAxisProperties axisZProperties)
    {
        this.axisZProperties = axisZProperties;
    }

    public ChartWallProperties getFloorProperties()
    {
        return floorProperties;
    }

    public void setFloorProperties(ChartWallProperties floorProperties)
    {
        this.floorProperties = floorProperties;
    }

    public int getGraphPosition()
    {
        return graphPosition;
    }

    public void setGraphPosition(int graphPosition)
    {
        this.graphPosition = graphPosition;
    }

    public ChartTextStyle getHintTextStyle()
    {
        return hintTextStyle;
    }

    public void setHintTextStyle(ChartTextStyle hintTextStyle)
    {
        this.hintTextStyle = hintTextStyle;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public void setInteractive(Boolean interactive)
    {
        // The Boolean setters map null to false, as in the other property classes.
        this.interactive = interactive != null && interactive.booleanValue();
    }

    public int getPerspective()
    {
        return perspective;
    }

    public void setPerspective(int perspective)
    {
        this.perspective = perspective;
    }

    public boolean isReversePaintingOrder()
    {
        return reversePaintingOrder;
    }

    public void setReversePaintingOrder(boolean reversePaintingOrder)
    {
        this.reversePaintingOrder = reversePaintingOrder;
    }

    public void setReversePaintingOrder(Boolean reversePaintingOrder)
    {
        this.reversePaintingOrder = reversePaintingOrder != null && reversePaintingOrder.booleanValue();
    }

    public double[][] getRotationMatrix()
    {
        return rotationMatrix;
    }

    public void setRotationMatrix(double[][] rotationMatrix)
    {
        this.rotationMatrix = rotationMatrix;
    }

    public float getScaleX()
    {
        return scaleX;
    }

    public void setScaleX(float scaleX)
    {
        this.scaleX = scaleX;
    }

    public float getScaleY()
    {
        return scaleY;
    }

    public void setScaleY(float scaleY)
    {
        this.scaleY = scaleY;
    }

    public float getScaleZ()
    {
        return scaleZ;
    }

    public void setScaleZ(float scaleZ)
    {
        this.scaleZ = scaleZ;
    }

    public boolean isShadowContents()
    {
        return shadowContents;
    }

    public void setShadowContents(boolean shadowContents)
    {
        this.shadowContents = shadowContents;
    }

    public void setShadowContents(Boolean shadowContents)
    {
        this.shadowContents = shadowContents != null && shadowContents.booleanValue();
    }

    public boolean isShowAxisX()
    {
        return showAxisX;
    }

    public void setShowAxisX(boolean showAxisX)
    {
        this.showAxisX = showAxisX;
    }

    public void setShowAxisX(Boolean showAxisX)
    {
        this.showAxisX = showAxisX != null && showAxisX.booleanValue();
    }

    public boolean isShowAxisY()
    {
        return showAxisY;
    }

    public void setShowAxisY(boolean showAxisY)
    {
        this.showAxisY = showAxisY;
    }

    public void setShowAxisY(Boolean showAxisY)
    {
        this.showAxisY = showAxisY != null && showAxisY.booleanValue();
    }

    public boolean isShowAxisY2()
    {
        return showAxisY2;
    }

    public void setShowAxisY2(boolean showAxisY2)
    {
        this.showAxisY2 = showAxisY2;
    }

    public void setShowAxisY2(Boolean showAxisY2)
    {
        this.showAxisY2 = showAxisY2 != null && showAxisY2.booleanValue();
    }

    public boolean isShowAxisZ()
    {
        return showAxisZ;
    }

    public void setShowAxisZ(boolean showAxisZ)
    {
        this.showAxisZ = showAxisZ;
    }

    public void setShowAxisZ(Boolean showAxisZ)
    {
        this.showAxisZ = showAxisZ != null && showAxisZ.booleanValue();
    }

    public boolean isShowCategoryAndSeries()
    {
        return showCategoryAndSeries;
    }

    public void setShowCategoryAndSeries(boolean showCategoryAndSeries)
    {
        this.showCategoryAndSeries = showCategoryAndSeries;
    }

    public void setShowCategoryAndSeries(Boolean showCategoryAndSeries)
    {
        this.showCategoryAndSeries = showCategoryAndSeries != null && showCategoryAndSeries.booleanValue();
    }

    public boolean isShowFloor()
    {
        return showFloor;
    }

    public void setShowFloor(boolean showFloor)
    {
        this.showFloor = showFloor;
    }

    public void setShowFloor(Boolean showFloor)
    {
        this.showFloor = showFloor != null && showFloor.booleanValue();
    }

    public boolean isShowTips()
    {
        return showTips;
    }

    public void setShowTips(boolean showTips)
    {
        this.showTips = showTips;
    }

    public void setShowTips(Boolean showTips)
    {
        this.showTips = showTips != null && showTips.booleanValue();
    }

    public boolean isShowWall()
    {
        return showWall;
    }

    public void setShowWall(boolean showWall)
    {
        this.showWall = showWall;
    }

    public void setShowWall(Boolean showWall)
    {
        this.showWall = showWall != null && showWall.booleanValue();
    }

    public int[] getValueLabelPositionList()
    {
        return valueLabelPositionList;
    }

    public void setValueLabelPositionList(int[] valueLabelPositionList)
    {
        this.valueLabelPositionList = valueLabelPositionList;
    }

    public ChartWallProperties getWallProperties()
    {
        return wallProperties;
    }

    public void setWallProperties(ChartWallProperties wallProperties)
    {
        this.wallProperties = wallProperties;
    }

    public ChartGraphProperties getGraphProperties()
    {
        // Returns the live object, so settings changed on it apply to this paper and, after a
        // clone, to the copy too, because the inherited clone is shallow.
        return graphProperties;
    }
}
