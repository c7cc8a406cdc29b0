package com.mirevo.dataservice.expression.context;

/**
 * The context expressions are executed in: the relations they produce, held as variables by
 * name.
 */
public interface IContextable {
	/**
	 * Holds a value under the name, in place of the value held before.
	 */
	void setVariable(String name, Object value);

	/**
	 * @return the variable of the name, a VRelation for a relation, or null when there is none
	 */
	Object getVariable(String name);
}
