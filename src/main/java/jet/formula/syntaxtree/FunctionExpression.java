/*
 * Wraps a Function call as an expression: the data type is copied from the function at
 * construction, and context, value and text pass straight through to it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An expression made of one function call, written name(...) or alias.name(...) for an imported
 * function.
 */
public class FunctionExpression extends Expression {

	private Function function;

	public FunctionExpression(Function function) {
		super(8);
		this.function = function;
		function.setParent(this);
		dataType = function.dataType;
	}

	/**
	 * Used for alias.name(...) calls: the alias becomes the function's udfName, which makes
	 * Function look up the imported class instead of the built-in functions and put the alias
	 * before the name in its text.
	 */
	public FunctionExpression(String udfName, Function function) {
		this(function);
		function.setUdfName(udfName);
	}

	public Function getFunction() {
		return function;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		function.setContext(context, scope);
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = function.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return function.toString(isPlugIn);
	}
}
