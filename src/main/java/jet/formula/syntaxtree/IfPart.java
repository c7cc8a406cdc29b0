/*
 * Holds the condition and then branch of an if. IfElseStatement calls test and evaluate
 * separately, so evaluating this node runs only the branch and never looks at the condition.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * if (condition) [then] statement
 */
public class IfPart extends NonterminalSymbol {

	private Expression condition;
	private Statement statement;

	public IfPart(Expression condition, Statement statement) {
		this.condition = condition;
		this.statement = statement;
		condition.setParent(this);
		statement.setParent(this);
	}

	public Expression getCondition() {
		return condition;
	}

	public Statement getStatement() {
		return statement;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		condition.setContext(context, scope);
		statement.setContext(context, scope);
		// The branch's data type is read after its setContext, and IfElseStatement copies it as
		// its own.
		dataType = statement.dataType;
	}

	/** true when the condition held and the statement ran */
	boolean test() throws ExecFormulaFailedException {
		return isTrue(condition.evaluate());
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = statement.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		// The text writes then whether or not the source had it.
		return "if (" + condition.toString(isPlugIn) + ") then " + statement.toString(isPlugIn);
	}
}
