/*
 * Keeps a report geometry object placed by sections rather than by fixed X/Y/Width/Height: a top
 * and a bottom attach target, an X/Y offset for each, plus Excel column/row numbers and an
 * external title. Values arrive through the controls built in setEditable, which toPrimitive
 * copies into int fields, or by name through setInt, setPrimUnit and setTempName. writePrim
 * streams them after the parent's primitives. After afterInit resolves the targets, addBodyObjects
 * registers this object's top and bottom JetRptBodyObject with those sections, and setParent
 * unregisters or re-registers them when the parent changes.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import jet.controls.JetProperty;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public abstract class JetRptGeometryObject extends jet.report.JetRpt2DGeometryObject implements PainterConstants {
	/**
	 * Set by the first getPrimProp call so the six attach ids are merged into primPropCache only
	 * once.
	 */
	private boolean primPropAdded = false;
	private java.util.Hashtable primPropCache = new java.util.Hashtable();
	/**
	 * Shared name-to-id table for the six attach properties; toPrimitive, setInt and setPrimUnit
	 * all switch on these ids, so they must match the ones getPrimProp adds.
	 */
	private static java.util.Hashtable propIds = new java.util.Hashtable();
	static {
		propIds.put("TopAttach", new Integer(73));
		propIds.put("BottomAttach", new Integer(74));
		propIds.put("TopAttachPosX", new Integer(75));
		propIds.put("TopAttachPosY", new Integer(76));
		propIds.put("BottomAttachPosX", new Integer(77));
		propIds.put("BottomAttachPosY", new Integer(78));
	}


	/**
	 * Property controls exist only after setEditable has run addPrimByF; until then they are null.
	 */
	public jet.controls.JetQualifyReference topAttach;
	public jet.controls.JetQualifyReference bottomAttach;
	public jet.controls.JetUnitNumber topAttachPosX;
	public jet.controls.JetUnitNumber topAttachPosY;
	public jet.controls.JetUnitNumber bottomAttachPosX;
	public jet.controls.JetUnitNumber bottomAttachPosY;

	// attach mds
	public Object topAttachObject;
	/**
	 * Both attach targets must be a JetRptSection or null, because addBodyObjects casts them
	 * before registering the body objects.
	 */
	public Object bottomAttachObject;

	// temporary position values
	public int topAttachPosXValue;
	/**
	 * The getters return these ints and writePrim streams them, not the controls; toPrimitive
	 * fills them from the controls and setInt fills them from raw values.
	 */
	public int topAttachPosYValue;
	public int bottomAttachPosXValue;
	public int bottomAttachPosYValue;

	// for layout
	private boolean hasTopAttachName = false;
	/**
	 * Set only by setTempName; afterInit resolves the stored names through setPrimUnit when the
	 * object is not editable.
	 */
	private boolean hasBottomAttachName = false;
	private String topAttachName;
	private String bottomAttachName;


	/**
	 * Created in the constructor with default -1, so unlike the attach controls they exist in both
	 * edit and view mode.
	 */
	public jet.controls.JetNumber tAttachC,tAttachR,bAttachC,bAttachR;
	private jet.controls.JetString externalTitle;

 	/**
 	 * Runs after the field initializers, so both body objects already exist; primProSize grows by
 	 * 6 to count the six primitives writePrim appends.
 	 */
 	public JetRptGeometryObject() {
		setObjectType(16);
		initBodyObjects();
 		primProSize = primProSize + 6;

		// Locks every property created so far, including those from initBodyObjects, against
		// change by others.
		closeAllPropertyChangeByOfGeometryObject();
	}

	// bottom body attach mds for section display
	private JetRptBodyObject bottomBodyObject = new JetRptBodyObject(this);
	private JetRptBodyObject topBodyObject = new JetRptBodyObject(this);



	/**
	 * The first call takes the parent's table and adds the six attach ids; every later call
	 * returns that same table.
	 */
	public Hashtable getPrimProp() {
		if(!primPropAdded) {
			primPropAdded = true;
			primPropCache = super.getPrimProp();
			primPropCache.put("TopAttach", new Integer(73));
			primPropCache.put("BottomAttach", new Integer(74));
			primPropCache.put("TopAttachPosX", new Integer(75));
			primPropCache.put("TopAttachPosY", new Integer(76));
			primPropCache.put("BottomAttachPosX", new Integer(77));
			primPropCache.put("BottomAttachPosY", new Integer(78));
		}
		return primPropCache;
	}





	public void setEditable() {
		super.setEditable();
		// Creates the attach controls and freezes the plain geometry fields; the lock is then
		// rerun so the newly created controls are also covered.
		addPrimByF();

		closeAllPropertyChangeByOfGeometryObject();
	}

	public void toPrimitive(String sPropName) {
		// bottomAttachPosY is the last control addPrimByF creates, so null here means setEditable
		// has not run and there is nothing to copy.
		if (bottomAttachPosY == null) return;
		String fValue = null;
		int prim = 0;
		Integer iRef;
		iRef = (Integer) propIds.get(sPropName);
		// Names outside propIds belong to the parent class.
		if (iRef==null) {
			super.toPrimitive(sPropName);
			return;
		}
		prim = iRef.intValue();
		// Only the four position ids copy a value; TopAttach (73) and BottomAttach (74) are
		// resolved in afterInit instead.
		switch (prim) {
			case 75:
				topAttachPosXValue = topAttachPosX.getUnit();
				break;

			case 76:
				topAttachPosYValue = topAttachPosY.getUnit();
				break;

			case 77:
				bottomAttachPosXValue = bottomAttachPosX.getUnit();
				break;

			case 78:
				bottomAttachPosYValue = bottomAttachPosY.getUnit();
				break;
		}

		if (fValue != null)
			addPrimByF(fValue, prim);
	}

	// get bottom body object
	public JetRptBodyObject getBottomBodyObject() {
		return(this.bottomBodyObject);
	}

	// get top body object
	public JetRptBodyObject getTopBodyObject() {
		return(this.topBodyObject);
	}


	public void setParent(jet.controls.JetContainable parent) {
		// Body objects move only when there was already a parent and both targets are set: a null
		// parent unregisters them from their sections, any other parent registers them again, and
		// this happens before super.setParent changes the parent.
		if(getParent()!=null&&bottomAttachObject!=null&&topAttachObject!=null)
			if(parent==null)
				removeBodyObjects();
			else
				// add
				addBodyObjects();
		super.setParent(parent);
	}


	public void afterInit() {
		super.afterInit();
		// In view mode the targets were recorded as names by setTempName; setPrimUnit turns them
		// into objects via nameToObj.
		if (!bEditable) {
			if (hasTopAttachName)
				setPrimUnit("TopAttach", topAttachName);
			if (hasBottomAttachName)
				setPrimUnit("BottomAttach", bottomAttachName);
		}
		java.util.Enumeration enumPrimPropVO = getProperties().elements();

		while (enumPrimPropVO.hasMoreElements() ) {
			JetProperty primpropvo = (JetProperty)enumPrimPropVO.nextElement();
			primpropvo.setCanChangeByOthers(false);
			// In edit mode the targets come from the TopAttach and BottomAttach reference controls
			// instead.
			if(bEditable&&primpropvo instanceof jet.controls.JetReference)
				if((((jet.controls.JetReference)primpropvo)).getName().equals("TopAttach")){
					topAttachObject = (((jet.controls.JetReference)primpropvo)).getObject();
				}else if((((jet.controls.JetReference)primpropvo)).getName().equals("BottomAttach"))
					bottomAttachObject = (((jet.controls.JetReference)primpropvo)).getObject();

		}

		// add
		addBodyObjects();

	}

	// remove body objects
	private void removeBodyObjects() {

		// remove section accord to attach object
		if(bottomBodyObject!=null&&bottomBodyObject.getParent()!=null)
			((JetRptSection)bottomBodyObject.getParent()).removeBottomBodyObject(bottomBodyObject);

		// remove section accord to attach object
		if(topBodyObject!=null&&topBodyObject.getParent()!=null)
			((JetRptSection)topBodyObject.getParent()).removeTopBodyObject(topBodyObject);

	}

	// add object
	private void addBodyObjects() {
		// add bottom body object
		JetRptSection bottomSection=null;
		// A null target skips that side; a target that is not a JetRptSection throws
		// ClassCastException here.
		bottomSection = (JetRptSection)bottomAttachObject;
		if(bottomSection!=null)
			bottomSection.addBottomBodyObject(getBottomBodyObject());

		// add top body obejct
		JetRptSection topSection=null;
		topSection = (JetRptSection)topAttachObject;
		if(topSection!=null)
			topSection.addTopBodyObject(getTopBodyObject());
	}

	/**
	 * Only TopAttach and BottomAttach are recorded; any other name is ignored.
	 */
	public void setTempName(String sPropName, String tempName) {
		if (sPropName.equals("TopAttach")) {
			hasTopAttachName = true;
			topAttachName = tempName;
		}
		else if (sPropName.equals("BottomAttach")) {
			hasBottomAttachName = true;
			bottomAttachName = tempName;
		}
	}

	/**
	 * The result argument is not consulted; this and the four position getters below return the
	 * cached fields.
	 */
	public Object getTopAttach(JRObjectResult objectresult) {
		return topAttachObject;
	}

	public Object getBottomAttach(JRObjectResult objectresult) {
		return bottomAttachObject;
	}

	public int getTopAttachPosX(JRObjectResult jrobjectresult) {
		return topAttachPosXValue;
	}

	public int getTopAttachPosY(JRObjectResult jrobjectresult) {
		return topAttachPosYValue;
	}

	public int getBottomAttachPosX(JRObjectResult jrobjectresult) {
		return bottomAttachPosXValue;
	}

	public int getBottomAttachPosY(JRObjectResult jrobjectresult) {
		return bottomAttachPosYValue;
	}

	/**
	 * Ids 75 to 78 are stored after Unit.upgrade converts iValue from unitType; TopAttach,
	 * BottomAttach and unknown names are passed to super.setInt.
	 */
	public void setInt(String sPropName, int iValue, int unitType) {
		int propId = 0;
		boolean bStored = false;
		Integer iRef;
		iRef = (Integer) propIds.get(sPropName);
		if (iRef!=null)
			propId=iRef.intValue();
		else {
			super.setInt(sPropName, iValue, unitType);
		}
		switch (propId) {
		case 75:
			topAttachPosXValue = Unit.upgrade(iValue, unitType,false);;
			bStored = true;
			break;
		case 76:
			topAttachPosYValue = Unit.upgrade(iValue, unitType,false);
			bStored = true;
			break;
		case 77:
			bottomAttachPosXValue = Unit.upgrade(iValue, unitType,false);
			bStored = true;
			break;
		case 78:
			bottomAttachPosYValue = Unit.upgrade(iValue, unitType,false);
			bStored = true;
			break;
		}
		if (!bStored) {
			super.setInt(sPropName, iValue, unitType);
		}
	}

	/**
	 * TopAttach and BottomAttach names are resolved to objects with nameToObj; every other name
	 * goes to super.setPrimUnit.
	 */
	public void setPrimUnit(String sPropName, String s) {
		int propId = 0;
		boolean bStored = false;
		Integer iRef;
		iRef = (Integer) propIds.get(sPropName);
		if (iRef!=null)
			propId=iRef.intValue();
		else {
			super.setPrimUnit(sPropName, s);
		}
		switch (propId) {
		case 73:
			topAttachObject = nameToObj(s);
			bStored = true;
			break;
		case 74:
			bottomAttachObject = nameToObj(s);
			bStored = true;
			break;
		}
		if (!bStored) {
			super.setPrimUnit(sPropName, s);
		}
	}

	/**
	 * Each name reuses the id already in hashvector or takes the next free prim, so ids are shared
	 * across the stream; with an empty hashvector and super returning 100, TopAttach to
	 * BottomAttachPosY get 100 to 105 and 106 is returned.
	 */
	public short writePrim(short prim, HashVector hashvector, DataOutput dataoutput)
						throws IOException {
		prim = super.writePrim(prim, hashvector, dataoutput);

		Short shortObj = (Short)hashvector.get("TopAttach");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("TopAttach", shortObj);
		}
		// The two attach targets still get ids, but only an ignore marker is written for them; the
		// four positions follow as unit values.
		WriterTool.writePrimIgnore(dataoutput);

		shortObj = (Short)hashvector.get("BottomAttach");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("BottomAttach", shortObj);
		}
		WriterTool.writePrimIgnore(dataoutput);

		shortObj = (Short)hashvector.get("TopAttachPosX");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("TopAttachPosX", shortObj);
		}
		WriterTool.writePrimUnit(shortObj, false, topAttachPosXValue, null, dataoutput, 4);

		shortObj = (Short)hashvector.get("TopAttachPosY");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("TopAttachPosY", shortObj);
		}
		WriterTool.writePrimUnit(shortObj, false, topAttachPosYValue, null, dataoutput, 4);

		shortObj = (Short)hashvector.get("BottomAttachPosX");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("BottomAttachPosX", shortObj);
		}
		WriterTool.writePrimUnit(shortObj, false, bottomAttachPosXValue, null, dataoutput, 4);

		shortObj = (Short)hashvector.get("BottomAttachPosY");
		if(shortObj == null) {
			shortObj = new Short(prim++);
			hashvector.put("BottomAttachPosY", shortObj);
		}
		WriterTool.writePrimUnit(shortObj, false, bottomAttachPosYValue, null, dataoutput, 4);

		return prim;
	}

	// close all property change by others.
	public void closeAllPropertyChangeByOfGeometryObject() {
		// Applies setCanChangeByOthers(false) to every property registered on this object;
		// afterInit repeats this over all properties.
		java.util.Enumeration enumPrimPropVO = getProperties().elements();
		while (enumPrimPropVO.hasMoreElements() ) {
			JetProperty primpropvo = (JetProperty)enumPrimPropVO.nextElement();
			primpropvo.setCanChangeByOthers(false);
		}
	}

	private void initBodyObjects() {
		this.tAttachC = new jet.controls.JetNumber(this,"TopAttachCol",-1);
		this.tAttachR = new jet.controls.JetNumber(this,"TopAttachRow",-1);
		this.bAttachC = new jet.controls.JetNumber(this,"BottomAttachCol",-1);
		this.bAttachR = new jet.controls.JetNumber(this,"BottomAttachRow",-1);
		this.externalTitle = new jet.controls.JetString(this,"ExternalTitle");
	}

	private void addPrimByF() {
		topAttach = new jet.controls.JetQualifyReference(this, "TopAttach");
		bottomAttach = new jet.controls.JetQualifyReference(this, "BottomAttach");
		topAttachPosX = new jet.controls.JetUnitNumber(this, "TopAttachPosX");
		topAttachPosY = new jet.controls.JetUnitNumber(this, "TopAttachPosY");
		bottomAttachPosX = new jet.controls.JetUnitNumber(this, "BottomAttachPosX");
		bottomAttachPosY = new jet.controls.JetUnitNumber(this, "BottomAttachPosY");
		// The plain geometry fields get edit flag 0, matching getPropGrpsDesc, which replaces them
		// in the Geometry group with the attach offsets.
		x.setEditFlag(0);
		y.setEditFlag(0);
		width.setEditFlag(0);
		height.setEditFlag(0);
	}


	private static java.util.HashMap indecialMapCache = null;

	public java.util.HashMap getIndecialMap() {

		// Double-checked lazy build of a static map: the parent's indices are copied and the
		// eleven names here take the next indices, so with a 40-entry parent map BottomAttach gets
		// 40 and TopAttachRow 50.
		if (indecialMapCache == null) {

			synchronized (getClass()) {

				if (indecialMapCache == null) {

					java.util.HashMap m = new java.util.HashMap();

					java.util.HashMap parentIndexs = super.getIndecialMap();

					m.putAll(parentIndexs);

					int index = parentIndexs.size();

					m.put("BottomAttach", index++);

					m.put("BottomAttachPosX", index++);

					m.put("TopAttachPosY", index++);

					m.put("BottomAttachRow", index++);

					m.put("ExternalTitle", index++);

					m.put("TopAttachPosX", index++);

					m.put("BottomAttachCol", index++);

					m.put("TopAttach", index++);

					m.put("TopAttachCol", index++);

					m.put("BottomAttachPosY", index++);

					m.put("TopAttachRow", index++);

					indecialMapCache = m;

				}

			}

		}

		return indecialMapCache;

	}

	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {

		// Returns null when not editable; otherwise the duplicated parent description is edited
		// once and then cached statically for all later calls.
		if (!bEditable)
			return null;

		if(propGrpsDescCache != null)
			return propGrpsDescCache;
		else
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

		if (propGrpsDescCache == null) {

			propGrpsDescCache = new HashVector();

		}

		// remove
		List catVecRemove = (List) propGrpsDescCache.get("Others");

		catVecRemove.remove("Suppressed");

		catVecRemove.remove("ExportToCSV");

		catVecRemove.remove("position");

		catVecRemove.remove("display");

		catVecRemove.remove("float");

		catVecRemove.remove("clear");

		// add

		catVecRemove = (List) propGrpsDescCache.get("Geometry");

		// Fixed X, Y, Width and Height give way to the four attach offsets.
		catVecRemove.remove("X");

		catVecRemove.remove("Y");

		catVecRemove.remove("Width");

		catVecRemove.remove("Height");

		catVecRemove.add("TopAttachPosX");

		catVecRemove.add("TopAttachPosY");

		catVecRemove.add("BottomAttachPosX");

		catVecRemove.add("BottomAttachPosY");

		catVecRemove = (List)propGrpsDescCache.get("Excel");

		// Excel column and row indices give way to the attach-based column and row numbers.
		catVecRemove.remove("ColumnIndex");

		catVecRemove.remove("RowIndex");

		catVecRemove.add("TopAttachCol");

		catVecRemove.add("TopAttachRow");

		catVecRemove.add("BottomAttachCol");

		catVecRemove.add("BottomAttachRow");

		String acc = "Accessibility" ;

		catVecRemove = (List)propGrpsDescCache.get(acc);

		catVecRemove.add("ExternalTitle");

		propGrpsDescCache.remove(acc);

		propGrpsDescCache.put(acc,catVecRemove);

		return propGrpsDescCache;

	}
};
