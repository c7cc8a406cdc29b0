/*
 * Resolves a name through the scope, caches the variable found, and evaluates to that variable's
 * current value object as it is, not a copy.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A use of a declared variable by name.
 */
public class VariableExpression extends Expression {

	private Symbol variable = null;

	public VariableExpression(String name) {
		super(5);
		this.name = name;
	}

	public Symbol getVariableSymbol() {
		return variable;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		// scope must not be null here. When the name is not declared yet, variable stays null and
		// dataType keeps its earlier value.
		variable = scope.getVariable(name);
		if (variable != null)
			dataType = variable.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// A variable registered after setContext is found on first evaluation. A name that is
		// still unknown fails the formula.
		if (variable == null)
			variable = scope.getVariable(name);
		if (variable == null)
			throw new ExecFormulaFailedException("Unknown variable: " + name);
		theDbValue = variable.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return name;
	}
}
