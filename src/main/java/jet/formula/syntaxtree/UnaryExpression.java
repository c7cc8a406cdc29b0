/*
 * Applies unary plus, minus or not to one operand. setContext takes the operand's data type,
 * except for not, whose type is fixed to 4. evaluate changes a clone, so the operand's own value
 * object is left as it was.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * +expr (operator 0), -expr (1) and !expr (2).
 */
public class UnaryExpression extends Expression {

	private Expression expression;
	private int operatorID;

	public UnaryExpression(Expression expression, int operatorID) {
		super(3);
		this.expression = expression;
		this.operatorID = operatorID;
		expression.setParent(this);
	}

	@Override
	public int getOperator() {
		return operatorID;
	}

	@Override
	public Expression getOperandOne() {
		return expression;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		expression.setContext(context, scope);
		dataType = operatorID == 2 ? 4 : expression.dataType;
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		DbValue v = expression.evaluate();
		// Plus hands back the operand's value object itself, not a copy. A null reference or a
		// value whose isNull is true passes through unchanged for every operator, so minus on a
		// null value stays null.
		if (operatorID == 0 || v == null || v.isNull()) {
			theDbValue = v;
			return v;
		}
		// Cloning first keeps the operand intact: for minus on an integer 5, the copy becomes -5
		// while the operand still holds 5.
		DbValue r = (DbValue) v.clone();
		if (operatorID == 2) {
			((DbBit) r).value = !((DbBit) v).value;
		} else if (r instanceof DbBigInt) {
			((DbBigInt) r).value = -((DbBigInt) v).value;
		} else if (r instanceof DbDouble) {
			((DbDouble) r).value = -((DbDouble) v).value;
		} else if (r instanceof fCurrency) {
			((fCurrency) r).set(((fCurrency) v).value.negate());
		}
		theDbValue = r;
		return r;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return (operatorID == 0 ? "+" : operatorID == 1 ? "-" : "!") + expression.toString(isPlugIn);
	}
}
