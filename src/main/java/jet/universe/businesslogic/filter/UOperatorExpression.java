package jet.universe.businesslogic.filter;

import java.util.Vector;

import jet.controls.JetNumber;

/**
 * The stored form of a filter expression node that applies an operator (its code, as
 * jet.dataengine.api.expression.OperatorTypes gives them) to its operands, its children in order.
 */
public abstract class UOperatorExpression extends UFilterExpression {

	protected JetNumber operator = new JetNumber(this, "operator");

	protected UOperatorExpression(int type) {
		super();
		// Each subclass passes its own type code, which Jet2IExpression switches on when
		// converting back.
		setType(type);
	}

	public int getOperator() {
		return operator.intValue();
	}

	public void setOperator(int op) {
		operator.set(op);
	}

	/**
	 * The operands (UFilterExpression children), in order.
	 */
	public UFilterExpression[] getOperands() {
		// Non-expression children are skipped. The converters index the result by position, so
		// order must be kept.
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof UFilterExpression)
				v.addElement(children.elementAt(i));
		}
		return (UFilterExpression[]) v.toArray(new UFilterExpression[v.size()]);
	}
}
