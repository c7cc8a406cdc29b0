package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

/**
 * Runs one raw data query and hands out its rows as relation data. An engine is created from its
 * query info, executed, read through getRelation and closed.
 */
public interface JQueryEngine extends JCancelListener
{
	/**
	 * @return the type code of this kind of engine
	 */
	int type();

	/**
	 * Fetches the rows of the query.
	 */
	void execute() throws DSException;

	boolean isFinished() throws DSException;

	int getQueryEngineID() throws DSException;

	QueryOption getQueryOption() throws DSException;

	/**
	 * @return the rows fetched, null before the engine ran
	 */
	IRelationData getRelation() throws DSException;

	/**
	 * @return the statement sent to the data source
	 */
	String getSQLStatement();

	String[] getUDSMappingNames() throws DSException;

	/**
	 * Releases what the fetch holds open (result set, statement, connection); the relation data
	 * calls it once it has read all rows.
	 */
	void closeResource() throws DSException;

	/**
	 * The relation data may already have called closeResource after its last row, so close can
	 * meet resources that are already released.
	 */
	void close() throws DSException;
}
