/*
 * Holds the optional assignment that starts a for loop, and ForIncrement reuses it for the step.
 * With no assignment, setContext does nothing, evaluate returns null and the text is empty, which
 * gives for (; cond; ) its empty slots.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The first part of for (init; condition; increment), which may be empty.
 */
public class ForInit extends NonterminalSymbol {

	protected AssignmentExpression expression;

	public ForInit(AssignmentExpression expression) {
		this.expression = expression;
		if (expression != null)
			expression.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		if (expression != null)
			expression.setContext(context, scope);
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = expression == null ? null : expression.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		return expression == null ? "" : expression.toString(isPlugIn);
	}
}
