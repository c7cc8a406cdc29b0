/*
 * Holds one positioned item for the Excel layout: a position, a size, a second size (oWidth,
 * oHeight), a payload object and a type code taken from the constants below.
 */
package jet.export.excel.v7x.xlsAffix;

public class Cell {
	/**
	 * These codes go in type; CellRow.search switches a cell to VECTOR when it merges another cell
	 * into it.
	 */
	public static final int CELL = 0;
	public static final int OBJECT = 1;
	public static final int IMAGE = 2;
	public static final int VECTOR = 3;
	public static final int CELL_IMAGE = 4;
	public static final int READY_TEXT_CELL = 5;
	public int x, y;
	public int width, height;
	/**
	 * CellRow.search raises these to the larger value of two cells at the same position, and a
	 * nonzero result there makes the two cells merge.
	 */
	public int oWidth, oHeight;
	public Object obj;
	public int type;	
	public boolean isDBField;
	
	private String value;
	
	public Cell() {		
	}
	public Cell(int type,int x,int y, int width, int height, Object obj) {
		this.type=type;
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.obj=obj;
	}
	public Cell(int type, int x, int y, int width, int height, int oWidth, int oHeight, Object obj){
	    this.type=type;
	    this.x=x;
	    this.y=y;
	    this.width=width;
	    this.height=height;
	    this.oWidth = oWidth;
	    this.oHeight = oHeight;
	    this.obj=obj;
	}
	
	public void setValue(String v){
	    value = v;
	}
	
	public String getValue(){
	    return value;
	}
}
