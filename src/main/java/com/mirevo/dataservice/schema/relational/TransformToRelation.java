package com.mirevo.dataservice.schema.relational;

import java.util.ArrayList;
import java.util.List;

/**
 * How the records of a transform relation model are made from its source: a list of rules,
 * each of which turns one kind of source node into records.
 */
public abstract class TransformToRelation {
	protected List rules = new ArrayList();

	public void setTransformRules(List rules) {
		// The list is copied, so later changes to the caller's list do not reach the rules; a null
		// list throws NullPointerException.
		this.rules = new ArrayList(rules);
	}

	public void addTransformRule(Object rule) {
		rules.add(rule);
	}

	public Object[] getTransformRules() {
		return rules.toArray();
	}
}
