package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * A variable kept as given text, without checks.
 */
public interface IUnCheckedVariableExpression extends IVariableExpression, IUnCheckedExpression
{
	/**
	 * Gets the text as given; nothing checks it.
	 */
	String getValue();

	void setValue(String value);
}
