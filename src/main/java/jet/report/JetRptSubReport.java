/*
 * Models a subreport element inside a report: it stores the subreport file name plus "suppress
 * empty" and "embedded" flags, and keeps link, parameter-link and return-value children. Each flag
 * has a static value (bN*) and an optional formula name (cF*, flagged by bF*). The getters ask a
 * JRObjectResult for the formula value only when a formula is set. Calling setEditable creates the
 * editable Report/SuppressEmpty/Embedded controls. toPrimitive then copies them back into the
 * plain fields, and writePrim serialises those fields. Property indices and group descriptions are
 * built once and cached in static fields shared by all instances.
 */
package jet.report;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptSubReport extends JetRptDataContainer {

	/**
	 * The controls created in initFields exist from construction on; report, suppressEmpty and
	 * embedded exist only after setEditable.
	 */
	public JetString reportSet;

	public JetString view;

	public JetString subDispName;

	public JetBoolean onNewSheet;

	public JetString sheetName;

	public JetBoolean paramListAuto;

	public JetString security;

	public JetString sourceName;

	public JetString queryName;

	public JetString report;

	public JetBoolean suppressEmpty;

	public JetBoolean embedded;

	/**
	 * True when a formula name (the matching cF* field) drives the flag instead of the static bN*
	 * value.
	 */
	public boolean bFSuppressEmpty = false,
	 bFEmbedded = false;

	public String cFSuppressEmpty;

	public String cFEmbedded;

	/**
	 * Subreport file name; afterInit reduces it to its last path element.
	 */
	public String sNReport = "";

	public boolean bNSuppressEmpty = true,
	 bNEmbedded = false;

	/**
	 * 1 after the default constructor, 2 after the data constructor; setEditable copies sNReport
	 * into the report control only at stage 2.
	 */
	private short initStage;

	private boolean editFieldsInitialized = false;

	private Hashtable primProp = new Hashtable();

	/**
	 * Shared id table for the three properties this class handles itself; the set/toPrimitive
	 * methods switch on these ids.
	 */
	private static Hashtable primPropIds = new Hashtable();

	// property ids handled by this class itself
	static {
		primPropIds.put("Report", new Integer(8));
		primPropIds.put("SuppressEmpty", new Integer(9));
		primPropIds.put("Embedded", new Integer(10));
	}

	public JetVector vAvlGroupFields;

	public JetMappingTable vAvlGrpFldsMap;

	public JetString importParamValues;

	public JetBoolean cache;

	public JetNumber recordsPerPage;

	public JetNumber maxPageNumber;

	public JetEnumeration postfix;

	/**
	 * The default size of 600 by 80 passes through convertSize before it is stored; primProSize
	 * grows by 4, matching the four properties written in writePrim.
	 */
	public JetRptSubReport() {
		initFields();
		iNWidth = convertSize(600);
		iNHeight = convertSize(80);
		setObjectType(33);
		primProSize += 4;
		initStage = 1;
	}

	public JetRptSubReport(String sRpt, Vector links, Vector paramLinks,
	 Vector returnValues) {
		this();
		setData(sRpt, links, paramLinks, returnValues);
		initStage = 2;
		// Repeats the style setup from initFields, so SUBREPORT_STL stays the default and first
		// list entry.
		style.setDefault(SUBREPORT_STL);
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add(SUBREPORT_STL);
			style.setList(list);
		} else if (!style.getList().contains(SUBREPORT_STL)) {
			style.getList().insertElementAt(SUBREPORT_STL, 0);
		}
	}

	/**
	 * Null vectors are skipped; both link vectors must hold JetRptSubLink elements, or the cast
	 * throws ClassCastException.
	 */
	public void setData(String sNReport, Vector links, Vector paramLinks,
	 Vector returnValues) {
		this.sNReport = sNReport;
		if (links != null)
			for (int i = 0; i < links.size(); i++)
				add((JetRptSubLink) links.elementAt(i));
		if (paramLinks != null)
			for (int i = 0; i < paramLinks.size(); i++)
				add((JetRptSubLink) paramLinks.elementAt(i));
		if (returnValues != null)
			for (int i = 0; i < returnValues.size(); i++)
				add((JetRptSubReturnValue) returnValues.elementAt(i));
	}

	public Hashtable getPrimProp() {
		// Built once: the superclass table is fetched and extended in place with the three ids.
		if (!editFieldsInitialized) {
			editFieldsInitialized = true;
			primProp = super.getPrimProp();
			primProp.put("Report", new Integer(8));
			primProp.put("SuppressEmpty", new Integer(9));
			primProp.put("Embedded", new Integer(10));
		}
		return primProp;
	}

	public void setEditable() {
		super.setEditable();
		initEditFields();
		if (initStage == 2)
			report.set(sNReport);
	}

	/**
	 * Does nothing until setEditable has created the edit controls (embedded is null before that).
	 * Names not in primPropIds go to the superclass. For SuppressEmpty and Embedded, a runtime
	 * formula name, when present, is also registered through addPrimByF. Report copies only the
	 * string and never registers a formula.
	 */
	public void toPrimitive(String name) {
		if (embedded != null) {
			int sign = 0;
			int tSign = sign;
			String key = null;
			int index = tSign;
			Integer _tmp = (Integer) primPropIds.get(name);
			if (_tmp == null) {
				super.toPrimitive(name);
				return;
			}
			int retVal = _tmp.intValue();
			switch (retVal) {
				case 8: // '\b'
					sNReport = report.get();
					sign = 1;
					break;

				case 9: // '\t'
					bNSuppressEmpty = suppressEmpty.get();
					cFSuppressEmpty = (String) suppressEmpty.getRuntimeChangeBy();
					bFSuppressEmpty = cFSuppressEmpty != null;
					sign = 1;
					if (bFSuppressEmpty)
						key = cFSuppressEmpty;
					break;

				case 10: // '\n'
					bNEmbedded = embedded.get();
					cFEmbedded = (String) embedded.getRuntimeChangeBy();
					bFEmbedded = cFEmbedded != null;
					sign = 1;
					if (bFEmbedded)
						key = cFEmbedded;
					break;
			}
			if (key != null)
				addPrimByF(key, retVal);
		}
	}

	public void afterInit() {
		super.afterInit();
		// File.getName keeps only the last path element, so "dir/sub.cls" becomes "sub.cls" in
		// both the field and the control.
		File file = new File(sNReport);
		if (report != null)
			report.set(file.getName());
		sNReport = file.getName();
	}

	public Vector getAvlGroupFields() {
		return vAvlGroupFields.get();
	}

	public void setAvlGroupFields(Vector v) {
		vAvlGroupFields.set(v == null ? new Vector(3) : v);
	}

	public void setParamListAuto(boolean b) {
		paramListAuto.set(b);
	}

	public void setImportParamValues(String s) {
		importParamValues.set(s);
	}

	public String getInstancePrefix() {
		String prefix = "";
		String name = sNReport;
		int idx;
		// Only the last File.separator segment is kept; if Env.getFileName yields null or an empty
		// string, "Subreport" is used.
		if ((idx = name.lastIndexOf(File.separator)) > -1)
			name = name.substring(idx + 1);
		prefix = Env.getFileName(name, 6);
		if (prefix == null || prefix.length() == 0)
			prefix = "Subreport";
		return prefix;
	}

	public String getPrefix() {
		return JResource.getMessage("Subreport");
	}

	/**
	 * The result argument is ignored, because the report name has no formula form.
	 */
	public String getReport(JRObjectResult rst) {
		return sNReport;
	}

	/**
	 * Without a formula the static value is returned; otherwise the result resolves the formula,
	 * with the static value as its default.
	 */
	public boolean getSuppressEmpty(JRObjectResult rst) {
		if (!bFSuppressEmpty)
			return bNSuppressEmpty;
		else
			return rst.getBoolean(cFSuppressEmpty, bNSuppressEmpty);
	}

	public boolean getEmbedded(JRObjectResult rst) {
		if (!bFEmbedded)
			return bNEmbedded;
		else
			return rst.getBoolean(cFEmbedded, bNEmbedded);
	}

	/**
	 * Like the single-argument form, but the formula is evaluated against the given group record.
	 */
	public boolean getSuppressEmpty(JRObjectResult rst, Record group) {
		if (!bFSuppressEmpty)
			return bNSuppressEmpty;
		else
			return rst.getBoolean(cFSuppressEmpty, group, bNSuppressEmpty);
	}

	public boolean getEmbedded(JRObjectResult rst, Record group) {
		if (!bFEmbedded)
			return bNEmbedded;
		else
			return rst.getBoolean(cFEmbedded, group, bNEmbedded);
	}

	/**
	 * SuppressEmpty and Embedded store the value as a boolean, so any nonzero value means true;
	 * all other tags reach the superclass.
	 */
	public void setInt(String tag, int value, int pType) {
		int sign = 0;
		int tSign = sign;
		int retVal = tSign;
		Integer _tmp = (Integer) primPropIds.get(tag);
		if (_tmp != null)
			retVal = _tmp.intValue();
		else
			super.setInt(tag, value, pType);
		switch (retVal) {
			case 9: // '\t'
				bNSuppressEmpty = value != 0;
				sign = 1;
				break;

			case 10: // '\n'
				bNEmbedded = value != 0;
				sign = 1;
				break;
		}
		if (sign == 0)
			super.setInt(tag, value, pType);
	}

	/**
	 * Only the Report tag is stored here, as the new file name.
	 */
	public void setPrimUnit(String tag, String value) {
		int sign = 0;
		int tSign = sign;
		int retVal = tSign;
		Integer _tmp = (Integer) primPropIds.get(tag);
		if (_tmp != null)
			retVal = _tmp.intValue();
		else
			super.setPrimUnit(tag, value);
		switch (retVal) {
			case 8: // '\b'
				sNReport = value;
				sign = 1;
				break;
		}
		if (sign == 0)
			super.setPrimUnit(tag, value);
	}

	/**
	 * For SuppressEmpty or Embedded, the value is a formula name: it switches the flag to formula
	 * mode and is registered through addPrimByF.
	 */
	public void setChangeBy(String tag, String value) {
		int sign = 0;
		int tSign = sign;
		int retVal = tSign;
		Integer _tmp = (Integer) primPropIds.get(tag);
		if (_tmp != null)
			retVal = _tmp.intValue();
		else
			super.setChangeBy(tag, value);
		switch (retVal) {
			case 9: // '\t'
				bFSuppressEmpty = true;
				cFSuppressEmpty = value;
				sign = 1;
				break;

			case 10: // '\n'
				bFEmbedded = true;
				cFEmbedded = value;
				sign = 1;
				break;
		}
		if (sign == 0)
			super.setChangeBy(tag, value);
		else
			addPrimByF(value, retVal);
	}

	/**
	 * Writes four properties after the superclass's. Each name is looked up in the shared index
	 * map v, and a missing name gets the next free index. Example: super returns 20 and none are
	 * mapped, so Suppressed=20, Report=21, SuppressEmpty=22, Embedded=23, and 24 is returned.
	 * Indices already in v are reused and do not advance the count.
	 */
	public short writePrim(short count, HashVector v, DataOutput o) throws IOException {
		Short _tmp = null;
		short retVal = super.writePrim(count, v, o);
		if ((_tmp = (Short) v.get("Suppressed")) == null)
			v.put("Suppressed", _tmp = new Short(retVal++));
		WriterTool.writePrimBool(_tmp, bFSuppressed, bNSuppressed, cFSuppressed, o);
		if ((_tmp = (Short) v.get("Report")) == null)
			v.put("Report", _tmp = new Short(retVal++));
		// Report is always written as a plain string with no formula.
		WriterTool.writePrimString(_tmp, false, sNReport, null, o);
		if ((_tmp = (Short) v.get("SuppressEmpty")) == null)
			v.put("SuppressEmpty", _tmp = new Short(retVal++));
		WriterTool.writePrimBool(_tmp, bFSuppressEmpty, bNSuppressEmpty, cFSuppressEmpty, o);
		if ((_tmp = (Short) v.get("Embedded")) == null)
			v.put("Embedded", _tmp = new Short(retVal++));
		WriterTool.writePrimBool(_tmp, bFEmbedded, bNEmbedded, cFEmbedded, o);
		return retVal;
	}

	/**
	 * Uses an exact class match, so children of subclasses of JetRptSubLinkContainer are not
	 * included; the two methods below filter the same way.
	 */
	public List getSubLinkContainers() {
		List list = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj.getClass() == JetRptSubLinkContainer.class)
				list.add((JetRptSubLinkContainer) obj);
		}
		return list;
	}

	public List getParameterLinks() {
		List list = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj.getClass() == JetRptParamLink.class)
				list.add((JetRptParamLink) obj);
		}
		return list;
	}

	public List getSubReturnValueContainers() {
		List list = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj.getClass() == JetRptSubReturnValueContainer.class)
				list.add((JetRptSubReturnValueContainer) obj);
		}
		return list;
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Built once under a lock on the class and then shared by all instances. The 19 names added
	 * here take consecutive indices, starting at the size of the superclass map. Example: a
	 * 50-entry super map gives Embedded=50 through Postfix=68.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null)
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap h = new HashMap();
					HashMap obj = super.getIndecialMap();
					h.putAll(obj);
					int size = obj.size();
					h.put("Embedded", new Integer(size++));
					h.put("AvlGrpFieldsMap", new Integer(size++));
					h.put("MaxPageNum", new Integer(size++));
					h.put("reportSet", new Integer(size++));
					h.put("Report", new Integer(size++));
					h.put("RecPerPage", new Integer(size++));
					h.put("OnNewSheet", new Integer(size++));
					h.put("SRQueryName", new Integer(size++));
					h.put("SheetName", new Integer(size++));
					h.put("SubDisplayName", new Integer(size++));
					h.put("ParamListAuto", new Integer(size++));
					h.put("SRSourceName", new Integer(size++));
					h.put("ImportParamValues", new Integer(size++));
					h.put("View", new Integer(size++));
					h.put("SRSecurity", new Integer(size++));
					h.put("SuppressEmpty", new Integer(size++));
					h.put("AvlGroupFields", new Integer(size++));
					h.put("Cache", new Integer(size++));
					h.put("Postfix", new Integer(size++));
					indecialMapCache = h;
				}
			}
		return indecialMapCache;
	}

	private void initFields() {
		reportSet = new JetString(this, "reportSet");
		view = new JetString(this, "View");
		subDispName = new JetString(this, "SubDisplayName");
		onNewSheet = new JetBoolean(this, "OnNewSheet", false);
		sheetName = new JetString(this, "SheetName");
		paramListAuto = new JetBoolean(this, "ParamListAuto", true);
		security = new JetString(this, "SRSecurity");
		sourceName = new JetString(this, "SRSourceName");
		queryName = new JetString(this, "SRQueryName");
		vAvlGroupFields = new JetVector(this, "AvlGroupFields");
		vAvlGrpFldsMap = new JetMappingTable(this, "AvlGrpFieldsMap");
		importParamValues = new JetURLCommand(this, "ImportParamValues");
		cache = new JetBoolean(this, "Cache", true); //$NON-NLS-1$
		recordsPerPage = new JetNumber(this, "RecPerPage", -1);
		maxPageNumber = new JetNumber(this, "MaxPageNum", -1);
		// These three source properties cannot be driven by other properties, and their edit flag
		// is cleared.
		queryName.setCanChangeByOthers(false);
		queryName.setEditFlag(0);
		sourceName.setCanChangeByOthers(false);
		sourceName.setEditFlag(0);
		security.setCanChangeByOthers(false);
		security.setEditFlag(0);
		anchor.set(true);
		style.setDefault(SUBREPORT_STL);
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add(SUBREPORT_STL);
			style.setList(list);
		} else if (!style.getList().contains(SUBREPORT_STL)) {
			style.getList().insertElementAt(SUBREPORT_STL, 0);
		}
		cache.setCanChangeByOthers(false);
		// Postfix starts at the first entry of SUBREPORT_POSTFIX_NAMES.
		postfix = new JetEnumeration(this, "Postfix", 120);
		postfix.set(EnumerationConstant.SUBREPORT_POSTFIX_NAMES[0]);
	}

	/**
	 * Called from setEditable, and only there; the suppressEmpty default of true matches
	 * bNSuppressEmpty.
	 */
	private void initEditFields() {
		report = new JetString(this, "Report");
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
		embedded = new JetBoolean(this, "Embedded", false);
		report.setEditFlag(1);
		width.setUnitValue(convertSize(600));
		height.setUnitValue(convertSize(80));
		suppressed.setTransient(false);
	}

	private static HashVector propGrpsDesc = null;

	public HashVector getPropGrpsDesc() {
		// Returns null when the element is not editable. Otherwise the superclass description is
		// duplicated once, extended and cached statically, so later calls return the same shared
		// object.
		if (bEditable) {
			if (propGrpsDesc != null)
				return propGrpsDesc;
			propGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());

			if (propGrpsDesc == null)
				propGrpsDesc = new HashVector();
			// Assumes the copied description already has Others, Excel and Accessibility groups; a
			// missing group gives a null list, and add then throws.
			List chd = (List) propGrpsDesc.get("Others");
			chd.add("SuppressEmpty");
			chd.add("Embedded");
			
			chd.add("RecPerPage");
			chd.add("MaxPageNum");
			chd.add("SRSourceName");
			chd.add("SRQueryName");
			chd.add("SRSecurity");
			chd.add("Cache");
			
			chd = (List) propGrpsDesc.get("Excel");
			chd.add("OnNewSheet");
			chd.add("SheetName");
			chd.add("Postfix");
			
			String group = "TOC";
			chd = new Vector<String>();
			propGrpsDesc.put(group, chd);
			chd.add("TOCAnchor");
			chd.add("AnchorDispValue");
			
			group = "Accessibility";
			chd = (List) propGrpsDesc.get(group);
			chd.add("ExternalID");
			chd.add("ExternalStyle");
			chd.add("Lang");
			
			// The Accessibility list is taken out and put back under the same key after the new
			// TOC group has been added.
			propGrpsDesc.remove(group);
			propGrpsDesc.put(group, chd);
			
			return propGrpsDesc;
		} else {
			return null;
		}
	}
}
