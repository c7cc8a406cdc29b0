package jet.lc.impl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A part of a library component that holds other objects as its children, in order.
 */
public abstract class JetLCAbsContainer extends JetObject implements JetContainable {
	private final Vector children = new Vector();

	public Vector getChildren() {
		return children;
	}

	/**
	 * An object is first taken from its previous parent, so it never sits in two containers.
	 */
	public JetObject add(JetObject obj) {
		// An object already in this container is removed and added again, which moves it to the
		// end.
		if (obj.getParent() != null) {
			obj.getParent().remove(obj);
		}
		children.addElement(obj);
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		// An object that is not a child is returned untouched, and beforeRemoved is not called for
		// it.
		if (children.contains(obj)) {
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
		}
		return obj;
	}

	public void broadcast(JetObject obj, int msg) {
		// Only children that are containers pass the message on. The other children do not receive
		// it here.
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetContainable) {
				((JetContainable) child).broadcast(obj, msg);
			}
		}
	}
}
