package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The statements of a formula or of a block, run in order. The value is that of the last
 * statement run, and a break, continue or return stops the list.
 */
public class StatementList extends NonterminalSymbol {

	private ArrayList statements = new ArrayList();

	public StatementList() {
	}

	public void addStatement(Statement statement) {
		// Null statements are dropped, so the list never holds a null.
		if (statement == null)
			return;
		statement.setParent(this);
		statements.add(statement);
	}

	public ArrayList getStatements() {
		return statements;
	}

	/**
	 * The list takes the data type of its last statement.
	 */
	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		for (int i = 0; i < statements.size(); i++) {
			Statement st = (Statement) statements.get(i);
			st.setContext(context, scope);
			// Statements of unknown type (-1) keep the type found so far. With none known, the
			// list stays at -1.
			if (st.dataType != -1)
				dataType = st.dataType;
		}
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		DbValue result = null;
		Symbol root = root();
		for (int i = 0; i < statements.size(); i++) {
			DbValue v = ((Statement) statements.get(i)).evaluate();
			// A statement that gives null keeps the previous result, and an empty list gives null.
			if (v != null)
				result = v;
			// This is checked after each statement. The jump is not cleared here, so enclosing
			// lists stop too.
			if (root.jump != NO_JUMP)
				break;
		}
		theDbValue = result;
		return result;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < statements.size(); i++) {
			if (i > 0)
				sb.append(";\n");
			sb.append(((Statement) statements.get(i)).toString(isPlugIn));
		}
		return sb.toString();
	}

	@Override
	public String createJavaCode() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < statements.size(); i++) {
			sb.append("\n").append(((Statement) statements.get(i)).createJavaCode());
		}
		return sb.toString();
	}
}
