package jet.universe.businesslogic.filter.set;

import java.util.Vector;

import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * The stored form of a sort expression: the columns it sorts by (USortInfo children, in order)
 * and, when it sorts the result of another expression, that expression (its one
 * UFilterExpression child).
 */
public class USortExpression extends UFilterExpression {

	public USortExpression() {
		super();
		// Only the sort columns and one filter expression are expected as children; other child
		// types are skipped by both getters.
		setType(0x22001);
	}

	/**
	 * Sort columns come back in child order. The result is an empty array, not null, when there
	 * are none.
	 */
	public USortInfo[] getSortInfos() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof USortInfo)
				v.addElement(children.elementAt(i));
		}
		return (USortInfo[]) v.toArray(new USortInfo[v.size()]);
	}

	/**
	 * The expression whose result is sorted, or null.
	 */
	public UFilterExpression getExpression() {
		// USortInfo extends JetObject and is no UFilterExpression, so sort columns never match
		// here.
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof UFilterExpression)
				return (UFilterExpression) children.elementAt(i);
		}
		return null;
	}

	public String getInstancePrefix() {
		return "USortExpression";
	}
}
