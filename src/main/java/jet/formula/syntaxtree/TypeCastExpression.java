/*
 * Converts the value of one inner expression to a target formula type fixed at construction.
 * setContext leaves dataType alone, so the cast's type never follows the operand's.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * (type) expr, and $expr for currency: the value is converted to the target type.
 */
public class TypeCastExpression extends Expression {

	private Expression expression;

	public TypeCastExpression(int toType, Expression expression) {
		super(4);
		this.expression = expression;
		dataType = toType;
		expression.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		expression.setContext(context, scope);
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// convert gives null for a null operand value and a clone when the types already match, so
		// a matching type still yields a copy.
		theDbValue = convert(expression.evaluate(), dataType);
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return "(" + DataTypeDef.toString(dataType) + ")" + expression.toString(isPlugIn);
	}
}
