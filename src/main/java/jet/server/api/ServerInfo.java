package jet.server.api;

import java.util.Properties;
import java.util.Vector;

/**
 * What the report server tells an engine it runs: the groups of its users and the settings of
 * the task that runs the report.
 */
public interface ServerInfo {
	/**
	 * @param userId the id of a user of the server
	 * @return the names of the user's groups
	 */
	public Vector getUserGroups(String userId) throws RptServerException;

	/**
	 * @return the settings of the running task (jrs.task_id, ...)
	 */
	public Properties getTaskProperties();
}
