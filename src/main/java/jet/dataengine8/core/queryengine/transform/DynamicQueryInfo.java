package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Query info of a dynamic query, whose data description is given at run time: besides the common
 * parts it keeps the security context, the mapping names of the columns, the parameter values and
 * whether the columns are matched through bind infos.
 */
public abstract class DynamicQueryInfo extends AQueryInfo
{
	/**
	 * The three fields are kept as handed in, not copied; getMappingNames returns the same array,
	 * so a caller that changes it changes this query info. A subclass may pass null for the
	 * parameter values, as the external runner query info does.
	 */
	private final SecurityContext securityContext;
	private final String[] mappingNames;
	private final ParameterValueList parameterValues;
	/**
	 * Starts false; a subclass sets it when its columns are matched through bind infos, and
	 * hasBindInfo() reads it.
	 */
	protected boolean hasBindInfo = false;

	protected DynamicQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer attributeContainer,
			SecurityContext securityContext, IExpression localConditionsExpression, IExpression localSortExpression,
			QueryOption queryOption, DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames,
			JavaFormula javaFormula, ParameterValueList parameterValues, TimeZone dataSourceTimeZone,
			FetchMessage fetchMessage)
	{
		super(rawDataId, javaFormula, specialFields, attributeContainer, null, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, dataSourceTimeZone,
				fetchMessage);
		this.securityContext = securityContext;
		this.mappingNames = mappingNames;
		this.parameterValues = parameterValues;
	}

	public SecurityContext getSecurityContext()
	{
		return securityContext;
	}

	public String[] getMappingNames()
	{
		return mappingNames;
	}

	public ParameterValueList getParameterValues()
	{
		return parameterValues;
	}

	public boolean hasBindInfo()
	{
		return hasBindInfo;
	}
}
