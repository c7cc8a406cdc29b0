package jet.universe;

import java.util.Vector;

import jet.acl.JetAcl;

/**
 * A security entry of a catalog database: a named resource that holds the access control list
 * (a JetAcl) that data sets and parameters name to have their records and columns secured.
 */
public class JetUAcl extends JetUResourceContainer {

	public JetUAcl() {
		super();
	}

	/**
	 * The access control list this entry holds, or null when it holds none.
	 */
	public JetAcl getAcl() {
		// The first JetAcl child is returned; any later JetAcl children are never reached.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetAcl)
				return (JetAcl) children.elementAt(i);
		}
		return null;
	}

	public String getInstancePrefix() {
		return "Acl";
	}
}
