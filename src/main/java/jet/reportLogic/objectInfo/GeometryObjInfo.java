/*
 * Describes one drawn shape: its geometry type, the points where it attaches to other objects, and
 * its properties with a Boolean mark per property. Attach points are GPointInfo objects kept in
 * insertion order and found by index or by equality. The five names in fixedPropertyNames are kept
 * out of both maps: the bulk updates strip them after merging, and setProperty ignores them.
 * getMarks and getProperties return the live maps, while the bulk methods replace the maps with
 * new ones.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class GeometryObjInfo {
	//geometry types
	public static final int GEOMETRY_LINE = 5;
	public static final int GEOMETRY_BOX = 4;
	public static final int GEOMETRY_ARC = 3;	
	public static final int GEOMETRY_OVAL = 6;	
	public static final int GEOMETRY_ROUNDBOX = 7;	
	public static final int GEOMETRY_POLYLINE = 0x142;	
	/////////////////////////////////////////////////////////////////////
	// the type of the geometry object
	/////////////////////////////////////////////////////////////////////
	private int geometryType = GEOMETRY_LINE;
	
	/////////////////////////////////////////////////////////////////////
	// the GPointInfo list of all pagable object
	/////////////////////////////////////////////////////////////////////

	private java.util.List gPointInfos = new Vector();
	
	/////////////////////////////////////////////////////////////////////
	// the marks change the property from default value of the geometry object
	/////////////////////////////////////////////////////////////////////
	private java.util.Hashtable marks = new java.util.Hashtable();
	
	/////////////////////////////////////////////////////////////////////
	// the properties of the geometry object
	/////////////////////////////////////////////////////////////////////
	private java.util.Hashtable properties = new java.util.Hashtable();

	private String instName = null;
	/**
	 * <p>The fixed properties are not kept here:
	 * TopAttachPosX, TopAttachPosY, BottomAttachPosX, BottomAttachPosY, Coordinates 
	 * 
	 * @param geometryType
	 */
	public GeometryObjInfo(int geometryType)
	{		
		this.geometryType=geometryType;
	}
	
	public void appendAttachPos(Object attachObj, int x, int y){
		gPointInfos.add(new GPointInfo(attachObj, x, y));
	}
	
	public void clearAttachedPoses(){
		gPointInfos.clear();
	}
	
	public void changeAttachedPoses(Object orgAttObj, int orgX, int orgY, Object newAttObj, int newX, int newY){
		// indexOf uses GPointInfo.equals, so a match needs equal coordinates and the same attached
		// object instance. With no match, indexOf gives -1 and get throws
		// ArrayIndexOutOfBoundsException.
		int pos = gPointInfos.indexOf(new GPointInfo(orgAttObj,orgX,orgY));
		GPointInfo gpoint = (GPointInfo)gPointInfos.get(pos);
		// The point is changed in place and keeps its position in the list.
		gpoint.reset(newAttObj,newX,newY);
	}
	
	public int getGeometryType()
	{
		return geometryType;
	}
	
	/////////////////////////////////////////////////////////////////////
	// the marks of the geometry object
	/////////////////////////////////////////////////////////////////////
	public java.util.Hashtable getMarks()
	{
		return this.marks;
	}
	
	/////////////////////////////////////////////////////////////////////
	// the properties of the geometry object
	/////////////////////////////////////////////////////////////////////
	public java.util.Hashtable getProperties()
	{
		return this.properties;
	}
	
    public int getGPointInfoCount(){
    	return gPointInfos.size();
    }
    
    public GPointInfo getGPointInfoAt(int pos){
    	return (GPointInfo)gPointInfos.get(pos);
    }
    
    //merges the given properties and marks into copies of the current ones, fixed properties excluded
    public void appendProperties(java.util.Hashtable properties, java.util.Hashtable marks){
    	// The existing map is copied first and then merged, so given entries override existing
    	// ones. Example: existing {A=1} merged with {A=2, Coordinates=x} ends as {A=2}.
    	this.properties = new java.util.Hashtable(this.properties);
    	this.properties.putAll(properties);
    	this.marks = new java.util.Hashtable(this.marks);
    	this.marks.putAll(marks);
    	
		java.util.Iterator iter = fixedPropertyNames.iterator();
		
		while(iter.hasNext()){
			Object key = iter.next();
			this.properties.remove(key);
			this.marks.remove(key);
		}    	    	
    }
    
    //replaces the properties and marks with the given ones, fixed properties excluded
    public void resetProperties(java.util.Hashtable properties, java.util.Hashtable marks){
    	// Unlike appendProperties, existing entries are dropped before the given ones are copied
    	// in.
    	this.properties = new java.util.Hashtable();
    	this.properties.putAll(properties);
    	this.marks = new java.util.Hashtable();
    	this.marks.putAll(marks);
    	
		java.util.Iterator iter = fixedPropertyNames.iterator();
		while(iter.hasNext()){
			Object key = iter.next();
			this.properties.remove(key);
			this.marks.remove(key);
		}    	    	    	
    }
    
    public void setProperty(String propName, String propValue, boolean modified){
    	// Fixed names are silently ignored, so neither the value nor its mark is stored.
    	if(fixedPropertyNames.contains(propName)){
    		return;
    	}
    	this.properties.put(propName, propValue);
    	// The mark records the modified argument, which isPropertyChangeBy reads back.
    	this.marks.put(propName,Boolean.valueOf(modified));
    }
    
    public boolean isPropertyChangeBy(String propName){
        Boolean b = (Boolean)this.marks.get(propName);
        // A property that was never set reads as unchanged.
        return b == null? false:b.booleanValue();
    }
    
    /**
     * An inner class, so each point belongs to an enclosing GeometryObjInfo. The coordinates live
     * in a two-slot array indexed by COORD_X and COORD_Y.
     */
    public class GPointInfo{
    	public static final int COORD_X = 0, COORD_Y = 1;
    	private int[] coordinate = new int[2];
    	private Object attachedObj;
    	
        public GPointInfo(Object attachedObj, int x, int y){
        	reset(attachedObj,x,y);
        }
        
        public int[] getCoordinate(){
        	// Returns the internal array, so writing into it moves the point.
        	return coordinate;
        }
        
        public Object getAttachedObj(){
        	return attachedObj;
        }
        
        public void reset(Object attObj, int x, int y){
        	this.attachedObj = attObj;
        	coordinate[COORD_X] = x;
        	coordinate[COORD_Y] = y;
        }
        
        @Override
        public boolean equals(Object rightObj){
        	if(rightObj == this){
        		return true;
        	}
        	if(rightObj instanceof GPointInfo){
        		GPointInfo gpi = (GPointInfo)rightObj;
        		// Coordinates are compared by value and attached objects by reference.
        		return (gpi.coordinate[COORD_X] == coordinate[COORD_X]) && 
			       (gpi.coordinate[COORD_Y] == coordinate[COORD_Y]) && 
			       gpi.attachedObj == attachedObj;
        	}
        	return false;
        }
    }	
    
    private static java.util.HashSet fixedPropertyNames;   
    static{
    	// Filled once when the class loads; the same set applies to every instance.
    	fixedPropertyNames = new java.util.HashSet();
    	fixedPropertyNames.add("TopAttachPosX");
    	fixedPropertyNames.add("TopAttachPosY");
    	fixedPropertyNames.add("BottomAttachPosX");
    	fixedPropertyNames.add("BottomAttachPosY");
    	fixedPropertyNames.add("Coordinates");    	
    }

	/**
	 * @param instName The instName to set.
	 */
	public void setInstName(String instName) {
		this.instName = instName;
	}
	/**
	 * @return Returns the instName.
	 */
	public String getInstName() {
		return instName;
	}
}
