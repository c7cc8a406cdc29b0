package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;

/**
 * What a query engine needs to run one raw data query: the columns it returns (the attribute
 * container), the conditions and sort applied locally after the fetch, the formulas and constant
 * formula values, the options, the connection and the SQL statement. Each kind of query has its
 * own subclass, told apart by queryInfoType.
 */
public abstract class AQueryInfo
{
	private final int rawDataId;
	private final JavaFormula javaFormula;
	private final SpecialFields specialFields;
	private final AttributeContainer attributeContainer;
	private final JDSConnection connectionInfo;
	private final IExpression localConditionsExpression;
	private final IExpression localSortExpression;
	private final QueryOption options;
	private final DbValue[] constantFormulaValues;
	private final boolean forCachedResult;
	private final TimeZone dataSourceTimeZone;
	private final FetchMessage fetchMessage;
	/**
	 * The only mutable field. It is false unless set, and the engine reads it while executing, so
	 * it must be set before then.
	 */
	private boolean needSystemRefreshTime = false;

	/**
	 * All arguments are kept as passed. constantFormulaValues is not copied, so later changes to
	 * that array show here.
	 */
	protected AQueryInfo(int rawDataId, JavaFormula javaFormula, SpecialFields specialFields,
			AttributeContainer attributeContainer, JDSConnection connectionInfo, IExpression localConditionsExpression,
			IExpression localSortExpression, QueryOption options, DbValue[] constantFormulaValues,
			boolean forCachedResult, TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		this.rawDataId = rawDataId;
		this.javaFormula = javaFormula;
		this.specialFields = specialFields;
		this.attributeContainer = attributeContainer;
		this.connectionInfo = connectionInfo;
		this.localConditionsExpression = localConditionsExpression;
		this.localSortExpression = localSortExpression;
		this.options = options;
		this.constantFormulaValues = constantFormulaValues;
		this.forCachedResult = forCachedResult;
		this.dataSourceTimeZone = dataSourceTimeZone;
		this.fetchMessage = fetchMessage;
	}

	/**
	 * @return the type code of this kind of query info
	 */
	public abstract int queryInfoType();

	/**
	 * @return the SQL statement sent to the data source, null when the rows come from elsewhere
	 */
	public abstract String getSqlStatement();

	/**
	 * @return the relation expression whose records the query reads, null when the rows come from no
	 *         relation model of a data source schema
	 */
	public IExpression getRelationExpression() throws DSException
	{
		// By default there is no relation expression. Subclasses whose rows come from a relation
		// model override this.
		return null;
	}

	public int getRawDataId()
	{
		return rawDataId;
	}

	public JavaFormula getJavaFormula()
	{
		return javaFormula;
	}

	public SpecialFields getSpecialFields()
	{
		return specialFields;
	}

	public AttributeContainer getAttributeContainer()
	{
		return attributeContainer;
	}

	public JDSConnection getConnectionInfo()
	{
		// Null for a catalog data source query, whose constructor passes none.
		return connectionInfo;
	}

	/**
	 * @return the tuple expression filtering the fetched rows, null for none
	 */
	public IExpression getLocalConditionsExpression()
	{
		return localConditionsExpression;
	}

	/**
	 * @return the set expression sorting the fetched rows, null for none
	 */
	public IExpression getLocalSortExpression()
	{
		return localSortExpression;
	}

	public QueryOption getOptions()
	{
		return options;
	}

	public DbValue[] getConstantFormulaValues()
	{
		return constantFormulaValues;
	}

	public boolean isForCachedResult()
	{
		return forCachedResult;
	}

	public TimeZone getDataSourceTimeZone()
	{
		return dataSourceTimeZone;
	}

	public FetchMessage getFetchMessage()
	{
		return fetchMessage;
	}

	/**
	 * @return whether the engine appends a column holding the time of the fetch
	 */
	public boolean getNeedSystemRefreshTime()
	{
		return needSystemRefreshTime;
	}

	public void setNeedSystemRefreshTime(boolean needSystemRefreshTime)
	{
		this.needSystemRefreshTime = needSystemRefreshTime;
	}
}
