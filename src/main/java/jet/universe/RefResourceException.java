package jet.universe;

/**
 * Thrown when the references between catalog resources and report objects cannot be worked
 * out, such as for an object of a kind the reference tool does not know.
 */
public class RefResourceException extends Exception {

	/**
	 * Carries only a message, with no chained cause.
	 */
	public RefResourceException(String message) {
		super(message);
	}
}
