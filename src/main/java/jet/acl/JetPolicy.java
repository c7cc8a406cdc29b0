package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.universe.psql.JetSCGroup;

/**
 * A row level security policy: its search condition groups (JetSCGroup children) say which
 * records a principal may read; a record passes when it meets any one group. Policies held
 * through several principals are joined by union, their groups side by side.
 */
public class JetPolicy extends JetAclContainer implements JPolicy {
	private boolean individual = false;

	/**
	 * @return the groups, each a Vector of predicates (String[4]: operand, operator, operand and
	 *         the logic that joins it to the next), copies of those held
	 */
	public Vector getSCGroups() {
		Vector groups = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Children that are not groups, and groups that give null, are left out.
			if (children.elementAt(i) instanceof JetSCGroup) {
				Vector group = ((JetSCGroup) children.elementAt(i)).getGroup();
				if (group != null)
					groups.addElement(group);
			}
		}
		return groups;
	}

	public boolean isIndividual() {
		return individual;
	}

	public void setIndividual(boolean individual) {
		this.individual = individual;
	}

	/**
	 * A copy that is in no tree, with copies of the groups.
	 */
	public Object clone() {
		// Made through add, so each new group gets this copy as its parent.
		JetPolicy copy = new JetPolicy();
		copy.addGroups(getSCGroups());
		copy.individual = individual;
		return copy;
	}

	private void addGroups(Vector groups) {
		for (int i = 0; i < groups.size(); i++)
			add(new JetSCGroup((Vector) groups.elementAt(i)));
	}

	/**
	 * The records either policy lets through: the groups of both.
	 */
	public JPolicy union(JPolicy policy) throws JPolicyLinkException {
		// Example: groups (a)(b) joined with (c) give (a)(b)(c), with this policy's groups first.
		JetPolicy result = (JetPolicy) clone();
		if (policy != null)
			result.addGroups(toJetPolicy(policy).getSCGroups());
		return result;
	}

	/**
	 * The records both policies let through: each group of this one joined by AND with each
	 * group of the other (exact where the groups join their own predicates by AND).
	 */
	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException {
		if (policy == null)
			return (JPolicy) clone();
		// Example: (a)(b) with (c)(d) gives (a AND c)(a AND d)(b AND c)(b AND d). In general, m
		// groups with n give m times n groups, and none when either side has none.
		JetPolicy result = new JetPolicy();
		Vector others = toJetPolicy(policy).getSCGroups();
		int count = getSCGroups().size();
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < others.size(); j++) {
				// Fetched anew for each pair because it is changed next: its last predicate's
				// logic becomes AND so the other group's predicates join on.
				Vector group = (Vector) getSCGroups().elementAt(i);
				((String[]) group.lastElement())[3] = "AND";
				group.addAll((Vector) others.elementAt(j));
				result.add(new JetSCGroup(group));
			}
		}
		return result;
	}

	/**
	 * With no policies, this itself comes back, not a copy.
	 */
	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException {
		JPolicy result = this;
		while (policies.hasMoreElements())
			result = result.union((JPolicy) policies.nextElement());
		return result;
	}

	private JetPolicy toJetPolicy(JPolicy policy) throws JPolicyLinkException {
		// Null or a policy of another kind cannot be joined and raises the link exception.
		if (!(policy instanceof JetPolicy))
			throw new JPolicyLinkException(850003, new String[] { String.valueOf(policy) }, null);
		return (JetPolicy) policy;
	}

	/**
	 * Policies are equal when they hold the same groups, so a permission denied to a principal
	 * takes away the same permission it inherits.
	 */
	public boolean equals(Object obj) {
		// Compares the text, so the order of groups and of predicates counts.
		return obj instanceof JetPolicy && toString().equals(obj.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Example: two groups give "(a = 1 AND b = 2)(c > 3)". The logic of each group's last
	 * predicate is left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Vector groups = getSCGroups();
		for (int i = 0; i < groups.size(); i++) {
			Vector group = (Vector) groups.elementAt(i);
			sb.append('(');
			for (int j = 0; j < group.size(); j++) {
				String[] p = (String[]) group.elementAt(j);
				sb.append(p[0]).append(' ').append(p[1]).append(' ').append(p[2]);
				if (j < group.size() - 1)
					sb.append(' ').append(p[3]).append(' ');
			}
			sb.append(')');
		}
		return sb.toString();
	}

	public String getInstancePrefix() {
		return "Policy";
	}
}
