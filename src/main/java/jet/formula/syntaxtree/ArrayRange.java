/*
 * Gathers the operands of a bracket literal into one ordered list. The constructor takes either
 * the trailing elements of an array or the upper bound of a range, and addExpression then puts the
 * first operand in front. setContext types the literal by its first operand, and toString joins
 * the operands with ", " or " to ".
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The expressions between [ and ] of an array literal, or the two bounds of a range literal.
 */
public class ArrayRange extends NonterminalSymbol {

	private ArrayList expressions = new ArrayList();
	private boolean isRange;

	public ArrayRange(ArraySymbol array) {
		isRange = false;
		ArrayList elements = array.getElements();
		for (int i = 0; i < elements.size(); i++)
			add((Symbol) elements.get(i));
	}

	public ArrayRange(Range range) {
		isRange = true;
		add(range.getTo());
	}

	private void add(Symbol s) {
		s.setParent(this);
		expressions.add(s);
	}

	/** the first element, which the parser reduces apart, goes in front */
	public void addExpression(Expression expression) {
		expression.setParent(this);
		// Inserting at index 0 keeps the source order: for [a, b, c] the list holds b, c and
		// becomes a, b, c.
		expressions.add(0, expression);
	}

	public boolean isRange() {
		return isRange;
	}

	public ArrayList getExpressions() {
		return expressions;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		for (int i = 0; i < expressions.size(); i++)
			((Symbol) expressions.get(i)).setContext(context, scope);
		// An empty list leaves dataType unchanged.
		if (!expressions.isEmpty())
			dataType = ((Symbol) expressions.get(0)).dataType;
	}

	@Override
	public String toString(boolean isPlugIn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < expressions.size(); i++) {
			if (i > 0)
				sb.append(isRange ? " to " : ", ");
			sb.append(((Symbol) expressions.get(i)).toString(isPlugIn));
		}
		return sb.toString();
	}
}
