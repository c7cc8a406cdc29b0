package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;

/**
 * Query info of a query over a data source of a catalog: the statement built for the query runs
 * on the data source's relational connection.
 */
public class DataSourceQueryInfo extends AQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 8192;

	private final String sqlStatement;

	public DataSourceQueryInfo(int rawDataId, JRdbConnection connection, JavaFormula javaFormula,
			SpecialFields specialFields, AttributeContainer attributeContainer, IExpression localConditionsExpression,
			IExpression localSortExpression, QueryOption queryOption, DbValue[] constantFormulaValues,
			boolean forCachedResult, String sqlStatement, TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		super(rawDataId, javaFormula, specialFields, attributeContainer, connection, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, dataSourceTimeZone,
				fetchMessage);
		this.sqlStatement = sqlStatement;
	}

	@Override
	public int queryInfoType()
	{
		return TYPE;
	}

	@Override
	public String getSqlStatement()
	{
		return sqlStatement;
	}
}
