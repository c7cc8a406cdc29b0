package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * The drill filter a component's data container holds: the whole condition, and each resource
 * it sets equal to a value, named the way a client sets drill filters (IDrillFilter).
 */
public class DrillFilterInfo
{
	private String componentName;
	private IExpression expression;
	private IDrillFilter[] filters;

	public DrillFilterInfo(String componentName, IExpression expression, IDrillFilter[] filters)
	{
		this.componentName = componentName;
		this.expression = expression;
		// Null becomes an empty array, so getDrillFilters and toString never see null.
		this.filters = filters == null ? new IDrillFilter[0] : filters;
	}

	public String getComponentName()
	{
		return componentName;
	}

	/** The whole drill condition of the data container. */
	public IExpression getExpression()
	{
		return expression;
	}

	/** The resources the condition sets equal to a value, in the order the condition names them. */
	public IDrillFilter[] getDrillFilters()
	{
		// This is the array itself; changes made to it by a caller show here.
		return filters;
	}

	/** One resource set equal to a value. */
	public static class DrillFilter implements IDrillFilter
	{
		private String resourceName;
		private String value;

		public DrillFilter(String resourceName, String value)
		{
			this.resourceName = resourceName;
			this.value = value;
		}

		public String getResourceName()
		{
			return resourceName;
		}

		public String getValue()
		{
			return value;
		}

		public String toString()
		{
			return resourceName + " = " + value;
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("DrillFilterInfo[").append(componentName).append(": ");
		for (int i = 0; i < filters.length; i++)
		{
			// The separator goes before every filter after the first. Example: "DrillFilterInfo[c:
			// A = 1, B = 2]".
			sb.append(i == 0 ? "" : ", ").append(filters[i]);
		}
		return sb.append("]").toString();
	}
}
