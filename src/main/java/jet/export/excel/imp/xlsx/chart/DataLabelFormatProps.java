/*
 * Holds data label formatting: font, horizontal and vertical alignment, text rotation, fill and
 * border. Each is accepted through the LabelInfo interface, cast to this package's implementation
 * type, and read back through a getter.
 */
package jet.export.excel.imp.xlsx.chart;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.LabelInfo;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public class DataLabelFormatProps implements LabelInfo {
	
	private TextRunProps font;
	/**
	 * The values -1 for both alignments and 0x7fff for rotation stay in place until a setter is
	 * called, so readers can tell an unset value from a set one.
	 */
	private byte hAlign = -1;
	private byte vAlign = -1;
	private short textRotation = 0x7fff;
	private FillStyle fill;
	private LineStyle border;

	/**
	 * Each setter casts its argument, so passing another implementation of the interface throws a
	 * ClassCastException.
	 */
	public void setFont(ExcelFont font) {
		this.font = (TextRunProps)font;
	}

	public TextRunProps getFontProps() {
		return this.font;
	}
	
	public void setHorAlignment(byte hAlignment) {
		this.hAlign = hAlignment;
	}

	public byte getHAlign(){
		return this.hAlign;
	}
	
	public void setTextRotationDegree(short degree) {
		this.textRotation = degree;
	}

	public short getTextRotation(){
		return this.textRotation;
	}
	
	public void setVerAlignment(byte vAlignment) {
		this.vAlign = vAlignment;
	}

	public byte getVAlign(){
		return this.vAlign;
	}
	
	public void setAreaInfo(FillInfo areaInfo) {
		this.fill = (FillStyle)areaInfo;
	}

	public FillStyle getFill(){
		return this.fill;
	}
	
	public void setBorderInfo(jet.export.excel.api.LineStyle style) {
		this.border = (LineStyle)style;
	}

	public LineStyle getBorder(){
		return this.border;
	}
	
	public void setIsShadow(boolean isShadow) {
		// shadow is not written
	}

}
