package com.mirevo.jdbc.model;

/**
 * A parameter that a table of an object data source takes, by name; a catalog binds a report
 * parameter to it.
 */
public class ParameterDesc {
	public String name;

	public ParameterDesc(String name) {
		this.name = name;
	}

	/**
	 * toString gives the name alone.
	 */
	public String toString() {
		return name;
	}
}
