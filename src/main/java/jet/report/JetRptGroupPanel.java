package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.ie.WriterTool;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;

/**
 * A group of the report: the records that share the value of the group-by column, with the
 * group's header and footer panels and the groups nested in it. The group orders its values,
 * can keep only the first N of them (the rest go into an "others" group), can put values into
 * named special groups by conditions, and sorts the records inside it.
 */
public class JetRptGroupPanel extends JetRptBreakContainer {

	public JetColumnName groupBy;
	public JetBLColumnName blColumnName;
	/** 0 a group per value, 1 special groups by condition, 2 the data's own order */
	public JetNumber groupType;
	public JetString groupOrder;
	public JetString othersName;
	public JetBoolean keepOthers;

	/** the sort keys of the records in the group, with their orders and branches */
	public JetColumnVector sortBy;
	/** the sort keys as business view columns, for data from a business view */
	public JetBLColumnVector blSortBy;
	/** whether a group is kept on one page when it fits */
	public JetBoolean keepGroupTogether;
	public JetVector sortOrder;
	public JetVector branch;

	/** the group-by special function of a version 7 group (-1 none); the upgrade turns it into a child */
	public JetNumber specFunc;
	// special groups: their names, and for each the operators, the number of operands, the operands
	public JetVector specNames;
	public JetVector specOperators;
	public JetVector specOprands;
	public JetVector specOpNum;

	public JetNumber selectStartPosition;
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber topN;
	public JetBoolean needTopN;
	public JetBoolean haveUnderline;
	/** the text that a version 7 group shows as its anchor */
	public JetString groupMask;

	/** record-level security: who may see the group's values, and whether nested groups follow */
	public JetString grant;
	public JetString groups;
	public JetString roles;
	public JetBoolean cascade;

	/** the block of the group's values a paged viewer shows, as in a detail panel */
	public JetNumber currentBlockIndex;

	/** the panel's index among the templates of the view, as the communicator numbers them */
	private short templateIndex = -1;

	// primitive values
	public String sNGroupBy;
	public int iNGroupType;
	/**
	 * Defaults to ascending, the same value the GroupOrder property starts with in initProperties.
	 */
	public String sNGroupOrder = GroupConstant.getStringForOrder(GroupConstant.ASCENDING);
	/**
	 * -1 matches the SelectN property's default.
	 */
	public int iNSelectN = -1;
	public boolean bFSelectN;
	public String cFSelectN;
	public boolean bNKeepOthers;
	public String sNOthersName = "Others";
	public String sNGrant;
	public boolean bFGrant;
	public String cFGrant;
	public boolean bNCascade = true;
	public boolean bFCascade;
	public String cFCascade;

	/** the indent of the group's fields, in units */
	private int indentX;

	public JetRptGroupPanel() {
		super();
		// Six more primitive properties, one for each entry of primIdMap and each write in
		// writePrim. Keep the three in step.
		primProSize += 6;
		initProperties();
	}

	private void initProperties() {
		groupBy = new JetColumnName(this, "GroupBy");
		blColumnName = new JetBLColumnName(this, "BLColumnName");
		groupType = new JetNumber(this, "GroupType", 0);
		groupOrder = new JetString(this, "GroupOrder", sNGroupOrder);
		othersName = new JetString(this, "OthersName", "Others");
		keepOthers = new JetBoolean(this, "KeepOthers", false);
		sortBy = new JetColumnVector(this, "SortBy");
		blSortBy = new JetBLColumnVector(this, "BLSortBy");
		keepGroupTogether = new JetBoolean(this, "KeepGroupTogether", false);
		sortOrder = new JetVector(this, "SortOrder");
		branch = new JetVector(this, "Branch");
		specFunc = new JetNumber(this, "SpecialFunction", -1);
		specNames = new JetVector(this, "SpecialNames");
		specOperators = new JetVector(this, "SpecialOperators");
		specOprands = new JetVector(this, "SpecialOperands");
		specOpNum = new JetVector(this, "SpecialOpNum");
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN", -1);
		topN = new JetNumber(this, "TopN", -1);
		needTopN = new JetBoolean(this, "NeedTopN", false);
		haveUnderline = new JetBoolean(this, "HaveUnderline", false);
		groupMask = new JetString(this, "GroupMask");
		grant = new JetString(this, "Grant");
		groups = new JetString(this, "Groups");
		roles = new JetString(this, "Roles");
		cascade = new JetBoolean(this, "Cascade", true);
		currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
		selectType.set(new Integer(0));
	}

	public String getInstancePrefix() {
		return "GroupPanel";
	}

	public int getIndentX() {
		return indentX;
	}

	public void setIndentX(int x) {
		indentX = x;
	}

