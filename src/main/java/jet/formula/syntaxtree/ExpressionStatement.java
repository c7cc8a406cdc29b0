/*
 * Runs one expression as a statement: context passes down to it, its data type and value become
 * the statement's, and the Java form adds a terminating semicolon.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A statement made of one expression; its value is the expression's value.
 */
public class ExpressionStatement extends Statement {

	private Expression expression;

	public ExpressionStatement(Expression expression) {
		super(1);
		this.expression = expression;
		expression.setParent(this);
	}

	public Expression getExpression() {
		return expression;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		expression.setContext(context, scope);
		// Copied only after the expression's setContext, since expressions such as
		// AssignmentExpression set their data type there.
		dataType = expression.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = expression.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		// No semicolon here; StatementList puts the separators between statements in formula text.
		return expression.toString(isPlugIn);
	}

	@Override
	public String createJavaCode() {
		return expression.createJavaCode() + ";";
	}
}
