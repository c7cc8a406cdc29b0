package jet.acl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A node of a catalog's access control that holds other nodes as its children, in order.
 */
public abstract class JetAclContainer extends JetObject implements JetContainable {
	/**
	 * Held in order; broadcast and getChildren(Class) walk it front to back.
	 */
	private Vector children = new Vector();

	/**
	 * This is the held Vector itself, not a copy. Going through add and remove is what keeps each
	 * child's parent in step.
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * An object is first taken from any previous parent, so it never sits in two containers.
	 */
	public JetObject add(JetObject obj) {
		// This also runs when the parent is this container, so the object is taken out and put
		// back at the end.
		if (obj.getParent() != null)
			obj.getParent().remove(obj);
		children.addElement(obj);
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		// An object that is not a child is left as it is and still returned.
		if (children.contains(obj)) {
			// Called while the object is still a child and still knows its parent.
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
		}
		return obj;
	}

	public void broadcast(JetObject obj, int msg) {
		for (int i = 0; i < children.size(); i++) {
			// Children that are not containable are passed over and never get the message.
			if (children.elementAt(i) instanceof JetContainable)
				((JetContainable) children.elementAt(i)).broadcast(obj, msg);
		}
	}

	/**
	 * @return the children of the type, in order
	 */
	protected Vector getChildren(Class type) {
		Vector result = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (type.isInstance(children.elementAt(i)))
				result.addElement(children.elementAt(i));
		}
		return result;
	}
}
