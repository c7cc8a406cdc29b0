package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

/**
 * One row to write: its columns in the order they were added.
 */
public class Record{
	
	public Vector columns = new Vector();
	
	public void addColumn(Column column){
		columns.addElement(column);
	}
	
}
