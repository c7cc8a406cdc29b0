/*
 * Wraps a SpecialVariable reference as an expression; the data type is copied from it at
 * construction, and context, value and text are delegated to it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An expression made of one @"name" reference.
 */
public class SpecialVarExpression extends Expression {

	private SpecialVariable variable;

	public SpecialVarExpression(SpecialVariable variable) {
		super(7);
		this.variable = variable;
		variable.setParent(this);
		dataType = variable.dataType;
	}

	public SpecialVariable getSpecialVariable() {
		return variable;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		variable.setContext(context, scope);
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = variable.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		// For plug-in text of a pushed-down node, replacedName is written instead of the
		// reference.
		return variable.toString(isPlugIn);
	}
}
