package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.formula.fRange;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An array literal [a, b, c], of the element type + 11, or a range literal [a to b], of the
 * element type + 22. Each element is converted to the type of the first.
 */
public class ArrayRangeExpression extends Expression {

	private ArrayRange range;

	public ArrayRangeExpression(ArrayRange range) {
		super(9);
		this.range = range;
		range.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		range.setContext(context, scope);
		// For example, int elements of type 1 give an array of type 12 or a range of type 23.
		dataType = range.dataType + (range.isRange() ? 22 : 11);
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		ArrayList exps = range.getExpressions();
		DbValue[] values = new DbValue[exps.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = convert(((Symbol) exps.get(i)).evaluate(), range.dataType);
		fArray result;
		if (range.isRange()) {
			// A range needs both bounds, values[0] and values[1], and both are kept as given
			// without ordering.
			result = new fRange(values[0], values[1]);
			result.setColDesc(DataTypeDef.toDbColDesc(dataType, -1, -1));
		} else {
			result = fArray.getInstance(dataType, DataTypeDef.toDbColDesc(dataType, -1, -1));
			result.set(values);
		}
		theDbValue = result;
		return result;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return "[" + range.toString(isPlugIn) + "]";
	}
}
