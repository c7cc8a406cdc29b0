/*
 * Models a box whose border exists twice: as editable property objects created only by
 * setEditable, and as primitive fields that the border getters and writePrim read. toPrimitive
 * copies a property into its primitive field, while setInt and setPrimUnit set the primitive
 * fields directly; non-border tags go to the superclass. getIndecialMap and writePrim number the
 * three border tags after the superclass's entries, and getPropGrpsDesc adds a BoxProperty group,
 * both cached statically.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * A simple geometry box which can be added to reports.
 */
public class JetRptGTBox extends JetRptGeometryObject {

	/**
	 * Border Properties substitute for Box Object Contains BorderStyle,
	 * BorderWidth,BorderColor
	 */

	/** The border style of the object. */
	public JetRptLineStyle borderStyle;

	/** Width of the border of the object. */
	public JetRptLineWidth borderWidth;

	/** The color of the border of the object. */
	public JetColor borderColor;

	/**
	 * Index into EnumerationConstant.LINESTYLE_ALL_STR_NAMES as set by setPrimUnit; the
	 * constructor sets 1.
	 */
	public int iNBorderStyle;

	public int iNBorderWidth = Unit.convertPixelToUnit(1);

	/**
	 * The constructor replaces this initial light gray with black.
	 */
	public Color cNBorderColor = Color.lightGray;

	/**
	 * Lets the first getPrimProp call fetch and extend the superclass table once per instance; the
	 * empty table below is then replaced.
	 */
	private boolean primPropsLoaded = false;

	private Hashtable primProps = new Hashtable();

	/** Border property name to primitive type (107 style, 31 width, 42 color). */
	private static Hashtable primPropIds = new Hashtable();
	private static HashMap indecialMapCache;
	private static HashVector propGroupsCache;
	static {
		primPropIds.put("BorderStyle", new Integer(107));
		primPropIds.put("BorderWidth", new Integer(31));
		primPropIds.put("BorderColor", new Integer(42));
		indecialMapCache = null;
		propGroupsCache = null;
	}

	/** The default constructor. */
	public JetRptGTBox() {
		// primProSize grows by 3 for the border primitives. The style list is created if absent,
		// or gets BOX_STL at the front if missing, so BOX_STL is both listed and the default.
		this.setObjectType(23);
		primProSize += 3;
		iNBorderStyle = 1;
		cNBorderColor = Color.black;
		style.setDefault(BOX_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(BOX_STL);
			style.setList(v);
		} else if (!style.getList().contains(BOX_STL))
			style.getList().insertElementAt(BOX_STL, 0);
		closeAllPropertyChangeByOfGeometryObject();
	}

