package jet.dataengine.api.dbbuffer;

/**
 * A cursor that also writes records into its buffer; finish() ends the writing.
 */
public interface JDbBufferWriteAbleCursor extends JDbBufferCursor
{
	/**
	 * Unlike the reading methods it inherits, this throws no DSException.
	 */
	void finish();
}
