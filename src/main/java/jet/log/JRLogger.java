package jet.log;

import java.util.Hashtable;

import com.mirevo.util.JRLoggerReg;

/**
 * A named logger with the usual debug, info, warn, error and fatal calls. It writes through the
 * engine's level-based logger: debug is trace level 6, info trace level 5, warn, error and fatal
 * are error levels 3, 2 and 1.
 */
public class JRLogger {
    /**
     * One instance per name, kept for the life of the class. The synchronized getLogger keeps two
     * callers from making two instances.
     */
    private static final Hashtable loggers = new Hashtable();

    private final String name;
    private final com.mirevo.util.JRLogger log;

    private JRLogger(String name) {
        this.name = name;
        log = JRLoggerReg.getLogger(name).getLog();
    }

    public static synchronized JRLogger getLogger(String name) {
        JRLogger logger = (JRLogger) loggers.get(name);
        if (logger == null) {
            logger = new JRLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }

    public static JRLogger getLogger(Class c) {
        return getLogger(c.getName());
    }

    /**
     * Sets the highest trace level that is logged, from 0 (none) to 7 (all).
     */
    public static void setDebugLevel(int level) {
        // Only the trace level changes, and the current error level is passed back as it is.
        com.mirevo.util.JRLogger.setLevels(level, com.mirevo.util.JRLogger.getErrorLevel());
    }

    /**
     * Gives the title followed by the values of the array, for a log message.
     */
    public static String ary(String title, Object[] values) {
        // For example, ary("ids", {1, 2}) gives "ids[1, 2]", and a null or empty array gives
        // "ids[]".
        StringBuffer sb = new StringBuffer(title).append('[');
        for (int i = 0; values != null && i < values.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(values[i]);
        }
        return sb.append(']').toString();
    }

    public String getName() {
        return name;
    }

    /**
     * This gives the underlying level-based logger, for calls that take their own levels.
     */
    public com.mirevo.util.JRLogger getLog() {
        return log;
    }

    /**
     * Debug and info test trace levels, while warn, error and fatal test error levels, matching
     * the calls below.
     */
    public boolean isDebugEnabled() {
        return log.isTraceFor(6);
    }

    public boolean isInfoEnabled() {
        return log.isTraceFor(5);
    }

    public boolean isWarnEnabled() {
        return log.isErrorFor(3);
    }

    public boolean isErrorEnabled() {
        return log.isErrorFor(2);
    }

    public boolean isFatalEnabled() {
        return log.isErrorFor(1);
    }

    public void debug(Object message) {
        log.trace(name, message, null, 6);
    }

    public void debug(Object message, Throwable t) {
        log.trace(name, message, t, 6);
    }

    public void info(Object message) {
        log.trace(name, message, null, 5);
    }

    public void info(Object message, Throwable t) {
        log.trace(name, message, t, 5);
    }

    public void warn(Object message) {
        log.error(name, message, null, 3);
    }

    public void warn(Object message, Throwable t) {
        log.error(name, message, t, 3);
    }

    public void error(Object message) {
        log.error(name, message, null, 2);
    }

    public void error(Object message, Throwable t) {
        log.error(name, message, t, 2);
    }

    public void fatal(Object message) {
        log.error(name, message, null, 1);
    }

    public void fatal(Object message, Throwable t) {
        log.error(name, message, t, 1);
    }

    public void indent(String category) {
        log.indent(category);
    }

    public void deIndent(String category) {
        log.deIndent(category);
    }
}
