package jet.dataengine8.core.queryengine.transform;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Query info of a dynamic query that returns one row made of constant formulas: no statement is
 * run, the row holds the values of the named formulas.
 */
public class ConstantformulaQueryInfo extends DynamicQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 16384;

	/**
	 * Kept as passed, not copied. The array's order is the row's column order.
	 */
	private final String[] formulaNames;

	public ConstantformulaQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer attributeContainer,
			SecurityContext securityContext, IExpression localConditionsExpression, IExpression localSortExpression,
			QueryOption queryOption, DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames,
			JavaFormula javaFormula, String[] formulaNames, FetchMessage fetchMessage)
	{
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula, null,
				null, fetchMessage);
		this.formulaNames = formulaNames;
	}

	@Override
	public int queryInfoType()
	{
		// Differs from DataSourceQueryInfo.TYPE, so the code tells the two kinds apart.
		return TYPE;
	}

	/**
	 * No statement is run for constant formulas.
	 */
	@Override
	public String getSqlStatement()
	{
		// Callers that record the statement get null for this kind.
		return null;
	}

	/**
	 * @return the names of the formulas that make the row's columns, in column order
	 */
	public String[] getFormulaNames()
	{
		return formulaNames;
	}
}
