/*
 * Implements the report footer panel, which adds a ToBottom boolean property with id 102. The
 * JetBoolean exists only after setEditable. toPrimitive copies its stored value and any runtime
 * formula name into the plain fields bNToBottom, cFToBottom and bFToBottom, and setInt and
 * setChangeBy fill those same fields directly. getToBottom reads those fields, evaluating the
 * formula through a JRObjectResult when one is set, and writePrim serializes them after the
 * parent's primitives.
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
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptReportFooterPanel extends JetRptFooterPanel {
	public JetBoolean toBottom;
	public boolean bNToBottom = false;
	public boolean bFToBottom = false;
	public String cFToBottom;
	
	private boolean primLoaded = false;
	private Hashtable primProp = new Hashtable();
	/**
	 * Maps the property names this class handles itself to their ids; any name not found here is
	 * passed to the superclass.
	 */
	private static Hashtable propIds =  new Hashtable();
	
	static
	{
		propIds.put("ToBottom", new Integer(102));
	}
	private static HashMap indecialMapCache =  null;
	
	{
		// Counts the one primitive property this class adds on top of its parent's count.
		primProSize++;
		setObjectType(516);
		
		style.setDefault(RPTFOOTERPANEL_STL);
		// Makes sure the style list contains the footer style: a missing list is created with it,
		// and an existing list lacking it gets it at the front, while an existing entry is left
		// where it is.
		if(style.getList() == null)
		{
			Vector st = new Vector();
			st.add(RPTFOOTERPANEL_STL);
			style.setList(st);
		}
		else if(!style.getList().contains(RPTFOOTERPANEL_STL))
		{
			style.getList().insertElementAt(RPTFOOTERPANEL_STL,0);
		}	    	
	}
	/**
	 * Filled once: on the first call the initial empty table is replaced by the parent's table
	 * with ToBottom added, and later calls return that same table.
	 */
	public Hashtable getPrimProp()
    {
    	if (!primLoaded)
    	{
    		primLoaded = true;
    		primProp = super.getPrimProp();
    		primProp.put("ToBottom", new Integer(102));
    	}
        return primProp;
    }

	public void setEditable()
	{
		super.setEditable();
		initProperties();
	}
	public void toPrimitive(String propName)
	{
		// Before setEditable the property is null, so this returns before even looking at propName
		// and no property, parent ones included, is converted.
		if (toBottom==null)
			return;
		String PropBy = null;

		int ID = 0;
		Integer iid = (Integer)propIds.get(propName);
		if (iid == null)
		{
			super.toPrimitive(propName);
			return;
		}
		
		ID = iid.intValue();
		
		switch(ID)
		{
							case 102:
								bNToBottom = toBottom.get();
								cFToBottom = (String)toBottom.getRuntimeChangeBy();
								// A formula is recorded only when the property carries a runtime
								// change-by name, and only then is it registered through
								// addPrimByF.
								bFToBottom = cFToBottom != null;
								if (bFToBottom)
									PropBy = cFToBottom;
							break;
		}
		
		if (PropBy != null)
			addPrimByF(PropBy, ID);
	}
	public String getInstancePrefix()
	{
		return "ReportFooterPanel";
	}
	public String getPrefix()
	{
		return JResource.getMessage("ReportFooterPanel");
		
	}

	/**
	 * Without a formula the stored value is returned; with one, the formula is evaluated and
	 * bNToBottom serves as the fallback value.
	 */
	public boolean getToBottom(JRObjectResult mgr)
	{
		if (!bFToBottom)
			 return bNToBottom;
		else
			return mgr.getBoolean(cFToBottom, bNToBottom);
	}
	
	public boolean getToBottom(JRObjectResult mgr, Record meta)
	{
		if (!bFToBottom)
			 return bNToBottom;
		else
		return mgr.getBoolean(cFToBottom, meta, bNToBottom);
	}
	
	public void setInt(String propName, int propValue, int propDate)
	{
		int proID = 0;
		boolean isOK = false;
		Integer iid = (Integer)propIds.get(propName);
		if (iid == null)
			super.setInt(propName, propValue, propDate);
		else
		{
			proID = iid.intValue();
		}

		switch(proID)
		{
										case 102:
											// Any nonzero value means true; for example, 2 gives
											// true and 0 gives false.
											bNToBottom = propValue != 0;
											isOK = true;
											break;
		
		}

		if (!isOK)super.setInt(propName, propValue, propDate);
	}

	public void setChangeBy(String propName, String propValue)
	{
		int proID = 0;
		boolean isOK = false;
		Integer iid = (Integer)propIds.get(propName);
		if (iid == null)
			super.setChangeBy(propName, propValue);
		else
		{
			proID = iid.intValue();
		}

		switch(proID)
		{
							case 102:
								// Stores the formula name that getToBottom later evaluates, and
								// registers it through addPrimByF below.
								bFToBottom = true;
								cFToBottom = propValue;
								isOK = true;
								break;
		
		}

		if (!isOK)
			super.setChangeBy(propName, propValue);
		else
			addPrimByF(propValue, proID);
	}

	/**
	 * The parent's primitives are written first and return the next free slot. If htFmtVec has no
	 * slot for ToBottom, it takes that number and the counter moves on; for example, when the
	 * parent returns 7, ToBottom gets 7 and 8 is returned, but 7 is returned if the slot already
	 * existed.
	 */
	public short writePrim(short fixUrlIndex, HashVector htFmtVec, DataOutput dos) throws IOException
	{
        short fixUrlIndexT = super.writePrim(fixUrlIndex, htFmtVec, dos);
		Short primStt = (Short)htFmtVec.get("ToBottom");
		if (primStt == null)
		{
			primStt = new Short(fixUrlIndexT++);
			htFmtVec.put("ToBottom", primStt);
		}
		WriterTool.writePrimBool(primStt, bFToBottom, bNToBottom, cFToBottom, dos);
		return fixUrlIndexT;
	}
	public HashMap getIndecialMap()
	{
		int userIndex;
		if (indecialMapCache == null)
		{
			synchronized (this.getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap;

					indecialMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();

					indecialMap.putAll(parentMap);
					userIndex = parentMap.size();
					// With N parent entries, ToBottom takes index N.
					indecialMap.put("ToBottom", userIndex++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
	
	private static HashVector propGrpsCache = null;
	private void initProperties()
	{
		toBottom = new JetBoolean(this,"ToBottom", false);
	}
	
	/**
	 * Returns null unless editable. The copied parent description must contain Others and
	 * Accessibility groups; the edits are made on the cached copy, so later calls return the
	 * edited result.
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
		{
			if (propGrpsCache != null)
				return propGrpsCache;
			HashVector resultMap;
			List propGrp, parentProp;
			parentProp = super.getPropGrpsDesc();
			resultMap =  duplicatePropGrpsDesc((HashVector) parentProp);
			if (resultMap == null)
				resultMap = new HashVector();
			propGrpsCache = resultMap;
			propGrp = (List)resultMap.get("Others");
			propGrp.remove("MergeToNextPanel");
			propGrp.add("ToBottom");
			propGrp = (List)resultMap.get("Accessibility");
			propGrp.remove("ExternalStyle");
			return resultMap;
	    }
	    return null;
	}

}
