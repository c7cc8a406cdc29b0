package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.expression.executor.XMLQueryExecutor;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.xml.SaxParseProcess;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.conntools.DBConnectionManager;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;
import jet.dataengine8.core.queryengine.transform.SoapRespondToolkit;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.engine.UQueryEngine;

/**
 * Runs the statement of a query and hands out the result set. A query of a catalog data source
 * runs through the catalog's own query engine, which builds the statement of the named query; any
 * other query runs its SQL statement on its relational connection, with the most rows and the
 * longest time pushed down to the statement (setMaxRows, setQueryTimeout). isPushDowanMaxRows and
 * isPushDowanDuration tell whether they were. What runs the query stays open until close.
 */
public class ResultSetTools
{
	private long maxDuration = -1;
	private long maxRows = -1;
	private boolean pushDowanDuration = false;
	private boolean pushDowanMaxRows = false;
	private long ioTime = 0;
	/**
	 * Volatile, so the checks made outside the lock see a cancel made on another thread.
	 */
	private volatile boolean canceled = false;
	private Connection connection;
	private Statement statement;
	private UQueryEngine catalogEngine;

	public void setMaxDuration(long maxDuration)
	{
		this.maxDuration = maxDuration;
	}

	public void setMaxRows(long maxRows)
	{
		this.maxRows = maxRows;
	}

	/**
	 * @return the result set of the query's statement, or null when the query was canceled first
	 */
	public ResultSet getResultSet(AQueryInfo queryInfo) throws DSException
	{
		if (queryInfo instanceof DataSourceQueryInfo)
		{
			return getCatalogResultSet((DataSourceQueryInfo) queryInfo);
		}
		JDSConnection info = queryInfo.getConnectionInfo();
		if (!(info instanceof JRdbConnection))
		{
			throw new DSException(2136, new Object[] { "no relational connection for query " + queryInfo.getRawDataId() });
		}
		long start = System.currentTimeMillis();
		try
		{
			// The lock orders opening against cancel. A cancel before this block means no
			// connection is opened, and a cancel after it finds the statement and cancels it.
			synchronized (this)
			{
				if (canceled)
				{
					return null;
				}
				connection = new DBConnectionManager((JRdbConnection) info).createConnection();
				statement = connection.createStatement();
			}
			// setMaxRows takes an int, so a larger limit is not pushed and pushDowanMaxRows stays
			// false.
			if (maxRows > 0 && maxRows <= Integer.MAX_VALUE)
			{
				statement.setMaxRows((int) maxRows);
				pushDowanMaxRows = true;
			}
			if (maxDuration > 0)
			{
				// Milliseconds are turned into whole seconds, rounded up. For example, 1500 ms
				// gives 2 s and 1 ms gives 1 s.
				statement.setQueryTimeout((int) Math.max(1, (maxDuration + 999) / 1000));
				pushDowanDuration = true;
			}
			ResultSet rs = statement.executeQuery(queryInfo.getSqlStatement());
			// A cancel that came while the statement ran closes the result set here, so no rows
			// are read.
			if (canceled)
			{
				rs.close();
				return null;
			}
			return rs;
		}
		catch (SQLException e)
		{
			// A statement stopped by cancel fails with an SQLException; after a cancel that
			// failure means canceled, not an error.
			if (canceled)
			{
				return null;
			}
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		}
		finally
		{
			// The time covers opening the connection and running the statement, and it is recorded
			// on failure and on cancel too.
			ioTime = System.currentTimeMillis() - start;
		}
	}

	private ResultSet getCatalogResultSet(DataSourceQueryInfo info) throws DSException
	{
		long start = System.currentTimeMillis();
		try
		{
			// A relation expression marks a query of an XML data source, which is read without the
			// catalog's engine.
			IRelationModelExpression xml = (IRelationModelExpression) info.getRelationExpression();
			if (xml != null)
			{
				return getXMLResultSet(info, xml);
			}
			UQueryEngine engine = createCatalogEngine(info.getCatalog(), info.getDataSourceName(),
					info.getQueryName(), info.getMappingNames(), info.getParameterValues());
			// The engine is recorded under the lock so that cancel can reach its database query; a
			// cancel before this point stops the engine from being started.
			synchronized (this)
			{
				if (canceled)
				{
					return null;
				}
				catalogEngine = engine;
			}
			if (info.getWherePortion() != null && info.getWherePortion().length() > 0)
			{
				engine.setWherePortionName(info.getWherePortion());
			}
			startCatalogEngine(engine, info.getSecurityContext(), info.getParameterValues());
			// The statement is recorded before the result set is asked for.
			info.setSqlStatement(engine.getSqlStatement());
			// A cancel during start returns null without asking for the result set.
			return canceled ? null : engine.getResultSet();
		}
		catch (DSException e)
		{
			// A DSException passes on unchanged, even after a cancel; only other failures turn
			// into null after a cancel.
			throw e;
		}
		catch (Exception e)
		{
			if (canceled)
			{
				return null;
			}
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		}
		finally
		{
			ioTime = System.currentTimeMillis() - start;
		}
	}

