package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Query info of a dynamic query that runs a statement on a connection it opens with the given
 * JDBC driver, URL, user and password; the columns are matched through the bind infos.
 */
public class UDConnectionBuildQueryInfo extends UDCatalogQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 344064;

	/**
	 * The connection settings are kept as plain strings, as passed; nothing in this class opens a
	 * connection with them.
	 */
	private final String driver;
	private final String url;
	private final String username;
	private final String password;
	private final String sql;
	/**
	 * Held by reference, not copied, so getBindInfos returns the caller's own array.
	 */
	private final MappingNameBindInfo[] bindInfos;

	public UDConnectionBuildQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attributeContainer, SecurityContext securityContext,
			IExpression localConditionsExpression, IExpression localSortExpression, QueryOption queryOption,
			DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames, JavaFormula javaFormula,
			JetUUniverse catalog, String dataSourceName, String queryName, String driver, String url, String username,
			String password, String sql, MappingNameBindInfo[] bindInfos, ParameterValueList parameterValues,
			TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				catalog, dataSourceName, queryName, parameterValues, dataSourceTimeZone, fetchMessage);
		this.driver = driver;
		this.url = url;
		this.username = username;
		this.password = password;
		this.sql = sql;
		this.bindInfos = bindInfos;
		// Inherited flag that marks this info as carrying bind infos; of the query infos here,
		// only the three that hold bind infos set it.
		hasBindInfo = true;
	}

	@Override
	public int queryInfoType()
	{
		return TYPE;
	}

	@Override
	public String getSqlStatement()
	{
		return sql;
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
	 * @return the columns of the mapping names
	 */
	public MappingNameBindInfo[] getBindInfos()
	{
		return bindInfos;
	}
}
