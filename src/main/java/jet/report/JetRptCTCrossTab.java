/*
 * Describes a crosstab to the crosstab engine (CTCrossTabDef) and keeps its settings in two forms:
 * property objects built in initFields and, for the nine names in propIdMap, primitive fields with
 * ids 62 to 70. afterInit copies the properties into the primitives through toPrimitive, and
 * setEditable copies them back before editing. setInt and setChangeBy write the primitives
 * directly, and writePrim serializes them. The structure methods read the children to give header
 * and aggregation definitions and total texts, and the run-time getters evaluate formula-driven
 * values against a record.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * The crosstab: a data container whose children are its row and column header fields
 * (JetRptCTHdDBField, JetRptCTHdTextField and the title and label fields), its aggregations
 * (JetRptCTAggInfo) and the aggregate fields that show them (JetRptCTAggField). A header field
 * knows its axis and level (IsXHeader, Depth), an aggregate field its cell (XDepth, YDepth) and
 * aggregation (Index).
 */
public class JetRptCTCrossTab extends JetRptDataContainer implements CTCrossTabDef {
	public JetBoolean rowTotalOnTop;
	public JetBoolean columnTotalOnLeft;
	public JetBoolean repeatRowHeader;
	public JetBoolean avoidOrphanHeader;
	public JetBoolean hasBorder;
	public JetUnitNumber hGap;
	public JetUnitNumber vGap;
	/** the gap between the blocks a wide crosstab is split into */
	public JetUnitNumber bGap;
	/** aggregations laid out one below the other rather than side by side */
	public JetBoolean verticalLayout;
	/** how many aggregations go on one line before they wrap, 0 for no wrapping */
	public JetNumber boundaryValue;
	/** every body column shows one aggregation, the aggregations repeat across */
	public JetBoolean repeatAgg;
	public JetBoolean isTableStyle;
	public JetBoolean isOutSideAggTitle;
	public JetBoolean suppressColumnHeader;
	public JetBoolean suppressRowHeader;
	public JetBoolean suppressEmpty;
	public JetBoolean cache;
	public JetBoolean enableAlternativeLineColor;
	public JetNumber alternativeLineColorDirection;
	public JetVector alternativeLineColorPatternList;
	public JetString styleFile;
	public JetBoolean styleInherit;
	public JetVector styleList;
	public JetNumber itemsPerRowBlock;
	public JetNumber itemsPerColBlock;
	public JetNumber currentRowBlockIndex;
	public JetNumber currentColBlockIndex;

	/**
	 * Primitive copies of the first nine settings, kept in step by toPrimitive and setInt; when a
	 * bF flag is true, the formula named in the matching cF field gives the value at run time and
	 * the bN or iN value is its fallback.
	 */
	public boolean bNRowTotalOnTop = false;
	public boolean bNColumnTotalOnLeft = false;
	public boolean bNRepeatRowHeader = true;
	public boolean bNAvoidOrphanHeader = false;
	public boolean bNHasBorder = true;
	public int iNHorizontalGap;
	public int iNVerticalGap;
	public boolean bNVerticalLayout = false;
	public boolean bFVerticalLayout = false;
	public String cFVerticalLayout;
	public int iNBoundaryValue = 0;
	public boolean bFBoundaryValue = false;
	public String cFBoundaryValue;

	/**
	 * getPrimProp builds primPropMap once per instance; this flag makes later calls return the
	 * same table.
	 */
	private boolean primPropLoaded = false;
	private Hashtable primPropMap = new Hashtable();
	/**
	 * Maps property name to primitive id for every crosstab; toPrimitive, setInt and setChangeBy
	 * pass any name not found here to the parent. Lookups are case-sensitive, so "Hasborder" must
	 * match the name given to the JetBoolean in initFields.
	 */
	private static Hashtable propIdMap = new Hashtable();

	static {
		propIdMap.put("RowTotalOnTop", 62);
		propIdMap.put("ColumnTotalOnLeft", 63);
		propIdMap.put("RepeatRowHeader", 64);
		propIdMap.put("AvoidOrphanHeader", 65);
		propIdMap.put("Hasborder", 66);
		propIdMap.put("HorizontalGap", 67);
		propIdMap.put("VerticalGap", 68);
		propIdMap.put("VerticalLayout", 69);
		propIdMap.put("BoundaryValue", 70);
	}

