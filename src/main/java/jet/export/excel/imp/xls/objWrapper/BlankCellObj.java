/*
 * Holds the position, span, style and hyperlink of one cell for the XLS writer, and reports cell
 * type 0 for a blank cell. Subclasses add a value and override getCellType. A cell can be
 * recycled: setCanBeReuse(true) resets span, style and link to their defaults. The style becomes a
 * format index only when getXfIdx asks the worksheet for it.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.BlankCell;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.HyperLink;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.HLink;
import jet.export.excel.imp.xls.HyperLinkInfo;
import jet.export.excel.imp.xls.Xf;

public class BlankCellObj implements BlankCell{
	
	private int row;
	private int col;
	private int rowSpan=1;
	private int colSpan=1;
	private GlobalWorksheet worksheet;
	private HyperLinkInfo hyperLink;
	private CellStyle cellStyle;
	/**
	 * Reuse flag read by canBeReuse; setting it to false changes no other field.
	 */
	private boolean reusable=false;

	public BlankCellObj(GlobalWorksheet worksheet){
		this.worksheet=worksheet;
	}
	
	public boolean canBeReuse(){
		return reusable;
	}
	
	public void setCanBeReuse(boolean flag){
		this.reusable=flag;
		if(flag)setAsDefault();
	}
	
	/**
	 * Row and column are not reset, so a recycled cell needs setRowCol before use; the hyperlink
	 * is marked reusable before it is dropped.
	 */
	protected void setAsDefault(){
		if(hyperLink!=null){
			hyperLink.setCanBeReuse(true);
			this.hyperLink=null;
		}
		this.cellStyle=null;
		rowSpan=1;
		colSpan=1;
	}
	
	public void setRowCol(int row,int col){
		this.row=row;
		this.col=col;
	}
	
	public void setRowSpan(int rowSpan) {
		// Spans below 1 are raised to 1, so 0 or -3 still means a single cell.
		if(rowSpan<1)rowSpan=1;
		this.rowSpan = rowSpan;
	}

	public void setColSpan(int colSpan) {
		if(colSpan<1)colSpan=1;
		this.colSpan = colSpan;
	}
	
	public int getRowSpan() {
		return rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public CellStyle getCellStyle() {
		return cellStyle;
	}

	public byte getCellType() {
		return 0;
	}

	public int getCol() {
		return col;
	}

	/**
	 * The link covers the whole merged area: row 5 with rowSpan 2 and col 3 with colSpan 4 gives
	 * rows 5 to 6 and columns 3 to 6.
	 */
	public HLink getLink() {
		if(hyperLink!=null){
			return new HLink(getRow(),getRow()+getRowSpan()-1,(short)col,(short)(col+getColSpan()-1),hyperLink.getLinkString(),hyperLink.getType(),hyperLink.getToolTip());
		}				
		else return null;
		
	}
	
	public HyperLink getHyperLink() {
		return hyperLink;
	}

	public int getRow() {
		return row;
	}

	public void setCellStyle(CellStyle style) {		
		this.cellStyle=style;				
	}

	public void setHyperLink(HyperLink link) {
		this.hyperLink=(HyperLinkInfo)link;
	}
	
	/**
	 * Returns 0 when no style is set; otherwise the style must be an Xf, or the cast throws.
	 */
	public short getXfIdx(){		
		if(cellStyle==null){			
			return 0;
		}		
		return (short)this.worksheet.getXfIndex((Xf)cellStyle);
	}
	
}
