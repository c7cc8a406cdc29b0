package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A role known to the security data: its parent roles pass their permissions on to it.
 */
public interface BaseRole extends Principal {
	/**
	 * Role names, to be found through SecurityData.getRole.
	 */
	public Vector getParentRoleNames();
}
