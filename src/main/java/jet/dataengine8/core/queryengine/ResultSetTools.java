package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.conntools.DBConnectionManager;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

/**
 * Runs the SQL statement of a query on its relational connection and hands out the result set.
 * The most rows and the longest time are pushed down to the statement (setMaxRows,
 * setQueryTimeout), and isPushDowanMaxRows / isPushDowanDuration tell whether they were. The
 * statement and connection stay open until close.
 */
public class ResultSetTools
{
	private long maxDuration = -1;
	private long maxRows = -1;
	private boolean pushDowanDuration = false;
	private boolean pushDowanMaxRows = false;
	private long ioTime = 0;
	private volatile boolean canceled = false;
	private Connection connection;
	private Statement statement;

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
		JDSConnection info = queryInfo.getConnectionInfo();
		if (!(info instanceof JRdbConnection))
		{
			throw new DSException(2136, new Object[] { "no relational connection for query " + queryInfo.getRawDataId() });
		}
		long start = System.currentTimeMillis();
		try
		{
			synchronized (this)
			{
				if (canceled)
				{
					return null;
				}
				connection = new DBConnectionManager((JRdbConnection) info).createConnection();
				statement = connection.createStatement();
			}
			if (maxRows > 0 && maxRows <= Integer.MAX_VALUE)
			{
				statement.setMaxRows((int) maxRows);
				pushDowanMaxRows = true;
			}
			if (maxDuration > 0)
			{
				statement.setQueryTimeout((int) Math.max(1, (maxDuration + 999) / 1000));
				pushDowanDuration = true;
			}
			ResultSet rs = statement.executeQuery(queryInfo.getSqlStatement());
			if (canceled)
			{
				rs.close();
				return null;
			}
			return rs;
		}
		catch (SQLException e)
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
		synchronized (this)
		{
			canceled = true;
			st = statement;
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
	 * Closes the statement and the connection.
	 */
	public synchronized void close()
	{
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