	public JetRptCTCrossTab() {
		initFields();
		// Grows primProSize by the nine entries of propIdMap.
		primProSize += propIdMap.size();
		setObjectType(34);
	}

	private void initFields() {
		rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop", false);
		columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft", false);
		repeatRowHeader = new JetBoolean(this, "RepeatRowHeader", true);
		avoidOrphanHeader = new JetBoolean(this, "AvoidOrphanHeader", false);
		hasBorder = new JetBoolean(this, "Hasborder", true);
		hGap = new JetUnitNumber(this, "HorizontalGap", 0);
		vGap = new JetUnitNumber(this, "VerticalGap", 0);
		bGap = new JetUnitNumber(this, "BlockGap", 0);
		verticalLayout = new JetBoolean(this, "VerticalLayout", false);
		boundaryValue = new JetNumber(this, "BoundaryValue", 0);
		repeatAgg = new JetBoolean(this, "RepeatAggregation", false);
		isTableStyle = new JetBoolean(this, "TableStyle", false);
		isOutSideAggTitle = new JetBoolean(this, "OutSideAggTitle", false);
		suppressColumnHeader = new JetBoolean(this, "SuppressColumnHeader", false);
		suppressRowHeader = new JetBoolean(this, "SuppressRowHeader", false);
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);
		cache = new JetBoolean(this, "Cache", false);
		enableAlternativeLineColor = new JetBoolean(this, "EnableAlternativeLineColor", false);
		alternativeLineColorDirection = new JetNumber(this, "AlternativeLineColorDirection", 0);
		alternativeLineColorPatternList = new JetVector(this, "AlternativeLineColorPatternList");
		styleFile = new JetString(this, "StyleFile");
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleList = new JetVector(this, "StyleList");
		itemsPerRowBlock = new JetNumber(this, "ItemsPerRowBlock", 0);
		itemsPerColBlock = new JetNumber(this, "ItemsPerColBlock", 0);
		currentRowBlockIndex = new JetNumber(this, "CurrentRowBlockIndex", 0);
		currentColBlockIndex = new JetNumber(this, "CurrentColBlockIndex", 0);
		// the block position is where the viewer stands, not a setting of the template
		currentRowBlockIndex.setTransient(true);
		currentColBlockIndex.setTransient(true);
	}

	public String getInstancePrefix() {
		return "CrossTab";
	}

	public String getPrefix() {
		return JResource.getMessage("CrossTab");
	}

	// ---------------------------------------------------------------- structure

	/** the header DB fields of one axis, in the order of their level (depth) */
	public Vector getHeaderFields(boolean isXHeader) {
		Vector ret = new Vector();
		Vector children = getChildren();
		// A field at depth d lands in slot d, with the vector padded with nulls as needed; for
		// example, depths 2 and 0 give [f0, null, f2]. When two fields of one axis share a depth,
		// the later child wins.
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTHdDBField && ((JetRptCTHdDBField) o).isXheader.get() == isXHeader) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) o;
				int depth = f.depth.get();
				if (depth >= ret.size())
					ret.setSize(depth + 1);
				ret.setElementAt(f, depth);
			}
		}
		return ret;
	}

	/** the aggregations, in the order of their index */
	public Vector getAggInfos() {
		Vector ret = new Vector();
		Vector children = getChildren();
		// Same slotting as getHeaderFields, keyed by Index; a missing index leaves a null slot.
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTAggInfo) {
				int index = ((JetRptCTAggInfo) o).index.get();
				if (index >= ret.size())
					ret.setSize(index + 1);
				ret.setElementAt(o, index);
			}
		}
		return ret;
	}

	// ---------------------------------------------------------------- the definition it gives

	public CTHdrDef[] getColDefs() {
		// The x header is the column axis, so column definitions come from the fields with
		// IsXHeader true.
		return toHdrDefs(getHeaderFields(true));
	}

	public CTHdrDef[] getRowDefs() {
		return toHdrDefs(getHeaderFields(false));
	}

	private static CTHdrDef[] toHdrDefs(Vector fields) {
		// Null slots from missing levels are dropped to make the array dense, so a definition's
		// position equals its depth only when no lower level is missing.
		fields.removeAll(Collections.singleton(null));
		CTHdrDef[] defs = new CTHdrDef[fields.size()];
		fields.copyInto(defs);
		return defs;
	}

	public CTAggDef[] getAggDefs() {
		Vector infos = getAggInfos();
		// Nulls are dropped here too; with indexes 0 and 2 only, the aggregation of index 2 ends
		// up at position 1.
		infos.removeAll(Collections.singleton(null));
		CTAggDef[] defs = new CTAggDef[infos.size()];
		infos.copyInto(defs);
		return defs;
	}

	/** the text of the grand total field of the column header */
	public Object getXTotalDesc() {
		return getTotalText(true);
	}

	/** the text of the grand total field of the row header */
	public Object getYTotalDesc() {
		return getTotalText(false);
	}

	/** the text of the total field of the outermost level of an axis, null when it has none */
	private String getTotalText(boolean isXHeader) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Exact class equality leaves out subclasses such as JetRptCTHdDBTitleField and
			// JetRptCTHdLabelField, so only plain header text fields count as totals.
			if (o.getClass() == JetRptCTHdTextField.class) {
				JetRptCTHdTextField f = (JetRptCTHdTextField) o;
				// When a property object is absent, the primitive copy is used instead.
				boolean isX = f.isXheader == null ? f.bNIsXHeader : f.isXheader.get();
				int depth = f.depth == null ? f.iNDepth : f.depth.get();
				// The first matching child at depth 0, the outermost level, gives the text.
				if (isX == isXHeader && depth == 0)
					return f.text == null ? f.sNText : f.text.get();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- run time values

	public boolean getVerticalLayout(JRObjectResult result, Record record) {
		// With no formula the stored value is returned; otherwise the formula is evaluated on the
		// record, with the stored value as its default.
		if (!bFVerticalLayout)
			return bNVerticalLayout;
		return result.getBoolean(cFVerticalLayout, record, bNVerticalLayout);
	}

	public int getBoundaryValue(JRObjectResult result, Record record) {
		if (!bFBoundaryValue)
			return iNBoundaryValue;
		DbValue v = result.getDbValue(cFBoundaryValue, record);
		// A null or NULL value, or a string Double.parseDouble rejects, falls back to the stored
		// value; fractions are truncated toward zero, so "3.7" gives 3 and "-2.5" gives -2.
		if (v == null || v.isNull())
			return iNBoundaryValue;
		try {
			return (int) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return iNBoundaryValue;
		}
	}

	// ---------------------------------------------------------------- primitive properties

	public Hashtable getPrimProp() {
		// On the first call the table from super.getPrimProp is extended with propIdMap and kept
		// for later calls.
		if (!primPropLoaded) {
			primPropLoaded = true;
			primPropMap = super.getPrimProp();
			primPropMap.putAll(propIdMap);
		}
		return primPropMap;
	}

	/** A loaded crosstab takes its primitive values from its properties. */
	public void afterInit() {
		super.afterInit();
		// Runs once the properties are loaded; calls made while initFields is still running return
		// early, so this pass fills every primitive.
		for (java.util.Enumeration e = propIdMap.keys(); e.hasMoreElements();)
			toPrimitive((String) e.nextElement());
	}

	/** Before the crosstab is edited its properties show the primitive values. */
	public void setEditable() {
		super.setEditable();
		// Reverse of afterInit, so values set through setInt show in the properties when editing
		// starts.
		rowTotalOnTop.set(bNRowTotalOnTop);
		columnTotalOnLeft.set(bNColumnTotalOnLeft);
		repeatRowHeader.set(bNRepeatRowHeader);
		avoidOrphanHeader.set(bNAvoidOrphanHeader);
		hasBorder.set(bNHasBorder);
		hGap.setUnitValue(iNHorizontalGap);
		vGap.setUnitValue(iNVerticalGap);
		verticalLayout.set(bNVerticalLayout);
		boundaryValue.set(iNBoundaryValue);
	}

	public void toPrimitive(String propName) {
		Integer id = (Integer) propIdMap.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		// the properties that initFields is still building (currentColBlockIndex comes last) wait for afterInit
		if (currentColBlockIndex == null)
			return;
		String exp = null;
		switch (id.intValue()) {
		case 62:
			bNRowTotalOnTop = rowTotalOnTop.get();
			break;
		case 63:
			bNColumnTotalOnLeft = columnTotalOnLeft.get();
			break;
		case 64:
			bNRepeatRowHeader = repeatRowHeader.get();
			break;
		case 65:
			bNAvoidOrphanHeader = avoidOrphanHeader.get();
			break;
		case 66:
			bNHasBorder = hasBorder.get();
			break;
		case 67:
			iNHorizontalGap = hGap.getUnit();
			break;
		case 68:
			iNVerticalGap = vGap.getUnit();
			break;
		case 69:
			bNVerticalLayout = verticalLayout.get();
			// A non-null runtime change-by name marks the value as formula-driven.
			cFVerticalLayout = (String) verticalLayout.getRuntimeChangeBy();
			bFVerticalLayout = cFVerticalLayout != null;
			exp = cFVerticalLayout;
			break;
		case 70:
			iNBoundaryValue = boundaryValue.get();
			cFBoundaryValue = (String) boundaryValue.getRuntimeChangeBy();
			bFBoundaryValue = cFBoundaryValue != null;
			exp = cFBoundaryValue;
			break;
		}
		// Only VerticalLayout and BoundaryValue can set exp, so only their formulas are registered
		// under their id.
		if (exp != null)
			addPrimByF(exp, id.intValue());
	}

	public void setInt(String propName, int value, int unit) {
		Integer id = (Integer) propIdMap.get(propName);
		if (id == null) {
			super.setInt(propName, value, unit);
			return;
		}
		switch (id.intValue()) {
		case 62:
			// Booleans arrive as ints; any non-zero value counts as true.
			bNRowTotalOnTop = value != 0;
			break;
		case 63:
			bNColumnTotalOnLeft = value != 0;
			break;
		case 64:
			bNRepeatRowHeader = value != 0;
			break;
		case 65:
			bNAvoidOrphanHeader = value != 0;
			break;
		case 66:
			bNHasBorder = value != 0;
			break;
		case 67:
			// The gaps pass through Unit.upgrade with their unit before being stored.
			iNHorizontalGap = guitools.toolkit.Unit.upgrade(value, unit, true);
			break;
		case 68:
			iNVerticalGap = guitools.toolkit.Unit.upgrade(value, unit, true);
			break;
		case 69:
			bNVerticalLayout = value != 0;
			break;
		case 70:
			// BoundaryValue is a count, so it is stored as given with no unit conversion.
			iNBoundaryValue = value;
			break;
		}
	}

	public void setChangeBy(String propName, String exp) {
		Integer id = (Integer) propIdMap.get(propName);
		if (id == null) {
			super.setChangeBy(propName, exp);
			return;
		}
		// only the layout and the wrapping may be given by a formula
		switch (id.intValue()) {
		// For any other id in propIdMap no case matches and the formula is dropped.
		case 69:
			bFVerticalLayout = true;
			cFVerticalLayout = exp;
			addPrimByF(exp, 69);
			break;
		case 70:
			bFBoundaryValue = true;
			cFBoundaryValue = exp;
			addPrimByF(exp, 70);
			break;
		}
	}

	/**
	 * Returns the tag primMap already holds for the name, or assigns next[0] and advances it; the
	 * one-element array lets successive calls share the counter. A name already in primMap keeps
	 * its earlier tag.
	 */
	private static Short primId(String name, short[] next, HashVector primMap) {
		Short os = (Short) primMap.get(name);
		if (os == null) {
			os = Short.valueOf(next[0]++);
			primMap.put(name, os);
		}
		return os;
	}

	public short writePrim(short objTag, HashVector primMap, DataOutput stream) throws IOException {
		// Numbering continues after the tags the parent used, and the final next[0] returned tells
		// the caller the next free tag.
		short[] next = { super.writePrim(objTag, primMap, stream) };
		WriterTool.writePrimBool(primId("RowTotalOnTop", next, primMap), false, bNRowTotalOnTop, null, stream);
		WriterTool.writePrimBool(primId("ColumnTotalOnLeft", next, primMap), false, bNColumnTotalOnLeft, null, stream);
		WriterTool.writePrimBool(primId("RepeatRowHeader", next, primMap), false, bNRepeatRowHeader, null, stream);
		WriterTool.writePrimBool(primId("AvoidOrphanHeader", next, primMap), false, bNAvoidOrphanHeader, null, stream);
		WriterTool.writePrimBool(primId("Hasborder", next, primMap), false, bNHasBorder, null, stream);
		WriterTool.writePrimUnit(primId("HorizontalGap", next, primMap), false, iNHorizontalGap, null, stream, 4);
		WriterTool.writePrimUnit(primId("VerticalGap", next, primMap), false, iNVerticalGap, null, stream, 4);
		// Only VerticalLayout and BoundaryValue write a formula flag and name; the other seven
		// always write false and null.
		WriterTool.writePrimBool(primId("VerticalLayout", next, primMap), bFVerticalLayout, bNVerticalLayout,
				cFVerticalLayout, stream);
		WriterTool.writePrimUnit(primId("BoundaryValue", next, primMap), bFBoundaryValue, iNBoundaryValue,
				cFBoundaryValue, stream, 5);
		return next[0];
	}

	private static HashMap indexMap = null;

	/**
	 * Built once for all instances through the static field; the parent's entries keep their
	 * indices and these names continue from the parent's size, so the order of the array fixes
	 * each name's index.
	 */
	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap hmap = super.getIndecialMap();
					map.putAll(hmap);
					int startIndex = hmap.size();
					// Unlike propIdMap this list includes BlockGap and the other non-primitive
					// properties; the two transient block positions are left out.
					String[] names = { "RowTotalOnTop", "ColumnTotalOnLeft", "RepeatRowHeader",
							"AvoidOrphanHeader", "Hasborder", "HorizontalGap", "VerticalGap", "BlockGap",
							"VerticalLayout", "BoundaryValue", "RepeatAggregation", "TableStyle",
							"OutSideAggTitle", "SuppressColumnHeader", "SuppressRowHeader", "SuppressEmpty",
							"Cache", "EnableAlternativeLineColor", "AlternativeLineColorDirection",
							"AlternativeLineColorPatternList", "StyleFile", "StyleInherit", "StyleList",
							"ItemsPerRowBlock", "ItemsPerColBlock" };
					for (int i = 0; i < names.length; i++)
						map.put(names[i], startIndex++);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}

	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		// A crosstab that is not editable gets no groups.
		if (!bEditable)
			return null;
		// Kept in a static field after the first build, so every editable crosstab gets the same
		// group table.
		if (propGrpsDescCache != null)
			return propGrpsDescCache;
		HashVector groups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		// A null result from duplicatePropGrpsDesc yields an empty table, so Others can still be
		// added.
		if (groups == null)
			groups = new HashVector();
		List others = (List) groups.get("Others");
		if (others == null) {
			others = new Vector();
			groups.put("Others", others);
		}
		// BlockGap, StyleList and the two block positions are not added to Others.
		String[] names = { "RowTotalOnTop", "ColumnTotalOnLeft", "RepeatRowHeader", "AvoidOrphanHeader",
				"Hasborder", "HorizontalGap", "VerticalGap", "VerticalLayout", "BoundaryValue",
				"RepeatAggregation", "TableStyle", "OutSideAggTitle", "SuppressColumnHeader",
				"SuppressRowHeader", "SuppressEmpty", "Cache", "EnableAlternativeLineColor",
				"AlternativeLineColorDirection", "AlternativeLineColorPatternList", "StyleFile",
				"StyleInherit", "ItemsPerRowBlock", "ItemsPerColBlock" };
		for (int i = 0; i < names.length; i++)
			others.add(names[i]);
		propGrpsDescCache = groups;
		return propGrpsDescCache;
	}
}
