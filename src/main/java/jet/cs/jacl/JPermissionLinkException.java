package jet.cs.jacl;

/**
 * Thrown when two permissions that differ in name or type are joined.
 */
public class JPermissionLinkException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public JPermissionLinkException(int errorCode, Object[] params, Throwable cause) {
		// With code 5 and params {"a"} the message is "error 5 [a]"; null params give just "error
		// 5".
		super("error " + errorCode + (params == null ? "" : " " + java.util.Arrays.asList(params)), cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
