package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

/**
 * A communicator as a node of the tree of linked reports, for a TreeIterater: its children are
 * the nodes of the reports linked into it.
 */
public class CommNode implements Containable {
	private final Communicator comm;
	private Vector children;

	public CommNode(Communicator comm) {
		this.comm = comm;
	}

	public Communicator getComm() {
		return comm;
	}

	public Vector getChildren() {
		// Built on first call and kept, so links the communicator gains later are not picked up.
		if (children == null) {
			children = new Vector();
			Vector links = comm.getLinkComms();
			if (links != null)
				for (int i = 0; i < links.size(); i++)
					children.addElement(new CommNode((Communicator) links.elementAt(i)));
		}
		return children;
	}
}
