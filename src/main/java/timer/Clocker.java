package timer;

import com.mirevo.util.JRLog;

/**
 * Measures how long the steps of a run take and traces each step's time.
 */
public class Clocker {
	private long start = System.currentTimeMillis();

	/**
	 * Starts measuring again from now.
	 */
	public void reset() {
		start = System.currentTimeMillis();
	}

	/**
	 * Traces the time since the last reset, or since the last output, with the name of the step.
	 */
	public void output(String step) {
		long now = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, step + ": " + (now - start) + " ms");
		}
		// Restarts even when tracing is off, so each traced time covers one step only.
		start = now;
	}
}
