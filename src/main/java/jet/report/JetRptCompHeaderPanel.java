package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * Header panel that adds one boolean primitive, "Repeat", with code 83.
 */
public class JetRptCompHeaderPanel extends JetRptHeaderPanel{
  
  public JetBoolean repeat;
  public boolean bNRepeat;
  
  private boolean primPropsBuilt = false;
  private Hashtable primProps = new Hashtable();
  
  private static Hashtable propCodes = new Hashtable();
  
  static
  {
    propCodes.put("Repeat", new Integer(83));
  }
  
  public JetRptCompHeaderPanel(){
    super(true);
    // Adds one slot, for Repeat.
    primProSize += propCodes.size();
    setObjectType(513);
    style.setDefault(DATAOBJHEADERPANEL_STL);
    if(style.getList() == null){
    	Vector sv = new Vector();
		sv.add(DATAOBJHEADERPANEL_STL);
		style.setList(sv);
    }else if(!style.getList().contains(DATAOBJHEADERPANEL_STL)){
    	style.getList().insertElementAt(DATAOBJHEADERPANEL_STL,0);
    }
  }
  
  /**
   * Get hashtable of primitives.
   */
  public Hashtable getPrimProp(){
    if(!primPropsBuilt){
      primPropsBuilt = true;
      primProps = super.getPrimProp();
      primProps.put("Repeat", new Integer(83));
    }
    return primProps;
  }
  
  public void setEditable() {
    super.setEditable();
    initFields();
  }
  /**
   * Convert a control property to an jet primitive. This will be done
   * before saving, exporting, or send to client.
   */
  public void toPrimitive(String name){
    // Returns early until setEditable has created the repeat field.
    if(null == repeat)return;
    String val = null;
    int intVal = 0;
    Integer valObj = (Integer)propCodes.get(name);
    if(null == valObj){
      super.toPrimitive(name);
      return;
    }
    intVal = valObj.intValue();
    switch(intVal){
      case 83:
      bNRepeat = repeat.get();
      break;
    }
    if(val != null){
        addPrimByF(val, intVal);
    }
  }

  /**
   * Get the prefix for a instance of this class.
   */
  public String getInstancePrefix() {
    return "DataObjectHeaderPanel";
  }

  /**
   * return the default instance prefix string
   */
  public String getPrefix() {
    return JResource.getMessage("DataObjectHeaderPanel");
  }
  
  public boolean getRepeat(JRObjectResult h){
    return bNRepeat;
  }
  
  /**
   * Set primitive's value by field type.
   */
  public void setInt(String fname, int val, int size){
    Integer valObj2 = (Integer)propCodes.get(fname);
    int intVal = 0;
    boolean hasSet = false;
    if(null == valObj2){
      super.setInt(fname,val,size);
    }else intVal = valObj2.intValue();
    switch(intVal){
      case 83:
        bNRepeat = (val == 0) ? false : true;
        hasSet = true;
        break;
    }
    if(!hasSet) super.setInt(fname,val,size);
  }
  /**
   * write the primitive to the output stream.
   */
  public short writePrim(short index, HashVector h,DataOutput out) throws IOException{
      index = super.writePrim(index,h,out);
      //Repeat
      Short indObj = (Short)h.get("Repeat");
      short ind = 0;
      if(null == indObj){
        ind = index ++;
        indObj = new Short(ind);
        h.put("Repeat", indObj);
      }
      WriterTool.writePrimBool(indObj,false,bNRepeat,null,out);
      return index;
  }
  
  /**
   * Get indecial map. The indecial mapping is defined in design time and not changed.
   */
  private static HashMap indecialMapCache = null;
  
  // Thread safe
  public HashMap getIndecialMap(){
	 if(indecialMapCache == null){
		 synchronized(getClass()){
			 if(indecialMapCache == null){
				 HashMap myIndecialMap = new HashMap();
				 HashMap superIndecialMap = super.getIndecialMap();
				 myIndecialMap.putAll(superIndecialMap);
				 // put the elements
				 int start = superIndecialMap.size();
				 myIndecialMap.put("Repeat",start ++);
				 indecialMapCache = myIndecialMap;
			 }
		 }
	 }
	 return indecialMapCache;
  }
  
  private void initFields(){
    repeat = new JetBoolean(this,"Repeat");
    // This property cannot be changed by other controls.
    repeat.setCanChangeByOthers(false);
  }

  private static HashVector propGrpsCache = null;
  /**
   * Shared static cache: the first editable call edits a copy of the parent descriptor, and then
   * Repeat is added to "Others".
   */
  public HashVector getPropGrpsDesc(){
	if(bEditable){
		if(propGrpsCache != null){
			return propGrpsCache;
		}
		/**
		 * clone process parent vector structure.
		 * so, we can change it in thread safe style. 
		 */
		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		
		if(propGrpsCache == null){//no super propertiy groups
			propGrpsCache = new HashVector();
		}
		//remove those props which are not exists in a header panel.
		List rv = (List)propGrpsCache.get("Others");
		rv.remove("OnNewPage");
		rv.remove("Underlay");
		rv.remove("CanCrossPage");
		rv.remove("SuppressBlankSection");
		rv.remove("FillWholePage");
		//add the Repeat property to the Others group
		rv.add("Repeat");
		return propGrpsCache;
	}
	return null;
  }
}
