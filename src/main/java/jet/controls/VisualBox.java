package jet.controls;

/**
 * A box of a table that can be hidden: a column or a row.
 */
public interface VisualBox
{
	/**
	 * Returns the property itself, so a caller can read or change the flag.
	 */
	public JetBoolean getInvisible();

	public JetBoolean getSuppressed();
}
