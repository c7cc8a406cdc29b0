package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRExternalQueryRunner;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Query info of a dynamic query that an external query runner runs: the runner gets the catalog
 * query's statement, its parameters solved.
 */
public class JRExternalRunnerQueryInfo extends DynamicQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 212992;

	/**
	 * Both are fixed at construction. The statement is returned as handed in, so it is null if the
	 * constructor got none.
	 */
	private final JRExternalQueryRunner queryRunner;
	private final String sql;

	public JRExternalRunnerQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attributeContainer, SecurityContext securityContext,
			IExpression localConditionsExpression, IExpression localSortExpression, QueryOption queryOption,
			DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames, JavaFormula javaFormula,
			JRExternalQueryRunner queryRunner, String sql, TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		// Null for the parameter values: the statement handed in already has its parameters
		// solved, so there are none left to bind.
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				null, dataSourceTimeZone, fetchMessage);
		this.queryRunner = queryRunner;
		this.sql = sql;
	}

	/**
	 * queryInfoType returns this code, which tells this query info apart from the others.
	 */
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
	 * @return the runner that runs the statement
	 */
	public JRExternalQueryRunner getQueryRunner()
	{
		return queryRunner;
	}
}
