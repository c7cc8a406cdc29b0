/*
 * Computes the returned expression, then sets RETURN on the root's jump, which makes enclosing
 * statement lists and for loops stop without clearing it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * return expr: the value ends the formula.
 */
public class ReturnStatement extends Statement {

	private Expression expression;

	public ReturnStatement(Expression expression) {
		super(3);
		this.expression = expression;
		expression.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		expression.setContext(context, scope);
		dataType = expression.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = expression.evaluate();
		// Set after evaluation, so a failure in the expression leaves no jump behind; the value is
		// still returned so the enclosing list keeps it as its result.
		root().jump = RETURN;
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return "return " + expression.toString(isPlugIn);
	}

	@Override
	public String createJavaCode() {
		return "return " + expression.createJavaCode() + ";";
	}
}
