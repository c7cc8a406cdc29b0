/*
 * Declares a column reference leaf that carries column metadata: length, precision, scale,
 * nullability, case sensitivity, currency and whether the name is qualified; the setters for
 * nullability, precision, scale and length may throw ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A reference to a column (a field) by name.
 */
public interface IReference extends IVariableExpression
{
	String getAttributeName();

	int getLength();

	int getPrecision();

	int getScale();

	boolean isCaseSensitive();

	boolean isCurrency();

	int isNullable();

	boolean isQualifyName();

	void setCaseSensitive(boolean caseSensitive);

	void setCurrency(boolean currency);

	void setNullable(int nullable) throws ConditionException;

	void setPrecision(int precision) throws ConditionException;

	void setScale(int scale) throws ConditionException;

	void setLength(int length) throws ConditionException;
}
