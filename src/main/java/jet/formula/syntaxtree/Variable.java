package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A declared variable. It is registered under its name when its context is set, holds its current
 * value, and starts as the value of its initialiser or as a null value of its type.
 */
public class Variable extends NonterminalSymbol {

	private boolean global;
	private int precise;
	private int scale;
	private Expression initValue;

	public Variable(String name, boolean global, int dataType, int precise, int scale) {
		this(name, global, dataType, precise, scale, null);
	}

	public Variable(String name, boolean global, int dataType, int precise, int scale, Expression initValue) {
		this.name = name;
		this.global = global;
		this.dataType = dataType;
		this.precise = precise;
		this.scale = scale;
		this.initValue = initValue;
		if (initValue != null)
			initValue.setParent(this);
	}

	public boolean isGlobal() {
		return global;
	}

	public Expression getInitValue() {
		return initValue;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		if (initValue != null)
			initValue.setContext(context, scope);
		// Registers only when the scope does not already hold this very object, so calling
		// setContext again does not add it a second time.
		if (scope != null && scope.getVariable(name) != this)
			scope.addVariable(this);
	}

	/**
	 * Gives the variable its starting value: the initialiser's value, or a null value of its type.
	 * A global variable that already holds a value keeps it.
	 */
	public DbValue initialize() throws ExecFormulaFailedException {
		// A global keeps the value it already holds when its declaration runs again; a local
		// starts over each time.
		if (!global || theDbValue == null) {
			// The initialiser's value is converted to the declared type.
			theDbValue = initValue != null ? convert(initValue.evaluate(), dataType) : DataTypeDef.makeData(dataType);
		}
		return theDbValue;
	}

	public void setValue(DbValue value) {
		theDbValue = value;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// Read before initialize, the variable gives a null value of its type instead of null.
		if (theDbValue == null)
			theDbValue = DataTypeDef.makeData(dataType);
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		String rc = name;
		// A negative precise means no size is written, and a negative scale leaves the scale out;
		// precise 10 with scale 2 gives "x(10, 2)".
		if (precise >= 0)
			rc += "(" + precise + (scale >= 0 ? ", " + scale : "") + ")";
		if (initValue != null)
			rc += " = " + initValue.toString(isPlugIn);
		return rc;
	}
}
