package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

/**
 * A list of values, as the right side of IN.
 */
public interface IVarList extends IVar {

	/**
	 * Nodes are added one by one, as the items of the list.
	 */
	void addNode(IVar node);

	Object getNode(int index) throws FilterException;

	String getName();
}
