/*
 * Defines a navigation bar container and gives it border properties in the constructor: one shared
 * color, one shared width, four side styles, and per-side color and width properties. The color
 * and width getters hand back the shared property in every slot. getIndecialMap appends this
 * class's property names after the superclass's indices, building the map once and caching it for
 * all instances. getPropGrpsDesc reshapes the inherited property groups for editable objects and
 * caches the result statically.
 */
package jet.report.navigation;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.report.JetRptTemplateContainer;
import jet.util.HashVector;

/**
 * 翻页条容器
 */
public class JetRptNavigation extends JetRptTemplateContainer {

	public JetRptNavigation() {
		setObjectType(262185);
		borderColor = new JetColor(this, PropertyNameConstant.getNameByID(522), java.awt.Color.black);
		borderWidth = new JetRptLineWidth(this, PropertyNameConstant.getNameByID(525));
		topStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1718));
		bottomStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(532));
		leftStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1198));
		rightStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1461));
		borderColors[IDX_TOP] = new JetColor(this, "border-top-color", java.awt.Color.black);
		borderColors[IDX_RIGHT] = new JetColor(this, "border-right-color", java.awt.Color.black);
		borderColors[IDX_BOTTOM] = new JetColor(this, "border-bottom-color", java.awt.Color.black);
		borderColors[IDX_LEFT] = new JetColor(this, "border-left-color", java.awt.Color.black);
		borderWidths[IDX_TOP] = new JetRptLineWidth(this, "border-top-width");
		borderWidths[IDX_RIGHT] = new JetRptLineWidth(this, "border-right-width");
		borderWidths[IDX_BOTTOM] = new JetRptLineWidth(this, "border-bottom-width");
		borderWidths[IDX_LEFT] = new JetRptLineWidth(this, "border-left-width");

		// All four side styles start at 0, while every per-side color property starts black like
		// the shared borderColor.
		topStyle.set(new Integer(0));
		bottomStyle.set(new Integer(0));
		leftStyle.set(new Integer(0));
		rightStyle.set(new Integer(0));
	}

	/**
	 * 用于导航条的四边框属性序列
	 */
	public static final int IDX_TOP = 0;
	public static final int IDX_RIGHT = 1;
	public static final int IDX_BOTTOM = 2;
	public static final int IDX_LEFT = 3;

	private JetRptBorderStyle topStyle, bottomStyle, leftStyle, rightStyle;
	private JetColor borderColor;
	private JetRptLineWidth borderWidth;
	/**
	 * The per-side arrays are created and indexed as properties, but the border getters below
	 * never return them; they return the shared borderColor and borderWidth instead.
	 */
	private JetColor borderColors[] = new JetColor[4];
	private JetRptLineWidth borderWidths[] = new JetRptLineWidth[4];

	public JetRptBorderStyle[] getBorderStyleProperties() {
		// The array order is top, right, bottom, left, which matches the IDX constants, so callers
		// can index the result with IDX_TOP through IDX_LEFT.
		return new JetRptBorderStyle[]{topStyle, rightStyle, bottomStyle, leftStyle};
	}

	public JetColor[] getBorderColorProperties() {
		// The same shared property fills all four slots, so setting the color through any slot
		// changes every side at once.
		return new JetColor[]{borderColor, borderColor, borderColor, borderColor};
	}

	public JetRptLineWidth[] getBorderWidthProperties() {
		return new JetRptLineWidth[]{borderWidth, borderWidth, borderWidth, borderWidth};
	}

	// 缺省前缀
	public String getInstancePrefix() {
		return "NavigationCtrl";
	}

	/**
	 * Static cache, built on first call and then returned to every instance without being rebuilt.
	 */
	private static HashMap indexMap = null;
	public HashMap getIndecialMap() {
		if(indexMap == null) {
			// The null check is repeated inside the lock so that only one thread builds the map.
			// indexMap is assigned only after all entries are in, so other callers never see a
			// partly built map.
			synchronized (getClass()) {
				if(indexMap == null) {
					HashMap tempMap = new HashMap();

					HashMap superMap = super.getIndecialMap();
					tempMap.putAll(superMap);

					// New indices continue after the inherited ones. For example, if the
					// superclass map holds 40 names, the shared border color gets 40 and
					// border-right-color gets 53, since 14 names are added. Inserting a name in
					// the middle shifts every later index.
					int pos = superMap.size();

					tempMap.put(PropertyNameConstant.getNameByID(522), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(525), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1718), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(532), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1198), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1461), pos++);
					// Per-side widths and colors are numbered in top, bottom, left, right order,
					// which differs from the top, right, bottom, left order of the IDX constants.
					tempMap.put("border-top-width", pos++);
					tempMap.put("border-bottom-width", pos++);
					tempMap.put("border-left-width", pos++);
					tempMap.put("border-right-width", pos++);
					tempMap.put("border-top-color", pos++);
					tempMap.put("border-bottom-color", pos++);
					tempMap.put("border-left-color", pos++);
					tempMap.put("border-right-color", pos++);

					indexMap = tempMap;
				}
			}
		}
		return indexMap;
	}

	private static HashVector groupCache = null;
	public HashVector getPropGrpsDesc() {
		// Non-editable objects get null. The first editable call fills the static cache, and every
		// later editable call returns that same object, whatever instance asks.
		if(bEditable) {
			if(null != groupCache) {
				return groupCache;
			}
			groupCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(groupCache == null) {
				groupCache = new HashVector();
			}

			Vector groupElems = null;
			String groupName = null;

			// The inherited description must contain an "Others" group; otherwise list is null and
			// the remove calls throw.
			List list = (List) groupCache.get("Others");
			list.remove("Suppressed");
			list.remove("SuppressedIfNoRecords");
			list.remove("RecordLocation");

			// The Border group lists only the shared color, the shared width and the four side
			// styles, so the per-side widths and colors appear in no group here.
			groupName = "Border";
			groupElems = new Vector(6);
			groupElems.add(PropertyNameConstant.getNameByID(522));
			groupElems.add(PropertyNameConstant.getNameByID(525));
			groupElems.add(PropertyNameConstant.getNameByID(1718));
			groupElems.add(PropertyNameConstant.getNameByID(532));
			groupElems.add(PropertyNameConstant.getNameByID(1198));
			groupElems.add(PropertyNameConstant.getNameByID(1461));
			groupCache.put(groupName, groupElems);

			groupCache.remove("Accessibility");
			return groupCache;
		}else {
			return null;
		}
	}

}
