/*
 * Routes static trace and error calls to the JRLogger registered under JRLog's class name, so all
 * callers share one logger and one pair of thresholds. The overloads only shape their arguments: a
 * lone Throwable becomes its string form, message arrays are joined, and numbered codes are
 * resolved by JRLogger. print ignores both levels and logger, and indent/deIndent shift the
 * current thread's later output.
 */
package com.mirevo.util;

/**
 * The logging facade of the engine. Trace levels run from 4 (outline) to 7 (all details), error
 * levels from 1 (fatal) to 3 (warning); callers test isTrace or isError before they build a
 * message. Numbered messages come from the debug resource.
 */
public class JRLog {
	/**
	 * JRLogger's default thresholds (trace 0, error 2) log no trace level and only error levels 1
	 * and 2. Traces 4-5 go out as INFO and 6-7 as DEBUG; errors 1, 2 and 3 go out as FATAL, ERROR
	 * and WARN.
	 */
	public static final int L_1 = 1;
	public static final int L_2 = 2;
	public static final int L_3 = 3;
	public static final int L_4 = 4;
	public static final int L_5 = 5;
	public static final int L_6 = 6;
	public static final int L_7 = 7;

	/**
	 * Every event carries this name, not the caller's class.
	 */
	private static final String className = JRLog.class.getName();
	/**
	 * Read once when the class loads; setAd changes it afterwards for the whole process.
	 */
	private static boolean ad = Boolean.getBoolean("jet.log.adhoc");

	private JRLog() {
	}

	/**
	 * Looked up on each call through the synchronized registry, which creates the entry on the
	 * first request.
	 */
	private static JRLogger log() {
		return JRLoggerReg.getLogger(className).getLog();
	}

	public static boolean isTrace(int level) {
		return log().isTraceFor(level);
	}

	public static boolean isError(int level) {
		return log().isErrorFor(level);
	}

	/**
	 * Tells whether the ad hoc diagnostics are logged (system property jet.log.adhoc).
	 */
	public static boolean isAd() {
		return ad;
	}

	public static void setAd(boolean on) {
		ad = on;
	}

	public static void trace(int level, String message) {
		log().trace(className, message, null, level);
	}

	public static void trace(int level, Throwable t) {
		log().trace(className, String.valueOf(t), t, level);
	}

	public static void trace(int level, String message, Throwable t) {
		log().trace(className, message, t, level);
	}

	public static void trace(int level, Object message) {
		log().trace(className, message, null, level);
	}

	/**
	 * Logs the messages, one a line.
	 */
	public static void trace(int level, Object[] messages, Throwable t) {
		// A null array logs an empty message; {"a", "b"} logs a, then a line break, then b.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; messages != null && i < messages.length; i++) {
			sb.append(i == 0 ? "" : "\n").append(messages[i]);
		}
		log().trace(className, sb.toString(), t, level);
	}

	/**
	 * JRLogger.message fills in the resource pattern, or for a code missing from the resource
	 * gives the code and its arguments; e.g. code 12 with "x" gives "12: x". This lookup runs even
	 * when the level is off.
	 */
	public static void trace(int level, int code) {
		log().trace(className, code, null, null, level);
	}

	public static void trace(int level, int code, Object arg) {
		log().trace(className, code, new Object[] { arg }, null, level);
	}

	public static void trace(int level, int code, Throwable t) {
		log().trace(className, code, null, t, level);
	}

	public static void trace(int level, int code, Object[] args) {
		log().trace(className, code, args, null, level);
	}

	public static void trace(int level, int code, Object arg, Throwable t) {
		log().trace(className, code, new Object[] { arg }, t, level);
	}

	public static void trace(int level, int code, Object[] args, Throwable t) {
		log().trace(className, code, args, t, level);
	}

	public static void error(int level, String message) {
		log().error(className, message, null, level);
	}

	public static void error(int level, Throwable t) {
		log().error(className, String.valueOf(t), t, level);
	}

	public static void error(int level, String message, Throwable t) {
		log().error(className, message, t, level);
	}

	public static void error(int level, Object message) {
		log().error(className, message, null, level);
	}

	/**
	 * Logs the messages, one a line.
	 */
	public static void error(int level, Object[] messages, Throwable t) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; messages != null && i < messages.length; i++) {
			sb.append(i == 0 ? "" : "\n").append(messages[i]);
		}
		log().error(className, sb.toString(), t, level);
	}

	public static void error(int level, int code) {
		log().error(className, code, null, null, level);
	}

	public static void error(int level, int code, Object arg) {
		log().error(className, code, new Object[] { arg }, null, level);
	}

	public static void error(int level, int code, Throwable t) {
		log().error(className, code, null, t, level);
	}

	public static void error(int level, int code, Object[] args) {
		log().error(className, code, args, null, level);
	}

	public static void error(int level, int code, Object arg, Throwable t) {
		log().error(className, code, new Object[] { arg }, t, level);
	}

	public static void error(int level, int code, Object[] args, Throwable t) {
		log().error(className, code, args, t, level);
	}

	/**
	 * Writes an ad hoc diagnostic, whatever the levels.
	 */
	public static void print(String message) {
		System.err.println(message);
	}

	public static void print(Throwable t) {
		t.printStackTrace();
	}

	/**
	 * The open tag is logged at DEBUG before the depth grows, and deIndent lowers the depth first,
	 * so both tags sit at the outer depth; the depth never drops below zero.
	 */
	public static void indent(String category) {
		log().indent(category);
	}

	public static void deIndent(String category) {
		log().deIndent(category);
	}
}
