package jet.universe;

import jet.controls.JetObject;

/**
 * Base of every node of a catalog tree: the resources of a database and the business-logic
 * nodes. A change to a node is reported to the catalog through
 * {@link JetUUniverse#objectChanged(JetUUniverse, JetUTreeNode, int)}.
 */
public abstract class JetUTreeNode extends JetObject {

	/**
	 * The class is abstract: only subclasses are made, each adding its own properties.
	 */
	protected JetUTreeNode() {
		super();
	}
}
