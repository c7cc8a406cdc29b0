/*
 * Holds what stands between the brackets as either one index expression or a SubRange. Each
 * constructor sets exactly one of the two fields, and every later method tests index for null to
 * choose which one to delegate to.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * What stands between the brackets of a[...]: one index or an index range.
 */
public class SubscriptExpression extends Expression {

	private Expression index;
	private SubRange range;

	public SubscriptExpression(Expression index) {
		super(10);
		this.index = index;
		index.setParent(this);
	}

	public SubscriptExpression(SubRange range) {
		super(10);
		this.range = range;
		range.setParent(this);
	}

	/**
	 * Null when the subscript is a single index, so check it before asking for bounds.
	 */
	public SubRange getSubRange() {
		return range;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		if (index != null) {
			index.setContext(context, scope);
			dataType = index.dataType;
		} else {
			range.setContext(context, scope);
		}
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// For a range this is the value of its lower bound, since SubRange.evaluate returns only
		// the from expression's value.
		theDbValue = index != null ? index.evaluate() : range.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		return index != null ? index.toString(isPlugIn) : range.toString(isPlugIn);
	}
}
