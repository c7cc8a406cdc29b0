package jet.export.excel.imp.xlsx;

/**
 * The target of one relationship in a relationships part: where it points, of which type, and
 * whether it lies outside the package.
 */
interface RelTarget {
	/**
	 * Resolved against the folder of the part that owns the relationship.
	 */
	String getTargetName();

	String getTargetType();

	boolean isExternal();
}
