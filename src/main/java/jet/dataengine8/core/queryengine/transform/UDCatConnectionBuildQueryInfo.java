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
 * Query info of a dynamic query that runs a catalog query, with the conditions given at run time,
 * on a connection it opens with the given JDBC driver, URL, user and password.
 */
public class UDCatConnectionBuildQueryInfo extends UDCatalogQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 540672;

	/**
	 * Kept as given and handed out unchanged by the getters. The password is held as a String for
	 * as long as this query info lives.
	 */
	private final String driver;
	private final String url;
	private final String username;
	private final String password;
	/**
	 * Three separate conditions: the where portion with its parameters solved (null for none), the
	 * where condition given at run time, and the security policy condition. This class keeps them
	 * apart and never combines them.
	 */
	private final String wherePortion;
	private final String whereString;
	private final String policyString;

	/**
	 * No connection is opened here; only the strings needed to open one are kept.
	 */
	public UDCatConnectionBuildQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attributeContainer, SecurityContext securityContext,
			IExpression localConditionsExpression, IExpression localSortExpression, QueryOption queryOption,
			DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames, JavaFormula javaFormula,
			String driver, String url, String username, String password, JetUUniverse catalog, String dataSourceName,
			String queryName, String wherePortion, String whereString, String policyString,
			ParameterValueList parameterValues, TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		// The catalog, data source, query name and parameter values go to the base class. This
		// class adds only how to open the connection and the three conditions.
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				catalog, dataSourceName, queryName, parameterValues, dataSourceTimeZone, fetchMessage);
		this.driver = driver;
		this.url = url;
		this.username = username;
		this.password = password;
		this.wherePortion = wherePortion;
		this.whereString = whereString;
		this.policyString = policyString;
	}

	/**
	 * queryInfoType returns this code, which tells this query info apart from the one that is
	 * handed a ready connection.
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
	 * @return the JDBC driver class
	 */
	public String getDriver()
	{
		return driver;
	}

	/**
	 * @return the JDBC URL
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * @return the user
	 */
	public String getUsername()
	{
		return username;
	}

	/**
	 * @return the password
	 */
	public String getPassword()
	{
		return password;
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
