package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * A statement with nothing in it, such as a lone ';'.
 */
public class EmptyStatement extends Statement {

	public EmptyStatement() {
		super(0);
	}

	@Override
	public DbValue evaluate() {
		// Null means no value, so an enclosing for keeps its previous result.
		return null;
	}

	@Override
	public String toString(boolean isPlugIn) {
		return "";
	}
}
