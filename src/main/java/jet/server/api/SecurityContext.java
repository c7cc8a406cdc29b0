package jet.server.api;

import java.util.Vector;

/**
 * Who runs a report, as the server or a JRSecurityContextFactory hands it to the engine: the
 * user's name and the roles it acts in.
 */
public interface SecurityContext {
	/**
	 * The name the report runs as; the roles come separately from getRoleNames.
	 */
	public String getUserName();

	/**
	 * @return the names of the user's roles
	 */
	public Vector getRoleNames();
}
