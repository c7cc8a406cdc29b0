/*
 * Keeps a parenthesised expression in the tree so both text forms can restore the brackets;
 * context, data type and value come straight from the inner expression.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * ( expr )
 */
public class ParenthesExpression extends Expression {

	private Expression expression;

	public ParenthesExpression(Expression expression) {
		super(1);
		this.expression = expression;
		expression.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		expression.setContext(context, scope);
		// Read after the inner setContext, because the inner expression may only know its type
		// then.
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
		return "(" + expression.toString(isPlugIn) + ")";
	}

	@Override
	public String createJavaCode() {
		return "(" + expression.createJavaCode() + ")";
	}
}
