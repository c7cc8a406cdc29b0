package jet.connect;

import java.util.Vector;

import jet.server.api.SecurityContext;

/**
 * The user name and roles a report runs with, copied from the engine's security context and
 * handed to the formulas.
 */
public class DbSecurityContext implements SecurityContext {

	private String userName;
	private Vector roleNames = new Vector();

	public DbSecurityContext() {
	}

	/** Takes the user name and a copy of the role names of another context; null clears them. */
	public void set(SecurityContext context) {
		userName = context == null ? null : context.getUserName();
		roleNames = context == null || context.getRoleNames() == null ? new Vector()
				: new Vector(context.getRoleNames());
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public Vector getRoleNames() {
		return roleNames;
	}
}
