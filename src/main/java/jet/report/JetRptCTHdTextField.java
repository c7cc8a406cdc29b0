/*
 * Crosstab total header text field that adds three values to the text field (IsXHeader, Depth and
 * SuppressAggreate) and four accessibility properties. The three values live in two forms:
 * property objects, which exist only after setEditable, and plain bN/iN fields, which the getters
 * and writePrim read. toPrimitive copies from the property objects into the plain fields, while
 * setInt and setChangeBy write the plain fields directly. A SuppressAggreate formula name, when
 * present, makes getSuppressAggreate evaluate it through the JRObjectResult instead of returning
 * the static value. Property groups and index maps are built once and cached in static fields
 * shared by every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * Header text field of a crosstab total. It behaves like a normal JetRptTextField,
 * but locks its inherited properties and hides several of them in the property view.
 */
public class JetRptCTHdTextField extends JetRptTextField{
	/**
	 * Created only in initEditFields, so they stay null until setEditable runs; toPrimitive
	 * returns early while suppressAggreate is null.
	 */
	public JetBoolean isXheader;
	public JetNumber depth;
	public JetBoolean suppressAggreate;

	/**
	 * Plain copies filled by toPrimitive or setInt and read by the getters and writePrim.
	 */
	public boolean bNIsXHeader = false;
	public boolean bNSuppressAggreate = false;
	/**
	 * While true, both getSuppressAggreate overloads evaluate the formula named by
	 * cFSuppressAggreate; toPrimitive resets it to whether a runtime formula exists.
	 */
	public boolean bFSuppressAggreate = true;
	public int iNDepth;

	/**
	 * The constructor sets these to 0, 0 and 1, the same edit flags that initEditFields puts on
	 * the property objects.
	 */
	public int iIsXHEdFlag;
	public int iDepthEdFlag;
	public int iSuppAggEdFlag;
	public String cFSuppressAggreate;

	/**
	 * primPropLoaded lets getPrimProp merge with the superclass map only on its first call for
	 * each instance.
	 */
	private boolean primPropLoaded = false;
	private Hashtable primPropMap = new Hashtable();
	/**
	 * Ids 48 to 50 are the cases handled in toPrimitive, setInt and setChangeBy; any name missing
	 * from this map goes to the superclass.
	 */
	private static Hashtable propIdMap = new Hashtable();

	//accessibility properties
	public JetStringList scope;
	public JetString abbr;
	public JetString headers;
	public JetString axis;


	static {
		propIdMap.put("IsXHeader", 48);
		propIdMap.put("Depth", 49);
		propIdMap.put("SuppressAggreate", 50);
	}
	
	public JetRptCTHdTextField(){
		initFields();
		// Counts the three primitive properties this class adds on top of the inherited ones.
		primProSize += 3;
		//default text
		sNText = "Total";
		iNAlignment = 1;
		bNAutoFit = false;
		iIsXHEdFlag = 0;
		iDepthEdFlag = 0;
		iSuppAggEdFlag = 1;
setObjectType(263); 
// Runs last so it also locks the accessibility properties that initFields created.
lockProperties();
	}

	//marks every property as not changeable by business logic
	private void lockProperties(){
		JetProperty prop;
		// Sets the flag on every property registered with this object at the time of the call.
		Collection allProperties = getProperties().values();
		Iterator iter = allProperties.iterator();
		while(iter.hasNext()){
			prop = (JetProperty)iter.next();
			prop.setCanChangeByBL(false);
		}
	}
    /** 
	 *return primitive properties of it and subclass objects
	 */
	public Hashtable getPrimProp() {
		// The three ids are added to the table returned by super.getPrimProp(), and later calls
		// return that same table.
		if(!primPropLoaded){
			primPropLoaded =true;
			primPropMap = super.getPrimProp();
			primPropMap.put("IsXHeader", 48);
			primPropMap.put("Depth", 49);
			primPropMap.put("SuppressAggreate", 50);
		}		
		return primPropMap;
	}

