package jet.acl;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetVector;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.report.JetRptObject;

/**
 * A row level security policy: the search condition groups that limit the records a principal
 * may read. A record passes when it meets all the conditions of any one group. Each entry of
 * the Conditions property is one group: its conditions one to a line, each condition as column,
 * operator and value separated by tabs. Policies held through several principals are joined
 * by union (their groups side by side).
 */
public class JetPolicy extends JetRptObject implements JPolicy {
	private JetVector conditions = new JetVector(this, "Conditions");
	private boolean individual = false;

	/**
	 * Adds a group of conditions, each a String[] of column, operator and value.
	 */
	public void addGroup(Vector group) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < group.size(); i++) {
			String[] p = (String[]) group.elementAt(i);
			if (i > 0)
				sb.append('\n');
			sb.append(p[0]).append('\t').append(p[1]).append('\t').append(p[2]);
		}
		conditions.add(sb.toString());
	}

	/**
	 * Gets the groups: Vectors of String[4] conditions, column, operator, value and the "AND"
	 * that joins a condition to the next one of its group ("" for the last), the form that
	 * PsqlQuery turns into a where clause.
	 */
	public Vector getGroups() {
		Vector groups = new Vector();
		Vector entries = conditions.get();
		for (int i = 0; entries != null && i < entries.size(); i++) {
			Vector group = new Vector();
			StringTokenizer lines = new StringTokenizer((String) entries.elementAt(i), "\n");
			while (lines.hasMoreTokens()) {
				String[] f = lines.nextToken().split("\t", 3);
				group.addElement(new String[] { f[0], f.length > 1 ? f[1] : "", f.length > 2 ? f[2] : "", "AND" });
			}
			if (!group.isEmpty()) {
				((String[]) group.lastElement())[3] = "";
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

	public Object clone() {
		JetPolicy copy = new JetPolicy();
		copy.conditions.set((Vector) conditions.get().clone());
		copy.individual = individual;
		return copy;
	}

	/**
	 * The records either policy lets through: the groups of both.
	 */
	public JPolicy union(JPolicy policy) throws JPolicyLinkException {
		JetPolicy result = (JetPolicy) clone();
		if (policy != null) {
			Vector others = ((JetPolicy) policy).conditions.get();
			for (int i = 0; i < others.size(); i++)
				result.conditions.add((String) others.elementAt(i));
		}
		return result;
	}

	/**
	 * The records both policies let through: each group of this one joined with each of the
	 * other.
	 */
	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException {
		if (policy == null)
			return (JPolicy) clone();
		JetPolicy result = new JetPolicy();
		Vector mine = conditions.get();
		Vector others = ((JetPolicy) policy).conditions.get();
		for (int i = 0; i < mine.size(); i++)
			for (int j = 0; j < others.size(); j++)
				result.conditions.add(mine.elementAt(i) + "\n" + others.elementAt(j));
		return result;
	}

	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException {
		JPolicy result = this;
		while (policies.hasMoreElements())
			result = result.union((JPolicy) policies.nextElement());
		return result;
	}

	public String getInstancePrefix() {
		return "Policy";
	}
}
