package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.naming.PropertyNameConstant;

/**
 * Layout info for a detail section. It owns its DisplayFieldInfo entries and sets itself as their
 * parent. Width and height are kept in the fields and also, as strings, in properties under the
 * names for ids 1823 and 912.
 */
public class DetailInfo {

	private Vector displayInfos;
	
	private boolean parallel, tileDetail, tileHorizontal; 
	
	private int height, width;
	protected Hashtable properties, marks, flags;

	private String objectInstName;
	private int verticalGap = 0;
	private int horizontalGap = 0;
	
	private Object parent;
	
	public DetailInfo(Vector displayInfos, boolean parallel, boolean tileDetail, boolean tileHorizontal) {
		this(displayInfos, 0, 0, parallel, tileDetail, tileHorizontal);
	}
	
	/**
	 * Every element must be a DisplayFieldInfo, or the cast throws ClassCastException. A null
	 * Vector throws NullPointerException.
	 */
	public DetailInfo(Vector displayInfos, int width, int height, boolean parallel, boolean tileDetail, boolean tileHorizontal) {
		this.displayInfos = displayInfos;
		for(int j = 0; j < displayInfos.size(); j++) {
			((DisplayFieldInfo)displayInfos.get(j)).setParent(this);
		}
		this.parallel = parallel;
		this.tileDetail = tileDetail;
		this.tileHorizontal = tileHorizontal;
		this.width = width;
		this.height = height;
		properties = new Hashtable();
		marks = new Hashtable();
		flags = new Hashtable();
	}
	
	public Vector getDisplayInfos() {
		return displayInfos;
	}
	
	public void setDisplayInfos(Vector displayInfos) {
		this.displayInfos = displayInfos;
		for(int j = 0; j < displayInfos.size(); j++) {
			((DisplayFieldInfo)displayInfos.get(j)).setParent(this);
		}
	}
	
	public void addDisplayInfo(int index, DisplayFieldInfo displayInfo) {
		this.displayInfos.add(index, displayInfo);
		displayInfo.setParent(this);
	}

	/**
	 * Sets the parent before adding, so the entry already points here when it enters the list.
	 */
	public boolean addDisplayInfo(DisplayFieldInfo displayInfo) {
		displayInfo.setParent(this);
		return this.displayInfos.add(displayInfo);
	}
	
	public void clearDisplayInfos() {
		this.displayInfos.clear();
	}
	
	public DisplayFieldInfo getDisplayInfo(int index) {
		return (DisplayFieldInfo)displayInfos.get(index);
	}
	
	public DisplayFieldInfo removeDisplayInfo(int index) {
		return (DisplayFieldInfo)displayInfos.remove(index);
	}

	public boolean removeDisplayInfo(DisplayFieldInfo displayInfo) {
		return displayInfos.remove(displayInfo);
	}
	
	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
	
	public boolean isTileHorizontal() {
		return tileHorizontal;
	}

	/**
	 * Turning horizontal tiling on also turns tiling on. Turning it off leaves tileDetail as it
	 * was.
	 */
	public void setTileHorizontal(boolean tileHorizontal) {
		this.tileHorizontal = tileHorizontal;
		if(tileHorizontal){
			setTileDetail(true);
		}
	}

	public boolean isTileDetail() {
		return tileDetail;
	}

	public void setTileDetail(boolean tileDetail) {
		this.tileDetail = tileDetail;
	}

	public String getObjectInstName() {
		return objectInstName;
	}

	public void setObjectInstName(String objInstName) {
		this.objectInstName = objInstName;
	}

	
	public Object getParent() {
		return parent;
	}

	public void setParent(Object group) {
		parent = group;
	}

	/**
	 * Only the exact string "true" (case-sensitive) under "Invisible" counts. A missing key or any
	 * other value reads as visible.
	 */
	public boolean isInvisible() {
		boolean invisible = false;
		if(properties == null ) {
			invisible = false;
		} else {
			String visibleObj = (String)this.properties.get("Invisible");
			if(visibleObj != null && visibleObj.equals("true"))
			{
				invisible = true;
			}

		}
		return invisible;
	}
	
