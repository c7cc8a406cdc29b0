/*
 * Holds one filter's integer type, its condition expression, a branch-to-filter table and mapping
 * names; clone builds an independent copy of the array, expression and table so edits to the copy
 * leave this instance unchanged.
 */
package jet.rptengine;

import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;

class FilterInfo {
	private int type = -1;
	private IExpression expression;
	private Hashtable branchToFilter = null;

	private String[] mappingNames;

	/**
	 * The new table gets the same key and value objects through putAll, so only the table itself
	 * is separate; if expression cloning throws ConditionException the copy silently has a null
	 * expression.
	 */
	public Object clone() {
		FilterInfo filter = new FilterInfo(this.type);
		if (this.mappingNames != null) {
			filter.mappingNames = (String[]) this.mappingNames.clone();
		}
		try {
			filter.expression = ExpressionToolKit.cloneExpression(this.expression);
		} catch (ConditionException e) {
			filter.expression = null;
		}
		if (this.branchToFilter != null) {
			filter.branchToFilter = new Hashtable();
			filter.branchToFilter.putAll(this.branchToFilter);
		}
		return filter;
	}

	public FilterInfo(int inType) {
		this.type = inType;
	}

	public int getType() {
		return type;
	}

	public IExpression getExpression() {
		return expression;
	}

	public void setExpression(IExpression expression) {
		this.expression = expression;
	}

	public Hashtable getBranchToFilter() {
		return branchToFilter;
	}

	public void setBranchToFilter(Hashtable branchToFilter) {
		this.branchToFilter = branchToFilter;
	}

	public String[] getMappingNames() {
		return mappingNames;
	}

	public void setMappingNames(String[] mappingNames) {
		this.mappingNames = mappingNames;
	}
}
