/*
 * Holds the optional else branch: with no statement, setContext leaves the data type untouched,
 * evaluate yields null and the text is empty, so IfElseStatement can treat a missing else like an
 * empty one.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * else statement, or nothing when the if has no else.
 */
public class ElsePart extends NonterminalSymbol {

	private Statement statement;

	public ElsePart() {
		this(null);
	}

	public ElsePart(Statement statement) {
		this.statement = statement;
		if (statement != null)
			statement.setParent(this);
	}

	public Statement getStatement() {
		return statement;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		if (statement != null) {
			statement.setContext(context, scope);
			dataType = statement.dataType;
		}
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = statement == null ? null : statement.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		// The leading space keeps the else apart from the then branch when IfElseStatement joins
		// the two texts.
		return statement == null ? "" : " else " + statement.toString(isPlugIn);
	}
}
