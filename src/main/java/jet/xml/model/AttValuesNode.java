package jet.xml.model;

/**
 * An attribute of an element of an XML structure, with the object (a catalog field) that stands
 * for it.
 */
public class AttValuesNode {
	/**
	 * The key under which ElementNode.addAttribute stores the attribute.
	 */
	private final String name;
	private Object object;

	public AttValuesNode(String name, Object object) {
		this.name = name;
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}
}
