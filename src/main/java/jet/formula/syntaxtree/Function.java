package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A call of a built-in or user-defined function. funcInfo is the prototype found by the parser:
 * the UDF alias ("" for built-ins), the return type, the method name and the parameter types. The
 * call runs the method of that name on the formula's built-in function object, or on a new
 * instance of the imported UDF class, as JavaFormula.call does for compiled formulas.
 */
public class Function extends NonterminalSymbol {

	protected ParameterList parameters;
	/**
	 * Prototype from the parser: [0] is the UDF alias or null, [2] the name of the method that
	 * evaluate calls.
	 */
	protected Object[] funcInfo;
	protected String udfName = "";

	public Function(int dataType, String name, ParameterList parameters, Object[] funcInfo) {
		this.dataType = dataType;
		this.name = name;
		this.parameters = parameters;
		this.funcInfo = funcInfo;
		// A null alias leaves udfName at "", which marks a built-in call.
		if (funcInfo != null && funcInfo[0] != null)
			udfName = (String) funcInfo[0];
		if (parameters != null)
			parameters.setParent(this);
	}

	public ParameterList getParameterList() {
		return parameters;
	}

	public String getUdfName() {
		return udfName;
	}

	public void setUdfName(String udfName) {
		this.udfName = udfName == null ? "" : udfName;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		if (parameters != null)
			parameters.setContext(context, scope);
	}

	/** the object whose method is called: the formula's built-in functions or the UDF */
	protected Object getTarget() throws Exception {
		// This cast needs setContext to have bound the node to its formula first.
		FormulaSymbol formula = (FormulaSymbol) theContext;
		if (udfName.length() > 0) {
			// The alias is looked up upper-cased first, then as written.
			String className = formula.getUDFClassName(udfName.toUpperCase());
			if (className == null)
				className = formula.getUDFClassName(udfName);
			// A class name without a package is taken from jet.formula.javaformula.
			if (className.indexOf('.') < 0)
				className = "jet.formula.javaformula." + className;
			// Each call gets a new UDF instance, so no state carries over between calls.
			return Class.forName(className).newInstance();
		}
		Object target = formula.getBuiltInFunctions();
		if (target == null)
			target = Class.forName(formula.getBuiltInFunctionClassName()).newInstance();
		return target;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// Arguments are evaluated before the target is found and outside the try, so their own
		// failures pass through unwrapped.
		DbValue[] args = parameters == null ? new DbValue[0] : parameters.evaluateAll();
		try {
			theDbValue = JavaFormula.call(getTarget(), (String) funcInfo[2], args);
		} catch (Exception e) {
			// Reports the exception's cause when it has one, otherwise the exception itself.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new ExecFormulaFailedException(225020, new Object[] { toString(false) }, cause);
		}
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		String prefix = udfName.length() > 0 ? udfName + "." : "";
		return prefix + name + "(" + (parameters == null ? "" : parameters.toString(isPlugIn)) + ")";
	}
}
