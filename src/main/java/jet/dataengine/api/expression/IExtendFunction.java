package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * A function that computes the value of an extended column.
 */
public interface IExtendFunction
{
	/**
	 * Returns the column that the computed value goes into.
	 */
	JAttribute getResultAttribute();
}
