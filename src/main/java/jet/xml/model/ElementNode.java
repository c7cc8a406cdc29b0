package jet.xml.model;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of an XML structure: its child elements, its attributes by name, and the object (a
 * catalog field or table) that stands for it. An element without child elements and attributes
 * is a leaf.
 */
public class ElementNode {
	private final String name;
	private Object object;
	private final Vector children = new Vector();
	private final Hashtable attributes = new Hashtable();

	public ElementNode(String name, Object object) {
		this.name = name;
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}

	public void add(ElementNode child) {
		children.addElement(child);
	}

	public void addAttribute(AttValuesNode attribute) {
		// An attribute whose name is already present replaces the old one.
		attributes.put(attribute.getName(), attribute);
	}

	/**
	 * @return a new vector of the child elements
	 */
	public Vector getChildren() {
		// Changes to the returned vector do not touch this element's children.
		return new Vector(children);
	}

	/**
	 * @return the attributes (AttValuesNode) by name
	 */
	public Hashtable getAttributs() {
		// Returns the table itself, not a copy, so changes to it change this element.
		return attributes;
	}

	public boolean isLeaf() {
		return children.isEmpty() && attributes.isEmpty();
	}
}
