package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A user known to the security data: the roles and groups it belongs to pass their permissions
 * on to it.
 */
public interface BaseUser extends Principal {
	/**
	 * Role names, to be found through SecurityData.getRole.
	 */
	public Vector getParentRoleNames();

	public Vector getGroupNames();
}
