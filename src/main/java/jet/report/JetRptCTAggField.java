package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * An aggregate field of a crosstab: shows the aggregation of index Index in the body cells of
 * column header level XDepth and row header level YDepth (the level of the header groups the
 * cell totals; the deepest level is the detail cell).
 */
public class JetRptCTAggField extends JetRptCTDBField {
	public JetNumber xdepth;
	public JetNumber ydepth;
	public JetNumber index;

	public int iNXDepth;
	public int iNYDepth;
	public int iNIndex;

	private boolean primPropLoaded = false;
	private Hashtable primPropMap = new Hashtable();
	private static Hashtable propIdMap = new Hashtable();

	static {
		// These ids must match the cases in toPrimitive and setInt. JetRptCTAggSpecialField
		// inherits them unchanged.
		propIdMap.put("XDepth", 63);
		propIdMap.put("YDepth", 64);
		propIdMap.put("Index", 65);
	}

	public JetRptCTAggField() {
		initFields();
		// The base constructors have already counted their own values; this adds XDepth, YDepth
		// and Index.
		primProSize += 3;
	}

	private void initFields() {
		xdepth = new JetNumber(this, "XDepth", 0);
		ydepth = new JetNumber(this, "YDepth", 0);
		index = new JetNumber(this, "Index", 0);
		// the cell an aggregate field fills is decided by the crosstab
		xdepth.setCanChangeByOthers(false);
		ydepth.setCanChangeByOthers(false);
		index.setCanChangeByOthers(false);
	}

	public String getInstancePrefix() {
		return "CTAggField";
	}

	public String getPrefix() {
		return JResource.getMessage("CTAggField");
	}

	/**
	 * The aggregation this field shows: the JetRptCTAggInfo of the same index in the crosstab, or
	 * null when the field is in none.
	 */
	public JetRptCTAggInfo getAggInfo() {
		// Searches only the siblings, so a field and its aggregation must share a parent. When two
		// aggregations share an index, the first child wins.
		if (getParent() == null)
			return null;
		Vector siblings = getParent().getChildren();
		int idx = index.get();
		for (int i = 0; i < siblings.size(); i++) {
			Object o = siblings.elementAt(i);
			if (o instanceof JetRptCTAggInfo && ((JetRptCTAggInfo) o).index.get() == idx)
				return (JetRptCTAggInfo) o;
		}
		return null;
	}

	public Hashtable getPrimProp() {
		// Built once per object from the base entries plus these three ids. Later calls return the
		// same table, so a change by a caller stays in it.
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
		toPrimitive("XDepth");
		toPrimitive("YDepth");
		toPrimitive("Index");
	}

	/** Before the field is edited its properties show the primitive values. */
	public void setEditable() {
		super.setEditable();
		// The reverse of toPrimitive: the primitive values are written back into the properties.
		xdepth.set(iNXDepth);
		ydepth.set(iNYDepth);
		index.set(iNIndex);
	}

	public void toPrimitive(String propName) {
		Integer id = (Integer) propIdMap.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		// the properties that initFields is still building (index comes last) wait for afterInit
		if (index == null)
			return;
		switch (id.intValue()) {
		case 63:
			iNXDepth = xdepth.get();
			break;
		case 64:
			iNYDepth = ydepth.get();
			break;
		case 65:
			iNIndex = index.get();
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
		case 63:
			iNXDepth = value;
			break;
		case 64:
			iNYDepth = value;
			break;
		case 65:
			iNIndex = value;
			break;
		}
	}

	public short writePrim(short objTag, HashVector primMap, DataOutput stream) throws IOException {
		// A name already in primMap keeps its tag, so all fields of a kind share tags. New names
		// count up from the base's result: 40 gives XDepth 40, YDepth 41, Index 42, and the method
		// returns 43.
		objTag = super.writePrim(objTag, primMap, stream);
		String[] names = { "XDepth", "YDepth", "Index" };
		int[] values = { iNXDepth, iNYDepth, iNIndex };
		for (int i = 0; i < names.length; i++) {
			Short os = (Short) primMap.get(names[i]);
			if (os == null) {
				os = new Short(objTag++);
				primMap.put(names[i], os);
			}
			WriterTool.writePrimUnit(os, false, values[i], null, stream, 5);
		}
		return objTag;
	}

	private static HashMap indexMap = null;

	public HashMap getIndecialMap() {
		// One map shared by every field of the class. It holds the base entries, then these three
		// names: a base of n entries puts XDepth at n, YDepth at n+1 and Index at n+2.
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap hmap = super.getIndecialMap();
					map.putAll(hmap);
					int startIndex = hmap.size();
					map.put("XDepth", startIndex++);
					map.put("YDepth", startIndex++);
					map.put("Index", startIndex++);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}
}
