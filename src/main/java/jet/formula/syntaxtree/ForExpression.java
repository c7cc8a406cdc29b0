/*
 * Holds the optional loop condition of a for statement; ForStatement calls test before each pass,
 * while evaluate gives the raw value.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The condition of for (init; condition; increment); an empty one always holds.
 */
public class ForExpression extends NonterminalSymbol {

	private Expression expression;

	public ForExpression(Expression expression) {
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

	boolean test() throws ExecFormulaFailedException {
		// A missing condition counts as true, so for (;;) keeps looping until a break or return
		// stops it; otherwise isTrue decides on the evaluated value.
		return expression == null || isTrue(expression.evaluate());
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
