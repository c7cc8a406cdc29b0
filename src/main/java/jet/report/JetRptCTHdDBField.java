package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTHdrDef;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

/**
 * A header DB field of a crosstab: the values of one group level of the column header
 * (IsXHeader) or of the row header, at level Depth (0 the outermost). The values are sorted by
 * SortOrder, on Orderby (BLOrderBy for a business view) when it is set, and the header cells are
 * filled with FillColor.
 */
public class JetRptCTHdDBField extends JetRptCTDBField implements CTHdrDef {
	/**
	 * These are the editable properties; the bN, iN and cN fields below hold the plain values that
	 * writePrim writes.
	 */
	public JetBoolean isXheader;
	public JetNumber depth;
	public JetEnumeration sortOrder;
	public JetColor bgColor;
	public JetColumnName orderby;
	public JetBLColumnName blOrderBy;
	public JetString dimensionName;

	public boolean bNIsXHeader = false;
	public int iNDepth;
	public Color cNFillColor;
	public boolean bFFillColor = false;
	public String cFFillColor;

	/**
	 * Makes getPrimProp merge its table only on the first call.
	 */
	private boolean primPropLoaded = false;
	private Hashtable primPropMap = new Hashtable();
	private static Hashtable propIdMap = new Hashtable();

	static {
		// These ids must match the case labels of toPrimitive and setInt; a name missing here
		// falls through to the superclass.
		propIdMap.put("IsXHeader", 48);
		propIdMap.put("Depth", 49);
		propIdMap.put("FillColor", 62);
	}

	public JetRptCTHdDBField() {
		initFields();
		// Adds the three primitive properties of this class: IsXHeader, Depth and FillColor, the
		// ones writePrim writes.
		primProSize += 3;
	}

	private void initFields() {
		isXheader = new JetBoolean(this, "IsXHeader", false);
		depth = new JetNumber(this, "Depth", 0);
		sortOrder = new JetEnumeration(this, "SortOrder", EnumerationConstant.ENUMTYPE_ORDER);
		bgColor = new JetColor(this, "FillColor", null, true);
		orderby = new JetColumnName(this, "Orderby");
		blOrderBy = new JetBLColumnName(this, "BLOrderBy");
		dimensionName = new JetString(this, "DimensionName");
		// where a header sits is decided by the crosstab, not by the user
		isXheader.setCanChangeByOthers(false);
		depth.setCanChangeByOthers(false);
	}

	public int getSortOrder() {
		return sortOrder.get();
	}

	public Hashtable getPrimProp() {
		// The superclass table is merged only once; later calls return the same table object.
		if (!primPropLoaded) {
			primPropLoaded = true;
			primPropMap = super.getPrimProp();
			primPropMap.putAll(propIdMap);
		}
		return primPropMap;
	}

	/** A loaded field takes its primitive values from its properties. */
	public void afterInit() {
		super.afterInit();
		toPrimitive("IsXHeader");
		toPrimitive("Depth");
		toPrimitive("FillColor");
	}

	/** Before the field is edited its properties show the primitive values. */
	public void setEditable() {
		super.setEditable();
		// Depth and IsXHeader are copied back even though users cannot change them, so the
		// properties show what the crosstab set.
		isXheader.set(bNIsXHeader);
		depth.set(iNDepth);
		// A null fill colour leaves the property as it stands.
		if (cNFillColor != null)
			bgColor.set(cNFillColor);
	}

	public void toPrimitive(String propName) {
		Integer id = (Integer) propIdMap.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		// the properties that initFields is still building (dimensionName comes last) wait for afterInit
		if (dimensionName == null)
			return;
		switch (id.intValue()) {
		case 48:
			bNIsXHeader = isXheader.get();
			break;
		case 49:
			iNDepth = depth.get();
			break;
		case 62:
			cNFillColor = bgColor.get();
			// A non-null runtime formula marks the colour as given by a formula and registers it
			// under id 62.
			cFFillColor = (String) bgColor.getRuntimeChangeBy();
			bFFillColor = cFFillColor != null;
			if (bFFillColor)
				addPrimByF(cFFillColor, 62);
			break;
		}
	}

	public void setInt(String propName, int value, int unit) {
		Integer id = (Integer) propIdMap.get(propName);
		if (id == null) {
			super.setInt(propName, value, unit);
			return;
		}
		switch (id.intValue()) {
		case 48:
			// Any non-zero value counts as true.
			bNIsXHeader = value != 0;
			break;
		case 49:
			iNDepth = value;
			break;
		case 62:
			// The int is read as packed RGB; new Color(int) ignores the alpha bits, so the colour
			// is opaque.
			cNFillColor = new Color(value);
			break;
		}
	}

	public void setChangeBy(String propName, String exp) {
		Integer id = (Integer) propIdMap.get(propName);
		if (id == null) {
			super.setChangeBy(propName, exp);
			return;
		}
		// only the fill colour may be given by a formula
		if (id.intValue() == 62) {
			bFFillColor = true;
			cFFillColor = exp;
			addPrimByF(exp, 62);
		}
	}

	public short writePrim(short objTag, HashVector primMap, DataOutput stream) throws IOException {
		// The superclass writes first and returns the next free tag. Each name here reuses the tag
		// already in primMap or takes the next one, so a name keeps one tag across objects.
		objTag = super.writePrim(objTag, primMap, stream);
		Short os = (Short) primMap.get("IsXHeader");
		if (os == null) {
			os = new Short(objTag++);
			primMap.put("IsXHeader", os);
		}
		WriterTool.writePrimBool(os, false, bNIsXHeader, null, stream);

		os = (Short) primMap.get("Depth");
		if (os == null) {
			os = new Short(objTag++);
			primMap.put("Depth", os);
		}
		WriterTool.writePrimUnit(os, false, iNDepth, null, stream, 5);

		os = (Short) primMap.get("FillColor");
		if (os == null) {
			os = new Short(objTag++);
			primMap.put("FillColor", os);
		}
		// The formula, if any, is written together with the plain colour.
		WriterTool.writePrimColor(os, bFFillColor, cNFillColor, cFFillColor, stream);
		return objTag;
	}

	private static HashMap indexMap = null;

	/**
	 * Built once and shared by all instances, with the names indexed after the superclass's. With
	 * 20 superclass entries IsXHeader is 20 and DimensionName is 26. A name added anywhere but the
	 * end shifts the indexes after it.
	 */
	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap hmap = super.getIndecialMap();
					map.putAll(hmap);
					int startIndex = hmap.size();
					map.put("IsXHeader", startIndex++);
					map.put("Depth", startIndex++);
					map.put("SortOrder", startIndex++);
					map.put("FillColor", startIndex++);
					map.put("Orderby", startIndex++);
					map.put("BLOrderBy", startIndex++);
					map.put("DimensionName", startIndex++);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}
}
