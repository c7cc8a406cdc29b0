/*
 * Stores one header band: the display fields it lays out, its width and height, and three
 * string-keyed tables of properties, boolean marks and integer flags. The width and height
 * properties are tied to the numeric fields. setProperty parses them into ints. When the matching
 * mark is set to true, getWidth and getHeight return fixed values in place of the stored size. The
 * owner that adds a header sets both its parent and its header type; for example, GroupInfo uses
 * GROUP_HEADER_INFO.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.naming.PropertyNameConstant;

public class HeaderInfo {

    private int width;
    private int height;
    private Vector displayInfos;
    protected Hashtable properties;
    protected Hashtable marks;
    protected Hashtable flags;
    private Object parent;
    public static final int PAGE_HEADER_INFO = 0;
    public static final int GROUP_HEADER_INFO = 1;
    public static final int HEADER_INFO = 2;
    /**
     * Stays -1 until an owner assigns one of the *_HEADER_INFO constants.
     */
    private int headerType = -1;
    private boolean verticalToDetail = false;
    private String instName;

    public HeaderInfo(Vector displayInfos) {
        this(displayInfos, 0, 0);
    }

    /**
     * displayInfos must not be null. Each element must be a DisplayFieldInfo, and each one gets
     * this header as its parent before the tables are created.
     */
    public HeaderInfo(Vector displayInfos, int width, int height) {
        this.displayInfos = displayInfos;

        for (int i = 0; i < displayInfos.size(); i++) {
            ((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
        }

        this.width = width;
        this.height = height;

        properties = new Hashtable();
        marks = new Hashtable();
        flags = new Hashtable();
    }

    public Vector getDisplayInfos() {
        return this.displayInfos;
    }

    public void setDisplayInfos(Vector displayInfos) {
        this.displayInfos = displayInfos;

        for (int i = 0; i < displayInfos.size(); i++) {
            ((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
        }
    }

    public void addDisplayInfo(int index, DisplayFieldInfo displayInfo) {
        this.displayInfos.add(index, displayInfo);
        displayInfo.setParent(this);
    }

    public boolean addDisplayInfo(DisplayFieldInfo displayInfo) {
        displayInfo.setParent(this);
        return this.displayInfos.add(displayInfo);
    }

    public void clearDisplayInfos() {
        this.displayInfos.clear();
    }

    public DisplayFieldInfo getDisplayInfo(int index) {
        return (DisplayFieldInfo) this.displayInfos.get(index);
    }

    public DisplayFieldInfo removeDisplayInfo(int index) {
        return (DisplayFieldInfo) this.displayInfos.remove(index);
    }

    public boolean removeDisplayInfo(DisplayFieldInfo displayInfo) {
        return this.displayInfos.remove(displayInfo);
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    /**
     * True only when the "Invisible" property is exactly the string "true"; "TRUE", any other
     * text, or no entry all mean visible.
     */
    public boolean isInvisible() {
        boolean bool = false;
        if (properties != null) {
            String value = (String) properties.get("Invisible");
            if (value != null && value.equals("true")) {
                bool = true;
            }
        }
        return bool;


    }

    public boolean isVerticalToDetail() {
        return verticalToDetail;
    }

    public void setVerticalToDetail(boolean verticalToDetail) {
        this.verticalToDetail = verticalToDetail;
    }

    /**
     * When the mark named by ID 912 holds true, this returns 1037 no matter what height was
     * stored.
     */
    public int getHeight() {
        if (isMarkTrue(PropertyNameConstant.getNameByID(912))) {
            return 1037;
        }
        return height;
    }

    /**
     * Also writes the height into the property table, through setProperty, and sets the override
     * mark to false. After this, getHeight returns the value passed here.
     */
    public void setHeight(int height) {
        this.height = height;
       setProperty(PropertyNameConstant.getNameByID(912),String.valueOf(this.height));
       setMark(PropertyNameConstant.getNameByID(912), false);
    }

    public int getWidth() {
        if (isMarkTrue(PropertyNameConstant.getNameByID(1823))) {
            return 6000;
        }
        return width;
    }

    /**
     * Mirrors setHeight: stores the width as a property and sets the ID 1823 mark to false, so
     * getWidth returns this value and not 6000.
     */
    public void setWidth(int width) {
        this.width = width;
        setProperty(PropertyNameConstant.getNameByID(1823),String.valueOf(this.width));
        setMark(PropertyNameConstant.getNameByID(1823), false);
    }

    /**
     * Returns a copy of the table. If the table is null, the new empty table is stored in the
     * field and returned, so in that one case the caller and the header share it.
     */
    public Hashtable getProperties() {
		Hashtable ret = new Hashtable();
		if (properties==null)
        properties = ret;
	else
		ret.putAll(properties);
	return ret;
    }

    /**
     * Copies the given table first, then sends the width and height entries through setProperty
     * again. This updates the int fields and replaces those entries with their parsed form, so
     * "80.5" becomes width 80 stored as "80".
     */
    public void setProperties(Hashtable properties) {
        this.properties = new Hashtable();
        this.properties.putAll(properties);
        String propName = PropertyNameConstant.getNameByID(1823);
        if (properties.get(propName) != null) {
            this.setProperty(propName, (String) properties.get(propName));
        }
        propName = PropertyNameConstant.getNameByID(912);
        if (properties.get(propName) != null) {
            this.setProperty(propName, (String) properties.get(propName));
        }
    }

    /**
     * The names for width and height match in any letter case. The value is parsed as a double and
     * cut down to an int, so "120.9" gives 120, stored as "120". If parsing fails, a trace is
     * logged, the int field keeps its old value, and the raw string is stored by the last put. A
     * null value throws NullPointerException, which this method does not catch.
     */
    public Object setProperty(String propertyName, String value) {
        if (propertyName.equalsIgnoreCase(PropertyNameConstant.getNameByID(1823))) {
            try {
                this.width = Double.valueOf(value).intValue();
                return this.properties.put(propertyName, String.valueOf(width));
            } catch (NumberFormatException e) {
                JRLog.trace(6, "The value of width is: " + value);
            }
        } else if (propertyName.equalsIgnoreCase(PropertyNameConstant.getNameByID(912))) {
            try {
                this.height = Double.valueOf(value).intValue();
                return this.properties.put(propertyName, String.valueOf(height));
            } catch (NumberFormatException e) {
                JRLog.trace(6, "The value of height is: " + value);
            }
        }
        return this.properties.put(propertyName, value);

    }

    private boolean isMarkTrue(String propertyName) {
        if (marks != null) {
            Object obj = marks.get(propertyName);
            if (obj != null) {
                return ((Boolean) obj).booleanValue();
            }
        }
        return false;
    }

    public Object getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    public Hashtable getMarks() {
		Hashtable ret = new Hashtable();
		if (marks==null)
            marks = ret;
	else
		ret.putAll(marks);
	return ret;
    }

    public void setMarks(Hashtable marks) {
        this.marks = new Hashtable();
        this.marks.putAll(marks);
    }

    /**
     * Autoboxes the flag into a Boolean, which isMarkTrue relies on when it casts the stored
     * value.
     */
    public Object setMark(String propertyName, boolean value) {
        return marks.put(propertyName, value);
    }

    /**
     * Returns Boolean.FALSE when no mark exists, so callers always get a Boolean back.
     */
    public Object getMark(String propertyName) {
        if (marks.get(propertyName) == null) {
            return false;
        }
        return marks.get(propertyName);
    }

    /**
     * A missing flag reads as 0. A stored value that is not an Integer fails the cast.
     */
    public int getFlag(String flagName) {
        if (flags.get(flagName) == null) {
            return 0;
        }
        return ((Integer) flags.get(flagName)).intValue();
    }

    public void setFlag(String flagName, int flag) {
        flags.put(flagName, flag);
    }

    public void setFlags(Hashtable flags) {
        this.flags = new Hashtable();
        this.flags.putAll(flags);
    }

    public Hashtable getFlags() {
		Hashtable ret = new Hashtable();
		if (flags==null)
            flags = ret;
	else
		ret.putAll(flags);
	return ret;
    }

    public String getInstName() {
        return this.instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }
}
