package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Query info of a dynamic query whose rows come from a hierarchical data set the caller hands in:
 * no statement is run.
 */
public class UDResultSetQueryInfo extends DynamicQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 147456;

	/**
	 * Held as passed; no catalog or data source is involved, so this class extends
	 * DynamicQueryInfo directly.
	 */
	private final JRHierarchicalDataset hdsResultSet;

	public UDResultSetQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attributeContainer, SecurityContext securityContext,
			IExpression localConditionsExpression, IExpression localSortExpression, QueryOption queryOption,
			DbValue[] constantFormulaValues, boolean forCachedResult, String[] mappingNames, JavaFormula javaFormula,
			JRHierarchicalDataset hdsResultSet, FetchMessage fetchMessage)
	{
		// No parameter values and no data source time zone: the rows come from the data set, so
		// there is no data source to bind parameters on or take a zone from.
		super(rawDataId, specialFields, attributeContainer, securityContext, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, mappingNames, javaFormula,
				null, null, fetchMessage);
		this.hdsResultSet = hdsResultSet;
	}

	@Override
	public int queryInfoType()
	{
		return TYPE;
	}

	/**
	 * No statement is run: the rows come from the data set.
	 */
	@Override
	public String getSqlStatement()
	{
		return null;
	}

	/**
	 * @return the data set the rows come from
	 */
	public JRHierarchicalDataset getHdsResultSet()
	{
		return hdsResultSet;
	}
}
