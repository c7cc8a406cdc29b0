package jet.upgrade;

/**
 * Thrown when a report was saved by a version that the upgrade does not handle, such as a newer
 * one.
 */
public class JUpgradeNotSupportedException extends JUpgradeException {
	/**
	 * A JUpgradeException, so code catching that also catches this one.
	 */
	public JUpgradeNotSupportedException(int errCode) {
		super(errCode);
	}

	public JUpgradeNotSupportedException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
