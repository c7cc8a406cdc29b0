package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A report object that holds other report objects as its children, in order.
 */
public class JetRptContainer extends JetRptObject implements JetContainable {

	/**
	 * Package-visible so subclasses such as JetRptCrosstabNode can read it; getChildren returns
	 * this same Vector.
	 */
	Vector children = new Vector();

	public void broadcast(JetObject obj, int msg) {
		// Only children that are JetContainable pass the message on; the others are skipped.
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetContainable)
				((JetContainable) child).broadcast(obj, msg);
		}
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject obj) {
		return add(obj, -1);
	}

	/**
	 * An object is first taken from any previous parent, so it never sits in two containers. An
	 * index of -1 appends it.
	 */
	public JetObject add(JetObject obj, int index) {
		// When an object is added again to the same container it is removed first, so index counts
		// positions without it.
		if (obj.getParent() != null)
			obj.getParent().remove(obj);
		// A negative index other than -1, or one above the size, makes insertElementAt throw.
		if (index == -1)
			children.addElement(obj);
		else
			children.insertElementAt(obj, index);
		obj.setParent(this);
		return obj;
	}

	/**
	 * Objects not held here are returned unchanged; beforeRemoved runs before the parent is
	 * cleared.
	 */
	public JetObject remove(JetObject obj) {
		if (children.contains(obj)) {
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
		}
		return obj;
	}
}
