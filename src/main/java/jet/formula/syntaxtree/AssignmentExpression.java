/*
 * Computes the right-hand expression, converts it to the type of the variable named on the left,
 * stores it through setValue and returns it. setContext must run before evaluate, because it sets
 * the scope in which the variable is looked up.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * name = expr: the value, converted to the variable's type, is stored in the variable.
 */
public class AssignmentExpression extends Expression {

	private Expression expression;
	private Variable variable = null;

	public AssignmentExpression(String name, Expression expression) {
		super(6);
		this.name = name;
		this.expression = expression;
		expression.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		expression.setContext(context, scope);
		variable = (Variable) scope.getVariable(name);
		dataType = variable != null ? variable.dataType : expression.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// The lookup is retried here when setContext found no variable, so a variable that is in
		// the scope by run time still resolves; if it is still missing, evaluation fails.
		if (variable == null)
			variable = (Variable) scope.getVariable(name);
		if (variable == null)
			throw new ExecFormulaFailedException("Unknown variable: " + name);
		theDbValue = convert(expression.evaluate(), variable.dataType);
		variable.setValue(theDbValue);
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return name + " = " + expression.toString(isPlugIn);
	}
}
