package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;

import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;

import toolkit.db.PsqlTable;

/**
 * Query info of a query of a catalog data source: the catalog's query engine builds and runs the
 * statement of the named query for the mapping names, with the parameter values, the where
 * portion and the security context. The statement is known once the query ran.
 */
public class DataSourceQueryInfo extends AQueryInfo
{
	/** The type code of this query info. */
	public static final int TYPE = 8192;

	private final JetUUniverse catalog;
	private final String dataSourceName;
	private final String queryName;
	private final String wherePortion;
	private final String[] mappingNames;
	private final ParameterValueList parameterValues;
	private final SecurityContext securityContext;
	/**
	 * The only mutable field: null until setSqlStatement is called once the query ran.
	 */
	private String sqlStatement;

	public DataSourceQueryInfo(int rawDataId, JetUUniverse catalog, String dataSourceName, String queryName,
			String wherePortion, String[] mappingNames, ParameterValueList parameterValues,
			SecurityContext securityContext, JavaFormula javaFormula, SpecialFields specialFields,
			AttributeContainer attributeContainer, IExpression localConditionsExpression,
			IExpression localSortExpression, QueryOption queryOption, DbValue[] constantFormulaValues,
			boolean forCachedResult, TimeZone dataSourceTimeZone, FetchMessage fetchMessage)
	{
		// No connection info is passed, so getConnectionInfo returns null for this kind. The
		// catalog and data source name locate the connection instead.
		super(rawDataId, javaFormula, specialFields, attributeContainer, null, localConditionsExpression,
				localSortExpression, queryOption, constantFormulaValues, forCachedResult, dataSourceTimeZone,
				fetchMessage);
		this.catalog = catalog;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.wherePortion = wherePortion;
		this.mappingNames = mappingNames;
		this.parameterValues = parameterValues;
		this.securityContext = securityContext;
	}

	@Override
	public int queryInfoType()
	{
		return TYPE;
	}

	/**
	 * @return the statement the catalog's query engine ran, null before it ran
	 */
	@Override
	public String getSqlStatement()
	{
		return sqlStatement;
	}

	public void setSqlStatement(String sqlStatement)
	{
		this.sqlStatement = sqlStatement;
	}

	/**
	 * The relation expression of a query of an XML data source: the records of the relation model
	 * of the query's first table in the connection's transform relation schema, retrieved by the
	 * query's statement (which joins the other tables). Null for a query of another data source.
	 */
	@Override
	public IExpression getRelationExpression() throws DSException
	{
		// Looked up anew on each call, so catalog changes show; getXMLConnection repeats the same
		// lookup.
		JetUQueriable queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
		// Any queriable other than a JetUQuery yields null rather than an error.
		if (!(queriable instanceof JetUQuery))
			return null;
		JetUQuery query = (JetUQuery) queriable;
		JetUXMLConnection connection = getXMLConnection();
		// Null only means the source is not XML. Once an XML connection is found, a missing
		// schema, table list or model is an error (2136).
		if (connection == null)
			return null;
		JetUTransformRelationSchema jetSchema = connection.getTransformRelationSchema();
		Vector tables = query.getPsqlQuery().getPsqlTablesVector();
		if (jetSchema == null || tables == null || tables.isEmpty())
			throw new DSException(2136, new Object[] { "no relation model for query " + queryName });
		TransformRelationSchema schema = jetSchema.getTransformRelationSchema();
		// Only the first table's name is looked up; the other tables reach the expression only
		// through the query's statement.
		String modelName = ((PsqlTable) tables.elementAt(0)).getName();
		// A missing transform schema is treated as a missing model.
		RelationModel model = schema == null ? null : schema.getRelationModel(modelName);
		if (model == null)
			throw new DSException(2136, new Object[] { "no relation model " + modelName + " for query " + queryName });
		try {
			return ExpressionFactoryCreator.getIExpressionFactory().createRelationModelExp(queryName,
					query.getSQLString(), schema, model);
		} catch (ConditionException e) {
			// Condition errors surface as DSException 5049, keeping the cause.
			throw new DSException(5049, e);
		}
	}

	/**
	 * The XML connection the query reads: the data source's XML connection, or the operation
	 * connection of a web service that holds the query's first table; null for another source.
	 */
	public JetUXMLConnection getXMLConnection()
	{
		JetUQueriable queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
		if (!(queriable instanceof JetUQuery))
			return null;
		JetUConnection connection = QueryTransform.getJetUConnection(queriable);
		// For a web service this is the first operation connection matching the query's tables;
		// none found gives null.
		if (connection instanceof JetUWebServiceConnection) {
			JetUWSOperationConnection[] operations = RawDataQueryTools.getCorrOperationConnection(
					((JetUQuery) queriable).getPsqlQuery().getPsqlTablesVector(), (JetUWebServiceConnection) connection);
			return operations.length == 0 ? null : operations[0];
		}
		// Any other connection kind gives null.
		return connection instanceof JetUXMLConnection ? (JetUXMLConnection) connection : null;
	}

	public JetUUniverse getCatalog()
	{
		return catalog;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public String getQueryName()
	{
		return queryName;
	}

	/**
	 * @return the name of the catalog where portion applied to the query, null for none
	 */
	public String getWherePortion()
	{
		return wherePortion;
	}

	public String[] getMappingNames()
	{
		return mappingNames;
	}

	public ParameterValueList getParameterValues()
	{
		return parameterValues;
	}

	public SecurityContext getSecurityContext()
	{
		return securityContext;
	}
}
