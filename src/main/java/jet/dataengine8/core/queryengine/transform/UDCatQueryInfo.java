/*
 * Carries a statement known before the query runs, next to the catalog, data source and query
 * names its parent keeps. Every other value goes to the parent constructor unchanged. Unlike the
 * catalog query infos that return null from getSqlStatement because their statement is built at
 * run time, this one returns its stored statement, and unlike the bind-info variants it does not
 * set hasBindInfo.
 */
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
import jet.universe.JetUUniverse;

/**
 * Query info of a dynamic query that runs a statement given at run time on the connection of a
 * catalog data source.
 */
public class UDCatQueryInfo extends UDCatalogQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 409600;

	private final String sql;

	public UDCatQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer attributeContainer,
			SecurityContext securityContext, IExpression localConditionsExpression, IExpression localSortExpression,
			QueryOption queryOption, DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames,
			JavaFormula javaFormula, JetUUniverse catalog, String dataSourceName, String queryName, String sql,
			ParameterValueList parameterValues, TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				catalog, dataSourceName, queryName, parameterValues, dataSourceTimeZone, fetchMessage);
		this.sql = sql;
	}

	@Override
	public int queryInfoType()
	{
		// Each query info class returns its own distinct TYPE, so this code tells this kind apart
		// from its siblings.
		return TYPE;
	}

	@Override
	public String getSqlStatement()
	{
		// Returned exactly as it was handed to the constructor.
		return sql;
	}
}
