/*
 * Wraps a statement list in braces: context, data type and value all come from the inner list, and
 * evaluation just runs that list.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A block { ... } of statements.
 */
public class CompoundStatement extends Statement {

	private StatementList list;

	public CompoundStatement(StatementList list) {
		super(2);
		this.list = list;
		list.setParent(this);
	}

	public StatementList getStatementList() {
		return list;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		list.setContext(context, scope);
		// Read after the list's setContext, since the list only settles its data type there.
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
		// Formula text puts each braced block on its own lines; createJavaCode below relies on the
		// list's own leading newlines instead.
		return "{\n" + list.toString(isPlugIn) + "\n}";
	}

	@Override
	public String createJavaCode() {
		return "{" + list.createJavaCode() + "\n}";
	}
}
