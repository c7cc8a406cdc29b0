/*
 * Holds the layout and data-binding description of one field placed on a report: names, position,
 * size, field and render types, summary settings, string properties, Boolean marks and integer
 * flags. Width, height and the coordinates live both in int fields and in the properties table.
 * The size setters route through the private setProperty, which parses the string, applies the
 * minimum-size rule and updates the matching int field before storing the value. A true mark on
 * the width or height key makes the matching getter report the default instead. getRoot walks
 * parent links upward through section info objects to the outermost container.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;

public class DisplayFieldInfo {
	//Field type const
	public static final int FIELD_SIMPLE_DBFIELD = 10;
	public static final int FIELD_SIMPLE_TEXTFIELD = 9;
	public static final int FIELD_SIMPLE_SYSTEMFIELD = 37;

	public static final int FIELD_SIMPLE_PARAMETERFIELD = 0x002d;//const for parameter field int 45 0x002D
	public static final int FIELD_SIMPLE_REFPARAMETERFIELD = 0x158;//const for parameter field int 344 0x0158
	public static final int FIELD_SIMPLE_MAPDBFIELD = 60;
	public static final int FIELD_SIMPLE_MAPTEXTFIELD = 59;
	public static final int FIELD_SIMPLE_MAPADDTEXTFIELD = 323;

	public static final int FIELD_SIMPLE_COMPONENTTITLE = 343;

	public static final int RENDER_TEXT = 0;
	public static final int RENDER_RANK = 1;
	public static final int RENDER_BARCODE = 2;
	public static final int RENDER_IMAGE = 3;
	public static final int RENDER_TEXTFIELD = 4;
	public static final int RENDER_TEXTAREA = 5;
	public static final int RENDER_CHECKBOX = 6;
	public static final int RENDER_RADIOBTN = 7;
	public static final int RENDER_LIST = 8;

	public static final int RENDER_DROPDOWNLIST = 8;
	public static final int RENDER_IMAGEBUTTON = 10;
	public static final int RENDER_BUTTON = 11;
	public static final int RENDER_SUBMITBUTTON = 12;
	public static final int RENDER_RESETBUTTON = 13;

	// const
	public static final int DEFAULTWIDTH = 6000;
	/**
	 * Substituted by setWidth and setHeight, and by setProperty with reset on, whenever a
	 * requested size is at or below 600 or 120; the getters also return it while the size key is
	 * marked.
	 */
	public static final int DEFAULTHEIGHT = 1037;

	private int x;
	private int y;
	private int width;
	private int height;
	private int fieldType;
	private int systemFieldType;
	private int renderType;
	private String blName;
	private String fieldName;
	private String displayName;
	/**
	 * Stored as given and handed back by getTitleAttachingPlace; nothing else in this class reads
	 * it.
	 */
	private Object titleAttachingPlace;
	private DisplayFieldInfo title = null;
	/**
	 * Property name to String value; setProperty keeps the entries for the width, height and
	 * coordinate keys in step with the int fields.
	 */
	private Hashtable properties;//String type
	/**
	 * Property name to Boolean; a missing entry reads as false.
	 */
	private Hashtable marks;
	/**
	 * Flag name to Integer; getFlag reads a missing entry as 0.
	 */
	private Hashtable flags; //int type

	private boolean summary = false;
	private boolean formula = false;
	private String aggFunc = "";
	private String breakFieldName = "";
	private String sumOnFieldName = "";
	private boolean dataMatch = true;
	/**
	 * Previous field name, captured by setFieldName before each rename.
	 */
	private String oldFieldName;
	private int sqlType;
	private int oldSqlType;
	private String instName;
	/**
	 * Holds one of the ACTION_STATUS constants; toString prints any other value as NoAction.
	 */
	private int actionStatus = 0;

	// action status const
	public static final int ACTION_STATUS_NO_ACTION = 0;
	public static final int ACTION_STATUS_ADD = 1;
	public static final int ACTION_STATUS_REPLACE = 2;

	/**
	 * Stays -1 until setRefClmIndex is called.
	 */
	private int refClmIndex = -1;
	private boolean titleFlag = false;
	private boolean specialLayout = false;

	private Object parent;

	// pre-defined column index, determines which column the field is located in.
	public static final int SUMMARY_COLUMN = 0;
	public static final int DETAIL_COLUMN = 1;
	public static final int USER_DEFINED_DETAIL_COLUMN = 2;

	// identify the field is in summary column or detail column
	private int showSummaryColumn = DETAIL_COLUMN;
	private int detailColumnIndex = 0;

	private int locationX = 0;
	private int locationY = 0;

	/**
	 * A new field starts as a database field rendered as text, at 0,0, with default size, status
	 * Add and the third FLOW_POSITION entry as its position.
	 */
	public DisplayFieldInfo(String blName, String name, String dispName,
			Object titleAttachingPlace) {
		super();
		// fieldName is still null at this point, so oldFieldName starts as null.
		this.oldFieldName = this.fieldName;
		this.blName = blName;
		this.fieldName = name;
		this.displayName = dispName;
		this.titleAttachingPlace = titleAttachingPlace;

		this.fieldType = FIELD_SIMPLE_DBFIELD;
		this.renderType = RENDER_TEXT;
		// All three tables must exist before setWidth and setHeight run below, since those write
		// both properties and marks.
		this.properties = new Hashtable();
		this.marks = new Hashtable();
		this.flags = new Hashtable();

		this.setWidth(DEFAULTWIDTH);
		this.setHeight(DEFAULTHEIGHT);

		this.x = 0;
		this.y = 0;
		this.setActionStatus(ACTION_STATUS_ADD);

		this.setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
	}

	public DisplayFieldInfo(String blName, String name, String dispName,
			Object titleAttachingPlace, int width, int height,
			int left, int top) {
		// All default setup runs first; the given width and height then pass the same minimum
		// rule, so a width of 500 still ends up as 6000.
		this(blName, name, dispName, titleAttachingPlace);
		this.setWidth(width);
		this.setHeight(height);
		this.setX(left);
		this.setY(top);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String name) {
		// Keeps the prior name so callers can detect a rename through getOldFieldName.
		this.oldFieldName = this.fieldName;
		this.fieldName = name;
	}

	public String getBLName() {
		return blName;
	}

	public void setBLName(String name) {
		this.blName = name;
	}

	public int getHeight() {
		// A true mark on the height key makes this return 1037 whatever height is stored;
		// setHeight and setHeightValue clear that mark.
		if (this.isMarked(PropertyNameConstant.getNameByID(912))) {
			return DEFAULTHEIGHT;
		} else {
			return height;
		}
	}

	public void setHeight(int height) {
		// Example: 100 becomes 1037, while 121 is kept.
		if (height <= 120) {
			height = DEFAULTHEIGHT;
		}
		// The property is the write path: setProperty parses the string back into the height
		// field. Clearing the mark afterwards lets getHeight return the stored value.
		this.setProperty(PropertyNameConstant.getNameByID(912), String.valueOf(height));
		this.setMark(PropertyNameConstant.getNameByID(912), false);
	}

	public Object getTitleAttachingPlace() {
		return titleAttachingPlace;
	}

	public void setTitleAttachingPlace(Object titleAttachingPlace) {
		this.titleAttachingPlace = titleAttachingPlace;
	}

	public int getWidth() {
		// As in getHeight, a true mark on the width key yields 6000.
		if (this.isMarked(PropertyNameConstant.getNameByID(1823))) {
			return DEFAULTWIDTH;
		} else {
			return width;
		}
	}

	public void setWidth(int width) {
		// Example: 600 becomes 6000, while 601 is kept.
		if (width <= 600) {
			width = DEFAULTWIDTH;
		}
		this.setProperty(PropertyNameConstant.getNameByID(1823), String.valueOf(width));
		this.setMark(PropertyNameConstant.getNameByID(1823), false);
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
		this.setProperty("X", String.valueOf(x));
		this.setMark("X", false);
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
		this.setProperty("Y", String.valueOf(y));
		this.setMark("Y", false);
	}

	public int getFieldType () {
		return this.fieldType;
	}

	public void setFieldType (int fieldType) {
		this.fieldType = fieldType;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	public Hashtable getProperties() {
		// Returns a copy, so edits to the result do not reach this object; a null table is
		// replaced by the empty copy.
		Hashtable hash = new Hashtable();
		if (properties == null) {
			this.properties = hash;
		} else {
			hash.putAll(properties);
		}
		return hash;
	}

	public void setProperties(Hashtable properties) {
		// The argument is copied first. The size and coordinate keys are then re-applied through
		// setProperty so the int fields and minimum rules follow the new values.
		this.properties = new Hashtable();
		this.properties.putAll(properties);

		String width = PropertyNameConstant.getNameByID(1823);
		if (properties.get(width) != null) {
			this.setProperty(width, (String) properties.get(width));
		}
		String height = PropertyNameConstant.getNameByID(912);
		if (properties.get(height) != null) {
			this.setProperty(height, (String) properties.get(height));
		}

		String dispWidth = "DisplayWidth";
		int displayWidth = 0;

		// DisplayWidth must parse as an integer here; a non-integer string throws
		// NumberFormatException out of this method.
		if ((String) properties.get(dispWidth) != null) {
			displayWidth = Integer.parseInt((String) properties.get(dispWidth));
		}

		// A positive DisplayWidth overrides the width key, so DisplayWidth 8000 with width 3000
		// leaves the width at 8000. The DisplayWidth entry is then dropped from the stored table.
		if (properties.get(dispWidth) != null && displayWidth > 0) {
			this.setProperty(PropertyNameConstant.getNameByID(1823),
							 (String) properties.get(dispWidth)
							 );
			this.properties.remove(dispWidth);
		}

		String x = PropertyNameConstant.getNameByID(1826);
		if (properties.get(x) != null) {
			this.setProperty(x, (String) properties.get(x));
		}

		String y = PropertyNameConstant.getNameByID(1845);
		if (properties.get(y) != null) {
			this.setProperty(y, (String) properties.get(y));
		}

		// These keys are never kept; setProperty also refuses to store them.
		this.properties.remove(PropertyNameConstant.getNameByID(584));
		this.properties.remove(PropertyNameConstant.getNameByID(639));
		this.properties.remove(PropertyNameConstant.getNameByID(1876));

		// Guarantees a position entry, defaulting to the same value the constructor uses.
		if (this.properties.get("position") == null) {
			this.setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
		}

	}

	public Object setProperty(String key, String value) {
		return setProperty(key, value, true);
	}

	/**
	 * resetValue decides what happens to a width at or below 600 or a height at or below 120: true
	 * replaces it with the default, false keeps it as given.
	 */
	private Object setProperty(String key, String value, boolean resetValue) {
		String VAR_NAME = PropertyNameConstant.getNameByID(584);
		String LINKEDCOMP = PropertyNameConstant.getNameByID(639);
		String LINKED_TITLE = PropertyNameConstant.getNameByID(1876);
		String STYLE_NAME = PropertyNameConstant.getNameByID(1977);

		// The four keys looked up above are never stored; for them the call returns the properties
		// table instead of a previous value.
		if (!key.equals(VAR_NAME) && !key.equals(LINKEDCOMP) && !key.equals(LINKED_TITLE) && !key.equals(STYLE_NAME)) {
			if (key.equalsIgnoreCase(PropertyNameConstant.getNameByID(1823))) {
				try {
					// Values may carry decimals and are truncated, so "450.7" gives 450; with
					// reset on that becomes 6000 and is stored as "6000".
					int width = Double.valueOf(value).intValue();
					// reset a too small value to default when requested
					if (width <= 600) {
						if (resetValue == true) {
							this.width = DEFAULTWIDTH;
						} else {
							this.width = width;
						}
					} else {
						this.width = width;
					}
						return properties.put(key, String.valueOf(this.width));
				} catch (NumberFormatException e) {
					// An unparseable width is logged, the width field is left unchanged and the
					// raw string is stored by the final put below.
					JRLog.trace(6, "The value of width is: " + value);
				}
			} else if (key.equalsIgnoreCase(PropertyNameConstant.getNameByID(912))) {
				try {
					int newHeight = Double.valueOf(value).intValue();
					// reset a too small value to default when requested
					if (newHeight <= 120) {
						if (resetValue == true) {
							this.height = DEFAULTHEIGHT;
						} else {
							this.height = newHeight;
						}
					} else {
						this.height = newHeight;
					}
					// The stored string is the height after the rule, not the input; for example,
					// "90" with reset on is stored as "1037".
					return properties.put(key, String.valueOf(this.height));
				} catch (NumberFormatException e) {
					JRLog.trace(6, "The value of height is: " + value);
				}
			} else if (key.equalsIgnoreCase("DisplayWidth")) {
				// This branch has no catch, so a non-numeric value throws NumberFormatException;
				// zero or negative values are neither applied nor stored.
				int dispWidth = Double.valueOf(value).intValue();
				if (dispWidth <= 0) {
					return null;
				} else {
					this.width = dispWidth;
					return properties.put(key, String.valueOf(this.width));
				}
			} else if (key.equalsIgnoreCase(PropertyNameConstant.getNameByID(1826))) {
				// Coordinates have no minimum: the field is updated here and the original string
				// is stored below.
				try {
					this.x = Double.valueOf(value).intValue();
				} catch (NumberFormatException e) {
					JRLog.trace(6, "The value of x is: " + value);
				}
			} else if (key.equalsIgnoreCase(PropertyNameConstant.getNameByID(1845))) {
				try {
					this.y = Double.valueOf(value).intValue();
				} catch (NumberFormatException e) {
					JRLog.trace(6, "The value of y is: " + value);
				}
			}

			return properties.put(key, value);
		}
		return properties;
	}

	/**
	 * A missing table and a missing entry both count as unmarked.
	 */
	private boolean isMarked(String marker) {
		boolean mark = false;//default value is false
		if (marks != null) {
			Object m = marks.get(marker);
			if (m != null) { //default value from null to false
				mark = ((Boolean) marks.get(marker)).booleanValue();
			}
		}
		return mark;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public Hashtable getMarks() {
		Hashtable hash = new Hashtable();
		if (marks == null) {
			this.marks = hash;
		} else {
			hash.putAll(marks);
		}
		return hash;
	}

	public void setMarks(Hashtable marks) {
		this.marks = new Hashtable();
		this.marks.putAll(marks);
	}

	public Object setMark(String marker, boolean value) {
		return marks.put(marker, Boolean.valueOf(value));
	}

	public Object getMark(String marker) {
		// A missing entry reads as false rather than null.
		if (marks.get(marker) == null) {
			return Boolean.FALSE;
		}
		return (Boolean) marks.get(marker);
	}

	public void setSummaryInfo(boolean isSummary, String aggFunc, String bkFldName) {
		this.summary = isSummary;
		this.aggFunc = aggFunc;
		this.breakFieldName = bkFldName;
	}

	public boolean isSummary() {
		return this.summary;
	}

	public String getAggFunc() {
		return this.aggFunc;
	}

	public String getBreakFieldName() {
		return this.breakFieldName;
	}

	public boolean isDataMatch() {
		return this.dataMatch;
	}

	public void setDataMatch (boolean b) {
		this.dataMatch = b;
	}

	public String getOldFieldName() {
		return this.oldFieldName;
	}

	public void setOldFieldName(String fieldName) {
		this.oldFieldName = fieldName;
	}

	public String getInstName() {
		return this.instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public Object getParent() {
		return this.parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Object getRoot() {
		// With no parent, the field itself is the root.
		Object parent = this.getParent();
		if (parent == null) {
			return this;
		} else {
			return findTopParent(parent);
		}
	}

	/**
	 * Follows getParent through DetailInfo, HeaderInfo, FooterInfo and GroupInfo objects. It
	 * returns the first object that is of another type or whose parent is null.
	 */
	private Object findTopParent(Object obj) {
		Object parent = obj;
		Object newParent = null;

		if (parent instanceof DetailInfo) {
			newParent = ((DetailInfo) parent).getParent();
		} else if (parent instanceof HeaderInfo) {
			newParent = ((HeaderInfo) parent).getParent();
		} else if (parent instanceof FooterInfo) {
			newParent = ((FooterInfo) parent).getParent();
		} else if (parent instanceof GroupInfo) {
			newParent = ((GroupInfo) parent).getParent();
		}

		if (newParent == null) {
			return parent;
		}

		return findTopParent(newParent);
	}

	public DisplayFieldInfo getTitle() {
		return this.title;
	}

	public void setTitle(DisplayFieldInfo title) {
		this.title = title;
	}

	public String getSumOnFieldName() {
		return this.sumOnFieldName;
	}

	public void setSumOnFieldName(String sumOnFieldName) {
		this.sumOnFieldName = sumOnFieldName;
	}

	public int getSystemFieldType() {
		return this.systemFieldType;
	}

	public void setSystemFieldType(int systemFieldType) {
		this.systemFieldType = systemFieldType;
	}

	public int getSqlType() {
		return this.sqlType;
	}

	public int getOldSqlType() {
		return this.oldSqlType;
	}

	public void setSqlType(int sqlType) {
		// Keeps the previous type so getOldSqlType can report what it was before the change.
		this.oldSqlType = this.sqlType;
		this.sqlType = sqlType;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	public int getRefClmIndex() {
		return refClmIndex;
	}

	public void setRefClmIndex(int refClmIndex) {
		this.refClmIndex = refClmIndex;
	}

	public boolean isTitle() {
		return titleFlag;
	}

	public void setTitle(boolean isTitle) {
		this.titleFlag = isTitle;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public void setSpecialLayout(boolean specialLayout) {
		this.specialLayout = specialLayout;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}

	private boolean bindColumnParameter = false;

	public void setIsBindColumnParameter(boolean isBindColumnParameter) {
		bindColumnParameter = isBindColumnParameter;
	}

	public boolean isBindColumnParameter() {
		return bindColumnParameter;
	}

	public int getShowSummaryColumn() {
		return this.showSummaryColumn;
	}

	public void setShowSummaryColumn(int nShow) {
		this.showSummaryColumn = nShow;
	}

	public int getFlag(String key) {
		if (this.flags.get(key) == null) {
			return 0;
		}
		return ( (Integer) this.flags.get(key)).intValue();
	}

	public void setFlag(String key, int flag) {
		this.flags.put(key, Integer.valueOf(flag));
	}

	public void setFlags(Hashtable flags) {
		this.flags = new Hashtable();
		this.flags.putAll(flags);
	}

	public Hashtable getFlags() {
		Hashtable hash = new Hashtable();
		if (flags == null) {
			this.flags = hash;
		} else {
			hash.putAll(flags);
		}
		return hash;
	}

	public String toString() {
		return "DisplayFieldInfo: "
			+ " action status: " + actionStatusName() + ". "
			+ "[ displayName = " + displayName
			+ ", fieldName = " + fieldName
			+ ", BLName = " + blName
			+ " , x = " + x + " , y = " + y
			+ " ]";
	}

	private String actionStatusName() {
		if (this.actionStatus == ACTION_STATUS_ADD) {
			return "Add";

		} else if (this.actionStatus == ACTION_STATUS_REPLACE) {
			return "Replace";

		} else {
			return "NoAction";
		}
	}

	public String getDataSourceName() {
		// Stored directly in the properties table under dsName, without going through setProperty.
		return (String) this.properties.get("dsName");
	}

	public void setDataSourceName(String dataSourceName) {
		// Null or empty names fall back to Data Source 1.
		if (dataSourceName == null || dataSourceName.length() == 0) {
			dataSourceName = "Data Source 1";
		}

		this.properties.put("dsName", dataSourceName);
	}

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	public int getDetailColumnIndex() {
		return detailColumnIndex;
	}

	public void setDetailColumnIndex(int detailColumnIndex) {
		this.detailColumnIndex = detailColumnIndex;
	}

	// sets the width with a minimum of 600 instead of resetting small values to the default
	public void setWidthValue(int width) {
		if (width <= 600) {
			width = 600;
		}
		// With reset off, the floor of 600 applied above survives setProperty instead of turning
		// into 6000, so 500 is stored as 600.
		this.setProperty(PropertyNameConstant.getNameByID(1823), String.valueOf(width), false);
		this.setMark(PropertyNameConstant.getNameByID(1823), false);
	}

	// sets the height with a minimum of 120 instead of resetting small values to the default
	public void setHeightValue(int height) {
		if (height <= 120) {
			height = 120;
		}
		// As in setWidthValue, 50 is stored as 120, not 1037.
		this.setProperty(PropertyNameConstant.getNameByID(912), String.valueOf(height), false);
		this.setMark(PropertyNameConstant.getNameByID(912), false);
	}
}
