package jet.util;

/**
 * An object of a catalog or a report that the cross reference table names: its name and its
 * type (a type of ReferRelationConstants).
 */
public class ReferObject {
	public String name;
	/**
	 * One of the type constants of ReferRelationConstants, such as TABLE (1).
	 */
	public int type;

	public ReferObject(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
