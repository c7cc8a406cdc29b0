package jet.datastream.chartConditionFC.context;

import com.mirevo.dataservice.expression.context.IExpressionContext;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * Resolves the references of a chart condition to the record of the chart: a reference to a data
 * container reads the second table's fields, any other the first table's. A name the chart shows
 * under another name is first turned into the name of its field.
 */
public class IExpressionContextImpl implements IExpressionContext {

    /**
     * field name to its position in the record, for the first table
     */
    private Hashtable firstIndexes;

    /**
     * field name to its position in the record, for the second table
     */
    private Hashtable secondIndexes;

    /**
     * upper-cased name a condition uses to the name of the field it stands for
     */
    private Hashtable fieldNames;

    public IExpressionContextImpl(Hashtable firstIndexes, Hashtable secondIndexes, Hashtable fieldNames) {
        this.firstIndexes = firstIndexes;
        this.secondIndexes = secondIndexes;
        this.fieldNames = fieldNames;
    }

    /**
     * The tuple column of the field: its position in the record plus one, since tuple columns
     * count from one. Names are compared ignoring case; a name that cannot be read finds none.
     */
    public int getTupleColumnIndex(IVariableExpression expression) {
        String name;
        try {
            // A name that cannot be read, or is null, finds no column: -1.
            name = expression.getName();
        } catch (ConditionException e) {
            return -1;
        }
        if (name == null) {
            return -1;
        }
        // The alias table is keyed by upper-cased names; a name not in it is used as given.
        if (fieldNames != null && fieldNames.get(name.toUpperCase()) != null) {
            name = (String) fieldNames.get(name.toUpperCase());
        }
        // A data container reference looks in the second table, any other reference in the first.
        Hashtable indexes = ExpressionToolKit.isDataContainerReference(expression.expressionType())
                ? secondIndexes : firstIndexes;
        // This scans the keys instead of calling get, so that case is ignored. If two keys differ
        // only by case, the one the enumeration gives first wins.
        for (Enumeration e = indexes.keys(); e.hasMoreElements();) {
            String field = (String) e.nextElement();
            if (field != null && field.equalsIgnoreCase(name)) {
                // Positions count from zero, tuple columns from one: position 0 gives column 1.
                return ((Integer) indexes.get(field)).intValue() + 1;
            }
        }
        return -1;
    }
}
