/*
 * Describes one item of a navigation bar as a set of typed properties created in the constructor:
 * item type, border, shadow, text format, padding, pattern and PDF export. Getters hand those
 * property objects, or their int values, to renderers. An item defaults to 0.8 by 0.2 inches, set
 * in the constructor and again in setEditable. The renderer comes from the attached mode.
 * getIndecialMap gives each property name a cached index after the superclass's, and
 * getPropGrpsDesc builds a static grouping for editing once.
 */
package jet.report.navigation;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.report.Renderable;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * 翻页条项
 */
public class JetRptNavigationItem extends JRObjectTemplate implements NavigationConstant, Renderable {

	// 翻页栏中导航项的类型
	private JetNumber navItemType;

	// 翻页条项的四键边框属性参数索引
	public static final int IDX_TOP = 0;
	public static final int IDX_RIGHT = 1;
	public static final int IDX_BOTTOM = 2;
	public static final int IDX_LEFT = 3;

	private JetRptBorderStyle topStyle, bottomStyle, leftStyle, rightStyle;
	private JetColor borderColor, shadowColor;
	private JetRptLineWidth borderWidth;
	private JetBoolean drawShadow;
	/**
	 * These per-side properties are registered and indexed, but the border getters return the
	 * shared borderColor and borderWidth rather than these arrays.
	 */
	private JetColor borderColors[] = new JetColor[4];
	private JetRptLineWidth borderWidths[] = new JetRptLineWidth[4];

	// 翻页条项的文本参数
	private JetString text;
	private JetColor foreground;
	private JetBoolean bold;
	private JetBoolean italic;
	private JetBoolean strikeOut;
	private JetBoolean underline;
	private JetBoolean autoFit;
	private JetBoolean wordWrap;
	private JetFont fontFace;
	private JetUnitNumber fontSize;
	private JetEnumeration horizontalAlignment;
	private JetEnumeration verticalAlignment;

	// 翻页条项的边距参数
	private JetUnitNumber paddingTop;
	private JetUnitNumber paddingRight;
	private JetUnitNumber paddingBottom;
	private JetUnitNumber paddingLeft;

	// 翻页条项的图案参数
	private JetEnumeration patternStyle;
	private JetColor patternColor;

	// 翻页条项的 ExportToPdf 参数
	private JetBoolean exportToPdf;

