/*
 * Holds a title bar's styling as properties created on an owning JetLCObject rather than on
 * itself: bar height, per-side border style, color and width, margins, paddings, colors, font and
 * alignment. It converts these to and from plain ints, booleans and Colors. Four-element arrays
 * are ordered top, right, bottom, left, and the per-side setters spread shorter inputs over all
 * four sides. The two static helpers write the same 31 property names, in one fixed order, into
 * the owner's index map and its Title property group. So the constructor and both helpers have to
 * be changed together when a property is added or removed.
 */
package jet.lc.impl;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetUnitNumber;
import jet.lc.LCTitleBar;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;

/**
 * Package-private with a protected constructor, so it is created from within this package by an
 * owner that passes itself in.
 */
class JetLCTitleBar implements LCTitleBar {
	private JetUnitNumber barHeight;

	/**
	 * The per-side arrays below all use index 0 for top, 1 for right, 2 for bottom and 3 for left,
	 * matching the names given to their properties.
	 */
	private JetRptBorderStyle[] borderStyles = new JetRptBorderStyle[4];
	private JetColor[] borderColors = new JetColor[4];
	private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];
	private JetUnitNumber[] margins = new JetUnitNumber[4];
	private JetUnitNumber[] paddings = new JetUnitNumber[4];
	private JetColor background, foreground;
	private JetBoolean bold, italic, underline, strikeOut;
	private JetFont fontFace;
	private JetUnitNumber fontSize;
	private JetEnumeration horizontalAlignment, verticalAlignment;

	protected JetLCTitleBar(JetLCObject owner) {
		// Lengths are given in inches and converted to Unit's units when each property is created.
		this.barHeight = new JetUnitNumber(owner, "BarHeight", Unit.convertInchToUnit(0.23));
		this.barHeight.enableAllChangeBys(false);

		this.borderStyles[0] = new JetRptBorderStyle(owner, "TopLine");
		this.borderStyles[1] = new JetRptBorderStyle(owner, "RightLine");
		this.borderStyles[2] = new JetRptBorderStyle(owner, "BottomLine");
		this.borderStyles[3] = new JetRptBorderStyle(owner, "LeftLine");

		this.borderColors[0] = new JetColor(owner, "border-top-color", new Color(0xEEEEEE));
		this.borderColors[1] = new JetColor(owner, "border-right-color", new Color(0xEEEEEE));
		this.borderColors[2] = new JetColor(owner, "border-bottom-color", new Color(0xEEEEEE));
		this.borderColors[3] = new JetColor(owner, "border-left-color", new Color(0xEEEEEE));

		this.borderWidths[0] = new JetRptLineWidth(owner, "border-top-width", Unit.convertInchToUnit(0.01));
		this.borderWidths[1] = new JetRptLineWidth(owner, "border-right-width", Unit.convertInchToUnit(0.01));
		this.borderWidths[2] = new JetRptLineWidth(owner, "border-bottom-width", Unit.convertInchToUnit(0.01));
		this.borderWidths[3] = new JetRptLineWidth(owner, "border-left-width", Unit.convertInchToUnit(0.01));
		// All four border styles start at the style value 1, set after creation rather than
		// through the constructor.
		this.borderStyles[0].set(new Integer(1));
		this.borderStyles[1].set(new Integer(1));
		this.borderStyles[2].set(new Integer(1));
		this.borderStyles[3].set(new Integer(1));

		// Margins are created without a starting value, unlike the paddings below.
		this.margins[0] = new JetUnitNumber(owner, "margin-top");
		this.margins[1] = new JetUnitNumber(owner, "margin-right");
		this.margins[2] = new JetUnitNumber(owner, "margin-bottom");
		this.margins[3] = new JetUnitNumber(owner, "margin-left");
		this.paddings[0] = new JetUnitNumber(owner, "padding-top", Unit.convertInchToUnit(0.05));
		this.paddings[1] = new JetUnitNumber(owner, "padding-right", Unit.convertInchToUnit(0.05));
		this.paddings[2] = new JetUnitNumber(owner, "padding-bottom", Unit.convertInchToUnit(0.05));
		this.paddings[3] = new JetUnitNumber(owner, "padding-left", Unit.convertInchToUnit(0.05));

		// One loop covers the four sides of the colors, widths, margins and paddings, since each
		// array is indexed the same way.
		for (int i = 0; i < 4; i++) {
			this.borderColors[i].enableAllChangeBys(false);
			this.borderWidths[i].enableAllChangeBys(false);
			this.margins[i].enableAllChangeBys(false);
			this.paddings[i].enableAllChangeBys(false);
		}
		
		this.background = new JetColor(owner, "Background", new Color(0xeeeeee), true);
		this.background.enableAllChangeBys(false);

		this.foreground = new JetColor(owner, "Foreground", new Color(0x666666));
		this.foreground.enableAllChangeBys(false);
		
		this.fontFace = new JetFont(owner, "FontFace", "Arial");
		this.fontFace.enableAllChangeBys(false);
		
		// font size: 8 point
		this.fontSize = new JetUnitNumber(owner, "FontSize", Unit.convertInchToUnit(0.1111111119389534));
		this.fontSize.enableAllChangeBys(false);

		this.bold = new JetBoolean(owner, "Bold", true);
		this.bold.enableAllChangeBys(false);

		this.italic = new JetBoolean(owner, "Italic", false);
		this.italic.enableAllChangeBys(false);
		
		this.strikeOut = new JetBoolean(owner, "StrikeOut", false);
		this.strikeOut.enableAllChangeBys(false);
		
		this.underline = new JetBoolean(owner, "Underline", false);
		this.underline.enableAllChangeBys(false);
		
		this.horizontalAlignment = new JetEnumeration(owner, "HorizontalAlignment", 2);
		this.verticalAlignment = new JetEnumeration(owner, "VerticalAlignment", 6);
		this.horizontalAlignment.set(new Integer(0));
		this.verticalAlignment.set(new Integer(1));
	}
	
	public int getBarHeightInUnit() {
		return this.barHeight.getUnit();
	}

	public void setBarHeightInUnit(int value) {
		this.barHeight.setUnitValue(value);
	}

	/**
	 * Each per-side getter builds a new array, so changing the returned array does not change the
	 * properties.
	 */
	public int[] getBorderStyles() {
		return new int[] { this.borderStyles[0].intValue(), this.borderStyles[1].intValue(), this.borderStyles[2].intValue(), this.borderStyles[3].intValue()};
	}

	/**
	 * Like the other per-side setters, a shorter array is repeated with i % len: {2} sets every
	 * side to 2, and {1, 3} gives top and bottom 1 and right and left 3. An empty array throws
	 * before any side is changed.
	 */
	public void setBorderStyles(int[] styles) {
		int len = styles.length;
		if (len == 0) { throw new IllegalAccessError(); }
		for (int i = 0; i < 4; i++) { this.borderStyles[i].set(Integer.valueOf(styles[i % len])); }
	}

	public int[] getBorderWidthsInUnit() {
		return new int[] { this.borderWidths[0].getUnit(), this.borderWidths[1].getUnit(), this.borderWidths[2].getUnit(), this.borderWidths[3].getUnit()};
	}

	public void setBorderWidthInUnit(int[] value) {
		int len = value.length;
		if (len == 0) { throw new IllegalAccessError(); }
		for (int i = 0; i < 4; i++) { this.borderWidths[i].setUnitValue(value[i % len]); }
	}

	public Color[] getBorderColors() {
		return new Color[] { this.borderColors[0].get(), this.borderColors[1].get(), this.borderColors[2].get(), this.borderColors[3].get()};
	}

	public void setBorderColors(Color[] value) {
		int len = value.length;
		if (len == 0) { throw new IllegalAccessError(); }
		for (int i = 0; i < 4; i++) { this.borderColors[i].set(value[i % len]); }
	}

	public int[] getMarginsInUnit() {
		return new int[] { this.margins[0].getUnit(), this.margins[1].getUnit(), this.margins[2].getUnit(), this.margins[3].getUnit()};
	}

	public void setMarginsInUnit(int[] values) {
		int len = values.length;
		if (len == 0) { throw new IllegalAccessError(); }
		for (int i = 0; i < 4; i++) { this.margins[i].setUnitValue(values[i % len]); }
	}

	public int[] getPaddingsInUnit() {
		return new int[] { this.paddings[0].getUnit(), this.paddings[1].getUnit(), this.paddings[2].getUnit(), this.paddings[3].getUnit()};
	}

	public void setPaddingsInUnit(int[] values) {
		int len = values.length;
		if (len == 0) { throw new IllegalAccessError(); }
		for (int i = 0; i < 4; i++) { this.paddings[i].setUnitValue(values[i % len]); }
	}
	
	public Color getBackground() {
		return this.background.get();
	}

	public Color getForeground() {
		return this.foreground.get();
	}

	public void setBackground(Color color) {
		this.background.set(color);
	}

	public void setForeground(Color color) {
		this.foreground.set(color);
	}

	public String getFontFace() {
		return this.fontFace.get();
	}

	public void setFontFace(String fontFace) {
		this.fontFace.set(fontFace);
	}

	/**
	 * Font size is held as a length in Unit's units, and that unit value is what is returned and
	 * set here.
	 */
	public int getFontSize() {
		return this.fontSize.getUnit();
	}

	public void setFontSize(int fontSize) {
		this.fontSize.setUnitValue(fontSize);
	}

	// style bits: 1 = bold, 2 = italic
	public int getFontStyle() {
		// Builds the style from the two booleans: bold and italic together give 3, and italic
		// alone gives 2. Underline and strike-out are kept in their own properties and never
		// appear in this value.
		int style = 0;
		if (this.bold.booleanValue()) { style = style | 1; }
		if (this.italic.booleanValue()) { style = style | 2; }
		return style;
	}

	/**
	 * Only the two low bits are read, so setFontStyle(5) turns bold on and italic off, and any
	 * higher bits are dropped.
	 */
	public void setFontStyle(int fontstyle) {
		this.bold.set((fontstyle & 1) == 1);
		this.italic.set((fontstyle & 2) == 2);
	}

	public boolean isStrikethrough() {
		return this.strikeOut.booleanValue();
	}

	public void setStrikethrough(boolean strikethrough) {
		this.strikeOut.set(strikethrough);
	}

	public boolean isUnderLine() {
		return this.underline.booleanValue();
	}

	public void setUnderLine(boolean underLine) {
		this.underline.set(underLine);
	}

	public int getHorizontalAlignment() {
		return this.horizontalAlignment.intValue();
	}

	public int getVerticalAlignment() {
		return this.verticalAlignment.intValue();
	}

	public void setHorizontalAlignment(int halign) {
		this.horizontalAlignment.set(Integer.valueOf(halign));
	}

	public void setVerticalAlignment(int valign) {
		this.verticalAlignment.set(Integer.valueOf(valign));
	}



	/**
	 * Assigns consecutive indices from startIndex in the same order fillPropsToPropGrpDesc lists
	 * the names, boxing each int to Integer. It returns the next free index: with startIndex 10,
	 * BarHeight gets 10, padding-left gets 40, and 41 is returned for the caller's next entries.
	 */
	public static int fillPropsToIndecialMap(HashMap map, int startIndex) {
		map.put("BarHeight", startIndex++);
		map.put("Background", startIndex++);
		map.put("Foreground", startIndex++);
		map.put("FontFace", startIndex++);
		map.put("FontSize", startIndex++);
		map.put("Bold", startIndex++);
		map.put("Italic", startIndex++);
		map.put("StrikeOut", startIndex++);
		map.put("Underline", startIndex++);
		map.put("HorizontalAlignment", startIndex++);
		map.put("VerticalAlignment", startIndex++);
		map.put("TopLine", startIndex++);
		map.put("RightLine", startIndex++);
		map.put("BottomLine", startIndex++);
		map.put("LeftLine", startIndex++);
		map.put("border-top-color", startIndex++);
		map.put("border-right-color", startIndex++);
		map.put("border-bottom-color", startIndex++);
		map.put("border-left-color", startIndex++);
		map.put("border-top-width", startIndex++);
		map.put("border-right-width", startIndex++);
		map.put("border-bottom-width", startIndex++);
		map.put("border-left-width", startIndex++);
		map.put("margin-top", startIndex++);
		map.put("margin-right", startIndex++);
		map.put("margin-bottom", startIndex++);
		map.put("margin-left", startIndex++);
		map.put("padding-top", startIndex++);
		map.put("padding-right", startIndex++);
		map.put("padding-bottom", startIndex++);
		map.put("padding-left", startIndex++);
		return startIndex;
	}
	
	/**
	 * Adds a single Title group listing all 31 title-bar property names; the initial capacity of
	 * 31 matches the number of names added.
	 */
	public static void fillPropsToPropGrpDesc(HashVector vector) {
		String group = "Title";
		List v = new Vector(31);
		v.add("BarHeight");
		v.add("Background");
		v.add("Foreground");
		v.add("FontFace");
		v.add("FontSize");
		v.add("Bold");
		v.add("Italic");
		v.add("StrikeOut");
		v.add("Underline");
		v.add("HorizontalAlignment");
		v.add("VerticalAlignment");
		v.add("TopLine");
		v.add("RightLine");
		v.add("BottomLine");
		v.add("LeftLine");
		v.add("border-top-color");
		v.add("border-right-color");
		v.add("border-bottom-color");
		v.add("border-left-color");
		v.add("border-top-width");
		v.add("border-right-width");
		v.add("border-bottom-width");
		v.add("border-left-width");
		v.add("margin-top");
		v.add("margin-right");
		v.add("margin-bottom");
		v.add("margin-left");
		v.add("padding-top");
		v.add("padding-right");
		v.add("padding-bottom");
		v.add("padding-left");
		vector.put(group, v);
	}
}
