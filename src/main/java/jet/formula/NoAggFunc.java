/*
 * Passes a field's value through with no aggregation: the aggregate is just the field's current
 * cell.
 */
package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

public class NoAggFunc extends Aggregation{
    private int colIndex = -1;
    NoAggFunc(){}
    NoAggFunc(AggDesc aggDesc) {
      super(aggDesc);
    }
    @Override
    public void exec(Record rc) {
        // The column index is looked up by name once and cached for later records.
        if (colIndex == -1)
          colIndex = rc.getCell(aggDesc.fieldname).getColDesc().getColIndex();
        agg = rc.getCell(colIndex);
    }

    @Override
    public void exec(DbValue val) {
        if(val.getColDesc().getColName().equalsIgnoreCase(aggDesc.fieldname))
          this.agg = val;
        else{
          this.agg.bNull = true;
        }
    }
}
