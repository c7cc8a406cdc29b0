package jet.formula.syntaxtree;

import java.util.Hashtable;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Node of a formula's syntax tree. Every node knows its parent, the formula it belongs to (the
 * context) and the node that resolves its variable names (the scope). evaluate computes the value
 * of the node, toString(boolean) writes it back as formula text.
 */
public abstract class Symbol {

	/** the kind of node: 2 expression, 3 formula, 14 special variable; the others use 0 */
	public int symbolType = 0;

	/** the name of the node, for formulas, variables and functions */
	public String name = null;

	/** the formula data type of the node's value (1 integer, 2 number, 3 currency, ...) */
	public int dataType = -1;

	/** the sub kind, which each node class reads in its own way */
	public int type = -1;

	protected Symbol parent = null;
	protected Symbol theContext = null;
	protected Symbol scope = null;

	/** set when the node can be replaced by replacedName when the tree is written out */
	public boolean canBePushDown = false;
	public String replacedName = null;

	/** the last value computed by the node */
	protected DbValue theDbValue = null;

	/** the variable table of the formula, by name */
	protected Hashtable globalVars = null;

	/** pending jump of the formula being evaluated: none, break, continue or return */
	static final int NO_JUMP = 0;
	static final int BREAK = 1;
	static final int CONTINUE = 2;
	static final int RETURN = 3;
	/**
	 * During evaluation only the root node's field is used; see root.
	 */
	int jump = NO_JUMP;

	public void setParent(Symbol parent) {
		this.parent = parent;
	}

	public Symbol getParent() {
		return parent;
	}

	public Symbol getContext() {
		return theContext;
	}

	public Symbol getScope() {
		return scope;
	}

	/**
	 * Binds the node to its formula and scope. Nodes with children pass the call down.
	 */
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
	}

	/**
	 * Resolves a variable through the scope; the formula node overrides this with its table.
	 */
	public Symbol getVariable(String strVarName) {
		// Follows the scope chain to a node that is its own scope or has none, and that node's
		// table answers.
		if (scope != null && scope != this)
			return scope.getVariable(strVarName);
		if (globalVars != null)
			return (Symbol) globalVars.get(strVarName);
		return null;
	}

	/**
	 * Registers a declared variable under its name in the table the scope resolves from.
	 */
	public void addVariable(Variable var) {
		// With no scope and no table, the variable is not registered anywhere.
		if (scope != null && scope != this) {
			scope.addVariable(var);
		} else if (globalVars != null) {
			globalVars.put(var.name, var);
		}
	}

	public DbValue evaluate() throws ExecFormulaFailedException {
		return theDbValue;
	}

	public abstract String toString(boolean isPlugIn);

	@Override
	public String toString() {
		return toString(false);
	}

	public String createJavaCode() {
		return "";
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getDataType() {
		return dataType;
	}

	public Variable getSelectVariable() {
		return null;
	}

	public SelectCaseList getSelectCaseList() {
		return null;
	}

	public int getOperator() {
		return -1;
	}

	public Expression getOperandOne() {
		return null;
	}

	public Expression getOperandTwo() {
		return null;
	}

	/** a condition holds when it is a non-null true value */
	static boolean isTrue(DbValue v) {
		// A null or non-DbBit value counts as false.
		return v instanceof DbBit && !v.isNull() && ((DbBit) v).value;
	}

	/** the formula node at the root, whose jump state the statements share */
	Symbol root() {
		// Without a bound context the node is its own root, so any jump stays on it.
		return theContext != null ? theContext : this;
	}

	/**
	 * Copies a value into a new value of the given formula type, so that assignments and returns
	 * keep the declared type. A value that already has the type is copied as it is.
	 */
	static DbValue convert(DbValue v, int toType) {
		if (v == null)
			return null;
		DbValue result;
		try {
			result = DataTypeDef.makeData(toType);
		} catch (Exception e) {
			// If makeData cannot build the type, the value is returned as it is, not copied.
			return v;
		}
		// For the same class a clone is returned, so the caller gets its own object.
		if (result == null || result.getClass() == v.getClass())
			return (DbValue) v.clone();
		// A null value becomes a null of the target type instead of being copied with set.
		if (v.isNull()) {
			result.setNull();
			return result;
		}
		result.set(v);
		return result;
	}
}
