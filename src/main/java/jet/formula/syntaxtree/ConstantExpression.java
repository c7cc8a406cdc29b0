/*
 * Lifts a literal into an expression: the data type is copied from the constant at construction,
 * and evaluation, formula text and Java code all come from it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * An expression made of one literal.
 */
public class ConstantExpression extends Expression {

	private Constant constant;

	public ConstantExpression(Constant constant) {
		super(0);
		this.constant = constant;
		constant.setParent(this);
		dataType = constant.dataType;
	}

	public Constant getConstant() {
		return constant;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		constant.setContext(context, scope);
	}

	@Override
	public DbValue evaluate() {
		theDbValue = constant.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		// For plug-in text of a pushed-down node, replacedName is written instead of the literal.
		return constant.toString(isPlugIn);
	}

	@Override
	public String createJavaCode() {
		return constant.createJavaCode();
	}
}
