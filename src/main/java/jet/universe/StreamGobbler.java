package jet.universe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.log.JRLogger;

/**
 * Capture the output of the javac process.
 * 
 */
class StreamGobbler extends Thread {
	/**
	 * When append is true, the stream is treated as javac error output and each line is logged as
	 * an error. Otherwise lines are logged at debug level.
	 */
	InputStream stream;
	private boolean append = false;

	private static JRLogger debug = JRLogger.getLogger(JetUUniverse.class.getName());

	/**
	 * The constructor. Set the input stream to be captured.
	 * @param is The input stream to be captured.
	 */
	StreamGobbler(InputStream is, boolean append) {
		this.stream = is;
		this.append = append;
	}
 
	/**
	 * Thread that captures the output of the javac process.
	 */
	@Override
	public void run() {
		// The thread ends when the stream reaches its end or an IOException occurs. The exception
		// is dropped without logging.
		try {
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (debug.isDebugEnabled())
					debug.info("JAVAC feadback: " + line);
				if (append){
					if (debug.isErrorEnabled())
						debug.error("javac error : " + line);
				} else {
					if (debug.isDebugEnabled())
						debug.debug("javac stdout: " + line);
				}
			}
		} catch (IOException ioe) {
		}
	}
}
