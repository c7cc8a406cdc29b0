/*
 * Groups the parts of an XLSX cell style by reference: number format, font, fill, border,
 * alignment and word wrap. It writes nothing itself. The border setters create a CellBorder on
 * first use and then edit it in place. The typed setters and their interface counterparts store
 * whatever object they are given.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Color;

import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelFont;

public class CellStyleImp implements CellStyle{

	NumberFormat numFmt;
	CellFont cellFont;
	CellPatternFill cellFill;
	CellBorder cellBorder;	
	/**
	 * Integer.MAX_VALUE marks an alignment that was never set.
	 */
	int vAlign=Integer.MAX_VALUE;
	int hAlign=Integer.MAX_VALUE;
	private boolean wordWrap = false;
	
	public void setDataFormat(NumberFormat numFmt){
		this.numFmt=numFmt;
	}
	
	public void setFont(CellFont cellFont){
		this.cellFont=cellFont;		
	}
	
	public void setFill(CellPatternFill cellFill){		
		this.cellFill=cellFill;
	}
	
	public void setBorder(CellBorder cellBorder){		
		this.cellBorder=cellBorder;
	}	
		
	/**
	 * The byte setters and setVAlignment/setHAlignment write the same fields, so whichever runs
	 * last wins.
	 */
	public void setVAlign(byte vAlign){
		this.vAlign=vAlign;
	}
	
	public void setHAlign(byte hAlign){
		this.hAlign=hAlign;
	}
	
	public NumberFormat getNumFmt(){
		return this.numFmt;
	}
	
	public CellFont getCellFont(){
		return this.cellFont;
	}
	
	public CellPatternFill getCellFill(){
		return this.cellFill;
	}
	
	public CellBorder getCellBorder(){
		return this.cellBorder;
	}
	
	public int getVAlign(){
		return this.vAlign;
	}
	
	public int getHAlign(){
		return this.hAlign;
	}

	/**
	 * Edits the existing border in place, so a CellBorder passed to setBorder and shared with
	 * another style changes for both.
	 */
	public void setBorderBottom(int style) {				
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setBottomStyle(style);
	}

	public void setBorderColorBottom(Color c) {
		
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setBottomColor(c.getRGB());
	}

	public void setBorderColorDiagonal(Color c) {
		
		
	}

	public void setBorderColorLeft(Color c) {
		
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setLeftColor(c.getRGB());
	}

	public void setBorderColorRight(Color c) {
		
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setRightColor(c.getRGB());
	}

	public void setBorderColorTop(Color c) {		
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setTopColor(c.getRGB());
	}

	public void setBorderDiagonal(int style, byte znak) {
		
		
	}

	public void setBorderLeft(int style) {
		
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setLeftStyle(style);
	}

	public void setBorderRight(int style) {
		
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setRightStyle(style);
	}

	public void setBorderTop(int style) {
		
		if (cellBorder==null) cellBorder = new CellBorder();
		this.cellBorder.setTopStyle(style);
	}

	public void setFillPattern(CellPattern pattern) {
		
		// The pattern must be a CellPatternFill or the cast throws ClassCastException;
		// setFont(ExcelFont) likewise needs a CellFont.
		this.cellFill = (CellPatternFill)pattern;
	}

	public void setFont(ExcelFont font) {
		
		this.cellFont = (CellFont)font;
	}

	public void setFormat(String format) {
		
		// Each call builds a new NumberFormat from the string, replacing any earlier one.
		this.numFmt = new NumberFormat(format);
	}

	public void setHAlignment(int alignment) {
		
		this.hAlign = alignment;
	}

	public void setIsWordWrap(boolean wordWrap) {
		
		this.wordWrap=wordWrap;
	}

	public boolean getIsWordWrap() {
		
		return wordWrap;
	}

	public void setTextRotationDegree(short degree) {
		
		
	}

	public void setVAlignment(int alignment) {
		
		this.vAlign = alignment;
	}

}
