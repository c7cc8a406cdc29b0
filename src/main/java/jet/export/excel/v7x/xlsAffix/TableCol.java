package jet.export.excel.v7x.xlsAffix;

/**
 * The columns of a table being laid out, left to right in the order they are added. length is
 * the count of used slots in cellcol.
 */
public class TableCol{
	
	public int length;
	public CellCol[] cellcol;
	
	public TableCol(int size) {
		cellcol=new CellCol[size];
	}
	
	public void add(CellCol c){
		// When full, capacity doubles.
		if (length==cellcol.length){
			CellCol[] tmp=new CellCol[length+length];
			System.arraycopy(cellcol,0,tmp,0,length);
			cellcol=tmp;
		}
		cellcol[length++]=c;
	}
	
}
