package jet.report.xls;

/**
 * Font of a chart text such as a title, an axis label or the legend: the values of its FONT
 * record, its color, and how the text is aligned and turned.
 */
public class FontInfo
{
	/**
	 * Height in twentieths of a point; 200 is 10 pt.
	 */
	short fontHeight = 200;
	short styleFlags;
	short boldweight = 400;
	short superSubScript;
	byte underline;
	String fontName = "Arial";
	int color;
	/**
	 * Horizontal and vertical alignment of the text, 2 for centered.
	 */
	byte hAlign = 2;
	byte vAlign = 2;
	short rotation;

	public FontInfo()
	{
	}

	/**
	 * Sets the height in points.
	 */
	public void setFontHeight(short points)
	{
		// 12 points gives 240. Above 1638 points the product no longer fits a short.
		fontHeight = (short)(points * 20);
	}

	public short getFontHeight()
	{
		// The division drops any part of a point: 250 twentieths reads back as 12.
		return (short)(fontHeight / 20);
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public String getFontName()
	{
		return fontName;
	}

	/**
	 * The color is registered with the sheet so it is in the workbook color list before any record
	 * refers to it.
	 */
	public void setColor(int color, GlobalWorksheet sheet)
	{
		// The color is kept even if it was already registered; addColor is called each time.
		this.color = color;
		sheet.addColor(color);
	}

	public int getColor()
	{
		return color;
	}
}
