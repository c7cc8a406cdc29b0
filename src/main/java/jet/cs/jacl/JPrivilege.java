/*
 * Defines a fixed set of privileges, each a constant with a display name. The constructor is
 * private, so code outside this class cannot create new ones, and getName and toString both return
 * that name.
 */
package jet.cs.jacl;

import java.io.Serializable;

/**
 * The named privileges that a permission can carry.
 */
public final class JPrivilege implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each name is the constant's name in camel case with a leading capital, as
	 * "CreateAnalysisReport" for CREATE_ANALYSIS_REPORT.
	 */
	public static final JPrivilege VISIBLE = new JPrivilege("Visible");
	public static final JPrivilege READ = new JPrivilege("Read");
	public static final JPrivilege WRITE = new JPrivilege("Write");
	public static final JPrivilege EXECUTE = new JPrivilege("Execute");
	public static final JPrivilege SCHEDULE = new JPrivilege("Schedule");
	public static final JPrivilege DELETE = new JPrivilege("Delete");
	public static final JPrivilege GRANT = new JPrivilege("Grant");
	public static final JPrivilege UPDATE_STATUS = new JPrivilege("UpdateStatus");
	public static final JPrivilege CREATE_ANALYSIS_REPORT = new JPrivilege("CreateAnalysisReport");
	public static final JPrivilege DEPLOY_REPORT = new JPrivilege("DeployReport");
	public static final JPrivilege ACCESS_ADVANCED_PROPERTIES = new JPrivilege("AccessAdvancedProperties");
	public static final JPrivilege MESSAGE_TABLE_MANIPULATION = new JPrivilege("MessageTableManipulation");

	private final String name;

	private JPrivilege(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lets a privilege print as its bare name, for example "Read" in string concatenation.
	 */
	public String toString() {
		return name;
	}
}
