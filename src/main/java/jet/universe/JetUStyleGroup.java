package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A group of styles of a catalog: it holds styles (JetUStyleNode) and groups nested in it. The
 * catalog's root group holds all the catalog's styles; a report names a group to take its
 * styles from.
 */
public class JetUStyleGroup extends JetUTreeNode implements JetContainable {

	public JetString groupName = new JetString(this, "GroupName");

	protected Vector children = new Vector();

	public JetUStyleGroup() {
		super();
	}

	public String getName() {
		return groupName.get();
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject obj) {
		// An object moves, it is never shared: it leaves its old parent first, so it belongs to
		// one group at a time. Adding a child of this group again moves it to the end.
		if (obj.getParent() != null)
			obj.getParent().remove(obj);
		children.addElement(obj);
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		// The parent is cleared only when the object really was a child here. Removing an object
		// of another group leaves its parent as it was.
		if (children.removeElement(obj))
			obj.setParent(null);
		return obj;
	}

	public void broadcast(JetObject obj, int msg) {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetContainable)
				((JetContainable) children.elementAt(i)).broadcast(obj, msg);
		}
	}

	/**
	 * This group, or the first group nested in it (depth first), named name (compared without
	 * case); null when there is none.
	 */
	public JetUStyleGroup getGroupByName(String name) {
		if (name == null)
			return null;
		// A group whose name is null never matches, since equalsIgnoreCase(null) is false. The
		// search then goes on into its children.
		if (name.equalsIgnoreCase(getName()))
			return this;
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUStyleGroup) {
				JetUStyleGroup g = ((JetUStyleGroup) children.elementAt(i)).getGroupByName(name);
				if (g != null)
					return g;
			}
		}
		return null;
	}

	public String getInstancePrefix() {
		return "StyleGroup";
	}
}
