package jet.dataengine8.core.queryengine.transform;

import java.util.Properties;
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
 * Query info of a dynamic query that runs the catalog query's statement on a connection of a JNDI
 * data source; the columns are matched through the bind infos.
 */
public class UDJNDIBuildQueryInfo extends UDCatalogQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 606208;

	/**
	 * Held by reference, not copied, so later changes the caller makes to the Properties show
	 * through getJndi.
	 */
	private final Properties jndi;
	/**
	 * Unlike in UDCatJNDIQueryInfo, the statement is stored here and returned by getSqlStatement.
	 */
	private final String sql;
	private final MappingNameBindInfo[] bindInfos;

	public UDJNDIBuildQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attributeContainer, SecurityContext securityContext,
			IExpression localConditionsExpression, IExpression localSortExpression, QueryOption queryOption,
			DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames, JavaFormula javaFormula,
			JetUUniverse catalog, String dataSourceName, String queryName, Properties jndi, String sql,
			MappingNameBindInfo[] bindInfos, ParameterValueList parameterValues, TimeZone dataSourceTimeZone,
			FetchMessage fetchMessage)
	{
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				catalog, dataSourceName, queryName, parameterValues, dataSourceTimeZone, fetchMessage);
		this.jndi = jndi;
		this.sql = sql;
		this.bindInfos = bindInfos;
		// Marks this info as carrying bind infos, as the other bind-info query infos do.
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
	 * @return the JNDI environment of the data source
	 */
	public Properties getJndi()
	{
		return jndi;
	}

	/**
	 * @return the columns of the mapping names
	 */
	public MappingNameBindInfo[] getBindInfos()
	{
		return bindInfos;
	}
}
