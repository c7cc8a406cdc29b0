/*
 * Declares a constant expression leaf whose value is set from text and read back as text or
 * object; reading or setting may throw ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A constant value.
 */
public interface IConstant extends IVariableExpression
{
	Object getObjectValue() throws ConditionException;

	String getValue() throws ConditionException;

	boolean isNull();

	boolean isSpecialField();

	void setValue(String value) throws ConditionException;
}
