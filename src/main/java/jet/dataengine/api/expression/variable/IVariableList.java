package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A list of variables, such as the values of an in condition.
 */
public interface IVariableList extends IVariableExpression
{
	void addConstant(IConstant constant) throws ConditionException;

	void addFormula(IFormula formula) throws ConditionException;

	void addParameter(IParameter parameter) throws ConditionException;

	/**
	 * Gets the variable at that index; indexes run from 0 to below size.
	 */
	IVariableExpression getVariableExp(int index);

	int size();
}
