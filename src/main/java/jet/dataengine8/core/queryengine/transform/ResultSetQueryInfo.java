/*
 * Carries a query whose rows come from a ResultSet the caller already holds, together with the
 * mapping-name bind info and the catalog, data source and query names. The general query settings
 * are passed up to DynamicQueryInfo, and the class keeps no SQL text of its own.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.ResultSet;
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

public class ResultSetQueryInfo extends DynamicQueryInfo
{
	
	protected ResultSet resultSet;
	protected MappingNameBindInfo bindInfos[];
	protected String statement;
	private JetUUniverse catalogObj;
	private String dataSourceName;
	private String queryName;
	
	public ResultSetQueryInfo(int iUserMaxRows, SpecialFields spSpecialFields, AttributeContainer attrContainer, 
			SecurityContext securityCtx,IExpression bindParamHint, IExpression bindExprHint, 
			QueryOption queryOption, DbValue aDbValue[], boolean bEnumMap, String mappingNames[], JavaFormula javaFormula, 
			JetUUniverse catalog, String dsName, String queryName, ResultSet inputResultSet, MappingNameBindInfo bindInfo[], 
			ParameterValueList paramVals, TimeZone timeZone, FetchMessage reportFetchMessage)
	{
		super(iUserMaxRows, spSpecialFields, attrContainer,  securityCtx, bindParamHint, bindExprHint, 
			queryOption, aDbValue, bEnumMap, mappingNames,  javaFormula, paramVals, timeZone, reportFetchMessage);
		// Bind info is checked only when assertions are enabled, but hasBindInfo is set to true in
		// every case.
		assert bindInfo != null : "bindInfo was null";
		bindInfos = bindInfo;
		this.resultSet = inputResultSet;
		catalogObj = catalog;
		dataSourceName = dsName;
		this.queryName = queryName;
		// statement is set to null here and nowhere else in this class, so getSqlStatement always
		// returns null.
		statement = null;
		hasBindInfo = true;
	}

	@Override
	public int queryInfoType() 
	{
		return 81920;
	}

	public ResultSet getResultSet() 
	{
		// The assertion runs only when assertions are enabled; otherwise a null result set is
		// returned as it is.
		assert resultSet != null : "input result set is null";
		return resultSet;
	}

	public MappingNameBindInfo[] getMappingNameBindInfo() {
		return bindInfos;
	}

	@Override
	public String getSqlStatement() {
		return statement;
	}

	public JetUUniverse getCatlogObj() {
		return catalogObj;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}
	
	public String getQueryName() {
		return queryName;
	}
	
	
	
}
