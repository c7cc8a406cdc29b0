package com.mirevo.util;

import java.util.Hashtable;

/**
 * The registry of loggers: one BLogger a name, created on first request.
 */
public class JRLoggerReg {
	private static final Hashtable loggers = new Hashtable();

	private JRLoggerReg() {
	}

	/**
	 * Synchronized, so two threads asking for a new name get the same BLogger.
	 */
	public static synchronized BLogger getLogger(String name) {
		BLogger logger = (BLogger) loggers.get(name);
		if (logger == null) {
			logger = new BLogger(name);
			loggers.put(name, logger);
		}
		return logger;
	}

	/**
	 * Tells whether a logger has been registered yet.
	 */
	public static boolean hasReg() {
		return !loggers.isEmpty();
	}
}
