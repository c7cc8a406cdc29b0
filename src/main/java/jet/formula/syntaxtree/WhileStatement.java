/*
 * Repeats a statement while its condition holds and checks the root formula's shared jump flag
 * after each pass. The loop's value is the last non-null value the statement produced, or null if
 * it never ran.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * while (condition) do statement (kind 0), or do statement while (condition) (kind 1), which runs
 * the statement once before the first test.
 */
public class WhileStatement extends Statement {

	private Expression condition;
	private Statement statement;
	private int kind;

	public WhileStatement(Expression condition, Statement statement, int kind) {
		super(8);
		this.condition = condition;
		this.statement = statement;
		this.kind = kind;
		condition.setParent(this);
		statement.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		condition.setContext(context, scope);
		statement.setContext(context, scope);
		dataType = statement.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		Symbol root = root();
		DbValue result = null;
		// Kind 1 skips the first test. Any other kind tests first, and a false, null or non-bit
		// condition means no pass at all.
		if (kind == 1 || isTrue(condition.evaluate())) {
			do {
				DbValue v = statement.evaluate();
				if (v != null)
					result = v;
				// A break is used up here so that outer loops keep going. A return stays set so
				// that enclosing statements stop too. Any other jump, such as continue, is cleared
				// before the next test.
				if (root.jump == BREAK) {
					root.jump = NO_JUMP;
					break;
				}
				if (root.jump == RETURN)
					break;
				root.jump = NO_JUMP;
			} while (isTrue(condition.evaluate()));
		}
		theDbValue = result;
		return result;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		if (kind == 1)
			return "do " + statement.toString(isPlugIn) + " while (" + condition.toString(isPlugIn) + ")";
		return "while (" + condition.toString(isPlugIn) + ") do " + statement.toString(isPlugIn);
	}
}