	public java.util.Hashtable getPrimProp() {
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("BorderStyle", new Integer(107));
			primProps.put("BorderWidth", new Integer(31));
			primProps.put("BorderColor", new Integer(42));
		}
		return primProps;
	}

	/**
	 * Makes the box editable and creates its border properties
	 * (borderStyle, borderWidth, borderColor).
	 */
	public void setEditable() {
		// Runs again after initBorderFields, so it is applied once the border properties exist.
		super.setEditable();
		initBorderFields();
		closeAllPropertyChangeByOfGeometryObject();
	}

	public void toPrimitive(String ctag) {
		// Until setEditable creates borderColor the call does nothing, not even for non-border
		// tags. A border tag copies its property, e.g. BorderWidth stores borderWidth.getUnit() in
		// iNBorderWidth.
		if (borderColor != null) {
			String prim = null;
			int modified = 0;
			Integer propId = (Integer) primPropIds.get(ctag);
			if (propId == null) {
				super.toPrimitive(ctag); /* convert others properties. */
				return;
			}
			int type = propId.intValue();
			switch (type) {
			case 107:
				iNBorderStyle = borderStyle.intValue();
				break;
			case 31:
				iNBorderWidth = borderWidth.getUnit();
				break;
			case 42:
				cNBorderColor = borderColor.get();
				break;
			}

			if (prim != null)
				addPrimByF(prim, type);
		}
	}

	public String getInstancePrefix() {
		return "Box";
	}
	public String getPrefix() {
		return JResource.getMessage("Box");
	}
	/**
	 * The border getters ignore objResult and return the primitive fields.
	 */
	public Color getBorderColor(JRObjectResult objResult) {
		return cNBorderColor;
	}

	public int getBorderStyle(JRObjectResult objResult) {
		return this.iNBorderStyle;
	}

	public int getBorderWidth(JRObjectResult objResult) {
		return this.iNBorderWidth;
	}

	public boolean getBorderStyleChBy(){
		return false;
	}
	/**
	 * Set the value of an integer property.
	 *
	 * @param ctag
	 *            the property which is to be set
	 * @param value
	 *            the value of the property
	 * @param unit
	 *            The value is a value of the pixel or unit @see Unit
	 */
	public void setInt(String ctag, int value, int unit) {
		// Only BorderWidth is stored here, converted by Unit.upgrade from the given unit; other
		// tags reach super.setInt.
		boolean chg = false;
		int type = 0;

		Integer propId = (Integer) primPropIds.get(ctag);
		if (propId != null)
			type = propId.intValue();
		else
			super.setInt(ctag, value, unit);

		switch (type) {
		case 31:
			iNBorderWidth = Unit.upgrade(value, unit, true);
			chg = true;
			break;
		}
		if (!chg)
			super.setInt(ctag, value, unit);
	}

	public void setPrimUnit(String ctag, String sUnit) {
		// A style name matching LINESTYLE_ALL_STR_NAMES entry 0 to 4 stores that index, so entry 3
		// gives 3; an unmatched name leaves the style unchanged and is not passed on. BorderWidth
		// goes to the superclass.
		boolean chg = false;
		int type = 0;

		Integer propId = (Integer) primPropIds.get(ctag);
		if (propId != null)
			type = propId.intValue();
		else
			super.setPrimUnit(ctag, sUnit);

		switch (type) {
		case 42:
			chg = true;
			cNBorderColor = MiscTools._mapStringToColor(sUnit);
			break;
		case 107:
			if (sUnit.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[1]))
				iNBorderStyle = 1;
			else if (sUnit.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[2]))
				iNBorderStyle = 2;
			else if (sUnit.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[3]))
				iNBorderStyle = 3;
			else if (sUnit.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[4]))
				iNBorderStyle = 4;
			else if (sUnit.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[0]))
				iNBorderStyle = 0;
			chg = true;
			break;
		}
		if (!chg)
			super.setPrimUnit(ctag, sUnit);
	}

	public short writePrim(
			short indecial,
			HashVector indecialVec,
			DataOutput out) throws IOException {
		// The superclass returns its next free index. Each border tag reuses its index in
		// indecialVec or takes the next: with 12 returned and none recorded, color gets 12, style
		// 13, width 14, and 15 is returned.
		indecial = super.writePrim(indecial, indecialVec, out);

		Short index = (Short) indecialVec.get("BorderColor");
		if(index==null){
			index = new Short(indecial++);
			indecialVec.put("BorderColor", index);
		}
		WriterTool.writePrimColor(index,false, cNBorderColor, null, out);

		index = (Short) indecialVec.get("BorderStyle");
		if(index==null){
			index = new Short(indecial++);
			indecialVec.put("BorderStyle", index);
		}
		WriterTool.writePrimUnit(index,false, iNBorderStyle, null, out, 3);

		index = (Short) indecialVec.get("BorderWidth");
		if(index==null){
			index = new Short(indecial++);
			indecialVec.put("BorderWidth", index);
		}
		WriterTool.writePrimUnit(index, false, iNBorderWidth, null, out, 4);

		return indecial;
	}

	public HashMap getIndecialMap() {
		// BorderColor, BorderWidth and BorderStyle get the superclass map's size, size+1 and
		// size+2.
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap ret = new HashMap();
					HashMap superret = super.getIndecialMap();
					ret.putAll(superret);
					int size = superret.size();
					ret.put("BorderColor", new Integer(size++));
					ret.put("BorderWidth", new Integer(size++));
					ret.put("BorderStyle", new Integer(size++));
					indecialMapCache = ret;
				}
			}
		}
		return indecialMapCache;
	}

	private void initBorderFields() {
		borderStyle = new JetRptLineStyle(this, "BorderStyle", 61);
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		borderColor = new JetColor(this, "BorderColor");

		/**
		 * Default border style and a black border color.
		 */
		borderStyle.set(new Integer(1));
		// Style 1 and black match the constructor's primitive defaults; no width default is set
		// here.
		borderColor.set(Color.black);
	}

	/**
	 * @see jet.report.JetRptGeometryObject#getPropGrpsDesc()
	 */
	public HashVector getPropGrpsDesc() {
		// Null unless editable; otherwise built once into the static cache, with Accessibility
		// removed and put back under the same key.
		if (bEditable) {
			if (propGroupsCache != null)
				return propGroupsCache;
			propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGroupsCache == null)
				propGroupsCache = new HashVector();

			String grpName = "BoxProperty";
			List grps = new Vector(3);
			grps.add("BorderColor");
			grps.add("BorderStyle");
			grps.add("BorderWidth");
			propGroupsCache.put(grpName, grps);

			String accGrp = "Accessibility";
			List lacc = (List) propGroupsCache.get(accGrp);
			propGroupsCache.remove(accGrp);
			propGroupsCache.put(accGrp, lacc);

			return propGroupsCache;
		}
		return null;
	}

}
