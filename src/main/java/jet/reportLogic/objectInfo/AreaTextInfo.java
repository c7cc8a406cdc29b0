/*
 * Holds one text item inside an area: a type code and a column text fixed at construction, plus
 * string properties with "changed by other" marks kept the same way as in AreaInfo. setLocation
 * and setSize write unmarked X, Y, Width and Height, and getLocation reads X and Y back, with a
 * marked coordinate reading as 0. Both bulk setters strip ColumnName after loading, so that key
 * never stays in this object's tables.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AreaTextInfo {
    /**
     * These two codes are the text types defined here; the constructor stores the type as given,
     * without checking it.
     */
    public static final int AREATEXT_TEXTURE=320;    
    public static final int AREATEXT_DBCOLUMN=321;
    
    private int textInfoType;
    private String dbColumnText;
    
    public AreaTextInfo(int textInfoType,String dbColumnText){
    	this.textInfoType=textInfoType;
    	this.dbColumnText=dbColumnText;
    }
    
   private DisplayFieldInfo basedDisplayFieldInfo;    
   public void setBasedDislayFieldInfo(DisplayFieldInfo basedDisFld){
       this.basedDisplayFieldInfo=basedDisFld;
   }
   public DisplayFieldInfo getBasedDislayFieldInfo(){
       return basedDisplayFieldInfo;
   }
   
   
    public void setLocation(int x,int y){
        setProperty("X", String.valueOf(x),false);
        setProperty("Y", String.valueOf(y),false);
    }
    

    public void setSize(int width,int height){
        setProperty("Width", String.valueOf(width),false);
        setProperty("Height",String.valueOf(height),false);
    }

    public void setTexture(String texture, boolean changed){
    	setProperty("Text", texture,changed);
    }
    

    /**
    * All the properties of this text info and their "changed by other" marks
    */
    private Hashtable properties = new Hashtable();
    private Hashtable marks = new Hashtable();
    
    /**
     * Writes value and mark under the same key; val must be non-null because Hashtable rejects
     * null values.
     */
    public void setProperty(String key, String val,boolean isChanged){
        properties.put(key,val);
        marks.put(key,isChanged);
    }
    
    List geometryInfos = new Vector();
    public void setGeometryInfos(List geometryInfos) {
        this.geometryInfos = geometryInfos;
    }
    public List getGeometryInfos() {
        return geometryInfos;
    }
    
    public int getTextInfoType(){
    	return textInfoType;
    }
    
    public String getDbColumnText(){
        return dbColumnText;
    }
    
    /**
     * Merges into new tables, so tables handed out earlier are left as they were; ColumnName is
     * removed after the merge, so it is dropped even when it came from the existing tables.
     */
    public void appendProperties(Hashtable prop, Hashtable marks) {
        properties = new Hashtable(properties);
        properties.putAll(prop);
        this.marks = new Hashtable(this.marks);
        this.marks.putAll(marks);
        
        properties.remove("ColumnName");
        this.marks.remove("ColumnName");
    }

    /**
     * Unlike appendProperties, this discards all existing entries before loading.
     */
    public void resetProperties(Hashtable prop, Hashtable marks) {
        properties = new Hashtable();
        properties.putAll(prop);
        properties.remove("ColumnName");
        this.marks = new Hashtable();
        this.marks.putAll(marks);
        this.marks.remove("ColumnName");
    }
    
    public String getPropertyVal (String key){
    	return (String)properties.get(key);
    }
    
    public Hashtable   getProperties(){
    	return properties;
    }
    
    public Hashtable getMarks(){
    	return marks;
    }    
    	
    /**
     * Example: X "12" unmarked and Y "40" marked gives {12, 0}; an unmarked coordinate that is
     * absent or non-numeric throws NumberFormatException.
     */
    public int[] getLocation(){
        String x=(String)properties.get("X");
        String y=(String)properties.get("Y");
        if (isPropertyChangeBy("X"))
            x="0";
        if(isPropertyChangeBy("Y"))
            y="0";
        return new int[]{Integer.parseInt(x),Integer.parseInt(y)};
    }

    public boolean isPropertyChangeBy(String key){
        Boolean res=(Boolean)marks.get(key);
        return res!=null && res.booleanValue();
    }
    
    private String instName=null;
    public void setInstName(String instName){
        this.instName=instName;
    }
    public String getInstName(){
        return instName;
    }
}
