package jet.upgrade;

import jet.JRException;

/**
 * Thrown when a report or catalog cannot be upgraded to the current version.
 */
public class JUpgradeException extends JRException {
	public JUpgradeException(int errCode) {
		super(errCode);
	}

	/**
	 * The code, parameters and cause go to JRException unchanged.
	 */
	public JUpgradeException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
