/*
 * Declares the contract for the content element of the jet.lc tree. It gives access to the
 * content's print-page setting, body and data source. It also covers size and minimum size in
 * units, vertical and horizontal auto-fit, a scrollbar switch and a CSS class. Border styles,
 * widths and colors, margins and paddings are exchanged as arrays.
 */
package jet.lc;

import java.awt.Color;

public interface LCContent extends LCElement
{
	public LCPrintPage getPrintPageSetting();
	public LCBody getBody();
	public LCDataSource getDataSource();
	
	public int getWidthInUnit();
	public int getHeightInUnit();
	public int getMinHeightInUnit();
	public int getMinWidthInUnit();
	public void setWidthInUnit(int width);
	public void setHeightInUnit(int height);
	public void setMinHeightInUnit(int height);
	public void setMinWidthInUnit(int width);
	public boolean isVerticalAutoFit();
	public boolean isHorizontalAutoFit();
	public boolean isForbiddenScrollbar();
	public void setVerticalAutoFit(boolean bValue);
	public void setHorizontalAutoFit(boolean bValue);
	public void forbiddenScrollbar(boolean value);
	public String getEleClass();
	public void setEleClass(String eleClass);

	/**
	 * Each of these settings is read and written as a whole array through a getter and a matching
	 * setter, not one side at a time.
	 */
	public int[] getBorderStyles();
	public void setBorderStyles(int[] borderStyles);
	public int[] getBorderWidthsInUnit();
	public void setBorderWidthInUnit(int[] widthInUnit);
	public Color[] getBorderColors();
	public void setBorderColors(Color[] borderColors);
	public int[] getMarginsInUnit();
	public void setMarginsInUnit(int[] marginsInUnit);
	public int[] getPaddingsInUnit();
	public void setPaddingsInUnit(int[] paddingsInUnit);
}
