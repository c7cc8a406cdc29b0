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
 * Query info of a dynamic query made for a query of a catalog data source: the catalog, the data
 * source and the query it stands for.
 */
public abstract class UDCatalogQueryInfo extends DynamicQueryInfo
{
	/**
	 * Set once in the constructor for every catalog-based query info; the getters return them as
	 * passed, null included.
	 */
	private final JetUUniverse catalog;
	private final String dataSourceName;
	private final String queryName;

	/**
	 * Protected: only the subclasses build it, each adding what its way of running needs, such as
	 * a statement, a connection or a JNDI environment.
	 */
	protected UDCatalogQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer attributeContainer,
			SecurityContext securityContext, IExpression localConditionsExpression, IExpression localSortExpression,
			QueryOption queryOption, DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames,
			JavaFormula javaFormula, JetUUniverse catalog, String dataSourceName, String queryName,
			ParameterValueList parameterValues, TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		// The parameter values and data source time zone go on to DynamicQueryInfo; the catalog
		// fields stay here.
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				parameterValues, dataSourceTimeZone, fetchMessage);
		this.catalog = catalog;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	/**
	 * @return the catalog of the query
	 */
	public JetUUniverse getCatalog()
	{
		return catalog;
	}

	/**
	 * @return the data source of the catalog
	 */
	public String getDataSourceName()
	{
		return dataSourceName;
	}

	/**
	 * @return the query of the data source
	 */
	public String getQueryName()
	{
		return queryName;
	}
}
