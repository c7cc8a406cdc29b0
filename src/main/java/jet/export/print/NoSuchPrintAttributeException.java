package jet.export.print;

import jet.JRException;

/**
 * Thrown when the printer does not support a print setting that was asked for, or printing fails.
 */
public class NoSuchPrintAttributeException extends JRException {
	public NoSuchPrintAttributeException(Throwable cause) {
		super(cause);
	}

	public NoSuchPrintAttributeException(int errCode) {
		super(errCode);
	}

	public NoSuchPrintAttributeException(int errCode, String param) {
		// The one parameter is passed as the message's only argument.
		super(errCode, new Object[] { param }, null);
	}
}
