/*
 * Pairs one case or default label with its statement; SelectCaseList asks the label whether it
 * matches and then calls evaluate here, which runs only the statement.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * One label of a select with the statement it runs.
 */
public class SelectCase extends NonterminalSymbol {

	private SelectLabel label;
	private Statement statement;

	public SelectCase(SelectLabel label, Statement statement) {
		this.label = label;
		this.statement = statement;
		label.setParent(this);
		statement.setParent(this);
	}

	public SelectLabel getLabel() {
		return label;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		label.setContext(context, scope);
		statement.setContext(context, scope);
		dataType = statement.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = statement.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		// Gives text such as case 1, 2: x = 3 or default: x = 3.
		return label.toString(isPlugIn) + " " + statement.toString(isPlugIn);
	}
}
