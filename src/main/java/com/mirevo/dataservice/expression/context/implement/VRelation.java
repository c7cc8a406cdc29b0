package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.relational.IRelationData;

/**
 * A variable of an expression context that holds a relation.
 */
public class VRelation {
	/**
	 * Fixed at construction, so the variable always yields the same relation data.
	 */
	private final IRelationData relationData;

	public VRelation(IRelationData relationData) {
		this.relationData = relationData;
	}

	public IRelationData getRelationData() {
		return relationData;
	}
}
