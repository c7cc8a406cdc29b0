package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A group known to the security data: its parent groups and its roles pass their permissions on
 * to it.
 */
public interface BaseGroup extends Principal {
	/**
	 * Group names, to be found through SecurityData.getGroup.
	 */
	public Vector getParentGroupNames();

	public Vector getRoleNames();
}
