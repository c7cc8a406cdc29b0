package jet.rcdsecurity;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * The record level security of one role, as a report stores it: the role, whether it is an
 * administrator, and its conditions (JetSecuFilterInfo children). The template loader creates it
 * for the report's SecuRole nodes.
 */
public class JetRoleInfo extends JetRptContainer {
	private JetString roleName = new JetString(this, "RoleName");
	/**
	 * A role is not an administrator unless set.
	 */
	private JetBoolean admin = new JetBoolean(this, "IsAdmin", false);

	public String getInstancePrefix() {
		// Matches the SecuRole node name that the loader creates this class for.
		return "SecuRole";
	}
}
