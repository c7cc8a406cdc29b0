package jet.datastream;

/**
 * A field template that may stand inside a text object.
 */
public interface TextobjFieldable {
	/**
	 * True when the template may be placed inside a text object.
	 */
	public boolean isTextobjFieldable();

	public void setTextobjFieldable(boolean b);
}
