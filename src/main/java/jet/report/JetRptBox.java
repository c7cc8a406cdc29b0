/*
 * Adds a border (width, four side styles, colour) and a drop shadow (on/off flag, colour) to a
 * report object, plus four padding editors. Property values take two routes into the plain
 * iN/cN/bN fields. Designer editors, built by setEditable, are copied over one property at a time
 * by toPrimitive. setInt, setPrimUnit and setChangeBy write the same fields directly from values
 * or formula strings. At run time each getter returns the static value unless a formula flag is
 * set; in that case JRObjectResult evaluates the formula, with the static value as the fallback.
 * writePrim serialises eight properties after the parent's, in a fixed order, and every switch
 * keys on the codes in the shared static primIdMap.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

abstract public class JetRptBox extends JRObjectTemplate implements PainterConstants {
	public static int SHADOW_WIDTH = 3;// 阴影宽
	/**
	 * The editor objects stay null until setEditable calls initEditors; toPrimitive treats a null
	 * shadowColor as the sign that the editors do not exist yet.
	 */
	public JetRptLineWidth borderWidth; // 边框线宽（逻辑单位）
	// 边框线（Top,Right,Buttom,Left）
	public JetRptBorderStyle top;
	public JetRptBorderStyle bottom;
	public JetRptBorderStyle left;
	public JetRptBorderStyle right;
	public JetColor borderColor; // 边框线颜色
	public JetColor shadowColor; // 阴影颜色
	public JetBoolean drawShadow; // 绘制阴影

	// ---边框定义
	public int iNBorderWidth = Unit.convertPixelToUnit(1);
	// 边框线（Top,Right,Buttom,Left）
	public int iNTopLine;
	public int iNBottomLine;
	public int iNLeftLine;
	public int iNRightLine;

	public boolean bNShadow = false; // 绘制阴影
	/**
	 * Each bF flag pairs with the cF expression below it. When the flag is true, the getters
	 * evaluate the expression instead of returning the static value. setChangeBy and toPrimitive
	 * always set a flag and its expression together.
	 */
	public boolean bFShadow = false; // 动态-绘制阴影
	public boolean bFBorderColor = false; // 动态-边框线颜色
	public boolean bFShadowColor = false; // 动态-阴影颜色

	public String cFShadow;// 动态-绘制阴影
	public String cFBorderColor; // 动态-边框线颜色
	public String cFShadowColor; // 动态-阴影颜色

	/**
	 * Static colours, also passed to the evaluator as the default when a formula is attached.
	 */
	public Color cNBorderColor = Color.black; // 边框线颜色
	public Color cNShadowColor = Color.black; // 阴影颜色

	/**
	 * Per-instance cache for getPrimProp; the flag ensures the table is extended only once.
	 */
	private boolean primPropLoaded = false;
	private Hashtable primPropTable = new Hashtable(); // 原始属性表

	public JetUnitNumber topPadding;
	public JetUnitNumber bottomPadding;
	public JetUnitNumber leftPadding;
	public JetUnitNumber rightPadding;

	public JetRptBox() {
		super();
		initPadding();

		// Counts the eight primitive properties this class adds, the same eight that getPrimProp
		// registers and writePrim writes.
		primProSize += 8;

		// All four sides start at style index 1, the same value initEditors gives the side
		// editors, so the fields and the editors agree before any toPrimitive call.
		iNTopLine = 1;
		iNBottomLine = 1;
		iNLeftLine = 1;
		iNRightLine = 1;
		cNShadowColor = Color.black;
	}

	/**
	 * On first call this takes the parent's table and adds the eight names with the same codes as
	 * primIdMap; later calls return that cached table unchanged.
	 */
	public Hashtable getPrimProp() {
		if (!primPropLoaded) {
			primPropLoaded = true;

			primPropTable = super.getPrimProp();
			primPropTable.put(PropertyNameConstant.getNameByID(1522), 29);
			primPropTable.put(PropertyNameConstant.getNameByID(525), 31);
			primPropTable.put(PropertyNameConstant.getNameByID(1718), 33);
			primPropTable.put(PropertyNameConstant.getNameByID(532), 34);
			primPropTable.put(PropertyNameConstant.getNameByID(1198), 35);
			primPropTable.put(PropertyNameConstant.getNameByID(1461), 36);
			primPropTable.put(PropertyNameConstant.getNameByID(522), 42);
			primPropTable.put(PropertyNameConstant.getNameByID(1523), 96);
		}
		return primPropTable;
	}

	/**
	 * The parent is set up first, then new editor objects are created. Calling this again replaces
	 * the editors and resets their values to the defaults in initEditors.
	 */
	public void setEditable() {
		super.setEditable();
		initEditors();
	}

	/**
	 * Copies one editor's current value into its primitive field. Names that primIdMap does not
	 * know are passed to the parent. Only border colour (42), shadow (29) and shadow colour (96)
	 * can carry a runtime expression. For example, a border-colour editor whose expression is "x"
	 * sets bFBorderColor to true and ends with addPrimByF("x", 42).
	 */
	public void toPrimitive(String PropName) {
		if (shadowColor == null)
			return;
		String Exp = null;
		int primID = 0;
		Integer nid = null;
		if ((nid = (Integer) primIdMap.get(PropName)) != null) {
			primID = nid.intValue();
		} else {
			super.toPrimitive(PropName);
			return;
		}

		switch (((Integer) primIdMap.get(PropName)).intValue()) {

		// Width and the four sides have no formula path, so Exp stays null and addPrimByF is not
		// called for them.
		case 31: // 边框线宽
			iNBorderWidth = borderWidth.getUnit();
			break;
		case 33: // 上边框线
			iNTopLine = top.intValue();
			break;
		case 34: // 下边框线
			iNBottomLine = bottom.intValue();
			break;
		case 35: // 左边框线
			iNLeftLine = left.intValue();
			break;
		case 36: // 右边框线
			iNRightLine = right.intValue();
			break;
		case 42: // 边框线颜色
			cNBorderColor = borderColor.get();
			cFBorderColor = (String) borderColor.getRuntimeChangeBy();
			bFBorderColor = cFBorderColor != null;
			if (bFBorderColor) {
				Exp = cFBorderColor;
			}
			break;
		case 29: // 绘制阴影
			bNShadow = drawShadow.get();
			cFShadow = (String) drawShadow.getRuntimeChangeBy();
			bFShadow = cFShadow != null;
			if (bFShadow) {
				Exp = cFShadow;
			}
			break;
		case 96: // 阴影颜色
			cNShadowColor = shadowColor.get();
			cFShadowColor = (String) shadowColor.getRuntimeChangeBy();
			bFShadowColor = cFShadowColor != null;
			if (bFShadowColor) {
				Exp = cFShadowColor;
			}
			break;
		}

		if (Exp != null) {
			addPrimByF(Exp, primID);
		}
	}

	/**
	 * Without a formula this returns the static flag. With one, the evaluator computes the value
	 * and falls back to bNShadow.
	 */
	public boolean getShadow(JRObjectResult env) {
		if (!bFShadow)
			return bNShadow;
		return env.getBoolean(cFShadow, bNShadow);
	}

	/**
	 * Width and side styles are always static; env is ignored, and the matching ChBy methods
	 * return false.
	 */
	public int getBorderWidth(JRObjectResult env) {
		return iNBorderWidth;
	}

	public int getTopLine(JRObjectResult env) {
		return iNTopLine;
	}

	public int getBottomLine(JRObjectResult env) {
		return iNBottomLine;
	}

	public int getLeftLine(JRObjectResult env) {
		return iNLeftLine;
	}

	public int getRightLine(JRObjectResult env) {
		return iNRightLine;
	}

	public Color getBorderColor(JRObjectResult env) {
		if (!bFBorderColor)
			return cNBorderColor;
		return env.getColor(cFBorderColor, cNBorderColor);
	}

	public Color getShadowColor(JRObjectResult env) {
		if (!bFShadowColor)
			return cNShadowColor;
		return env.getColor(cFShadowColor, cNShadowColor);
	}

	/**
	 * These record-aware variants follow the same rule as above but also pass the current Record
	 * to the evaluator.
	 */
	public boolean getShadow(JRObjectResult env, Record rec) {
		if (!bFShadow)
			return bNShadow;
		return env.getBoolean(cFShadow, rec, bNShadow);
	}

	public Color getBorderColor(JRObjectResult env, Record rec) {
		if (!bFBorderColor)
			return cNBorderColor;
		return env.getColor(cFBorderColor, rec, cNBorderColor);
	}

	public Color getShadowColor(JRObjectResult env, Record rec) {
		if (!bFShadowColor)
			return cNShadowColor;
		return env.getColor(cFShadowColor, rec, cNShadowColor);
	}

	/**
	 * Each ChBy method reports whether a formula is attached. Only shadow, border colour and
	 * shadow colour can return true.
	 */
	public boolean getShadowChBy() {
		return bFShadow;
	}

	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getTopLineChBy() {
		return false;
	}

	public boolean getBottomLineChBy() {
		return false;
	}

	public boolean getLeftLineChBy() {
		return false;
	}

	public boolean getRightLineChBy() {
		return false;
	}

	public boolean getBorderColorChBy() {
		return bFBorderColor;
	}

	public boolean getShadowColorChBy() {
		return bFShadowColor;
	}

	// ---------------------属性设置函数---------------------------------
	public void setInt(String PropName, int PropValue, int unit) {
		// Handles only border width and the shadow flag. Names absent from primIdMap go to the
		// parent.
		boolean isSet = false;
		if (primIdMap.get(PropName) != null) {
			switch (((Integer) primIdMap.get(PropName)).intValue()) {
			case 31: // 边框线宽
				// Unit.upgrade converts PropValue from the given unit into the internal unit
				// stored in iNBorderWidth.
				iNBorderWidth = Unit.upgrade(PropValue, unit, true);
				isSet = true;
				break;
			case 29: // 绘制阴影
				// Any nonzero value turns the shadow on; for example 2 gives true and 0 gives
				// false.
				bNShadow = (PropValue != 0);
				isSet = true;
				break;
			}
		} else if (!isSet)
			super.setInt(PropName, PropValue, unit);
	}

	/**
	 * 设置控件的非公式形式的属性
	 * 
	 * @param PropName
	 *            String
	 * @param PropValue
	 *            String
	 */
	public void setPrimUnit(String PropName, String PropValue) {
		boolean isSet = false;

		if (primIdMap.get(PropName) != null) {
			switch (((Integer) primIdMap.get(PropName)).intValue()) {
			case 33: // 上边框线
				int i = 0;
				isSet = true;
				// A linear search: the style code is the position of the matching name in
				// BORDERSTYLE_STR_NAMES. For example, a match at element 2 sets iNTopLine to 2.
				// PropValue must not be null while the array is non-empty, because equals is
				// called on it.
				for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++) {
					if (PropValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
						break;
				}
				// 未匹配的样式名取 0
				iNTopLine = i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length ? i : 0;
				break;
			// The same name-to-index search, applied to the bottom, left and right sides below.
			case 34: // 下边框线
				int j = 0;
				isSet = true;
				for (j = 0; j < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; j++) {
					if (PropValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[j]))
						break;
				}
				iNBottomLine = j < EnumerationConstant.BORDERSTYLE_STR_NAMES.length ? j : 0;
				break;
			case 35: // 左边框线
				int k = 0;
				isSet = true;
				for (k = 0; k < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; k++) {
					if (PropValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[k]))
						break;
				}
				iNLeftLine = k < EnumerationConstant.BORDERSTYLE_STR_NAMES.length ? k : 0;
				break;
			case 36: // 右边框线
				int m = 0;
				isSet = true;
				for (m = 0; m < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; m++) {
					if (PropValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[m]))
						break;
				}
				iNRightLine = m < EnumerationConstant.BORDERSTYLE_STR_NAMES.length ? m : 0;
				break;
			case 42: // 边框线颜色
				isSet = true;
				// Colours are parsed from their string form; no formula is recorded by this
				// method.
				cNBorderColor = MiscTools._mapStringToColor(PropValue);
				break;
			case 96: // 阴影颜色
				isSet = true;
				cNShadowColor = MiscTools._mapStringToColor(PropValue);
				break;
			}
		} else if (!isSet) {
			super.setPrimUnit(PropName, PropValue);
		}
	}

	/**
	 * 动态属性的解析（存成表达式）
	 * 
	 * @param PropName
	 *            String
	 * @param PropExprStr
	 *            String
	 */
	public void setChangeBy(String PropName, String PropExprStr) {
		// Stores a formula string for one of the three dynamic properties and raises its flag.
		// addPrimByF runs on every call: with the mapped code for any name in primIdMap, including
		// names this switch does not store, and with 0 for names handled by the parent.
		boolean isSet = false;
		int primID = 0;
		if (primIdMap.get(PropName) != null) {
			primID = ((Integer) primIdMap.get(PropName)).intValue();
			switch (primID) {
			case 29: // 绘制阴影
				bFShadow = true;
				this.cFShadow = PropExprStr;
				isSet = true;
				break;
			case 42: // 边框线颜色
				bFBorderColor = true;
				cFBorderColor = PropExprStr;
				isSet = true;
				break;
			case 96: // 阴影颜色
				bFShadowColor = true;
				cFShadowColor = PropExprStr;
				isSet = true;
				break;
			}
		} else if (!isSet) {
			super.setChangeBy(PropName, PropExprStr);
		}

		addPrimByF(PropExprStr, primID);
	}

	/**
	 * 写入原语（为每个属性登记原语编号，并写入到流中）
	 * 
	 * @param propID
	 *            short
	 * @param PrimPropEntry
	 *            HashVector
	 * @throws IOException
	 * @return short
	 */
	public short writePrim(short propID, HashVector PrimPropEntry, DataOutput os) throws IOException {
		Short id = null;
		// The parent writes its own properties first and returns the next free id. Each of the
		// eight properties below then reuses an id already recorded in PrimPropEntry, or takes
		// propID++ and records it. Example: the parent returns 10 and the entry holds none of
		// these names, so shadow gets 10, width 11 and so on up to shadow colour 17, and 18 is
		// returned. The order of writes is fixed.
		propID = super.writePrim(propID, PrimPropEntry, os);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(1522));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(1522), id);
		}
		WriterTool.writePrimBool(id, bFShadow, bNShadow, cFShadow, os);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(525));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(525), id);
		}
		// Width and side styles are written with the formula flag false and no expression, because
		// they have no dynamic form.
		WriterTool.writePrimUnit(id, false, iNBorderWidth, null, os, 4);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(1718));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(1718), id);
		}
		WriterTool.writePrimUnit(id, false, iNTopLine, null, os, 3);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(532));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(532), id);
		}
		WriterTool.writePrimUnit(id, false, iNBottomLine, null, os, 3);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(1198));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(1198), id);
		}
		WriterTool.writePrimUnit(id, false, iNLeftLine, null, os, 3);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(1461));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(1461), id);
		}
		WriterTool.writePrimUnit(id, false, iNRightLine, null, os, 3);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(522));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(522), id);
		}
		// Colours are written with their flag, static value and expression, so a reader gets
		// either the fixed colour or the formula.
		WriterTool.writePrimColor(id, bFBorderColor, cNBorderColor, cFBorderColor, os);

		id = (Short) PrimPropEntry.get(PropertyNameConstant.getNameByID(1523));
		if (id == null) {
			id = new Short(propID++);
			PrimPropEntry.put(PropertyNameConstant.getNameByID(1523), id);
		}
		WriterTool.writePrimColor(id, bFShadowColor, cNShadowColor, cFShadowColor, os);

		return propID;
	}

	/**
	 * One static cache shared by this class and all its subclasses, filled from the parent's map
	 * on the first call.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * Lazy initialisation with a double check: the second null test inside the lock keeps two
	 * threads from both building the map.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap rv = new HashMap();
					HashMap pMap = super.getIndecialMap();
					rv.putAll(pMap);
					// The new indices continue after the parent's. With a parent map of size 20,
					// Shadow gets 20 and TopLine, the twelfth name, gets 31.
					int index = pMap.size();
					rv.put("Shadow", index++);
					rv.put("RightLine", index++);
					rv.put("BottomLine", index++);
					rv.put("padding-bottom", index++);
					rv.put("ShadowColor", index++);
					rv.put("BorderColor", index++);
					rv.put("padding-top", index++);
					rv.put("BorderWidth", index++);
					rv.put("padding-right", index++);
					rv.put("padding-left", index++);
					rv.put("LeftLine", index++);
					rv.put("TopLine", index++);
					indecialMapCache = rv;
				}
			}
		}
		return indecialMapCache;

	}
	private static HashVector propGrpsDescCache = null;

	/**
	 * Returns null unless the object is editable. Otherwise it builds once, into a static cache, a
	 * copy of the parent's groups plus a Padding group and a Border group, and returns that cache
	 * from then on.
	 */
	public HashVector getPropGrpsDesc() {
		if (!bEditable)
			return null;
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}

		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector();
		}

		String grpsName = "";
		Vector propNames = new Vector();

		// 添加"边距"组
		grpsName = "Padding";
		// Padding lists the top, bottom, left and right names, the same ones initPadding binds to
		// the padding editors.
		propNames = new Vector(4);
		propNames.add(PropertyNameConstant.getNameByID(1963));
		propNames.add(PropertyNameConstant.getNameByID(1960));
		propNames.add(PropertyNameConstant.getNameByID(1961));
		propNames.add(PropertyNameConstant.getNameByID(1962));
		propGrpsDescCache.put(grpsName, propNames);

		// 添加"边框"组
		grpsName = "Border";
		// Border lists width, the four sides, then shadow, border colour and shadow colour, all
		// names used in getPrimProp and writePrim.
		propNames = new Vector(8);
		propNames.add(PropertyNameConstant.getNameByID(525));
		propNames.add(PropertyNameConstant.getNameByID(1718));
		propNames.add(PropertyNameConstant.getNameByID(532));
		propNames.add(PropertyNameConstant.getNameByID(1198));
		propNames.add(PropertyNameConstant.getNameByID(1461));
		propNames.add(PropertyNameConstant.getNameByID(1522));
		propNames.add(PropertyNameConstant.getNameByID(522));
		propNames.add(PropertyNameConstant.getNameByID(1523));
		propGrpsDescCache.put(grpsName, propNames);

		return propGrpsDescCache;
	}

	/**
	 * 初始化边距
	 * 
	 */
	private void initPadding() {
		// Called from the constructor, so the padding editors exist even before setEditable. This
		// class keeps no primitive fields for padding.
		topPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1963));
		bottomPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1960));
		leftPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1961));
		rightPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1962));

	}

	private void initEditors() {
		// Each editor is bound to this object and its property name. The values set below give
		// sides style 1, shadow off and a black shadow colour; width gets no explicit value here.
		borderWidth = new JetRptLineWidth(this, PropertyNameConstant.getNameByID(525));
		top = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1718));
		bottom = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(532));
		left = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1198));
		right = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1461));
		borderColor = new JetColor(this, PropertyNameConstant.getNameByID(522), Color.black);
		drawShadow = new JetBoolean(this, PropertyNameConstant.getNameByID(1522));
		shadowColor = new JetColor(this, PropertyNameConstant.getNameByID(1523), Color.black);

		top.set(new Integer(1));
		bottom.set(new Integer(1));
		left.set(new Integer(1));
		right.set(new Integer(1));
		drawShadow.set(false);
		shadowColor.set(Color.black);
	}

	public short getTopLineChangeByType() {
		// Returns -1 when the side editors have not been created. Otherwise it returns a bit mask:
		// 0x01 for isChangeByOther, 0x02 for isChagneByFmtt and 0x04 for isChangeByBL. For
		// example, other plus BL gives 5.
		if (top == null) {
			return -1;
		}
		short changeByType = 0;

		if (top.isChangeByOther()) {
			changeByType = (short) (changeByType | 0x01);
		}

		if (top.isChagneByFmtt()) {
			changeByType = (short) (changeByType | 0x02);
		}

		if (top.isChangeByBL()) {
			changeByType = (short) (changeByType | 0x04);
		}

		return changeByType;
	}

	public short getBottomLineChangeByType() {
		// Same mask as getTopLineChangeByType, built from the bottom-side editor.
		if (bottom == null) {
			return -1;
		}
		short changeByType = 0;

		if (bottom.isChangeByOther()) {
			changeByType = (short) (changeByType | 0x01);
		}

		if (bottom.isChagneByFmtt()) {
			changeByType = (short) (changeByType | 0x02);
		}

		if (bottom.isChangeByBL()) {
			changeByType = (short) (changeByType | 0x04);
		}
		return changeByType;
	}

	public short getLeftLineChangeByType() {
		// Same mask as getTopLineChangeByType, built from the left-side editor.
		if (left == null) {
			return -1;
		}
		short changeByType = 0;

		if (left.isChangeByOther()) {
			changeByType = (short) (changeByType | 0x01);
		}

		if (left.isChagneByFmtt()) {
			changeByType = (short) (changeByType | 0x02);
		}

		if (left.isChangeByBL()) {
			changeByType = (short) (changeByType | 0x04);
		}
		return changeByType;
	}

	public short getRightLineChangeByType() {
		// Same mask as getTopLineChangeByType, built from the right-side editor.
		if (right == null) {
			return -1;
		}
		short changeByType = 0;

		if (right.isChangeByOther()) {
			changeByType = (short) (changeByType | 0x01);
		}

		if (right.isChagneByFmtt()) {
			changeByType = (short) (changeByType | 0x02);
		}

		if (right.isChangeByBL()) {
			changeByType = (short) (changeByType | 0x04);
		}
		return changeByType;
	}

	/**
	 * 属性名到原语编号的映射
	 */
	private static Hashtable primIdMap = new Hashtable();
	static {
		// These codes must match the ones in getPrimProp and the case labels in toPrimitive,
		// setInt, setPrimUnit and setChangeBy. A name added here without a matching case is
		// ignored by those switches.
		primIdMap.put(PropertyNameConstant.getNameByID(1522), 29);
		primIdMap.put(PropertyNameConstant.getNameByID(525), 31);
		primIdMap.put(PropertyNameConstant.getNameByID(1718), 33);
		primIdMap.put(PropertyNameConstant.getNameByID(532), 34);
		primIdMap.put(PropertyNameConstant.getNameByID(1198), 35);
		primIdMap.put(PropertyNameConstant.getNameByID(1461), 36);
		primIdMap.put(PropertyNameConstant.getNameByID(522), 42);
		primIdMap.put(PropertyNameConstant.getNameByID(1523), 96);
	}
}
