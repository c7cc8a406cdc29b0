package jet.crosstab;

/**
 * The definition of one header level of a crosstab: the field whose values make the headers of
 * the level, and the order they are shown in.
 */
public interface CTHdrDef {

	/** the name of the field grouped on */
	String getFldName();

	/**
	 * the order of the header values: 0 ascending, 1 descending, any other value the order the
	 * values come in
	 */
	int getSortOrder();
}
