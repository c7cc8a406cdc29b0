package jet.datastream.chartConditionFC.context;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.connect.DbValue;

/**
 * The record a chart condition is calculated on: the values of the chart's first and second
 * table as a tuple, the fields it holds, and the context the condition's references are
 * resolved in.
 */
public interface ExpressionContext {

    /** The record as a tuple. */
    ITuple getITuple();

    /** The context that resolves the condition's references to fields. */
    IExpressionContext getRefContext();

    /** The fields the record holds. */
    JRelationMetaData getMetaData();

    /** Puts the values of the first and then of the second table into the record. */
    void updateRecordVlaues(DbValue[] cfd1, DbValue[] cfd2);
}
