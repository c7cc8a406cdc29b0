package jet.cs.jacl;

/**
 * Thrown when two policies that cannot be joined are joined.
 */
public class JPolicyLinkException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public JPolicyLinkException(int errorCode, Object[] params, Throwable cause) {
		// The params are listed in brackets after the code, e.g. "error 7 [x, y]"; null params
		// give "error 7".
		super("error " + errorCode + (params == null ? "" : " " + java.util.Arrays.asList(params)), cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
