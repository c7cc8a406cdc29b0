/*
 * Holds the settings of one image-map area as string properties, each paired with a Boolean mark
 * that flags the value as changed by another source. The constructors fill Type, and for a
 * non-default area also Coordinates, CoordEditable and CoordParts, which the getters read back.
 * For XML output, getToXMLProperties leaves out every marked property, and setXMLProperty ignores
 * any marked value it is given. Conditional formatting runs through resetConditionalSettings,
 * which stores the condition values as marked and resets the other style keys to their defaults,
 * and through restoreConditionalSettings, which writes the defaults back unmarked.
 */
package jet.reportLogic.objectInfo;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.naming.EnumerationConstant;
import jet.util.MapUtil;
import jet.util.MiscTools;

/**
 *
 * Hold the area information when building dataset or do XML generation.
 *
 */

public class AreaInfo implements jet.reportLogic.objectInfo.FormattedInfo {
    /**
     * getAreaType scans codes from AREATYPE_DEFAULT to AREATYPE_POLYGONS, so each code is also an
     * index into EnumerationConstant.AREATYPE_STR_NAMES and the codes must stay contiguous.
     */
    public static int           AREATYPE_DEFAULT    = 0;
    public static int           AREATYPE_CIRCLE     = 2;
    public static int           AREATYPE_POLYGON    = 3;
    public static int           AREATYPE_RECTANGLE  = 1;

    public static int           AREATYPE_POLYGONS   = 4;

        public static final int EDIT_CANRECOORD= 0;
        // default "CoordEditable" flags
        private static final int DEFAULT_EDITABLE = 31;
        public static final String AREATYPE_DEFAULT_STR=EnumerationConstant.AREATYPE_STR_NAMES[0];
        public static final String DEFAULT_NAME = "Area";

   /**
    * All the properties for area instance
    */
    private Hashtable properties = new Hashtable();
    private Hashtable marks = new Hashtable();

    /**
     * Replaces both tables with new ones holding only the given entries, so later setProperty
     * calls never write into the caller's tables.
     */
    public void resetAllProperties(Hashtable prop, Hashtable marks) {
        properties = new Hashtable(prop.size());
        properties.putAll(prop);
        this.marks = new Hashtable(marks.size());
        this.marks.putAll(marks);
    }

    /**
     * Builds new tables from the current ones before merging, so tables handed out earlier by
     * getProperties or getMarks are left as they were; incoming keys overwrite existing ones.
     */
    public void appendProperties(Hashtable prop, Hashtable marks) {
        properties = new Hashtable(properties);
        properties.putAll(prop);
        this.marks = new Hashtable(this.marks);
        this.marks.putAll(marks);
    }

    /**
     * Every write updates both tables under the same key, which keeps properties and marks
     * aligned; val must be non-null because Hashtable rejects null values.
     */
    public void setProperty(String key, String val,boolean isChanged){
        properties.put(key,val);
        marks.put(key,isChanged);
    }

    /**
     * A key with no mark, or with a false mark, counts as not changed.
     */
    public boolean isPropertyChangeBy(String key){
        Boolean res=(Boolean)marks.get(key);
        return res!=null && res.booleanValue();
    }

    public String getPropertyVal (String key){
        return (String)properties.get(key);
    }

    /**
     * Returns the live table, so a caller's edits change this area directly.
     */
    public Hashtable   getProperties(){
        return properties;
    }

    public Hashtable getMarks(){
        return marks;
    }

    public AreaInfo(int areatype_import, String coordinate){
        // EDIT_CANRECOORD+"" stores "0" as CoordParts.
        this(areatype_import,coordinate,EDIT_CANRECOORD+"",DEFAULT_EDITABLE);
    }

    public AreaInfo(int areatype_import, String coordinate,
                    String coordParts,
                    int editable) {
          // A default type or a null coordinate stores only Type; getCoordinates then returns null
          // and isCoordinateEditable returns true.
          if (areatype_import == AREATYPE_DEFAULT || coordinate == null) {
              setProperty("Type", AREATYPE_DEFAULT_STR,false);
          } else {
              // areatype_import indexes the names array, so a code outside its bounds throws
              // ArrayIndexOutOfBoundsException.
              setProperty("Type", EnumerationConstant.AREATYPE_STR_NAMES[areatype_import],false);
              setProperty("Coordinates", coordinate,false);
              setProperty("CoordEditable", String.valueOf(editable),false);
              setProperty("CoordParts", coordParts,false);
          }
    }

   public boolean isDefaultArea(){
        String prop_type = getPropertyVal("Type");
        return prop_type != null && prop_type.equals(AREATYPE_DEFAULT_STR);
    }


   /**
    * Returns the code whose name equals Type, or -1 when nothing matches, for example after the
    * no-argument constructor, which sets no Type.
    */
   public int getAreaType(){
       String prop_type = getPropertyVal("Type");
       for(int i=AREATYPE_DEFAULT;i<=AREATYPE_POLYGONS;i++){
           if(EnumerationConstant.AREATYPE_STR_NAMES[i].equals(prop_type))
               return i;
       }
       return -1;
    }

    public String getCoordinates() {
        return getPropertyVal("Coordinates");
    }

