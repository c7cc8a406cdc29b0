/*
 * Closed set of three kinds of object that can be selected on a dimension view. The private
 * constructor blocks new instances, and toString returns the constant's name.
 */
package jet.dataengine.api.schema.olap.enumerations;

/**
 * Kinds of objects selected on a dimension view.
 */
public class SelectedObjectType {
	public static final SelectedObjectType ATTRIBUTEREFERENCE = new SelectedObjectType("ATTRIBUTEREFERENCE");
	public static final SelectedObjectType DERIVEDATTRIBUTE = new SelectedObjectType("DERIVEDATTRIBUTE");
	public static final SelectedObjectType LITERALREFERENCE = new SelectedObjectType("LITERALREFERENCE");

	private final String name;

	private SelectedObjectType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
