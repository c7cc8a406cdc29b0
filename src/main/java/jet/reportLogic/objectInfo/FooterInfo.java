/*
 * Holds a footer's display fields, its width, height and type, and three maps: string properties,
 * Boolean marks per property name and integer flags. Width and height are mirrored in the
 * properties under the names from PropertyNameConstant IDs 1823 and 912. setProperty parses those
 * names back into the int fields, and the size getters return fixed values while the matching mark
 * is true. Each display field gets this footer as its parent when it is passed in or added.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.naming.PropertyNameConstant;

public class FooterInfo {


	private int width;

	private int height;

	
	
	private Vector displayInfos;

	//store the properties with changed marks of Hashtable.
	protected Hashtable properties;

	//store the marks of properties against the default value.
	protected Hashtable marks;

	//define some flags to computer properties that are private
	protected Hashtable flags;

	private Object parent;
    
	public static final int PAGE_FOOTER_INFO = 0;

	public static final int GROUP_FOOTER_INFO = 1;

	public static final int FOOTER_INFO = 2;

	/**
	 * Starts at -1 until set. The constants above give 0, 1 and 2, but setFooterType stores any
	 * int.
	 */
	private int footerType = -1;
	
	//record the instance name which use the DetailInfo
	private String instName;
	

	public FooterInfo(Vector datas) {
		this(datas, 0, 0);
	}

	
	public FooterInfo(Vector datas, int width, int height) {
		this.displayInfos = datas;

		// Each element must be a DisplayFieldInfo, otherwise the cast throws ClassCastException.
		// The vector itself is kept, not copied.
		for (int i = 0; i < datas.size(); i++) {
			((DisplayFieldInfo) datas.get(i)).setParent(this);
		}
		this.width = width;
		this.height = height;
		properties = new Hashtable();
		marks = new Hashtable();
		flags = new Hashtable();
	}

	// Access Methods
	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public void setDisplayInfos(Vector displayInfos) {
		this.displayInfos = displayInfos;
		for (int i = 0; i < displayInfos.size(); i++) {
			((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
		}
	}

	public void addDisplayInfo(int index, DisplayFieldInfo displayInfo) {
		displayInfos.add(index, displayInfo);
		displayInfo.setParent(this);
	}

	public boolean addDisplayInfo(DisplayFieldInfo displayInfo) {
		displayInfo.setParent(this);
		return displayInfos.add(displayInfo);
	}

	public void clearDisplayInfos() {
		displayInfos.clear();
	}

	public DisplayFieldInfo getDisplayInfo(int index) {
		return (DisplayFieldInfo) displayInfos.get(index);
	}

	public DisplayFieldInfo removeDisplayInfo(int index) {
		return (DisplayFieldInfo) displayInfos.remove(index);
	}

	public boolean removeDisplayInfo(DisplayFieldInfo displayInfo) {
		return displayInfos.remove(displayInfo);
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public int getFooterType() {
		return footerType;
	}

	public void setFooterType(int detailType) {
		this.footerType = detailType;
	}


	/**
	 * If the properties contain the property Invisible and the value is true, return true. otherwise
	 * return false
	 * @return
	 */
	public boolean isInvisible() {
		boolean invisible = false;
		if (properties != null) {
			String value = (String) properties.get("Invisible");
			// Only the exact lowercase string "true" counts, so "TRUE" or a missing value leaves
			// the footer visible.
			if (value != null && value.equals("true")) {
				invisible = true;
			}
		}
		return invisible;
	}	
	
	public int getHeight() {
		// While the mark for this name is true, the stored height is ignored and 1037 is returned.
		// setHeight clears that mark.
		if (isMarkTrue(PropertyNameConstant.getNameByID(912))) {
			return 1037;
		}
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
		this.setProperty(PropertyNameConstant.getNameByID(912), String.valueOf(this.height));
		// Setting the mark to false makes getHeight return the field just set.
		this.setMark(PropertyNameConstant.getNameByID(912), false);
	}

	public int getWidth() {
		if (isMarkTrue(PropertyNameConstant.getNameByID(1823))) {
			return 6000;
		}	
		return width;
	}


	public void setWidth(int width) {
		this.width = width;
		this.setProperty(PropertyNameConstant.getNameByID(1823), String.valueOf(this.width));
		this.setMark(PropertyNameConstant.getNameByID(1823), false);
	}

	public Hashtable getProperties() {
		// When no map exists, the new empty one becomes the field and is returned itself.
		// Otherwise a copy is returned, so the caller's edits do not reach this footer.
		Hashtable t = new Hashtable();
		if (properties == null) {
			properties = t;
		} else {
			t.putAll(properties);
		}
		return t;
	}

	public void setProperties(Hashtable properties) {
		// The argument is copied, so later changes to it do not reach this footer.
		this.properties = new Hashtable(); 
		this.properties.putAll(properties);		
		String width = PropertyNameConstant.getNameByID(1823);
		// Passing width and height through setProperty updates the int fields from the string
		// values.
		if(properties.get(width) != null){
			setProperty(width,(String)properties.get(width));
		}
		String height = PropertyNameConstant.getNameByID(912);
		if(properties.get(height) != null){
			setProperty(height,(String)properties.get(height));
		}
	}

	public Object setProperty(String key, String value) {
        //make sure the width,height is the latest
        if(key.equalsIgnoreCase(PropertyNameConstant.getNameByID(1823))) {
            // The value is parsed as a double and truncated, so "12.7" gives 12. A non-numeric
            // value is logged and leaves the field as it was, but the string is still stored
            // below.
            try {
				this.width=Double.valueOf(value).intValue();
			} catch (NumberFormatException ex) {
				JRLog.trace(6,
						"The value of width is: " + value);
			}
		} else if(key.equalsIgnoreCase(PropertyNameConstant.getNameByID(912))) {
            try {
				this.height = Double.valueOf(value).intValue();
			} catch (NumberFormatException ex) {
				JRLog.trace(6,
						"The value of height is: " + value);
			}
		}
		// The name match above ignores case, but the key is stored as given. Returns the previous
		// value for that key, or null.
		return properties.put(key, value);
	}
	
	private boolean isMarkTrue(String name){
		boolean b = false;
		if(marks != null){
			Boolean bObj = (Boolean)marks.get(name);
			if(bObj != null){
				b = bObj.booleanValue();
			}			
		}		
		return b;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public Hashtable getMarks() {
		Hashtable t = new Hashtable();
		if (marks == null) {
			marks = t;
		} else {
			t.putAll(marks);
		}
		return t;
	}

	public void setMarks(Hashtable marks) {
		this.marks = new Hashtable();
		this.marks.putAll(marks);
	}

	public Object setMark(String name, boolean bChanged) {
		return marks.put(name, Boolean.valueOf(bChanged));
	}

	public Object getMark(String key) {
		// A missing mark reads as Boolean.FALSE rather than null.
		if (marks.get(key) == null) {
			return Boolean.FALSE;
		}
		return marks.get(key);
	}

	public int getFlag(String key) {
		// A missing flag reads as 0. A stored value that is not an Integer makes the cast below
		// throw.
		if (flags.get(key) == null) {
			return 0;
		}
		return ((Integer) flags.get(key)).intValue();

	}

	public void setFlag(String key, int value) {
		flags.put(key, Integer.valueOf(value));

	}

	public void setFlags(Hashtable flags) {
		this.flags = new Hashtable();
		this.flags.putAll(flags);
	}

	public Hashtable getFlags() {
		Hashtable t = new Hashtable();
		if (flags == null) {
			flags = t;
		} else {
			t.putAll(flags);
		}
		return t;

	}	

	
	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}	
}
