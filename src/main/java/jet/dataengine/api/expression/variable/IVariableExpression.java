package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A leaf of an expression tree: a constant, a reference, a formula or a parameter.
 */
public interface IVariableExpression extends IExpression
{
	/**
	 * Gets the data type code of the value; setDataType may reject a code.
	 */
	int getDataType();

	void setDataType(int dataType) throws ConditionException;
}
