package jet.exception;

import jet.JRException;

/**
 * Thrown when an engine is asked to run with arguments it cannot run with, such as no report.
 */
public class JREngineErrorException extends JRException {
	/**
	 * Carries no message or code; only the type tells what failed.
	 */
	public JREngineErrorException() {
	}
}
