/*
 * Signals a break by setting BREAK on the root node's jump; the enclosing loop or select reads and
 * clears it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * break: leaves the innermost loop.
 */
public class BreakStatement extends Statement {

	public BreakStatement() {
		super(4);
	}

	@Override
	public DbValue evaluate() {
		root().jump = BREAK;
		return null;
	}

	@Override
	public String toString(boolean isPlugIn) {
		return "break";
	}

	@Override
	public String createJavaCode() {
		return "break;";
	}
}
