package com.mirevo.util;

/**
 * A named entry of the logger registry; getLog gives the logger that does the writing.
 */
public class BLogger {
	private final String name;
	private final JRLogger log;

	public BLogger(String name) {
		this.name = name;
		// Each entry makes its own JRLogger of the same name.
		log = new JRLogger(name);
	}

	public String getName() {
		return name;
	}

	public JRLogger getLog() {
		return log;
	}
}
