package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A node of a database in the catalog: it has a name and a description, and knows the database
 * and the catalog above it.
 */
public abstract class JetUDBTreeNode extends JetUTreeNode {

	public JetString desc = new JetString(this, "Description");

	public JetString name = new JetString(this, "Name");

	protected JetUDBTreeNode() {
		super();
	}

	protected JetUDBTreeNode(String resourceName, String description) {
		this();
		// The setters below store null as given, so the getters also map a null name or
		// description to "".
		name.set(resourceName == null ? "" : resourceName);
		desc.set(description == null ? "" : description);
	}

	public String getResourceName() {
		String s = name.get();
		return s == null ? "" : s;
	}

	public void setResourceName(String resourceName) {
		name.set(resourceName);
	}

	public String getResourceNameInUpperCase() {
		return getResourceName().toUpperCase();
	}

	public String getDesc() {
		String s = desc.get();
		return s == null ? "" : s;
	}

	public void setDesc(String description) {
		desc.set(description);
	}

	/**
	 * The nearest database above this node, this node itself when it is a database, or null when
	 * the node is not (yet) in a database.
	 */
	public JetUDatabase getDatabase() {
		JetObject o = this;
		// Walks up the parents; it stops at the first database, or gives null at a parent that is
		// not a JetObject.
		while (o != null && !(o instanceof JetUDatabase)) {
			JetContainable p = o.getParent();
			o = p instanceof JetObject ? (JetObject) p : null;
		}
		return (JetUDatabase) o;
	}

	/**
	 * The catalog at the root of this node, or null when the node is not in one.
	 */
	public JetUUniverse getUniverse() {
		JetObject root = JetObject.getRoot(this);
		// Only a JetUUniverse root counts; a node in a detached subtree gets null.
		return root instanceof JetUUniverse ? (JetUUniverse) root : null;
	}

	/**
	 * Marks the catalog that holds this node as modified, so that it is saved again.
	 */
	public void objectModified() {
		JetUUniverse universe = getUniverse();
		// A node in no catalog marks nothing.
		if (universe != null)
			universe.setModified(true);
	}

	/**
	 * Called once a node has been created in the designer and put in place; a node that builds
	 * run-time state from its properties overrides it. The base node keeps all in properties.
	 */
	public void InitAfterCreate() {
	}

	/**
	 * Called once the catalog has been read, children before their parents; a node that builds
	 * run-time state from its properties overrides it. The base node keeps all in properties.
	 */
	public void InitAfterLoad() {
	}
}
