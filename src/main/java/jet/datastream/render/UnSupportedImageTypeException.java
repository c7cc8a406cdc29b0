package jet.datastream.render;

/**
 * Thrown when an image is to be read or written in a format that no reader or writer handles.
 */
public class UnSupportedImageTypeException extends Exception {
	/**
	 * Leaves the message null, so getMessage() returns null.
	 */
	public UnSupportedImageTypeException() {
		super();
	}

	public UnSupportedImageTypeException(String message) {
		super(message);
	}
}