	/**
	 * @return the group filters (JetRptGroupFilter) among the children, in order
	 */
	public Vector getGroupFilters() {
		Vector filters = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Kept in child order.
			if (children.elementAt(i) instanceof JetRptGroupFilter)
				filters.addElement(children.elementAt(i));
		}
		return filters;
	}

	/**
	 * @return the group header panel among the children, or null when the group has none
	 */
	public JetRptGroupHeaderPanel getHeader() {
		// Only the headers are searched, and the first JetRptGroupHeaderPanel wins.
		Vector headers = getHeaders();
		for (int i = 0; i < headers.size(); i++) {
			if (headers.elementAt(i) instanceof JetRptGroupHeaderPanel)
				return (JetRptGroupHeaderPanel) headers.elementAt(i);
		}
		return null;
	}

	/**
	 * @return the special function among the children that computes the group values, or null
	 */
	public SpecialFunction getSpecialFunction() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof SpecialFunction)
				return (SpecialFunction) children.elementAt(i);
		}
		return null;
	}

	/**
	 * Puts s in the place of the group's special function (null takes it away).
	 *
	 * @return the function replaced, or null
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction s) {
		SpecialFunction old = getSpecialFunction();
		if (old != null)
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) old);
		if (s != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) s);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) s);
		}
		return old;
	}

	// ---------------------------------------------------------------- primitive properties

	private static final Hashtable primIdMap = new Hashtable();
	static {
		primIdMap.put("GroupBy", new Integer(160));
		primIdMap.put("GroupType", new Integer(161));
		primIdMap.put("GroupOrder", new Integer(162));
		primIdMap.put("SelectN", new Integer(163));
		primIdMap.put("KeepOthers", new Integer(164));
		primIdMap.put("OthersName", new Integer(165));
	}

	public Hashtable getPrimProp() {
		Hashtable t = super.getPrimProp();
		t.putAll(primIdMap);
		return t;
	}

	public void toPrimitive(String propName) {
		// the properties that the constructor is still building (cascade comes last) wait for afterInit
		if (cascade == null) {
			super.toPrimitive(propName);
			return;
		}
		if ("Grant".equals(propName)) {
			sNGrant = grant.get();
			cFGrant = (String) grant.getRuntimeChangeBy();
			// A non-null change-by means a formula sets the value at run time. The flag and the
			// expression then go out with it.
			bFGrant = cFGrant != null;
			return;
		}
		if ("Cascade".equals(propName)) {
			bNCascade = cascade.get();
			cFCascade = (String) cascade.getRuntimeChangeBy();
			bFCascade = cFCascade != null;
			return;
		}
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		switch (id.intValue()) {
		case 160:
			// Taken from toString, not get, unlike the string properties below.
			sNGroupBy = groupBy.toString();
			break;
		case 161:
			iNGroupType = groupType.intValue();
			break;
		case 162:
			sNGroupOrder = groupOrder.get();
			break;
		case 163:
			iNSelectN = selectN.intValue();
			cFSelectN = (String) selectN.getRuntimeChangeBy();
			bFSelectN = cFSelectN != null;
			// Only SelectN registers its formula here. The other five are taken as plain values.
			if (bFSelectN)
				addPrimByF(cFSelectN, 163);
			break;
		case 164:
			bNKeepOthers = keepOthers.get();
			break;
		case 165:
			sNOthersName = othersName.get();
			break;
		}
	}

	/**
	 * Only GroupType, SelectN and KeepOthers take an int. The string properties ignore it. Any
	 * non-zero value makes KeepOthers true.
	 */
	public void setInt(String propName, int value, int unit) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.setInt(propName, value, unit);
			return;
		}
		switch (id.intValue()) {
		case 161:
			iNGroupType = value;
			break;
		case 163:
			iNSelectN = value;
			break;
		case 164:
			bNKeepOthers = value != 0;
			break;
		}
	}

	public void setPrimUnit(String propName, String value) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.setPrimUnit(propName, value);
			return;
		}
		switch (id.intValue()) {
		case 160:
			sNGroupBy = value;
			break;
		case 162:
			sNGroupOrder = value;
			break;
		case 165:
			sNOthersName = value;
			break;
		}
	}

	public void setChangeBy(String propName, String expr) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.setChangeBy(propName, expr);
			return;
		}
		// Every mapped property registers its formula with addPrimByF. Only SelectN also keeps the
		// flag and expression that writePrim writes out. The others are always written with no
		// formula.
		if (id.intValue() == 163) {
			bFSelectN = true;
			cFSelectN = expr;
		}
		addPrimByF(expr, id.intValue());
	}

	public short writePrim(short propID, HashVector PrimPropEntry, DataOutput os) throws IOException {
		propID = super.writePrim(propID, PrimPropEntry, os);
		// An ID is handed out the first time a name is written and reused afterwards, so every
		// panel writing to the same table shares it. New IDs follow the write order. For example,
		// if super returns 40 to an empty table, GroupBy gets 40, OthersName gets 45, and 46 is
		// returned. Reordering these writes changes the IDs a new table gets.
		Short id = (Short) PrimPropEntry.get("GroupBy");
		if (id == null)
			PrimPropEntry.put("GroupBy", id = new Short(propID++));
		WriterTool.writePrimString(id, false, sNGroupBy, null, os);
		id = (Short) PrimPropEntry.get("GroupType");
		if (id == null)
			PrimPropEntry.put("GroupType", id = new Short(propID++));
		WriterTool.writePrimUnit(id, false, iNGroupType, null, os, 3);
		id = (Short) PrimPropEntry.get("GroupOrder");
		if (id == null)
			PrimPropEntry.put("GroupOrder", id = new Short(propID++));
		WriterTool.writePrimString(id, false, sNGroupOrder, null, os);
		id = (Short) PrimPropEntry.get("SelectN");
		if (id == null)
			PrimPropEntry.put("SelectN", id = new Short(propID++));
		WriterTool.writePrimUnit(id, bFSelectN, iNSelectN, cFSelectN, os, 4);
		id = (Short) PrimPropEntry.get("KeepOthers");
		if (id == null)
			PrimPropEntry.put("KeepOthers", id = new Short(propID++));
		WriterTool.writePrimBool(id, false, bNKeepOthers, null, os);
		id = (Short) PrimPropEntry.get("OthersName");
		if (id == null)
			PrimPropEntry.put("OthersName", id = new Short(propID++));
		WriterTool.writePrimString(id, false, sNOthersName, null, os);
		return propID;
	}

	public void afterInit() {
		super.afterInit();
		// Hashtable order is not fixed. That is harmless because each toPrimitive call sets only
		// its own fields.
		for (java.util.Enumeration e = primIdMap.keys(); e.hasMoreElements();)
			toPrimitive((String) e.nextElement());
		// Grant and Cascade are not in primIdMap, so the loop above misses them and they are
		// refreshed here.
		toPrimitive("Grant");
		toPrimitive("Cascade");
	}

	/**
	 * A group is secured when a grant, groups or roles are given, as a value or by a formula.
	 */
	public boolean isSecurity() {
		JetString[] secu = { grant, groups, roles };
		for (int i = 0; i < secu.length; i++) {
			String v = secu[i].get();
			// A formula counts even when the value is empty. A value of blanks alone does not
			// count.
			if (secu[i].isChangeByOther() || (v != null && v.trim().length() > 0))
				return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- property index and groups

	private static HashMap indecialMapCache = null;

	/**
	 * The map is static, so it is built once and shared by every group panel. Indices continue
	 * after the super map: if the super map has 50 entries, GroupBy is 50 and currentBlockIndex is
	 * 77. Append new names at the end; inserting shifts every later index.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (JetRptGroupPanel.class) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp);
					String[] names = { "GroupBy", "BLColumnName", "GroupType", "GroupOrder", "OthersName",
							"KeepOthers", "SortBy", "SortOrder", "Branch", "SpecialFunction", "SpecialNames",
							"SpecialOperators", "SpecialOperands", "SpecialOpNum", "SelectStartPosition",
							"SelectType", "SelectN", "TopN", "NeedTopN", "HaveUnderline", "Grant", "Groups", "Roles", "Cascade", "BLSortBy", "KeepGroupTogether", "GroupMask",
							"currentBlockIndex" };
					int index = sp.size();
					for (int i = 0; i < names.length; i++)
						map.put(names[i], new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	private static HashVector propGrpsDescCache = null;

	/**
	 * The designer shows the group-by column and the group's order under "Group".
	 */
	public HashVector getPropGrpsDesc() {
		// A panel that is not editable gets null and does not build the cache. The first editable
		// call fixes the table for every panel.
		if (!bEditable)
			return null;
		if (propGrpsDescCache == null) {
			synchronized (JetRptGroupPanel.class) {
				if (propGrpsDescCache == null) {
					HashVector groups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
					// A null from super becomes an empty table, so "Group" is always there.
					if (groups == null)
						groups = new HashVector();
					Vector group = new Vector();
					group.addElement("GroupBy");
					group.addElement("GroupOrder");
					group.addElement("OthersName");
					group.addElement("KeepOthers");
					group.addElement("SelectType");
					group.addElement("SelectN");
					group.addElement("SelectStartPosition");
					groups.put("Group", group);
					propGrpsDescCache = groups;
				}
			}
		}
		return propGrpsDescCache;
	}

	public void setTemplateIndex(short index) {
		templateIndex = index;
	}
}
