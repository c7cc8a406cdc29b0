/*
 * Closed set of six kinds of operator input. Each is a singleton compared by identity and printed
 * by its own name.
 */
package jet.dataengine.api.schema.olap.enumerations;

/**
 * Kinds of inputs of a calculated member operator.
 */
public class OperatorInputType {
	/**
	 * The first three names match constants in SelectedObjectType, but the two classes are
	 * separate types, so their constants never compare equal.
	 */
	public static final OperatorInputType ATTRIBUTEREFERENCE = new OperatorInputType("ATTRIBUTEREFERENCE");
	public static final OperatorInputType DERIVEDATTRIBUTE = new OperatorInputType("DERIVEDATTRIBUTE");
	public static final OperatorInputType LITERALREFERENCE = new OperatorInputType("LITERALREFERENCE");
	public static final OperatorInputType MEMBERREFERENCE = new OperatorInputType("MEMBERREFERENCE");
	public static final OperatorInputType OPERATORREFERENCE = new OperatorInputType("OPERATORREFERENCE");
	public static final OperatorInputType QUALIFIEDMEMBERREFERENCE = new OperatorInputType("QUALIFIEDMEMBERREFERENCE");

	private final String name;

	private OperatorInputType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
