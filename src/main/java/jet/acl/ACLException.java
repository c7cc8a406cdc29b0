package jet.acl;

/**
 * Thrown when the access control list of a data set cannot be read or applied.
 */
public class ACLException extends Exception {
	/**
	 * Kept fixed so serialized exceptions stay readable while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public ACLException(String message) {
		super(message);
	}
}
