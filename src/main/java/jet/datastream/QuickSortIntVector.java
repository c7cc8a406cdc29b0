/*
 * Sorts the rows of a JRecord by one column while moving only integer row indexes. nodeAt moves
 * the shared record to the stored index and returns a clone of that column's cell as the
 * comparable node. swap exchanges two stored indexes.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;

class QuickSortIntVector extends IntVector implements QuickSortableVector
{
    JRecord record = null;
    DbColDesc colDesc = null;
    
    QuickSortIntVector(int initialCap, JRecord record, DbColDesc colDesc){
    	super(initialCap);
        this.record = record;
        this.colDesc = colDesc;
    }
    
    public QuickSortableNode nodeAt(int index){
        record.setRecordIndex(elementAt(index));
        record.refresh(true);
        // Cloned so the node stays a separate object from the cell the record hands out when later
        // nodeAt calls reposition the same record.
        return (DbValue)record.getCell(this.colDesc).clone();     
    }
    
    public void swap(int i, int j){
        int t = elementAt(i);
        int to = elementAt(j);
        this.setElementAt(t,j); 
        this.setElementAt(to,i);       
    }
    public boolean sortComplete(int start, int length){ return true; }
}
