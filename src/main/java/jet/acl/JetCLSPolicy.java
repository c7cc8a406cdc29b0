package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetVector;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.controls.JetObject;

/**
 * A column level security policy: the columns a principal may not see. Policies held through
 * several principals are joined by union, so a column stays denied only where all of them deny
 * it.
 */
public class JetCLSPolicy extends JetObject implements JPolicy {
	private JetVector deniedColumns = new JetVector(this, "DeniedColumns");
	private boolean individual = false;

	public JetCLSPolicy() {
	}

	public JetCLSPolicy(Vector columns) {
		AclTools.setStrings(deniedColumns, columns);
	}

	/**
	 * @return the denied columns, never null
	 */
	public Vector getDeniedColumns() {
		Vector columns = deniedColumns.get();
		return columns == null ? new Vector() : columns;
	}

	/**
	 * Whether the policy denies the column, by name ignoring case.
	 */
	public boolean isDenied(String column) {
		Vector columns = getDeniedColumns();
		for (int i = 0; i < columns.size(); i++) {
			// A null column is never denied.
			if (((String) columns.elementAt(i)).equalsIgnoreCase(column))
				return true;
		}
		return false;
	}

	public void setIndividual(boolean individual) {
		this.individual = individual;
	}

	public Object clone() {
		JetCLSPolicy copy = new JetCLSPolicy(getDeniedColumns());
		copy.individual = individual;
		return copy;
	}

	/**
	 * The columns either policy shows: those both deny stay denied.
	 */
	public JPolicy union(JPolicy policy) throws JPolicyLinkException {
		// With no other policy, the result is a copy of this one, never this itself.
		if (policy == null)
			return (JPolicy) clone();
		// Example: this denies [A, B] and the other denies [b, C]. B matches b ignoring case, so
		// the result denies [B].
		Vector denied = new Vector();
		Vector mine = getDeniedColumns();
		for (int i = 0; i < mine.size(); i++) {
			if (toCLSPolicy(policy).isDenied((String) mine.elementAt(i)))
				denied.addElement(mine.elementAt(i));
		}
		return new JetCLSPolicy(denied);
	}

	/**
	 * The columns both policies show: those either denies are denied.
	 */
	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException {
		// Example: this denies [A, B] and the other denies [b, C]. b is already denied as B, so
		// the result denies [A, B, C].
		JetCLSPolicy result = (JetCLSPolicy) clone();
		if (policy != null) {
			Vector others = toCLSPolicy(policy).getDeniedColumns();
			for (int i = 0; i < others.size(); i++) {
				if (!result.isDenied((String) others.elementAt(i)))
					result.deniedColumns.add((String) others.elementAt(i));
			}
		}
		return result;
	}

	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException {
		// With no policies, this itself comes back, not a copy.
		JPolicy result = this;
		while (policies.hasMoreElements())
			result = result.union((JPolicy) policies.nextElement());
		return result;
	}

	private JetCLSPolicy toCLSPolicy(JPolicy policy) throws JPolicyLinkException {
		// Null or a policy of another kind cannot be joined and raises the link exception.
		if (!(policy instanceof JetCLSPolicy))
			throw new JPolicyLinkException(850003, new String[] { String.valueOf(policy) }, null);
		return (JetCLSPolicy) policy;
	}

	/**
	 * Policies are equal when they deny the same columns, so a permission denied to a principal
	 * takes away the same permission it inherits.
	 */
	public boolean equals(Object obj) {
		// Compares the text of the column list, so order and case count: [A, B] is not equal to
		// [B, A].
		return obj instanceof JetCLSPolicy && toString().equals(obj.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return getDeniedColumns().toString();
	}

	public String getInstancePrefix() {
		return "CLSPolicy";
	}
}
