/*
 * Holds the cases of a select and picks one to run for the selector value and type the caller
 * passes in. Labels are tried in list order, and at most one case runs per call, with no falling
 * through.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The cases of a select. The first case whose values hold the selector runs; when none does, the
 * default case runs, if there is one. A break ends the select.
 */
public class SelectCaseList extends NonterminalSymbol {

	private ArrayList cases = new ArrayList();

	public SelectCaseList(SelectCase selectCase) {
		addSelectCase(selectCase);
	}

	public void addSelectCase(SelectCase selectCase) {
		selectCase.setParent(this);
		cases.add(selectCase);
	}

	public ArrayList getSelectCases() {
		return cases;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		for (int i = 0; i < cases.size(); i++)
			((SelectCase) cases.get(i)).setContext(context, scope);
	}

	public DbValue evaluate(DbValue selector, int selectorType) throws ExecFormulaFailedException {
		SelectCase chosen = null;
		// The first matching label wins, e.g. with cases 1, 2 and 2, a selector of 2 runs the
		// first case; a default never matches, so this pass skips it.
		for (int i = 0; i < cases.size() && chosen == null; i++) {
			SelectCase c = (SelectCase) cases.get(i);
			if (c.getLabel().matches(selector, selectorType))
				chosen = c;
		}
		// Reached only when nothing matched; the first default anywhere in the list is taken, and
		// with none the result is null.
		for (int i = 0; i < cases.size() && chosen == null; i++) {
			SelectCase c = (SelectCase) cases.get(i);
			if (c.getLabel().isDefault())
				chosen = c;
		}
		theDbValue = chosen == null ? null : chosen.evaluate();
		// A break inside the chosen case ends only the select, so it is cleared here; continue and
		// return pass on to the enclosing loop or list.
		if (root().jump == BREAK)
			root().jump = NO_JUMP;
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cases.size(); i++)
			sb.append("\n").append(((SelectCase) cases.get(i)).toString(isPlugIn));
		return sb.append("\n").toString();
	}
}
