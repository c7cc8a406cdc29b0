package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

/**
 * The rows of one component of a data channel, before the on-screen filter: the component's
 * relation data, its own filter and the parameter values that filter reads.
 */
public class OnScreenFilterOriginalData
{
	/**
	 * The on-screen filter never closes this relation; it closes only the relations it builds from
	 * it.
	 */
	private final IRelationData relation;

	private final IExpression componentFilter;

	/**
	 * May be null; the component's filter is then used with its parameters as they stand.
	 */
	private final ParameterValueList parameterValues;

	/**
	 * @param componentFilter the component's own filter, null for none
	 */
	public OnScreenFilterOriginalData(IRelationData relation, IExpression componentFilter, ParameterValueList parameterValues)
	{
		this.relation = relation;
		this.componentFilter = componentFilter;
		this.parameterValues = parameterValues;
	}

	public IRelationData getRelation()
	{
		return relation;
	}

	public IExpression getComponentFilter()
	{
		return componentFilter;
	}

	public ParameterValueList getParameterValues()
	{
		return parameterValues;
	}
}
