/*
 * Holds the comma-separated values of one case label; matches evaluates them at run time, so case
 * values may be any expression, not only literals.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The values after case, separated by commas.
 */
public class SelectList extends NonterminalSymbol {

	private ArrayList expressions = new ArrayList();

	public SelectList(Expression expression) {
		addExpression(expression);
	}

	public void addExpression(Expression expression) {
		expression.setParent(this);
		expressions.add(expression);
	}

	public ArrayList getExpressions() {
		return expressions;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		for (int i = 0; i < expressions.size(); i++)
			((Expression) expressions.get(i)).setContext(context, scope);
	}

	/** true when one of the values equals the selector, taken in the selector's type */
	boolean matches(DbValue selector, int selectorType) throws ExecFormulaFailedException {
		for (int i = 0; i < expressions.size(); i++) {
			// Each value is evaluated afresh and converted to selectorType before comparing, so
			// values written in another type are compared in the selector's type.
			DbValue v = convert(((Expression) expressions.get(i)).evaluate(), selectorType);
			// A null on either side never matches; the first equal value returns true and skips
			// the rest.
			if (v != null && selector != null && selector.equals(v))
				return true;
		}
		return false;
	}

	@Override
	public String toString(boolean isPlugIn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < expressions.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(((Expression) expressions.get(i)).toString(isPlugIn));
		}
		return sb.toString();
	}
}
