package jet.util;

/**
 * A reference of one object to another in a data source, as the cross reference table holds it.
 */
public class ReferRelation extends ReferRelationConstants {
	public String dataSource;
	public String fromObj;
	public int fromType;
	public String toObj;
	public int toType;

	public ReferRelation(String dataSource, String fromObj, int fromType, String toObj, int toType) {
		this.dataSource = dataSource;
		this.fromObj = fromObj;
		this.fromType = fromType;
		this.toObj = toObj;
		this.toType = toType;
	}

	/**
	 * One line: data source, then the objects with their types.
	 */
	public String toString() {
		// Example: data source "ds", "a" of type TABLE, "b" of type VIEW give "ds  a[Table] =>
		// b[View]" and a newline, so joined results list one reference a line.
		return dataSource + "  " + fromObj + "[" + refTypeDesc(fromType) + "] => " + toObj + "["
				+ refTypeDesc(toType) + "]\n";
	}
}
