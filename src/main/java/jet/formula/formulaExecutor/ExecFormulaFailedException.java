package jet.formula.formulaExecutor;

/**
 * Thrown when a parsed formula fails while its syntax tree is evaluated. It carries the numeric
 * error key and the arguments it was built from.
 */
public class ExecFormulaFailedException extends Exception {
	private int errorKey;
	private Object[] arguments;

	/**
	 * The message is built before the fields are set, so it names the key, the arguments and the
	 * cause's message.
	 */
	public ExecFormulaFailedException(int n, Object[] objectArray, Throwable t) {
		super(makeMessage(n, objectArray, t), t);
		errorKey = n;
		arguments = objectArray;
	}

	/**
	 * For errors with no key: getErrorKey gives 0 and getArguments null.
	 */
	public ExecFormulaFailedException(String s) {
		super(s);
	}

	public int getErrorKey() {
		return errorKey;
	}

	public Object[] getArguments() {
		return arguments;
	}

	/**
	 * The message names the key, each argument and the cause, e.g. "Error 225020: [1 / 0]: / by
	 * zero".
	 */
	private static String makeMessage(int n, Object[] args, Throwable t) {
		StringBuffer sb = new StringBuffer("Error ").append(n);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				sb.append(": [").append(args[i]).append(']');
			}
		}
		// A cause with no message adds nothing, not ": null".
		if (t != null && t.getMessage() != null) {
			sb.append(": ").append(t.getMessage());
		}
		return sb.toString();
	}
}