	public void setEditable() {
		// Order matters: super reopens every field, initEditFields creates the three property
		// objects, lockProperties locks them all again, and then only SuppressAggreate is reopened
		// to other objects.
		super.setEditable();//super will set all fields can changable by others
		initEditFields();
		lockProperties();
		
		suppressAggreate.setCanChangeByOthers(true);
}
	public void toPrimitive(String propName) {
		if(suppressAggreate==null){
			return;
		}
		
		int in = 0;
		String cs = null;
		// 0 indicates the property is not defined here; the super class handles it
		in = (propIdMap.get(propName) == null) ?  0 : ((Integer)(propIdMap.get(propName))).intValue() ;
		if(in ==0) {
			super.toPrimitive(propName);
			return;
		}
		int id = ((Integer)(propIdMap.get(propName))).intValue();		 
		
        switch(id) {
        	case 48: //IsXHeader
	       		bNIsXHeader = isXheader.get();
	       		break;
        	case 49://depth	
	       		iNDepth = depth.get();
	       		break;
        	case 50: //suppressAggreate
	       		bNSuppressAggreate= suppressAggreate.get();
	       		// A non-null runtime name becomes the formula that getSuppressAggreate evaluates;
	       		// for example, a name like "f1" sets bFSuppressAggreate to true and reaches
	       		// addPrimByF with id 50.
	       		cFSuppressAggreate= (String)suppressAggreate.getRuntimeChangeBy();
	       		bFSuppressAggreate = (cFSuppressAggreate != null);
	       		if(bFSuppressAggreate) cs = cFSuppressAggreate;
	       		
	       		break;
			}
		// Only the SuppressAggreate case can set cs, so the other two ids never register a
		// formula.
		if(cs != null){ 
        	this.addPrimByF(cs,((Integer)(propIdMap.get(propName))).intValue()); 
		}
	}
    /** 
	 * Derived by subclasses
	 * */
	public String getInstancePrefix() {
		return "CTTextField";
	}

	/*
	* Return the localized prefix of this object
	*/
	public String getPrefix(){
		return (JResource.getMessage("CTTextField"));
	}
	
	 
	//property read Api
	public boolean getIsXHeader(JRObjectResult result) {
		return bNIsXHeader;
	}
	
	public int getDepth(JRObjectResult result) {
		return iNDepth;
	}
	
	public boolean getSuppressAggreate(JRObjectResult result) {
		if(!bFSuppressAggreate){
			return bNSuppressAggreate;
		}
		// The formula is evaluated against the result, with bNSuppressAggreate as the fallback
		// value.
		return result.getBoolean(cFSuppressAggreate, bNSuppressAggreate);
	}
	//overload of getSuppressAggreate that evaluates the runtime value against the given record
	public boolean getSuppressAggreate(JRObjectResult result, Record record) {		
		if(!bFSuppressAggreate){
			return bNSuppressAggreate;
	    }
		return result.getBoolean(cFSuppressAggreate, record,bNSuppressAggreate);
	}

	/**
	 * For the two boolean ids any nonzero ir means true; for example, setInt("Depth", 3, f) sets
	 * iNDepth to 3 and the flag is not used.
	 */
	public void setInt(String propName, int ir, int flag){
		boolean bFlag = false;
		int in = 0;
		if(propIdMap.get(propName) != null) {
			in = ((Integer)(propIdMap.get(propName))).intValue() ;
			
		} else{
			super.setInt(propName, ir, flag); 
		}
		
		
		switch(in){
			//IsXHeader			
			case 48:
				bNIsXHeader = (ir != 0);
				bFlag = true;
				break;
			//depth
			case 49:
				iNDepth = ir;
				bFlag = true;
				break;
				
			//suppressAggreate
			case 50:
				bNSuppressAggreate = (ir != 0);
				bFlag = true;
				break;
		}
		if(!bFlag)//fetch from super
		super.setInt(propName, ir, flag); 
	}
	
