package jet.rptengine;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * The life cycle of a report engine as the report set engine and the viewers drive it: start,
 * stop, the result communicator, the parameters and the error listeners.
 */
public interface ReportEngine {

	public void start();

	public void stop();

	public void clearMem();

	public String name();

	public Communicator getCommunicator();

	public Hashtable getParameters();

	public void setPriority(int priority);

	public String getSqlStatement() throws JRStopEngineException;

	public String getSqlStatementOnly() throws JRStopEngineException;

	public Connection getUsedConnection();

	/**
	 * The error listeners of the engine; getListeners returns those added and not yet removed.
	 */
	public void addListener(EngineErrorListener listener);

	public void removeListener(EngineErrorListener listener);

	public Vector getListeners();
}
