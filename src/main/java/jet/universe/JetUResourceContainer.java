package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A catalog resource that holds other catalog objects as its children, in order.
 */
public class JetUResourceContainer extends JetUResourceEntity implements JetContainable {

	protected Vector children = new Vector();

	public JetUResourceContainer() {
		super();
	}

	public JetUResourceContainer(String resourceName, String description) {
		super(resourceName, description);
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * The children whose class has the given name, simple or fully qualified.
	 */
	public Vector getChildren(String type) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Class c = children.elementAt(i).getClass();
			// A simple name matches by its suffix after a dot: "JetUPath" matches
			// "jet.universe.JetUPath". Only the exact class counts, not its superclasses.
			if (c.getName().equals(type) || c.getName().endsWith("." + type))
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	/**
	 * The children of the named class or of a class that extends it.
	 */
	public Vector getExtChildren(String type) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			// The break keeps a child from being added twice when several classes in its chain
			// match.
			for (Class c = children.elementAt(i).getClass(); c != null; c = c.getSuperclass()) {
				if (c.getName().equals(type) || c.getName().endsWith("." + type)) {
					v.addElement(children.elementAt(i));
					break;
				}
			}
		}
		return v;
	}

	public JetObject add(JetObject obj) {
		return add(obj, -1);
	}

	/**
	 * An object is first taken from any previous parent, so it never sits in two containers. An
	 * index of -1 appends it.
	 */
	public JetObject add(JetObject obj, int index) {
		if (obj.getParent() != null)
			obj.getParent().remove(obj);
		// An index out of range appends instead of throwing.
		if (index < 0 || index >= children.size())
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
			// beforeRemoved runs while the child still has its parent and is still in the list.
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
		}
		return obj;
	}

	public JetObject remove(int index) {
		return remove((JetObject) children.elementAt(index));
	}

	public void removeall() {
		// Removing from the end means no remaining child shifts.
		while (children.size() > 0)
			remove(children.size() - 1);
	}

	public void broadcast(JetObject obj, int msg) {
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetContainable)
				((JetContainable) child).broadcast(obj, msg);
		}
	}

	/**
	 * Puts the resources below this container that reports map to by name into the table;
	 * containers pass it on to their children.
	 */
	void addFieldsToMapTable(UMapTable map) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Containers themselves are not put in the table, only the resources below them.
			if (o instanceof JetUResourceContainer)
				((JetUResourceContainer) o).addFieldsToMapTable(map);
			else if (o instanceof JetUResourceEntity)
				map.addElement((JetUResourceEntity) o);
		}
	}

	/**
	 * Takes what {@link #addFieldsToMapTable(UMapTable)} put in out of the table again.
	 */
	void removeFieldsFromMapTable(UMapTable map) {
		removeEntitiesFromTable(map);
	}

	/**
	 * Takes every resource below this container out of the table.
	 */
	void removeEntitiesFromTable(UMapTable uTable) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUResourceContainer)
				((JetUResourceContainer) o).removeEntitiesFromTable(uTable);
			else if (o instanceof JetUResourceEntity)
				uTable.removeElement((JetUResourceEntity) o);
		}
	}

	/**
	 * The first node of the list with that name (compared without case) whose class is the
	 * named class or extends it.
	 */
	protected static JetUDBTreeNode findNodeByName(Vector nodes, String name, String className) {
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			Object o = nodes.elementAt(i);
			if (!(o instanceof JetUDBTreeNode) || !((JetUDBTreeNode) o).getResourceName().equalsIgnoreCase(name))
				continue;
			// Here the class name must be fully qualified and match exactly, unlike
			// getChildren(String).
			for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
				if (c.getName().equals(className))
					return (JetUDBTreeNode) o;
			}
		}
		return null;
	}

	/**
	 * The first node of the list with that name, compared without case.
	 */
	protected static JetUDBTreeNode findNodeByName(Vector nodes, String name) {
		// Every JetUDBTreeNode qualifies, so only the name decides.
		return findNodeByName(nodes, name, JetUDBTreeNode.class.getName());
	}

	public boolean isSimilar(JetUResourceContainer ob) {
		return super.isSimilar(ob);
	}

	/**
	 * Equal containers are similar and hold equal children.
	 */
	public boolean isEqual(JetUResourceContainer ob) {
		return isSimilar(ob) && isEqualChildren(ob);
	}

	/**
	 * The children match one to one, in order: resources by similarity, containers by equality.
	 */
	public boolean isEqualChildren(JetUResourceContainer ent) {
		Vector other = ent.getChildren();
		if (other.size() != children.size())
			return false;
		for (int i = 0; i < children.size(); i++) {
			Object a = children.elementAt(i), b = other.elementAt(i);
			// A container extends JetUResourceEntity. So a container paired with a plain resource
			// is compared only by similarity, not by its children. Children that are not resources
			// need only have the same class.
			if (a instanceof JetUResourceContainer && b instanceof JetUResourceContainer) {
				if (!((JetUResourceContainer) a).isEqual((JetUResourceContainer) b))
					return false;
			}
			else if (a instanceof JetUResourceEntity && b instanceof JetUResourceEntity) {
				if (!((JetUResourceEntity) a).isSimilar((JetUResourceEntity) b))
					return false;
			}
			else if (a.getClass() != b.getClass())
				return false;
		}
		return true;
	}
}
