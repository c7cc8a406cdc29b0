/*
 * Runs a for loop: init once, then test, body and increment in turn, as in Java. Control words
 * raised in the body arrive through the root node's jump field, read after each pass; the value is
 * that of the last pass whose body gave a non-null value.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * for (init; condition; increment) statement
 */
public class ForStatement extends Statement {

	private ForInit init;
	private ForExpression condition;
	private ForIncrement increment;
	private Statement statement;

	public ForStatement(ForInit init, ForExpression condition, ForIncrement increment, Statement statement) {
		super(9);
		this.init = init;
		this.condition = condition;
		this.increment = increment;
		this.statement = statement;
		init.setParent(this);
		condition.setParent(this);
		increment.setParent(this);
		statement.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		init.setContext(context, scope);
		condition.setContext(context, scope);
		increment.setContext(context, scope);
		statement.setContext(context, scope);
		dataType = statement.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		Symbol root = root();
		DbValue result = null;
		for (init.evaluate(); condition.test(); increment.evaluate()) {
			DbValue v = statement.evaluate();
			if (v != null)
				result = v;
			// A break ends only this loop, so it is cleared before leaving.
			if (root.jump == BREAK) {
				root.jump = NO_JUMP;
				break;
			}
			// A return stays set, so the lists and loops around this one stop too.
			if (root.jump == RETURN)
				break;
			// Clears a continue, or nothing, before the increment runs, so the next pass starts
			// with no jump.
			root.jump = NO_JUMP;
		}
		theDbValue = result;
		return result;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return "for (" + init.toString(isPlugIn) + "; " + condition.toString(isPlugIn) + "; "
				+ increment.toString(isPlugIn) + ") " + statement.toString(isPlugIn);
	}
}