	public JetRptNavigationItem() {
		this.setObjectType(65541);

		navItemType = new JetNumber(this, "NavItemType", 5);
		borderColor = new JetColor(this, PropertyNameConstant.getNameByID(522), java.awt.Color.black);
		borderWidth = new JetRptLineWidth(this, PropertyNameConstant.getNameByID(525));
		topStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1718));
		bottomStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(532));
		leftStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1198));
		rightStyle = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1461));
		drawShadow = new JetBoolean(this, PropertyNameConstant.getNameByID(1522));
		shadowColor = new JetColor(this, PropertyNameConstant.getNameByID(1523), java.awt.Color.black);
		// Per-side colors default to gray, while the shared borderColor and shadowColor default to
		// black.
		borderColors[IDX_TOP] = new JetColor(this, "border-top-color", java.awt.Color.GRAY);
		borderColors[IDX_RIGHT] = new JetColor(this, "border-right-color", java.awt.Color.GRAY);
		borderColors[IDX_BOTTOM] = new JetColor(this, "border-bottom-color", java.awt.Color.GRAY);
		borderColors[IDX_LEFT] = new JetColor(this, "border-left-color", java.awt.Color.GRAY);
		borderWidths[IDX_TOP] = new JetRptLineWidth(this, "border-top-width");
		borderWidths[IDX_RIGHT] = new JetRptLineWidth(this, "border-right-width");
		borderWidths[IDX_BOTTOM] = new JetRptLineWidth(this, "border-bottom-width");
		borderWidths[IDX_LEFT] = new JetRptLineWidth(this, "border-left-width");

		text = new JetString(this, "Text");
		bold = new JetBoolean(this, "Bold");
		italic = new JetBoolean(this, "Italic");
		fontFace = new JetFont(this, "FontFace");
		fontSize = new JetUnitNumber(this, "FontSize");
		foreground = new JetColor(this, "Foreground", java.awt.Color.BLACK);
		horizontalAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(979), 2);
		verticalAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(1760), 6);
		strikeOut = new JetBoolean(this, "StrikeOut");
		underline = new JetBoolean(this, "Underline");
		autoFit = new JetBoolean(this, "AutoFit");
		wordWrap = new JetBoolean(this, "WordWrap");

		paddingTop = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1963));
		paddingBottom = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1960));
		paddingLeft = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1961));
		paddingRight = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1962));

		patternStyle = new JetEnumeration(this, "PatternStyle", 78);
		patternColor = new JetColor(this, "PatternColor", java.awt.Color.BLACK, false);

		// 翻页条项的 NavItemType 不允许被其他方式及格式刷修改
		navItemType.setCanChangeByOthers(false);
		navItemType.setCanChangeByFmtt(false);
		navItemType.setCanChangeByFmtt(false);

		// 翻页条项的缺省水平对齐方式
		horizontalAlignment.set(new Integer(2));

		// 翻页条项的缺省垂直对齐方式
		verticalAlignment.set(new Integer(0));

		// 翻页条项的缺省四键边框风格
		topStyle.set(new Integer(0));
		bottomStyle.set(new Integer(0));
		leftStyle.set(new Integer(0));
		rightStyle.set(new Integer(0));

		// 翻页条项的缺省图案风格
		patternStyle.set(new Integer(0));

		// 翻页条项的缺省字体大小
		fontSize.setUnitValue(DEFAULT_FONTSIZE);

		// 翻页条项的缺省宽度和高度为 0.8inch 和 0.2inch
		iNWidth = ValueToUnit.convertInchToUnit(0.8);
		iNHeight = ValueToUnit.convertInchToUnit(0.2);

		// Starts true, and enableAllChangeBys(false) is called so the value is not open to the
		// usual change sources, as navItemType is locked through its separate flags.
		exportToPdf = new JetBoolean(this, "ExportToPDF", true);
		exportToPdf.enableAllChangeBys(false);
	}

	/**
	 * Runs after super.setEditable so its 0.8 by 0.2 inch size is the last one written to width
	 * and height, matching the constructor's iNWidth and iNHeight.
	 */
	public void setEditable(){
		super.setEditable();
		width.setUnitValue(ValueToUnit.convertInchToUnit(0.8));
		height.setUnitValue(ValueToUnit.convertInchToUnit(0.2));
	}

	/**
	 * this() runs first, so every property, including navItemType with its default of 5, exists
	 * before the given type is stored. The value is stored without any range check.
	 */
	public JetRptNavigationItem(int type) {
		this();

		navItemType.setValue(type);
	}

	/**
	 * Returns 5 for items built with the no-argument constructor, unless the value is changed
	 * later.
	 */
	public int getNavigationItemType() {
		return navItemType.intValue();
	}

	// 得到前景色属性
	public JetColor getForegroundProperty() {
		return foreground;
	}

	// 得到是否为加粗字体属性
	public JetBoolean getIsBoldProperty() {
		return bold;
	}

	// 得到字体是否为斜体属性
	public JetBoolean getIsItalicProperty() {
		return italic;
	}

	// 得到文本内容属性
	public JetString getTextProperty() {
		return text;
	}

	// 得到字体类型属性
	public JetFont getFontFaceProperty() {
		return fontFace;
	}

	// 得到字体大小属性
	public JetUnitNumber getFontSizeProperty() {
		return fontSize;
	}

	// 得到是否为下划线属性
	public JetBoolean getIsUnderLineProperty() {
		return underline;
	}

	// 得到是否为删除线属性
	public JetBoolean getIsStrikeOutProperty() {
		return strikeOut;
	}

	// 得到项的水平对齐方式
	public int getHorizontalAlignment() {
		// Returns the current enumeration value as an int rather than the property object, so
		// callers cannot change the alignment through it.
		return horizontalAlignment.intValue();
	}

	public int getVerticalAlignment() {
		return verticalAlignment.intValue();
	}
	
	public JetBoolean getAutoFitProperty(){
		return autoFit;
	}
	
	public JetBoolean getWordWrapProperty(){
		return wordWrap;
	}
	
	// Border 属性组
	public JetRptBorderStyle[] getBorderStyleProperties() {
		// The order is top, right, bottom, left, matching the IDX constants.
		return new JetRptBorderStyle[]{topStyle, rightStyle, bottomStyle, leftStyle};
	}

	public JetColor[] getBorderColorProperties() {
		return new JetColor[]{borderColor, borderColor, borderColor, borderColor};
	}

	public JetRptLineWidth[] getBorderWidthProperties() {
		return new JetRptLineWidth[]{borderWidth, borderWidth, borderWidth, borderWidth};
	}

	// Padding 属性组
	public JetUnitNumber[] getPaddingProperties() {
		// The returned order is top, right, bottom, left, which is the order that matters to
		// callers, even though the constructor creates the four paddings in another order.
		return new JetUnitNumber[]{paddingTop, paddingRight, paddingBottom, paddingLeft};
	}

	// shadowColor 属性
	public JetColor getShadowColorProperty() {
		return shadowColor;
	}

	// 绘制阴影属性
	public JetBoolean getIsDrawShadowProperty() {
		return drawShadow;
	}

	// 图案颜色属性
	public JetColor getPatternColorProperty() {
		return patternColor;
	}

	// 图案风格属性
	public int getPatternStyle() {
		return patternStyle.intValue();
	}

	// 可用的 RenderType: 按钮和图片按钮
	public int[] getCanUsedRenderTypes() {
		// Only codes 11 and 10 are offered. In RptRenderFactory these select JetRptButtonRender
		// and JetRptImageBtnRender.
		return new int[]{11, 10};
	}


	/**
	 * Returns null when no mode is attached. Otherwise it returns whatever renderer the mode
	 * currently holds, which is not checked against getCanUsedRenderTypes.
	 */
	public RptRenderer getCurrentUsedRenderer() {
		JetRptMode mode = this.getJetRptMode();
		if(mode == null) {
			return null;
		} else {
			return mode.getCurrentRender();
		}
	}

	// 缺省前缀
	public String getInstancePrefix() {
		return "NavigationItem";
	}

	/**
	 * This private static field belongs to this class alone, so its cache is separate from
	 * JetRptNavigation's.
	 */
	private static HashMap indexMap = null;
	public HashMap getIndecialMap() {
		if(indexMap == null) {
			synchronized (getClass()) {
				if(indexMap == null) {
					HashMap tempMap = new HashMap();

					HashMap superMap = super.getIndecialMap();
					tempMap.putAll(superMap);

					// Thirty-six names are appended after the inherited ones. For example, with 50
					// inherited names, NavItemType gets 50 and ExportToPDF gets 85. Inserting a
					// name earlier shifts every later index.
					int pos = superMap.size();

					tempMap.put("NavItemType", pos++);
					tempMap.put(PropertyNameConstant.getNameByID(522), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(525), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1718), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(532), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1198), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1461), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1522), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1523), pos++);
					// Per-side widths and colors are numbered top, bottom, left, right, which is
					// not the IDX order of top, right, bottom, left.
					tempMap.put("border-top-width", pos++);
					tempMap.put("border-bottom-width", pos++);
					tempMap.put("border-left-width", pos++);
					tempMap.put("border-right-width", pos++);
					tempMap.put("border-top-color", pos++);
					tempMap.put("border-bottom-color", pos++);
					tempMap.put("border-left-color", pos++);
					tempMap.put("border-right-color", pos++);

					tempMap.put("Text", pos++);
					tempMap.put("Bold", pos++);
					tempMap.put("Italic", pos++);
					tempMap.put("FontFace", pos++);
					tempMap.put("FontSize", pos++);
					tempMap.put("Foreground", pos++);
					tempMap.put(PropertyNameConstant.getNameByID(979), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1760), pos++);
					tempMap.put("StrikeOut", pos++);
					tempMap.put("Underline", pos++);
					tempMap.put("AutoFit", pos++);
					tempMap.put("WordWrap", pos++);

					tempMap.put(PropertyNameConstant.getNameByID(1963), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1960), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1961), pos++);
					tempMap.put(PropertyNameConstant.getNameByID(1962), pos++);

					tempMap.put("PatternStyle", pos++);
					tempMap.put("PatternColor", pos++);

					tempMap.put("ExportToPDF", pos++);

					indexMap = tempMap;
				}
			}
		}
		return indexMap;
	}

	private static HashVector groupCache = null;

	public HashVector getPropGrpsDesc() {
		// Non-editable items get null. The first editable call builds the static cache, and later
		// editable calls return it unchanged.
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

			((List) groupCache.get("Color")).add("Foreground");
			groupName = "TextFormat";
			groupElems = new Vector(11);
			groupElems.add("AutoFit");
			groupElems.add("Bold");
			groupElems.add("Italic");
			groupElems.add("FontFace");
			groupElems.add("FontSize");
			groupElems.add("Underline");
			groupElems.add("Text");
			groupElems.add("StrikeOut");
			groupElems.add("WordWrap");
			groupElems.add(PropertyNameConstant.getNameByID(979));
			groupElems.add(PropertyNameConstant.getNameByID(1760));
			// TextFormat is inserted with putAt at 0, unlike the later groups, which use put.
			groupCache.putAt(groupName, groupElems, 0);

			groupName = "Padding";
			groupElems = new Vector(4);
			groupElems.add(PropertyNameConstant.getNameByID(1963));
			groupElems.add(PropertyNameConstant.getNameByID(1960));
			groupElems.add(PropertyNameConstant.getNameByID(1961));
			groupElems.add(PropertyNameConstant.getNameByID(1962));
			groupCache.put(groupName, groupElems);

			// For items, the Border group also holds the draw-shadow flag and the shadow color,
			// making eight names.
			groupName = "Border";
			groupElems = new Vector(6);
			groupElems.add(PropertyNameConstant.getNameByID(522));
			groupElems.add(PropertyNameConstant.getNameByID(525));
			groupElems.add(PropertyNameConstant.getNameByID(1718));
			groupElems.add(PropertyNameConstant.getNameByID(532));
			groupElems.add(PropertyNameConstant.getNameByID(1198));
			groupElems.add(PropertyNameConstant.getNameByID(1461));
			groupElems.add(PropertyNameConstant.getNameByID(1522));
			groupElems.add(PropertyNameConstant.getNameByID(1523));
			groupCache.put(groupName, groupElems);

			groupName = "Pattern";
			groupElems = new Vector(2);
			groupElems.add("PatternStyle");
			groupElems.add("PatternColor");
			groupCache.put(groupName, groupElems);

			// 移除以下属性组
			groupCache.remove("Geometry");
			groupCache.remove("Excel");
			groupCache.remove("CSS");
			groupCache.remove("Others");
			groupCache.remove("Accessibility");

			return groupCache;
		}else {
			return null;
		}
	}

}
