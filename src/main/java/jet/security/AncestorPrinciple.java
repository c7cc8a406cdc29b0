package jet.security;

/**
 * The principals a user descends from for page level security: its groups and roles. In a grant
 * string, each group name is marked by '|' and groupPrefix, each role name by '|' and rolePrefix,
 * so they stand apart from user names.
 */
public class AncestorPrinciple {
	/**
	 * In a grant string a group reads "|group:" plus its name, and a role reads "|role:" plus its
	 * name.
	 */
	public static final String groupPrefix = "group:";
	public static final String rolePrefix = "role:";

	private AncestorPrinciple() {
	}
}