	public int getHorizontalGap() {
		return horizontalGap;
	}

	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}
	
	public int getVerticalGap() {
		return verticalGap;
	}

	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}
	
	// property id 912 is the height, 1823 the width
	public int getHeight() {
		// While the height property is marked, the fixed value 1037 is returned instead of the
		// stored height.
		if(isMarked(PropertyNameConstant.getNameByID(912)))
			return 1037;
		return height;
	}
	public void setHeight(int i) { 
		height = i;
		// Passes through setProperty, so the field and the property string stay in step. Clearing
		// the mark makes getHeight return the real height.
		setProperty(PropertyNameConstant.getNameByID(912), String.valueOf(height));
		setMark(PropertyNameConstant.getNameByID(912), false);
	}
	public int getWidth() {
		// While the width property is marked, the fixed value 6000 is returned instead of the
		// stored width.
		if(isMarked(PropertyNameConstant.getNameByID(1823)))
			return 6000;
		return width;
	}
	public void setWidth(int i) {
		width = i;
		setProperty(PropertyNameConstant.getNameByID(1823), String.valueOf(width));
		setMark(PropertyNameConstant.getNameByID(1823), false);
	}
	/**
	 * @return a copy of this.properties
	 */
	public Hashtable getProperties() {
		// Lazily creates the table when it is null. The returned copy is a separate table, so
		// changes to it are not stored.
		Hashtable prop = new Hashtable();
		if( properties == null) {
			properties = prop;
		}
		else
		prop.putAll(properties);
		return prop;
	}
	/**
	 * @param properties
	 * A new Hashtable is built based on the parameter properties and 
	 * sets this.properties to the new Hashtable
	 */
	public void setProperties(Hashtable properties) {
		this.properties = new Hashtable();
		this.properties.putAll(properties);
		
		// Width and height are put again through setProperty so the int fields follow the new
		// values. A value like "12.7" becomes field 12 and is stored as "12".
		String propName = PropertyNameConstant.getNameByID(1823);
		if(properties.get(propName) != null)
			setProperty(propName, (String)properties.get(propName));
		
		propName = PropertyNameConstant.getNameByID(912);
		if(properties.get(propName) != null)
			setProperty(propName, (String)properties.get(propName));
	}
	/**
	 * @param name
	 * @param prop
	 * stores this property into this.properties based on name according to the value of prop
	 */
	public Object setProperty(String name, String prop) {
		// Names are compared ignoring case, but the value is stored under the name as given.
		// Example: "120.9" sets width to 120 and stores "120".
		if( name.equalsIgnoreCase(PropertyNameConstant.getNameByID(1823))) {
			try {
				double d;
				d = Double.valueOf(prop).doubleValue();		
				width = (int)d;
				return  properties.put(name, String.valueOf(width));
			}
			catch(NumberFormatException e) {				
				JRLog.trace(6, "The value of width is: " + prop);				
			}
		}
		else if( name.equalsIgnoreCase(PropertyNameConstant.getNameByID(912))) {			
			try {
				double d;
				d = Double.valueOf(prop).doubleValue();		
				height = (int)d;
				return  properties.put(name, String.valueOf(height));
			}
			catch(NumberFormatException e) {				
				JRLog.trace(6, "The value of height is: " + prop);				
			}
		}
			// Hashtable rejects null values, so a null prop throws NullPointerException here.
			return  properties.put(name, prop);
	}
	
	private boolean isMarked(String markName) {
		boolean result = false; 
    	if(marks != null) {
    		Boolean b = (Boolean)marks.get(markName);
    		if(b!=null)
    		result = b.booleanValue();
    		}
    	return result;
    }
	/**
	 * @param name
	 * @return
	 * gets this property "name" from this.properties Hashtable
	 */
	public Object getProperty( String name ) {
		return  properties.get(name);
	}
	
	/**
	 * @return
	 * creates a new Hashtable and copies this.marks elements into it; 
	 * if this.marks is null, sets this.marks to the new Hashtable 
	 */
	public Hashtable getMarks(){
		Hashtable mark = new Hashtable();
		if(marks == null) {
			marks = mark;
		}
		else
		mark.putAll(marks);
		return mark;
	}
	/**
	 * @param marks
	 * A new Hashtable is built based on the parameter marks and 
	 * sets this.marks to the new Hashtable
	 */
	public void setMarks(Hashtable marks){
		this.marks = new Hashtable();
		this.marks.putAll(marks);
	}
	/**
	 * @param markName
	 * @param mark
	 * stores the object into this.marks for corresponding key markName
	 */
	public Object setMark(String markName, boolean mark) {
			// Does not check marks for null. Calling this before marks exists throws
			// NullPointerException.
			return marks.put(markName, Boolean.valueOf(mark));
	}
	/**
	 * @param markName
	 * @return
	 * Return the Object which corresponds to the key markName of marks Hashtable and 
	 * if it does not exist return Boolean.FALSE
	 */
	public Object getMark( String markName ) {
		if(	marks.get(markName)== null )
			return Boolean.FALSE;
		else
			return  marks.get(markName);
	}

	/**
	 * @param flagName
	 * @return
	 * Return the int value which corresponds to the key flagName of flags Hashtable, 
	 * or 0 if it does not exist
	 */
	public int getFlag( String flagName ) {
		// A stored value that is not an Integer throws ClassCastException here.
		if(	flags.get(flagName)== null )
			return 0;
		else
			return  ((Integer) flags.get(flagName)).intValue();
	}
	/**
	 * @param flagName
	 * @param flag
	 * stores the object into this.flags for corresponding key flagName
	 */
	public void setFlag(String flagName, int flag) {
			flags.put(flagName, Integer.valueOf(flag));
	}
	/**
	 * @param flag
	 * A new Hashtable is built based on the parameter flag and 
	 * sets this.flags to the new Hashtable
	 */
	public void setFlags(Hashtable flag){
		flags = new Hashtable();
		flags.putAll(flag);
	}
	/**
	 * @return
	 * creates a new Hashtable and copies this.flags elements into it; 
	 * if this.flags is null, sets this.flags to the new Hashtable 
	 */
	public Hashtable getFlags(){
		Hashtable flag = new Hashtable();
		if(flags == null)
			flags = flag;
		else
		flag.putAll(flags);
		return flag;
	}
}
