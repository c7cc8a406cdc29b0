package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

/**
 * Reports the steps of a run (such as "Running MainEngine" or "Mem Paging") for the listeners an
 * engine was given. The step is no error, so it is not noted on them: it goes to the trace log
 * with the listeners it is meant for.
 */
class EngineListenerTool {

	private EngineListenerTool() {
	}

	/**
	 * Does nothing when the engine has no listeners.
	 */
	static void sendMsgOut(Vector listeners, String msg) {
		// A run without listeners returns before the trace level is even checked.
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		// The level check skips building the message strings when tracing is off.
		if (JRLog.isTrace(5)) {
			for (int i = 0; i < listeners.size(); i++) {
				JRLog.trace(5, msg + " -> " + listeners.elementAt(i));
			}
		}
	}
}
