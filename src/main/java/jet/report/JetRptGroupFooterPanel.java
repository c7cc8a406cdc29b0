/*
 * Models a group footer panel that carries the name and number of the group it closes. The name
 * can arrive through setPrimUnit or the Group control, but afterInit finally takes it from the
 * parent JetRptGroupPanel. The number comes from setInt or the GroupNumber control. writePrim
 * appends both after the parent's primitives, and ids 84 and 85 extend the parent's property
 * tables.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptGroupFooterPanel extends JetRptFooterPanel {
	private jet.controls.JetString groupText;
	public jet.controls.JetNumber groupNumber;
	private String groupName = "";
	public int iNGroupNumber;

	private boolean primPropAdded = false;
	private java.util.Hashtable primPropCache = new java.util.Hashtable();
	private static java.util.Hashtable propIds = new java.util.Hashtable();
	static {

		propIds.put("Group", new Integer(84));
		propIds.put("GroupNumber", new Integer(85));
	}

	/**
	 * primProSize grows by 2 for the two primitives writePrim adds; the footer style becomes the
	 * default and goes at the front of the style list, which is created if absent and left as is
	 * if it already holds the style.
	 */
	public JetRptGroupFooterPanel() {
		setObjectType(518);

		primProSize = primProSize + 2;
		style.setDefault(GROUPFOOTERPANEL_STL);
		if(style.getList()==null){
			Vector thevector = new Vector();
			thevector.add(GROUPFOOTERPANEL_STL);
			style.setList(thevector);
		}
		else if(!style.getList().contains(GROUPFOOTERPANEL_STL))
			style.getList().insertElementAt(GROUPFOOTERPANEL_STL,0);
			
	}

	public Hashtable getPrimProp() {
		if (!primPropAdded) {
			primPropAdded = true;
			primPropCache = super.getPrimProp();

			primPropCache.put("Group", new Integer(84));
			primPropCache.put("GroupNumber", new Integer(85));
		}
		return primPropCache;
	}

	public void setEditable() {
		super.setEditable();

		initFields();
	}

	public void toPrimitive(String sPropName) {
		// groupNumber is created only by setEditable, so before that there are no controls to copy
		// from.
		if (groupNumber == null)
			return;
		String fValue = null;
		int prim = 0;
		Integer iRef;
		iRef = (Integer) propIds.get(sPropName);
		if (iRef == null) {
			super.toPrimitive(sPropName);
			return;
		}
		prim = iRef.intValue();
		switch (prim) {
		case 84:
			groupName = groupText.get();
			break;
			
		case 85:
			iNGroupNumber = groupNumber.get();
			break;
		}

		if (fValue != null)
			addPrimByF(fValue, prim);
	}

	public String getInstancePrefix() {
		return "GroupFooterPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupFooterPanel");
	}

	public void afterInit() {
		super.afterInit();
		// The parent must be a JetRptGroupPanel or the cast throws; its sNGroupBy replaces any
		// name stored earlier.
		groupName = ((JetRptGroupPanel) getParent()).sNGroupBy;
	}

	/**
	 * The argument is unused; the stored name is returned, just as getGroupNumber returns the
	 * stored number.
	 */
	public String getGroup(JRObjectResult objectresult) {
		return groupName;
	}

	public int getGroupNumber(JRObjectResult ObjectResult){
 		return iNGroupNumber;
 	}
 	
	public void setInt(String sPropName, int iValue, int unitType) {
		int propId = 0;
		boolean bStored = false;
		Integer iRef;
		iRef = (Integer) propIds.get(sPropName);
		if (iRef != null)
			propId = iRef.intValue();
		else {
			super.setInt(sPropName, iValue, unitType);
		}
		
		// Only GroupNumber is stored here, unchanged and without unit conversion; Group and
		// unknown names go to super.setInt.
		switch (propId) {

		case 85:
			iNGroupNumber = (int) iValue;
			bStored = true;
			break;
		}
		if (!bStored) {
			super.setInt(sPropName, iValue, unitType);
		}
	}
	
	public void setPrimUnit(String sPropName, String s) {
		int propId = 0;
		boolean bStored = false;
		Integer iRef;
		iRef = (Integer) propIds.get(sPropName);
		if (iRef != null)
			propId = iRef.intValue();
		else {
			super.setPrimUnit(sPropName, s);
		}
		
		// Only Group is stored here; GroupNumber and unknown names go to super.setPrimUnit.
		switch (propId) {
		case 84:
			groupName = s;
			bStored = true;
			break;
		}
		if (!bStored) {
			super.setPrimUnit(sPropName, s);
		}
	}
	
	public short writePrim(short prim, HashVector hashvector, DataOutput dataoutput)
						throws IOException {
		prim = super.writePrim(prim, hashvector, dataoutput);

		// Each name reuses its id from hashvector or takes the next prim; Group is written as a
		// string, GroupNumber as a unit value.
		Short shortObj = (Short)hashvector.get("Group");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("Group", shortObj);
		}
		WriterTool.writePrimString(shortObj, false, groupName, null, dataoutput);

		shortObj = (Short)hashvector.get("GroupNumber");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("GroupNumber", shortObj);
		}
		WriterTool.writePrimUnit(shortObj, false, (int)iNGroupNumber, null, dataoutput, 5);

		return prim;
	}
	
	private static java.util.HashMap indecialMapCache = null;

	public java.util.HashMap getIndecialMap() {

		if (indecialMapCache == null) {

			synchronized (getClass()) {

				if (indecialMapCache == null) {

					java.util.HashMap m = new java.util.HashMap();

					java.util.HashMap parentIndexs = super.getIndecialMap();

					m.putAll(parentIndexs);

					int startIndex = parentIndexs.size();

					// With 10 parent entries GroupNumber gets 10 and Group 11.
					m.put("GroupNumber", new Integer(startIndex++));

					m.put("Group", new Integer(startIndex++));

					indecialMapCache = m;

				}

			}

		}

		return indecialMapCache;

	}

	private void initFields() {

		// Called only from setEditable, so these controls do not exist for panels that were never
		// made editable.
		this.groupText = new jet.controls.JetString(this, "Group");
		this.groupNumber = new jet.controls.JetNumber(this, "GroupNumber");
	}

};
