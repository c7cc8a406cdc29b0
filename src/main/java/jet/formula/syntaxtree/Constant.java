/*
 * Base of the literal nodes: subclasses fill theDbValue in their constructors, and evaluation and
 * both text forms read it back.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * A literal value; theDbValue holds it.
 */
public abstract class Constant extends Symbol {

	@Override
	public DbValue evaluate() {
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		return theDbValue.toString();
	}

	@Override
	public String createJavaCode() {
		return theDbValue.toString();
	}
}
