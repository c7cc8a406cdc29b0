package guitools.toolkit;

import com.mirevo.util.JRLog;

/**
 * Debug output: warnings and trace messages go to the engine log.
 */
public class JDebug {

    /** logs a problem that the caller recovers from */
    public static void WARNING(Throwable t) {
        // Nothing is handed to the log unless level 3 errors are on.
        if (JRLog.isError(JRLog.L_3))
            JRLog.error(JRLog.L_3, t);
    }

    public static void WARNING(String message) {
        if (JRLog.isError(JRLog.L_3))
            JRLog.error(JRLog.L_3, message);
    }

    /**
     * traces a message of a kind (such as "Trace info") from a source at a trace level
     */
    public static void OUTMSG(String kind, String source, String message, int level) {
        // The text is built only when tracing at this level is on, e.g. "Trace info: Viewer:
        // opened".
        if (JRLog.isTrace(level))
            JRLog.trace(level, kind + ": " + source + ": " + message);
    }
}
