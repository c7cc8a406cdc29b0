package jet.util;

import java.util.Vector;

import jet.acl.JetPolicy;
import jet.universe.JetUDatabase;

/**
 * Tools on row level security policies: their search condition groups, and the parameters
 * their conditions compare with.
 */
public class RLSTools {

	/**
	 * @return the search condition groups of the policy joined by OR, a record passing when it
	 *         meets one group: the form PsqlQuery makes a where clause of
	 */
	public static Vector mergeSCGroups(JetPolicy policy) {
		// A null policy has no groups.
		Vector groups = policy == null ? new Vector() : policy.getSCGroups();
		for (int i = 0; i < groups.size(); i++) {
			Vector group = (Vector) groups.elementAt(i);
			if (!group.isEmpty())
				((String[]) group.lastElement())[3] = i < groups.size() - 1 ? "OR" : "";
		}
		return groups;
	}

	/**
	 * @return the names of the parameters of the database that the policy's conditions compare
	 *         with, written "@name" or ":name", each once, in the order they first appear; the query names
	 *         the data the policy is applied to
	 */
	public static Vector getParamsInPolicy(JetUDatabase db, String query, JetPolicy policy) {
		Vector names = new Vector();
		Vector groups = mergeSCGroups(policy);
		for (int i = 0; i < groups.size(); i++) {
			Vector group = (Vector) groups.elementAt(i);
			for (int j = 0; j < group.size(); j++) {
				String[] predicate = (String[]) group.elementAt(j);
				// k is 0 and 2, the two sides of a condition; entry 1 is not looked at.
				for (int k = 0; k < 3; k += 2) {
					String value = predicate[k] == null ? "" : predicate[k].trim();
					if (value.startsWith("@") || value.startsWith(":")) {
						String name = value.substring(1);
						// Names that are no parameter of the database are left out; contains keeps
						// each name once.
						if (db.getParameterByResourceName(name) != null && !names.contains(name))
							names.addElement(name);
					}
				}
			}
		}
		return names;
	}
}
