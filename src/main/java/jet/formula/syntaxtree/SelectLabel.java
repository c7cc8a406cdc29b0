/*
 * A label whose value list is null acts as default: isDefault reports it, matches is false for it,
 * and its text is default:.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * case values: or, without a list, default:
 */
public class SelectLabel extends NonterminalSymbol {

	private SelectList list;

	public SelectLabel(SelectList list) {
		this.list = list;
		if (list != null)
			list.setParent(this);
	}

	public boolean isDefault() {
		return list == null;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		if (list != null)
			list.setContext(context, scope);
	}

	boolean matches(DbValue selector, int selectorType) throws ExecFormulaFailedException {
		// Case labels defer to SelectList, which compares each value with the selector.
		return list != null && list.matches(selector, selectorType);
	}

	@Override
	public String toString(boolean isPlugIn) {
		return list == null ? "default:" : "case " + list.toString(isPlugIn) + ":";
	}
}
