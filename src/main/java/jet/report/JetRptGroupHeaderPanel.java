/*
 * Holds the settings of a report group header panel: its group-by text, group number and a repeat
 * flag, plus flags for repeating in the detail panel and removing blank rows. In edit mode,
 * setEditable creates the property controls, and toPrimitive copies each named property from its
 * control into the plain runtime fields. setInt, setPrimUnit and setChangeBy fill the same fields
 * directly from named values, and afterInit replaces the group text with the parent group panel's
 * value. writePrim serializes the three runtime fields and getRepeat reads them back, possibly
 * through a data field. getIndecialMap and getPropGrpsDesc extend the superclass's statically
 * cached property tables with this panel's entries.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {

    /**
     * Property controls created in initStyleAndFlags; they appear in the index map and property
     * groups but have no code in propCodes, so toPrimitive and the setters pass them to the
     * superclass.
     */
    public JetBoolean	repeatInDetail;
    public JetBoolean	removeBlankRow;	
    /**
     * Editor controls for the three primitive properties; they stay null until setEditable, which
     * is why toPrimitive returns early while repeat is null.
     */
    private JetString   groupText;
    public JetNumber    groupNumber;
    public JetBoolean   repeat;
    
    //vl field
    public boolean     bFRepeat = false;
    public String      cFRepeat;
    
    //prim info
    private String 	 groupBy = "";
    public int    	 iNGroupNumber;
	public boolean   bNRepeat;
	
    /**
     * Set on the first getPrimProp call; after that the same table is returned without asking the
     * superclass again.
     */
    private boolean               primPropsAdded = false;
    private Hashtable         	  primProps = new Hashtable();
	
    // property name -> primitive property code
    private static Hashtable propCodes = new Hashtable();
    static {
    	propCodes.put("Group", new Integer(84));
    	propCodes.put("GroupNumber", new Integer(85));
    	propCodes.put("Repeat", new Integer(83));
    }
    
    /**
     * primProSize grows by three to count Group, GroupNumber and Repeat, the three values
     * writePrim appends.
     */
    public JetRptGroupHeaderPanel() {
    	setObjectType(515);
	    initStyleAndFlags();
	    primProSize += 3;
    }
    
    /**
     * The table returned by the superclass gets the same three codes that propCodes holds, and
     * that table is kept for later calls.
     */
    public Hashtable getPrimProp(){
    	if (!primPropsAdded){
    		primPropsAdded = true;
    		primProps = super.getPrimProp();
	    	primProps.put("Group", new Integer(84));
			primProps.put("GroupNumber", new Integer(85));
			primProps.put("Repeat", new Integer(83));
    	}
    	return primProps;
    }
    
    public void setEditable() {
    	super.setEditable();
    	initGroupControls();
    }
    
    /**
     * Copies one named property from its control into the runtime fields. Example: "Repeat" maps
     * to 83, so bNRepeat takes the control's value; if the control has a change-by field, cFRepeat
     * gets that name, bFRepeat becomes true and addPrimByF registers it with code 83. Group (84)
     * and GroupNumber (85) copy plain values only.
     */
    public void toPrimitive(String method) {
    	
    	// Before setEditable nothing is copied, not even superclass properties, because this
    	// return comes before the delegation below.
    	if (repeat == null) return;
    	
        String field = null;
        int fieldType = 0;
        
        Integer index = (Integer)propCodes.get(method);
        
        if (index == null) {
            super.toPrimitive(method);
            return;
        }
        
        int ind = index.intValue();
        
        switch (ind){
	    	case 83:{    		
	    	    bNRepeat = repeat.get();
	        	cFRepeat = (String)repeat.getRuntimeChangeBy();
	        	
	        	// A null change-by leaves bFRepeat false, so getRepeat returns the constant
	        	// bNRepeat.
	        	bFRepeat = cFRepeat != null;
	        	
	            if (bFRepeat)
	            	field = cFRepeat;
	            
	            break;
	    	}
	    	case 84:{
	    		groupBy = groupText.get();
	    		break;
	    	}
	    	case 85:{
	    		iNGroupNumber = groupNumber.get();
	    		break;
	    	}   	
        }
        
        if (field != null) addPrimByF(field, ind);
    }
    public String getInstancePrefix() {
        return "GroupHeaderPanel";
    }

    public String getPrefix() {
        return JResource.getMessage("GroupHeaderPanel");
        
    }
    /**
     * The parent must be a JetRptGroupPanel, otherwise this cast throws ClassCastException.
     */
    public void afterInit() {
    	super.afterInit();
		groupBy = ((JetRptGroupPanel)getParent()).sNGroupBy;
    }
    
    /**
     * Group and group number ignore the result; only the repeat flag can depend on data.
     */
    public String getGroup(JRObjectResult res) 		{ return groupBy; }
    public int 	  getGroupNumber(JRObjectResult res){ return iNGroupNumber;}
    /**
     * Without a change-by field the constant is returned; otherwise the named field is read from
     * the result, with bNRepeat also passed in.
     */
    public boolean getRepeat(JRObjectResult res) 	{ 
    	if (!bFRepeat) {
    		return bNRepeat;
    	}
    	
    	return res.getBoolean(cFRepeat, bNRepeat);    	
    }
    
    /**
     * Same as the overload above, but the field is read for the given record r.
     */
    public boolean getRepeat(JRObjectResult res, Record r) { 
    	if (!bFRepeat) {
    		return bNRepeat;
    	}
    	
    	return res.getBoolean(cFRepeat, r, bNRepeat);
    }
    
    /**
     * Only Repeat (83) and GroupNumber (85) are kept here; any nonzero value counts as true for
     * Repeat, so 2 gives bNRepeat true. Group and unknown names reach the superclass.
     */
    public void setInt(String method, int value, int m){
        boolean setted = false;
        
        int ind =0;
        Integer index = (Integer)propCodes.get(method);       
        if (index != null) ind = index.intValue();
        else super.setInt(method, value, m);
        
        switch (ind){
            case 83:{
                bNRepeat = value!=0;
                setted = true;
                break;
            }
            case 85:{
                iNGroupNumber = value;
                setted = true;
                break;
            }
        } 
        
        if (!setted) super.setInt(method, value, m);
    }
    
    /**
     * Only Group (84) is taken here, stored directly in groupBy; other names reach the superclass.
     */
    public void setPrimUnit(String method, String value) {
        boolean setted = false;
        
        int ind =0;
        Integer index = (Integer)propCodes.get(method);       
        if (index != null) ind = index.intValue();
        else super.setPrimUnit(method, value);
        
        switch (ind){
            case 84:{
                groupBy = value;
                setted = true;
                break;
            }
        } 
        
        if (!setted) super.setPrimUnit(method, value);
    }
    
    /**
     * Binds Repeat (83) to a data field: bFRepeat and cFRepeat make getRepeat read that field, and
     * addPrimByF registers it with code 83.
     */
    public void setChangeBy(String method, String value) {
    	boolean setted = false;
        int ind =0;
        
        Integer index = (Integer)propCodes.get(method);       
        
        if (index != null) ind = index.intValue();
        else super.setChangeBy(method, value);
       
        switch (ind){
            case 83:{
            	bFRepeat = true;  
            	cFRepeat = value;
                setted = true;
                break;
            }           
        } 
         
        if (!setted) super.setChangeBy(method, value);
        else addPrimByF(value, ind);
    }
    
    /**
     * Writes the superclass values first, then Group, GroupNumber and Repeat. The table maps
     * property names to indexes, and a name takes the next free index f only when it is not yet
     * present. Example: if the superclass returns f = 10 and none of the names is in the table,
     * they get 10, 11 and 12 and 13 is returned; if all three are present, 10 is returned.
     */
    public short writePrim(short f, HashVector table, DataOutput out) throws IOException {
		
        f = super.writePrim(f, table, out);
        
        Short ind = (Short)table.get("Group");
        if (ind == null) {
            ind = new Short(f++);
            table.put("Group", ind);
        }
        WriterTool.writePrimString(ind, false, groupBy, null, out);
        
        ind = (Short)table.get("GroupNumber");
        if (ind == null) {
            ind = new Short(f++);
            table.put("GroupNumber", ind);
        }
        
       	WriterTool.writePrimUnit(ind, false, iNGroupNumber, null, out, 5);
        
        ind = (Short)table.get("Repeat");
        if (ind == null) {
            ind = new Short(f++);
            table.put("Repeat", ind);
        }
        WriterTool.writePrimBool(ind, false, bNRepeat, null, out);
                
        return f;
    }
    
    //Indecial map
    private static HashMap indecialCache = null;
    
    /**
     * Double-checked lazy build under a lock on the class: the superclass map is copied and five
     * names are numbered after it. Example: 40 superclass entries give Repeat 40,
     * RepeatInDetailPanel 41, GroupNumber 42, RemoveBlankRow 43 and Group 44.
     */
    public HashMap getIndecialMap() {
        if (indecialCache == null) {
            synchronized(getClass()) {
                if (indecialCache != null)
                    return indecialCache;
                
                HashMap map = new HashMap();
                HashMap _map = super.getIndecialMap();
                map.putAll(_map);
                int i = _map.size();
                map.put("Repeat", new Integer(i++));
                map.put("RepeatInDetailPanel", new Integer(i++));
                map.put("GroupNumber", new Integer(i++));
                map.put("RemoveBlankRow", new Integer(i++));
                map.put("Group", new Integer(i++));

                indecialCache = map;
            } 
        }
        return indecialCache;
    } 
    
    private void initStyleAndFlags(){    
		repeatInDetail = new JetBoolean(this, "RepeatInDetailPanel", false);
		removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
			
		// GROUPHEADERPANEL_STL becomes the default and comes first among the style choices: a new
		// list if none exists, otherwise it is inserted at index 0 unless already present.
		style.setDefault(GROUPHEADERPANEL_STL);
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add(GROUPHEADERPANEL_STL);
			style.setList(list);
		} else if (!style.getList().contains(GROUPHEADERPANEL_STL))
			style.getList().insertElementAt(GROUPHEADERPANEL_STL, 0);
    }
    
    private void initGroupControls(){
        groupText = new JetString(this, "Group");
        groupNumber = new JetNumber(this, "GroupNumber");
        repeat = new JetBoolean(this, "Repeat");
    } 
    
    private static HashVector	propGrpsDesc = null;
    /**
     * Non-editable panels get null. The first editable call copies the superclass groups and
     * caches the result statically, so later calls and other instances share the same edited copy.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable){
            if (propGrpsDesc != null) return propGrpsDesc;
            propGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDesc == null)
            	propGrpsDesc = new HashVector();
                
            List others =(List) propGrpsDesc.get("Others");
            // If MergeToNextPanel is absent, indexOf gives -1 and the two flags land at positions
            // 0 and 1; the Others group must exist, or this throws NullPointerException.
            int pos = others.indexOf("MergeToNextPanel");
            others.add(pos + 1, "RepeatInDetailPanel");
            others.add(pos + 2, "RemoveBlankRow");

            
            //group
            others.add("Repeat");
            
            return propGrpsDesc;
        }
        else 
            return null;
    }
}
