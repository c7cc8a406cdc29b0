package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * continue: goes on with the next pass of the innermost loop.
 */
public class ContinueStatement extends Statement {

	public ContinueStatement() {
		super(5);
	}

	@Override
	public DbValue evaluate() {
		// ForStatement resets the flag to NO_JUMP and goes on to the increment.
		root().jump = CONTINUE;
		return null;
	}

	@Override
	public String toString(boolean isPlugIn) {
		return "continue";
	}

	@Override
	public String createJavaCode() {
		return "continue;";
	}
}
