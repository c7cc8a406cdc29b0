/*
 * Adds a group-by text and a group number to a header panel. Editable instances get controls for
 * both from setEditable, and toPrimitive copies their values into groupBy and iNGroupNumber.
 * Loaded values arrive through setPrimUnit and setInt, and afterInit takes groupBy from the parent
 * group panel. writePrim serializes both after the superclass's primitives, while the static
 * indecial map and property-group caches extend the superclass's versions.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCompGroupHeaderPanel extends JetRptHeaderPanel{
	private JetString groupText;
	public JetNumber groupNumber;
	private String groupBy = "";
	public int iNGroupNumber;
	
	private boolean primPropsBuilt = false;
	private Hashtable primProps = new Hashtable();
	  
	  /**
	   * Maps each property name this class adds to its primitive code; toPrimitive, setInt and
	   * setPrimUnit hand any name absent here to the superclass.
	   */
	  private static Hashtable propCodes = new Hashtable();
	  
	  static
	  {
		  propCodes.put("Group", new Integer(84));
		  propCodes.put("GroupNumber", new Integer(85));
	  }
		
	public JetRptCompGroupHeaderPanel(){
	    super(true);
	    primProSize += propCodes.size();
	    setObjectType(515);
	    style.setDefault(DATAOBJGRPHEADERPANEL_STL);
	    // Makes the group header style the first style-list entry. A missing list is created
	    // holding only it, and an existing list gets it inserted at the front unless it already
	    // appears somewhere.
	    if(style.getList() == null){
	    	Vector sv = new Vector();
			sv.add(DATAOBJGRPHEADERPANEL_STL);
			style.setList(sv);
	    }else if(!style.getList().contains(DATAOBJGRPHEADERPANEL_STL)){
	    	style.getList().insertElementAt(DATAOBJGRPHEADERPANEL_STL,0);
	    }
    }
	
	public Hashtable getPrimProp(){
		// Built once per instance: the superclass table is taken and the two codes are added to
		// it, and later calls return that same table.
		if(!primPropsBuilt){
		      primPropsBuilt = true;
		      primProps = super.getPrimProp();
		      primProps.put("Group", new Integer(84));
		      primProps.put("GroupNumber", new Integer(85));
		}
		return primProps;
	}
	
	public void setEditable() {
        super.setEditable();
        initFields();
    }
	
	public void toPrimitive(String name){
		// groupNumber is null until setEditable has run initFields, so on a non-editable panel
		// every name, inherited ones included, is ignored.
		if(null == groupNumber)return;
		String val = null;
		int intVal = 0;
		Integer valObj = (Integer)propCodes.get(name);
		if(null == valObj){
			super.toPrimitive(name);
			return;
		}
		intVal = valObj.intValue();
		switch(intVal){
			case 84:
			groupBy = groupText.get();
			break;
			case 85:
			iNGroupNumber = groupNumber.get();
			break;
		}
		if(val != null){
		    addPrimByF(val, intVal);
		}
	}
	
	public String getInstancePrefix() {
        return "DataObjectGroupHeaderPanel";
    }

	  /**
	   * return the default instance prefix string
	   */
	public String getPrefix() {
        return JResource.getMessage("GroupHeaderPanel");
    }
	
	public void afterInit(){
		super.afterInit();
		// Requires the parent to be a JetRptGroupPanel, otherwise the cast throws; its group-by
		// text replaces whatever groupBy held.
		this.groupBy = ((JetRptGroupPanel)getParent()).sNGroupBy;
	}
	
	public String getGroup(JRObjectResult jrObjectResult){
		return groupBy;
	}
	
	public int getGroupNumber(JRObjectResult jrObjectResult){
		return iNGroupNumber;
	}
	
	 /**
	   * Set primitive's value by field type.
	   */
	public void setInt(String fname, int val, int size){
		
	    Integer valObj2 = (Integer)propCodes.get(fname);
	    int intVal = 0;
	    if(null == valObj2){
	      super.setInt(fname,val,size);
	      return;
	    }else intVal = valObj2.intValue();
	    // Only GroupNumber is taken from an int; Group has a code but no case here, so an int for
	    // it is dropped.
	    switch(intVal){
	      case 85:
	    	  iNGroupNumber = val;
	        break;
	    }
	}
	
	  public void setPrimUnit(String fname, String val){
		    Integer valObj2 = (Integer)propCodes.get(fname);
		    int intVal = 0;
		    if(null == valObj2){
		      super.setPrimUnit(fname,val);
		      return;
		    }else intVal = valObj2.intValue();
		    switch(intVal){
		      case 84:
		    	  groupBy = val;
		        break;
		      default:
		        break;
		    }
	  }

	 /**
	   * write the primitive to the output stream.
	   */
	  public short writePrim(short index, HashVector h,DataOutput out) throws IOException{
	      // Each name's stream index is looked up in h, which is shared across calls; a name not
	      // yet there gets the next free index and is registered. Example: with super returning 20
	      // and neither name in h, Group gets 20, GroupNumber gets 21, and 22 is returned.
	      index = super.writePrim(index,h,out);
	      //Group
	      Short indObj = (Short)h.get("Group");
	      short ind = 0;
	      if(null == indObj){
	        ind = index ++;
	        indObj = new Short(ind);
	        h.put("Group", indObj);
	      }
	      WriterTool.writePrimString(indObj,false,groupBy,null,out);
	      //GroupNumber
	      indObj = (Short)h.get("GroupNumber");
	      if(null == indObj){
	        ind = index ++;
	        indObj = new Short(ind);
	        h.put("GroupNumber", indObj);
	      }
	      WriterTool.writePrimUnit(indObj,false,iNGroupNumber,null,out,5);
	      return index;
	  }

	private static HashMap indecialMapCache = null;
	
	public HashMap getIndecialMap(){
		 if(indecialMapCache == null){
			 synchronized(getClass()){
				 if(indecialMapCache == null){
					 HashMap myIndecialMap = new HashMap();
					 HashMap superIndecialMap = super.getIndecialMap();
					 myIndecialMap.putAll(superIndecialMap);
					 // put the elements
					 int start = superIndecialMap.size();
					 // Indices continue after the superclass entries; with a superclass map of 10
					 // entries, GroupNumber gets 10 and Group gets 11.
					 myIndecialMap.put("GroupNumber",start ++);
					 myIndecialMap.put("Group",start ++);
					 indecialMapCache = myIndecialMap;
				 }
			 }
		 }
		 return indecialMapCache;
	}

	private void initFields(){
	    groupText = new JetString(this,"Group");
	    groupNumber = new JetNumber(this,"GroupNumber");
	}
	
	private static HashVector groupPropGrpsDesc = null;
	public HashVector getPropGrpsDesc(){
		// Non-editable panels get null. The built description is static, so every instance of this
		// class shares it.
		if(bEditable){
			if(groupPropGrpsDesc != null){
				return groupPropGrpsDesc;
			}
			/**
			 * clone process parent vector structure.
			 * so, we can change it in thread safe style. 
			 */
			groupPropGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			
			if(groupPropGrpsDesc == null){//no super propertiy groups
				groupPropGrpsDesc = new HashVector();
			}
			//remove those props which are not exists in a Group.
			List rv = (List)groupPropGrpsDesc.get("Others");
			rv.remove("OnNewPage");
			rv.remove("Underlay");
			rv.remove("CanCrossPage");
			rv.remove("SuppressBlankSection");
			rv.remove("FillWholePage");
			return groupPropGrpsDesc;
		}
		return null;
	}

}
