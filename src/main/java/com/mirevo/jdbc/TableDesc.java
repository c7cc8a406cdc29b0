package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;

/**
 * A table of the object data source: its name and the path that gives its rows (a JCollection,
 * a Vector or any Collection).
 */
public class TableDesc {
	private String name;
	private AbstractAccessingPath directAccessingPath;

	public TableDesc(String name, AbstractAccessingPath directAccessingPath) {
		this.name = name;
		this.directAccessingPath = directAccessingPath;
	}

	public String getName() {
		return name;
	}

	public AbstractAccessingPath getDirectAccessingPath() {
		// Run with exec, this path gives the table's rows.
		return directAccessingPath;
	}
}
