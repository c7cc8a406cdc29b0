package jet.datastream;

/**
 * The template of a field read from a result file; it also tells whether the field stands inside
 * a text object.
 */
public class DSFieldTemplate extends DSTemplate implements TextobjFieldable {
	/**
	 * This stays false until setTextobjFieldable is called; the constructor does not set it.
	 */
	private boolean textobjFieldable;

	public DSFieldTemplate(int objectType) {
		super(objectType);
	}

	public boolean isTextobjFieldable() {
		return textobjFieldable;
	}

	public void setTextobjFieldable(boolean b) {
		textobjFieldable = b;
	}
}