	/**
	 * The records of the relation model of a query of an XML data source, read from the document
	 * of the connection's instance source (for a web service operation: the answer of the
	 * operation) with all the models of its schema. A document named by a parameter is the one
	 * the parameter's value gives.
	 */
	private ResultSet getXMLResultSet(DataSourceQueryInfo info, IRelationModelExpression xml) throws Exception
	{
		JetUXMLConnection connection = info.getXMLConnection();
		JRelationModel[] models = xml.getRelationalSchema().getRelationModels();
		TransformRelationModel[] transformModels = new TransformRelationModel[models.length];
		// Every model must be a TransformRelationModel, else arraycopy throws ArrayStoreException.
		System.arraycopy(models, 0, transformModels, 0, models.length);
		XMLInstanceSource source = connection.getXMLMetadata().getInstSource();
		if (info.getParameterValues() != null)
		{
			// The values go on the instance source before it is read, so a document named by a
			// parameter resolves to the parameter's value.
			source.setParamValueList(info.getParameterValues());
		}
		Map relations;
		if (connection instanceof JetUWSOperationConnection)
		{
			String answer = new SoapRespondToolkit().getSoapRespond(info.getCatalog(), info.getDataSourceName(),
					(JetUWSOperationConnection) connection);
			relations = new SaxParseProcess(transformModels, TimeZone.getTimeZone(source.getTimeZone()), source.getLocale())
					.getAllRelationData(new ByteArrayInputStream(answer.getBytes("UTF-8")));
		}
		else
		{
			relations = new XMLQueryExecutor().getAllResultSets(transformModels, source);
		}
		info.setSqlStatement(xml.toExpString());
		// Only the relation of the record model is handed out; any other relations parsed are
		// dropped.
		return new ResultSetAdapterRelationData((IRelationData) relations.get(xml.getRecordModel()));
	}

	/**
	 * The catalog's engine of a query of a data source, reading the fields of the mapping names,
	 * with the parameters of the values (null for none).
	 */
	public static UQueryEngine createCatalogEngine(JetUUniverse catalog, String dataSourceName, String queryName,
			String[] names, ParameterValueList values) throws Exception
	{
		Vector fields = new Vector();
		// Null names give an engine with no fields listed.
		for (int i = 0; names != null && i < names.length; i++)
		{
			fields.addElement(names[i]);
		}
		// With no values the engine is created with no parameter names.
		Vector parameterNames = values == null ? new Vector() : RawDataQueryTools.getParameterName4QueryEngine(values);
		return UQueryEngine.createEngine(catalog, dataSourceName, queryName, fields, parameterNames, null, false);
	}

	/**
	 * Starts the catalog's engine with the security context (null for none) and the parameter
	 * values: it builds the statement that its result set runs.
	 */
	public static void startCatalogEngine(UQueryEngine engine, SecurityContext securityContext,
			ParameterValueList values) throws Exception
	{
		if (securityContext != null)
		{
			// The order is context, initialize, parameter values, then start, so the values are on
			// the initialized engine before it builds its statement.
			engine.setSecurityContext(securityContext);
		}
		engine.initialize();
		RawDataQueryTools.setParameterToProductQueryEngine(engine, values);
		engine.start();
	}

	/**
	 * @return the milliseconds spent connecting and running the statement
	 */
	public long getIOTime()
	{
		return ioTime;
	}

	public boolean isPushDowanDuration()
	{
		return pushDowanDuration;
	}

	public boolean isPushDowanMaxRows()
	{
		return pushDowanMaxRows;
	}

	/**
	 * Cancels the running statement; a statement not yet started is not run.
	 */
	public void cancel(CancelEvent event) throws DSException
	{
		Statement st;
		UQueryEngine engine;
		// The flag is set and the fields are read under the lock. The cancels run outside it, so a
		// slow cancel does not hold up close or getResultSet.
		synchronized (this)
		{
			canceled = true;
			st = statement;
			engine = catalogEngine;
		}
		// Whichever is present is canceled: the catalog engine's database query, the JDBC
		// statement, or both.
		if (engine != null && engine.getDBQuery() != null)
		{
			engine.getDBQuery().cancel(event);
		}
		if (st != null)
		{
			try
			{
				st.cancel();
			}
			catch (SQLException e)
			{
				throw new DSException(2136, new Object[] { e.getMessage() }, e);
			}
		}
	}

	public boolean wasCanceled()
	{
		return canceled;
	}

	/**
	 * Closes the statement and the connection, or ends the catalog's query engine.
	 */
	public synchronized void close()
	{
		// Each resource is released in its own try, so one failing close does not stop the rest.
		// The fields are cleared either way, so a second close does nothing.
		try
		{
			if (catalogEngine != null)
			{
				catalogEngine.end();
			}
		}
		catch (SQLException e)
		{
			// the engine's connection is released anyway
		}
		finally
		{
			catalogEngine = null;
		}
		try
		{
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			// the connection is closed below anyway
		}
		finally
		{
			statement = null;
		}
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{
			// nothing more to release
		}
		finally
		{
			connection = null;
		}
	}
}
