/*
 * Evaluates array subscripting. setContext gives a single index the element type, which is the
 * array type minus 11, and gives a range subscript the array's own type. evaluate then either
 * picks one element or copies the clipped slice into a new array of that type. An index outside
 * the array is reported as an ExecFormulaFailedException with key 225020 that carries the formula
 * text.
 */
package jet.formula.syntaxtree;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * a[i] gives the i-th element, counted from 1; a[range] gives the elements in the range as an
 * array of the same type.
 */
public class ArrayElementExpression extends Expression {

	private Expression array;
	private SubscriptExpression subscript;

	public ArrayElementExpression(Expression array, SubscriptExpression subscript) {
		super(11);
		this.array = array;
		this.subscript = subscript;
		array.setParent(this);
		subscript.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		array.setContext(context, scope);
		subscript.setContext(context, scope);
		dataType = subscript.getSubRange() != null ? array.dataType : array.dataType - 11;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		fArray a = (fArray) array.evaluate();
		int length = a.value == null ? 0 : a.value.length;
		SubRange range = subscript.getSubRange();
		try {
			if (range == null) {
				int i = (int) ((DbNumber) subscript.evaluate()).longValue();
				// Indexes count from 1, so a[1] reads value[0]. Both a[0] and a[length + 1] throw
				// here and are reported below.
				theDbValue = a.value[i - 1];
			} else {
				int[] b = range.bounds(length);
				// Range bounds are clipped to 1..length: bounds 0 and 5 on a 3-element array give
				// elements 1 to 3. An inverted range makes hi - lo + 1 negative, which is raised
				// to 0 and gives an empty array.
				int lo = Math.max(b[0], 1);
				int hi = Math.min(b[1], length);
				DbValue[] part = new DbValue[Math.max(hi - lo + 1, 0)];
				for (int i = 0; i < part.length; i++)
					part[i] = a.value[lo - 1 + i];
				fArray result = fArray.getInstance(dataType, DataTypeDef.toDbColDesc(dataType, -1, -1));
				result.set(part);
				theDbValue = result;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ExecFormulaFailedException(225020, new Object[] { toString(false) }, e);
		}
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return array.toString(isPlugIn) + "[" + subscript.toString(isPlugIn) + "]";
	}
}
