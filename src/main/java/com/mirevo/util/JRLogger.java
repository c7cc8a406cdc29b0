package com.mirevo.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jet.log.JRLoggingEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The level-based logger behind JRLog, JRLoggerReg and DSLog. Trace levels run from 4 (outline)
 * to 7 (debug all), error levels from 1 (fatal) to 3 (warning); a level is logged when it is not
 * above the level set for its kind. Each message is handed to log4j as a JRLoggingEvent.
 */
public class JRLogger {
	private static final String DEBUG_RESOURCE = "resource.JRDebug";
	/**
	 * The default 0 is below the lowest trace level (4), so no trace is logged until setLevels
	 * raises it.
	 */
	private static int traceLevel = 0;
	/**
	 * By default fatal (1) and error (2) are logged and warnings (3) are not.
	 */
	private static int errorLevel = 2;

	private final Logger log;
	private String title;
	/**
	 * Kept per thread, so blocks opened on one thread do not shift another thread's messages.
	 */
	private final ThreadLocal depth = new ThreadLocal();

	public JRLogger(String name) {
		log = Logger.getLogger(name);
		title = name;
	}

	/**
	 * Sets the highest trace level and the highest error level that are logged.
	 */
	public static void setLevels(int trace, int error) {
		// Static, so the levels apply to every logger at once.
		traceLevel = trace;
		errorLevel = error;
	}

	public static int getTraceLevel() {
		return traceLevel;
	}

	public static int getErrorLevel() {
		return errorLevel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public boolean isTraceFor(int level) {
		return level <= traceLevel;
	}

	public boolean isErrorFor(int level) {
		return level <= errorLevel;
	}

	public void trace(String className, Object message, Throwable t, int level) {
		if (isTraceFor(level)) {
			// Trace levels 4 and 5 log as INFO, 6 and 7 as DEBUG.
			log(className, message, t, level <= 5 ? Level.INFO : Level.DEBUG);
		}
	}

	public void trace(String className, int code, Object[] args, Throwable t, int level) {
		trace(className, message(code, args), t, level);
	}

	public void error(String className, Object message, Throwable t, int level) {
		if (isErrorFor(level)) {
			log(className, message, t, toLevel(level));
		}
	}

	public void error(String className, int code, Object[] args, Throwable t, int level) {
		error(className, message(code, args), t, level);
	}

	/**
	 * Logs a message at the given error level under this logger's own name.
	 */
	public void error(String message, Throwable t, int level) {
		error(log.getName(), message, t, level);
	}

	/**
	 * Opens an indented block: the messages logged until deIndent are shifted to the right.
	 */
	public void indent(String category) {
		log(log.getName(), "<" + category + ">", null, Level.DEBUG);
		// The opening tag is logged at the outer depth; only the messages after it are shifted two
		// more spaces.
		depth.set(new Integer(getDepth() + 1));
	}

	public void deIndent(String category) {
		// The closing tag is logged at the outer depth again. Depth never drops below 0, even
		// after an extra deIndent.
		depth.set(new Integer(Math.max(0, getDepth() - 1)));
		log(log.getName(), "</" + category + ">", null, Level.DEBUG);
	}

	private int getDepth() {
		Integer d = (Integer) depth.get();
		return d == null ? 0 : d.intValue();
	}

	private static Level toLevel(int errorLevel) {
		// Level 1 or less is FATAL, 2 is ERROR, anything higher is WARN.
		return errorLevel <= 1 ? Level.FATAL : errorLevel == 2 ? Level.ERROR : Level.WARN;
	}

	/**
	 * The text of a numbered message from the debug resource, with its arguments filled in; the
	 * code and the arguments themselves when the resource has no such message.
	 */
	static String message(int code, Object[] args) {
		try {
			// The key is the code as text, e.g. 12 looks up "12".
			String pattern = ResourceBundle.getBundle(DEBUG_RESOURCE).getString(String.valueOf(code));
			// Without arguments the pattern is returned as it stands, with no MessageFormat
			// quoting or braces applied.
			return args == null ? pattern : MessageFormat.format(pattern, args);
		} catch (MissingResourceException e) {
			// E.g. code 12 with arguments a and b gives "12: a, b".
			StringBuffer sb = new StringBuffer().append(code);
			for (int i = 0; args != null && i < args.length; i++) {
				sb.append(i == 0 ? ": " : ", ").append(args[i]);
			}
			return sb.toString();
		}
	}

	private void log(String className, Object message, Throwable t, Level level) {
		StringBuffer text = new StringBuffer();
		for (int i = getDepth(); i > 0; i--) {
			text.append("  ");
		}
		// The title is shown in brackets only when it differs from the logger's name.
		if (title != null && !title.equals(log.getName())) {
			text.append('[').append(title).append("] ");
		}
		text.append(message);
		// callAppenders does not test the log4j logger's level; the filtering is done above by
		// traceLevel and errorLevel.
		log.callAppenders(new JRLoggingEvent(className, log, level, text.toString(), t));
	}
}