	/**
	 * Only SuppressAggreate takes a formula here, stored and then registered through addPrimByF
	 * with id 50; IsXHeader and Depth fall through to super.setChangeBy.
	 */
	public void setChangeBy(String propName, String exp){
		boolean bFlag = false;
		int in = 0;
		if(propIdMap.get(propName)!=null) {
			in = ((Integer)(propIdMap.get(propName))).intValue();			
	    
		}else{
			super.setChangeBy(propName, exp); 
			return;
		}
		switch(in){
			case 50:
				bFSuppressAggreate = true;
				cFSuppressAggreate = exp;
				bFlag = true;
				break;
			}
		if(!bFlag){//fetch from super
			super.setChangeBy(propName, exp); 
		}else{
			addPrimByF(exp,((Integer)(propIdMap.get(propName))).intValue());
		}
	}
	/**
	 * Each name reuses the tag already in primMap or takes the next objTag. For example, if super
	 * returns 20 and none of the three names is mapped, they get 20, 21 and 22, and 23 is returned
	 * so the caller can keep numbering.
	 */
	public short writePrim(short objTag, HashVector primMap, DataOutput stream) throws IOException{
		Short os = null;
		
		//base class writes first to get the next object tag
		objTag = super.writePrim(objTag, primMap, stream);
		
		os = (Short)primMap.get("IsXHeader");
		if(os == null) {
			os = new Short(objTag++);
			primMap.put("IsXHeader",os);
		}
		WriterTool.writePrimBool(os, false, bNIsXHeader, null, stream);

		os = (Short)primMap.get("Depth");
		if(os == null) {
			os = new Short(objTag++);
			primMap.put("Depth",os);
		}
		WriterTool.writePrimUnit(os, false, iNDepth, null, stream, 5);
		
	
		os = (Short)primMap.get("SuppressAggreate");
		if(os == null) {
			os = new Short(objTag++);
			primMap.put("SuppressAggreate",os);
		}
		// Only SuppressAggreate is written with a formula flag and name; the other two always
		// write false and null.
		WriterTool.writePrimBool(os, bFSuppressAggreate, bNSuppressAggreate, cFSuppressAggreate, stream);
		
		return objTag;
	}

	
	/**
	 * Built once under the class lock and cached in the static field, with indexes continuing
	 * after the inherited ones. With 40 inherited entries, Scope gets 40, Axis 43 and
	 * SuppressAggreate 46.
	 */
	public HashMap getIndecialMap(){
		if(indexMap == null) {
			synchronized(getClass()) {
				if(indexMap == null) {
					HashMap map = new HashMap();
					HashMap hmap = super.getIndecialMap();
					map.putAll(hmap);
					int startIndex = hmap.size();
					map.put("Scope", startIndex ++);
					map.put("Abbr", startIndex ++);
					map.put("Headers", startIndex ++);
					map.put("Axis", startIndex ++);

					map.put("IsXHeader", startIndex ++);
					map.put("Depth", startIndex ++);
					map.put("SuppressAggreate", startIndex ++);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}

	private void initFields(){

		scope = new JetStringList(this,"Scope");//accessibility
		abbr = new JetString(this, "Abbr");//accessibility
		headers = new JetString(this, "Headers");//accessibility
		axis = new JetString(this, "Axis");//accessibility

		// Keeps the default style among the choices by inserting it at the front of the list when
		// it is missing.
		style.setDefault(CTTEXTFIELD_STL);
		if(style.getList() == null) {
			Vector vec = new Vector();
			vec.add(CTTEXTFIELD_STL);
			style.setList(vec);
		} else {
			if(!style.getList().contains(CTTEXTFIELD_STL)) {
				style.getList().insertElementAt(CTTEXTFIELD_STL,0);
			}
		}
		
		//accessibility scope options
		Vector scopesVec = new Vector();
		scopesVec.add("None");
		scopesVec.add("Column");
		scopesVec.add("Row");
		scope.setList(scopesVec);
		scope.setEditorType(JetStringList.CHOICE_EDITOR);
		// Scope starts as None and cannot be changed by other objects.
		scope.setDefault("None");
		scope.setCanChangeByOthers(false);
	}
	
	private void initEditFields(){
		isXheader = new JetBoolean(this, "IsXHeader");
		depth = new JetNumber(this, "Depth");
		suppressAggreate = new JetBoolean(this, "SuppressAggreate", false);
		
		//set default value
		text.set("Total");
		align.set(new Integer(1));
		autoFit.set(false);
		
		//set editflag
		isXheader.setEditFlag(0);
		depth.setEditFlag(0);
		suppressAggreate.setEditFlag(1);
		
	}
	/**
	 * Static, so the index map and property groups are shared by all instances.
	 */
	private static HashMap indexMap = null;
	private static HashVector propGrpsDescCache = null;
	
	//Override for cache
	final public HashVector getPropGrpsDesc(){
		return getPropGrpsDescDirectly();
	}
	//builds the property groups once from a copy of the super class groups and caches them
	public HashVector getPropGrpsDescDirectly() { 
	    // Non-editable instances get null. The first editable call builds the cache from
	    // duplicatePropGrpsDesc of the superclass groups, and later calls return it without
	    // rebuilding.
	    if(bEditable) {
	        if(propGrpsDescCache != null) return propGrpsDescCache;
	        //copy the groups of JetRptTextField, then adjust them here
	        propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
	        if(propGrpsDescCache == null) {
	        	propGrpsDescCache = new HashVector();
	        }
         
            List lay = (List) (propGrpsDescCache.get("Others"));
            // Shows SuppressAggreate in the property view and hides inherited entries that this
            // field does not support.
            lay.add("SuppressAggreate");//interaction for show property view 
            //features that are not supported here
            lay.remove("direction");
            lay.remove("position");
            lay.remove("display");
            lay.remove("float");
            lay.remove("clear");

			lay.remove("DetailReport");
			lay.remove("LogicColumn");

lay = (List) (propGrpsDescCache.get("TextFormat"));
  lay.remove("AutoFit");
// Whole groups are dropped rather than emptied.
propGrpsDescCache.remove("Geometry"); 
propGrpsDescCache.remove("TOC"); 
propGrpsDescCache.remove("Excel");

//accessibility
String groupName = "Accessibility";
List lay1 = (List) (propGrpsDescCache.get(groupName));
lay1.add("Abbr");
lay1.add("Axis");
lay1.add("Headers");
lay1.add("Scope");
// The Accessibility group is removed and put back under the same name after its four entries are
// appended.
propGrpsDescCache.remove(groupName);
propGrpsDescCache.put(groupName,lay1);
            return propGrpsDescCache;
        }
        return null;
    }

}
