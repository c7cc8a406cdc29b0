package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;

/**
 * The stored form of a group of a search condition: its predicates, each four strings (the left
 * operand, the operator, the right operand and the logic that joins it to the next predicate),
 * kept one after another in one list.
 */
public class JetSCGroup extends JetObject {

	public JetVector predicates = new JetVector(this, "Predicates");

	public JetSCGroup() {
		super();
	}

	/**
	 * The stored form of group, a vector of predicates (String[4]).
	 */
	public JetSCGroup(Vector group) {
		super();
		Vector v = new Vector();
		// A null group stores an empty list. Each predicate takes exactly four slots, with null
		// parts stored as empty strings, so getGroup can read the list back four at a time.
		for (int i = 0; group != null && i < group.size(); i++) {
			String[] p = (String[]) group.elementAt(i);
			for (int j = 0; j < 4; j++)
				v.addElement(p[j] == null ? "" : p[j]);
		}
		predicates.set(v);
	}

	/**
	 * The predicates of the group (String[4]), or null when it holds none.
	 */
	public Vector getGroup() {
		Vector v = predicates.get();
		if (v == null || v.size() < 4)
			return null;
		Vector group = new Vector(v.size() / 4);
		// A trailing run of fewer than four entries is dropped. Fewer than four entries in all
		// give null rather than an empty vector.
		for (int i = 0; i + 3 < v.size(); i += 4)
			group.addElement(new String[] { (String) v.elementAt(i), (String) v.elementAt(i + 1),
					(String) v.elementAt(i + 2), (String) v.elementAt(i + 3) });
		return group;
	}

	public String getInstancePrefix() {
		return "SCGroup";
	}
}