    public String getCoordinateParts(){
      return getPropertyVal("CoordParts");
    }

    /**
     * With CoordEditable "31" and editable 4, 31&4 gives 4, so the result is true; with "0" every
     * flag is false. A non-numeric value throws NumberFormatException.
     */
    public boolean isCoordinateEditable(int editable) {
        String tprop = getPropertyVal("CoordEditable");
        if (tprop == null)
            return true;

        return ( (Integer.parseInt(tprop) & editable) > 0);
    }

    ///////////////////////////////////////////////////TextInfo///////////////////////////////////
    /**
     * Hold the textInfos
     */
    List areaTextInfos = new Vector();
    public void setAreaTextInfo(List areaTextInfos) {
        this.areaTextInfos = areaTextInfos;
    }

    public List getAreaTextInfos() {
        return areaTextInfos;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (isDefaultArea()) {
            buf.append("Default-Area");
        } else {
            // An area with no Name property prints as "Area[null]".
            buf.append("Area[").append(getPropertyVal("Name")).append("]");
            buf.append(" type is ").append(getPropertyVal("Type"));
            buf.append(" with ").append(areaTextInfos.size()).append(" TextInfo(s)");
        }
        return buf.toString();
    }

    //////////////////////////////////////////////////For XMLLogic////////////////////////////////
    public AreaInfo(){
    }

    /**
     * Builds a fresh table on each call, so callers may change it; its keys are the style
     * properties that conditional formatting can override.
     */
    public static Hashtable getConditionDefault() {
        Hashtable unComputedDefaultValue = new Hashtable();
        unComputedDefaultValue.put("FillColor","Transparent");
        unComputedDefaultValue.put("BoundaryColor",MiscTools.mapColorToString(Color.black));
        unComputedDefaultValue.put("BoundaryStyle",EnumerationConstant.BORDERSTYLE_STR_NAMES[1]);
        unComputedDefaultValue.put("BoundaryWidth", String.valueOf(Unit.convertPixelToUnit(1)));
        return unComputedDefaultValue;
    }

    /**
     * True only when the Coordinates value carries a true mark.
     */
    public boolean isFromDataBase(){
        return isPropertyChangeBy("Coordinates");
    }

    private String instName=null;
    public void setInstName(String instName){
        this.instName=instName;
    }
    public String getInstName(){
        return instName;
    }


    @Override
    public double getInfoVersion() {
        return 1.1;
    }

    @Override
    public List getToXMLChildren() {
        return null;
    }

    @Override
    public Hashtable getToXMLPropMarks() {
        return new Hashtable();
    }

    /**
     * Example: Type unmarked and Coordinates marked true gives a result holding only Type; a key
     * with no mark at all is kept.
     */
    @Override
    public Hashtable getToXMLProperties() {
        Hashtable result=new Hashtable(this.properties.size());
        for(Iterator iter=this.properties.entrySet().iterator();iter.hasNext();){
            Map.Entry entry=(Map.Entry)iter.next();
            if(marks.containsKey(entry.getKey()) && ((Boolean)marks.get(entry.getKey())).booleanValue() )
                continue;//exclude those "changed by other" properties
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @Override
    public String getXMLTagName() {
        return "Area";
    }

    @Override
    public void setXMLChildren(List children) {
    }

    @Override
    public void setXMLProperty(String property,
                               String value, boolean changedByObject) {
        // Only unmarked values are accepted here, so marked values can enter only through
        // setProperty or the conditional methods.
        if(changedByObject)
            return; //should not set "changedByObject" properties from xml
        setProperty(property,value,changedByObject);
    }

    public static int[][] parseAreaShapeCoordinate(int areaType,String coordinate, String xNumbers){
        return MapUtil.parseAreaShapeCoordinate(areaType, coordinate, xNumbers);
    }

    /**
     * Example: a map of {FillColor: red} stores FillColor marked, and BoundaryColor, BoundaryStyle
     * and BoundaryWidth are reset to their defaults unmarked; keys and values must be Strings, or
     * the casts fail.
     */
    protected void resetConditionalSettings(Map conditionalMap){
        Iterator iter=conditionalMap.entrySet().iterator();
        Hashtable unComputedDefaultValue=AreaInfo.getConditionDefault();
        List nonexisted=new Vector(unComputedDefaultValue.keySet());
        while(iter.hasNext()){
            Map.Entry entry=(Map.Entry)iter.next();
            setProperty((String)entry.getKey(),(String)entry.getValue(),true);
            nonexisted.remove(entry.getKey());
        }
        for(int i=0;i<nonexisted.size();i++){
            String key=(String)nonexisted.get(i);
            setProperty(key,(String)unComputedDefaultValue.get(key),false);
        }
    }
    /**
     * Resets the four default keys unmarked; any extra keys added by resetConditionalSettings keep
     * their marked values.
     */
    protected void restoreConditionalSettings(){
        Hashtable defaultProp = getConditionDefault();
        for(Iterator iter=defaultProp.entrySet().iterator();iter.hasNext();){
            Map.Entry entry=(Map.Entry)iter.next();
            setProperty((String)entry.getKey(),(String)entry.getValue(),false);
        }
    }
}
