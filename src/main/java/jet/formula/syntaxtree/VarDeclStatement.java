/*
 * Runs a declaration by initialising each variable of its list in turn and returns the last value
 * set. Its text is rebuilt from the list, with the type name taken from the list's data type,
 * which is the type of the last variable added.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A declaration statement: [global] type name [= expr], ...
 */
public class VarDeclStatement extends Statement {

	private VariableList list;

	public VarDeclStatement(VariableList list) {
		super(6);
		this.list = list;
		list.setParent(this);
	}

	public VariableList getVariableList() {
		return list;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		list.setContext(context, scope);
		dataType = list.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		theDbValue = list.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		Variable first = list.getVariables().isEmpty() ? null : (Variable) list.getVariables().get(0);
		// The global keyword is decided by the first variable alone, and an empty list prints no
		// prefix.
		String prefix = first != null && first.isGlobal() ? "global " : "";
		return prefix + DataTypeDef.toString(list.dataType) + " " + list.toString(isPlugIn);
	}
}
