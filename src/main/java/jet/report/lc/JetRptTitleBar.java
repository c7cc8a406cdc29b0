/*
 * Holds the editable style of a report title bar as named property objects: title text, four-sided
 * border styles, colors and widths, margins, paddings, font face, size and style flags, foreground
 * color and alignments. The no-argument constructor creates each property and gives it a default.
 * The second constructor copies every setting from an LCTitleBar through the public setters, and
 * the getters return values in the same shapes LCTitleBar supplies them. Four-sided values live in
 * arrays ordered top, right, bottom, left. getIndecialMap extends the parent's name-to-index map
 * with one index per property name, built once and shared by all instances.
 */
package jet.report.lc;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.lc.LCTitleBar;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;

public class JetRptTitleBar extends JRObjectTemplate {

	private JetString titleText;
	/**
	 * Each four-element array is indexed 0 top, 1 right, 2 bottom, 3 left, matching the names
	 * given in the constructor and the order the array setters cycle through.
	 */
	private JetRptBorderStyle[] borderStyles = new JetRptBorderStyle[4];
	private JetColor[] borderColors = new JetColor[4];
	private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];

	private JetUnitNumber[] margins = new JetUnitNumber[4];
	private JetUnitNumber[] paddings = new JetUnitNumber[4];
	private JetColor foreground;
	private JetBoolean bold, italic, strikeOut, underline;
	private JetFont font;
	private JetUnitNumber fontSize;
	private JetEnumeration horizontalAlignment, verticalAlignment;

	public JetRptTitleBar() {
		// title text
		titleText = new JetString(this, "Title");
		titleText.enableAllChangeBys(false);

		// height
		this.bFHeight = false;

		// background
		this.bFBackground = false;
		// Fallback background used by setBackground while backColor is null; setEditable later
		// puts the same light gray on backColor.
		cNBackground = new Color(0xEEEEEE);

		// border styles, colors, widths
		borderStyles[0] = new JetRptBorderStyle(this, "TopLine");
		borderStyles[1] = new JetRptBorderStyle(this, "RightLine");
		borderStyles[2] = new JetRptBorderStyle(this, "BottomLine");
		borderStyles[3] = new JetRptBorderStyle(this, "LeftLine");

		borderColors[0] = new JetColor(this, "border-top-color", new Color(0xEEEEEE));
		borderColors[1] = new JetColor(this, "border-right-color", new Color(0xEEEEEE));
		borderColors[2] = new JetColor(this, "border-bottom-color", new Color(0xEEEEEE));
		borderColors[3] = new JetColor(this, "border-left-color", new Color(0xEEEEEE));
		// Border widths default to 0.01 inch converted to the toolkit's unit, and every border
		// style is then set to 1.
		borderWidths[0] = new JetRptLineWidth(this, "border-top-width", guitools.toolkit.Unit.convertInchToUnit(0.01));
		borderWidths[1] = new JetRptLineWidth(this, "border-right-width", guitools.toolkit.Unit.convertInchToUnit(0.01));
		borderWidths[2] = new JetRptLineWidth(this, "border-bottom-width", guitools.toolkit.Unit.convertInchToUnit(0.01));
		borderWidths[3] = new JetRptLineWidth(this, "border-left-width", guitools.toolkit.Unit.convertInchToUnit(0.01));
		borderStyles[0].set(new Integer(1));
		borderStyles[1].set(new Integer(1));
		borderStyles[2].set(new Integer(1));
		borderStyles[3].set(new Integer(1));

		// margins
		margins[0] = new JetUnitNumber(this, "margin-top");
		margins[1] = new JetUnitNumber(this, "margin-right");
		margins[2] = new JetUnitNumber(this, "margin-bottom");
		margins[3] = new JetUnitNumber(this, "margin-left");
		paddings[0] = new JetUnitNumber(this, "padding-top", guitools.toolkit.Unit.convertInchToUnit(0.05));
		paddings[1] = new JetUnitNumber(this, "padding-right", guitools.toolkit.Unit.convertInchToUnit(0.05));
		paddings[2] = new JetUnitNumber(this, "padding-bottom", guitools.toolkit.Unit.convertInchToUnit(0.05));
		paddings[3] = new JetUnitNumber(this, "padding-left", guitools.toolkit.Unit.convertInchToUnit(0.05));

		// Covers the colors, widths, margins and paddings of all four sides; borderStyles is not
		// part of this loop.
		for (int i = 0; i < 4; i++) {
			borderColors[i].enableAllChangeBys(false);
			borderWidths[i].enableAllChangeBys(false);
			margins[i].enableAllChangeBys(false);
			paddings[i].enableAllChangeBys(false);
		}

		// font
		foreground = new JetColor(this, "Foreground", new Color(0x666666));
		foreground.enableAllChangeBys(false);

		font = new JetFont(this, "FontFace", "Arial");
		font.enableAllChangeBys(false);
		// 8/72 inch is 8 points, stored in the same unit that getFontSize and setFontSize
		// exchange.
		fontSize = new JetUnitNumber(this, "FontSize", guitools.toolkit.Unit.convertInchToUnit(8f / 72));
		fontSize.enableAllChangeBys(false);
		bold = new JetBoolean(this, "Bold", true);
		bold.enableAllChangeBys(false);
		italic = new JetBoolean(this, "Italic", false);
		italic.enableAllChangeBys(false);
		strikeOut = new JetBoolean(this, "StrikeOut", false);
		strikeOut.enableAllChangeBys(false);
		underline = new JetBoolean(this, "Underline", false);
		underline.enableAllChangeBys(false);
		horizontalAlignment = new JetEnumeration(this, "HorizontalAlignment",
				2);
		verticalAlignment = new JetEnumeration(this, "VerticalAlignment",
				6);

		// Initial selections are 0 horizontally and 1 vertically, within the enumerations built
		// just above.
		horizontalAlignment.set(new Integer(0));
		verticalAlignment.set(new Integer(1));
	}

	/**
	 * Both height and backColor are dereferenced right after super.setEditable, so the parent call
	 * must leave them non-null or this throws NullPointerException; the background is then reset
	 * to the same light gray as cNBackground.
	 */
	public void setEditable() {
		super.setEditable();
		height.enableAllChangeBys(false);
		backColor.enableAllChangeBys(false);
		backColor.set(new Color(0xEEEEEE));
	}

	/**
	 * setEditable runs before the setters so that height and backColor exist, which makes
	 * setBarHeightInUnit and setBackground write to those properties instead of the iNHeight and
	 * cNBackground fallbacks.
	 */
	public JetRptTitleBar(LCTitleBar bar, String title) {
		this();
		setEditable();
		setTitleText(title);
		setBackground(bar.getBackground());
		setBarHeightInUnit(bar.getBarHeightInUnit());
		setBorderColors(bar.getBorderColors());
		setBorderStyles(bar.getBorderStyles());
		setBorderWidthInUnit(bar.getBorderWidthsInUnit());
		setFontFace(bar.getFontFace());
		setFontSize(bar.getFontSize());
		setFontStyle(bar.getFontStyle());
		setForeground(bar.getForeground());
		setHorizontalAlignment(bar.getHorizontalAlignment());
		setMarginsInUnit(bar.getMarginsInUnit());
		setPaddingsInUnit(bar.getPaddingsInUnit());
		setStrikethrough(bar.isStrikethrough());
		setUnderLine(bar.isUnderLine());
		setVerticalAlignment(bar.getVerticalAlignment());
	}

	/**
	 * Reads the height property when it exists and the plain iNHeight field otherwise, mirroring
	 * setBarHeightInUnit.
	 */
	public int getBarHeightInUnit() {
		if (height != null)
			return height.getUnit();
		else
			return iNHeight;
	}

	public void setBarHeightInUnit(int heightInUnit) {
		if (height != null)
			height.setUnitValue(heightInUnit);
		else
			iNHeight = heightInUnit;
	}

	public int[] getBorderStyles() {
		return new int[] { borderStyles[0].intValue(), borderStyles[1].intValue(), borderStyles[2].intValue(), borderStyles[3].intValue() };
	}

	/**
	 * Spreads values over the four sides by cycling through the array: one value sets every side,
	 * two give top=v0, right=v1, bottom=v0, left=v1, three give v0, v1, v2, v0, and entries past
	 * the fourth are ignored. An empty array throws IllegalAccessError, and a null one fails on
	 * values.length.
	 */
	public void setBorderStyles(int[] values) {
		int length = values.length;
		if (length == 0)
			throw new IllegalAccessError();
		for (int i = 0; i < 4; i++)
			borderStyles[i].set(Integer.valueOf(values[i % length]));
	}

	public int[] getBorderWidthsInUnit() {
		return new int[] { borderWidths[0].getUnit(), borderWidths[1].getUnit(), borderWidths[2].getUnit(), borderWidths[3].getUnit() };
	}

	/**
	 * Same cycling rule as setBorderStyles, applied to the widths in units.
	 */
	public void setBorderWidthInUnit(int[] values) {
		int length = values.length;
		if (length == 0)
			throw new IllegalAccessError();
		for (int i = 0; i < 4; i++)
			borderWidths[i].setUnitValue(values[i % length]);
	}

	public Color[] getBorderColors() {
		return new Color[] { (Color) borderColors[0].get(), (Color) borderColors[1].get(), (Color) borderColors[2].get(), (Color) borderColors[3].get() };
	}

	/**
	 * Same cycling rule; a one-color array colors all four sides alike.
	 */
	public void setBorderColors(Color[] colors) {
		int length = colors.length;
		if (length == 0)
			throw new IllegalAccessError();
		for (int i = 0; i < 4; i++)
			borderColors[i].set(colors[i % length]);
	}

	public int[] getMarginsInUnit() {
		return new int[] { margins[0].getUnit(), margins[1].getUnit(), margins[2].getUnit(), margins[3].getUnit() };
	}

	/**
	 * Same cycling rule as the border setters; an empty array throws.
	 */
	public void setMarginsInUnit(int[] values) {
		int length = values.length;
		if (length == 0)
			throw new IllegalAccessError();
		for (int i = 0; i < 4; i++)
			margins[i].setUnitValue(values[i % length]);
	}

	public int[] getPaddingsInUnit() {
		return new int[] { paddings[0].getUnit(), paddings[1].getUnit(), paddings[2].getUnit(), paddings[3].getUnit() };
	}

	/**
	 * Same cycling rule as the border setters; an empty array throws.
	 */
	public void setPaddingsInUnit(int[] values) {
		int length = values.length;
		if (length == 0)
			throw new IllegalAccessError();
		for (int i = 0; i < 4; i++)
			paddings[i].setUnitValue(values[i % length]);
	}

	public Color getForeground() {
		return (Color) foreground.get();
	}

	/**
	 * Writes to backColor once it exists, otherwise to the cNBackground fallback.
	 */
	public void setBackground(Color color) {
		if (backColor != null)
			backColor.set(color);
		else
			this.cNBackground = color;
	}

	public void setForeground(Color color) {
		foreground.set(color);
	}

	public String getFontFace() {
		return (String) font.get();
	}

	public void setFontFace(String fontFace) {
		font.set(fontFace);
	}

	public int getFontSize() {
		return fontSize.getUnit();
	}

	public void setFontSize(int size) {
		fontSize.setUnitValue(size);
	}

	/**
	 * Combines only bold and italic into AWT style bits: bold alone gives Font.BOLD (1), both give
	 * 3, neither gives Font.PLAIN (0). Strike-through and underline are read through their own
	 * accessors.
	 */
	public int getFontStyle() {
		int style = 0;
		if (bold.booleanValue())
			style += Font.BOLD;
		if (italic.booleanValue())
			style += Font.ITALIC;
		return style;
	}

	/**
	 * Tests each bit on its own, so a style of 3 sets both flags, 0 clears both, and any other
	 * bits are ignored.
	 */
	public void setFontStyle(int style) {
		bold.set((style & Font.BOLD) == Font.BOLD);
		italic.set((style & Font.ITALIC) == Font.ITALIC);
	}

	public boolean isStrikethrough() {
		return strikeOut.booleanValue();
	}

	public void setStrikethrough(boolean strikethrough) {
		strikeOut.set(strikethrough);
	}

	public boolean isUnderLine() {
		return underline.booleanValue();
	}

	public void setUnderLine(boolean underLine) {
		underline.set(underLine);
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment.intValue();
	}

	public int getVerticalAlignment() {
		return verticalAlignment.intValue();
	}

	public void setHorizontalAlignment(int alignment) {
		horizontalAlignment.set(Integer.valueOf(alignment));
	}

	public void setVerticalAlignment(int alignment) {
		verticalAlignment.set(Integer.valueOf(alignment));
	}

	public String getTitleText() {
		return (String) titleText.get();
	}

	public void setTitleText(String text) {
		titleText.set(text);
	}

	public int getObjectType() {
		return 65545;
	}

	/**
	 * Static cache shared by every instance, filled on the first getIndecialMap call.
	 */
	private static HashMap fontStyleMap = null;

	/**
	 * Builds the map once with a double null check around a lock on the runtime class: the
	 * parent's entries are copied, then the 30 names below get consecutive indices starting at the
	 * parent map's size. For a parent of 40 entries, Title gets 40 and padding-left 69. Inserting
	 * or reordering a name shifts every later index.
	 */
	public HashMap getIndecialMap() {

		if (fontStyleMap == null) {
			synchronized (this.getClass()) {
				if (fontStyleMap == null) {
					HashMap map = new HashMap();
					HashMap parMap = super.getIndecialMap();
					map.putAll(parMap);
					int index = parMap.size();

					map.put("Title", index++);
					map.put("Foreground", index++);
					map.put("FontFace", index++);
					map.put("FontSize", index++);
					map.put("Bold", index++);
					map.put("Italic", index++);
					map.put("StrikeOut", index++);
					map.put("Underline", index++);
					map.put("HorizontalAlignment", index++);
					map.put("VerticalAlignment", index++);
					
					map.put("TopLine", index++);
					map.put("RightLine", index++);				
					map.put("BottomLine", index++);
					map.put("LeftLine", index++);					
					map.put("border-top-color", index++);
					map.put("border-right-color", index++);
					map.put("border-bottom-color", index++);
					map.put("border-left-color", index++);					
					map.put("border-top-width", index++);
					map.put("border-right-width" , index++);
					map.put("border-bottom-width", index++);
					map.put("border-left-width", index++);
				
					map.put("margin-top", index++);
					map.put("margin-right", index++);				
					map.put("margin-bottom", index++);
					map.put("margin-left", index++);				
					map.put("padding-top", index++);
					map.put("padding-right", index++);
					map.put("padding-bottom", index++);
					map.put("padding-left", index++);

					// assign
					fontStyleMap = map;
				}
			}
		}

		return fontStyleMap;
	}

}
