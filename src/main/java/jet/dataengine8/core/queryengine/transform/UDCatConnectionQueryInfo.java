package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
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
 * Query info of a dynamic query that runs a catalog query, with the conditions given at run time,
 * on a JDBC connection the caller hands in.
 */
public class UDCatConnectionQueryInfo extends UDCatalogQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 475136;

	/**
	 * The connection is only held: nothing in this class opens or closes it, so it stays in the
	 * care of the caller that handed it in.
	 */
	private final Connection connection;
	/**
	 * Three separate conditions, kept apart and never combined here: the solved where portion
	 * (null for none), the run-time where condition, and the security policy condition.
	 */
	private final String wherePortion;
	private final String whereString;
	private final String policyString;

	public UDCatConnectionQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attributeContainer, SecurityContext securityContext,
			IExpression localConditionsExpression, IExpression localSortExpression, QueryOption queryOption,
			DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames, JavaFormula javaFormula,
			Connection connection, JetUUniverse catalog, String dataSourceName, String queryName, String wherePortion,
			String whereString, String policyString, ParameterValueList parameterValues, TimeZone dataSourceTimeZone,
			FetchMessage fetchMessage)
	{
		// The catalog, data source, query name and parameter values go to the base class. This
		// class adds the connection and the conditions.
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				catalog, dataSourceName, queryName, parameterValues, dataSourceTimeZone, fetchMessage);
		this.connection = connection;
		this.wherePortion = wherePortion;
		this.whereString = whereString;
		this.policyString = policyString;
	}

	/**
	 * queryInfoType returns this code, which tells this query info apart from the one that opens
	 * its own connection.
	 */
	@Override
	public int queryInfoType()
	{
		return TYPE;
	}

	/**
	 * The statement is built from the catalog query when the query runs, so none is known here.
	 */
	@Override
	public String getSqlStatement()
	{
		return null;
	}

	/**
	 * @return the connection the query runs on
	 */
	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * @return the where portion, its parameters solved, null for none
	 */
	public String getWherePortion()
	{
		return wherePortion;
	}

	/**
	 * @return the where condition given at run time
	 */
	public String getWhereString()
	{
		return whereString;
	}

	/**
	 * @return the security policy condition
	 */
	public String getPolicyString()
	{
		return policyString;
	}
}
