package jet.export.excel.v7x.xlsAffix;

/**
 * The rows of a table being laid out, in the order they are added. length is the count of used
 * slots in row.
 */
public class TableRow{
	
	public int length;
	public CellRow[] row;
	
	public TableRow(int size) {
		row=new CellRow[size];
	}
	
	public void add(CellRow r){
		// When full, capacity doubles.
		if (length==row.length){
			CellRow[] tmp=new CellRow[length+length];
			System.arraycopy(row,0,tmp,0,length);
			row=tmp;
		}
		row[length++]=r;
	}
	
}
