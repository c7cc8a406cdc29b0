/*
 * Stores a cell's position, grid span and size as strings in a properties table, with a parallel
 * marks table recording which keys were set with isSet true. Every int getter reads through
 * getIntPropVal.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class TabularCellInfo {

	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();

	/**
     * 设置某个属性
     * @param name
     * @param value
     * @param isSet
     */
    public void setProperty(String name, String value, boolean isSet) {
        properties.put(name, value);
        if (isSet) {
            marks.put(name, Boolean.TRUE);
        } else {
            marks.remove(name);
        }
    }

    protected int getIntPropVal(String key, int defVal) {
        String intStr = (String)properties.get(key);
        Boolean propertyHasVal = (Boolean)marks.get(key);
        // The default is returned when no value is stored or the key's mark is TRUE; otherwise the
        // string is parsed, and a non-integer string throws NumberFormatException.
        if (intStr == null || propertyHasVal != null && propertyHasVal.booleanValue()) {
            return defVal;
        }
        else {
            return Integer.parseInt(intStr);
        }
    }

    public int getCellHeight() {
        return getIntPropVal("Height", 0);
    }

    public int getCellWidth() {
        return getIntPropVal("Width", 0);
    }

    public int getGridWidth() {
        return getIntPropVal("gridWidth", 0);
    }

    public int getGridHeight() {
        return getIntPropVal("gridHeight", 0);
    }

    public int getStartY() {
        return getIntPropVal("startY", 0);
    }

    public int getStartX() {
        return getIntPropVal("startX", 0);
    }

    public void setCellHeight(int height) {
        setProperty("Height", String.valueOf(height), false);
    }

    public void setCellWidth(int width) {
        setProperty("Width", String.valueOf(width), false);
    }

    public void setGridWidth(int width) {
        setProperty("gridWidth", String.valueOf(width), false);
    }

    public void setGridHeight(int height) {
        setProperty("gridHeight", String.valueOf(height), false);
    }

    public void setStartY(int y) {
        setProperty("startY", String.valueOf(y), false);
    }

    public void setStartX(int x) {
        setProperty("startX", String.valueOf(x), false);
    }

    /**
     * 得到表格里cell的面积
     */
    public long getCellArea() {
        // Widening to long before multiplying keeps large areas exact: 50000 by 50000 gives
        // 2500000000, beyond the int range.
        return (long)getCellWidth() * getCellHeight();
    }

	public TabularCellInfo() {
	}
	
	public TabularCellInfo(int startX, int startY, int gridWidth,
			int gridHeight, int width, int height) {
		
		setProperty("startX", String.valueOf(startX), false);
		setProperty("startY", String.valueOf(startY), false);
		setProperty("gridWidth", String.valueOf(gridWidth), false);
		setProperty("gridHeight", String.valueOf(gridHeight), false);
		setProperty("Width", String.valueOf(width), false);
		setProperty("Height", String.valueOf(height), false);
	}

	/**
	 * Both tables are taken by reference, so later edits by either side are shared; null tables
	 * make the getters and setters throw.
	 */
	public void setProperties(Hashtable hproperty, Hashtable hmarks){
		properties = hproperty;
		marks = hmarks;
	}
	
	public Hashtable getProperties(){
		return properties;
	}
	
	public Hashtable getMarks(){
		return marks;
	}
}
