package jet.controls;

/**
 * A named column of values that a report object computes, such as a formula; its full name may be
 * qualified by what holds it.
 */
public abstract class JetColumn extends JetObject {

	/**
	 * qualified: whether the name is prefixed by what holds the column.
	 */
	public abstract String getFullName(boolean qualified);
}
