package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;

import jet.connect.DbColDesc;

/**
 * A column of the object data source: its table, its name and SQL type, and the path that reads
 * its value from a row of the table. A result set numbers it three ways: its place in the
 * result (tmp column index), its table's place among the tables (table index) and its place
 * among its table's columns (column index). A discarded column is not read.
 */
public class ColumnDesc {
	private TableDesc parent;
	private String colName;
	private int sqlType;
	private int precision;
	private int scale;
	private int nullable;
	private AbstractAccessingPath accessingPath;
	/**
	 * A discarded column keeps its place in the description but its value is not read.
	 */
	private boolean discard;
	/**
	 * The three indexes stay 0 until a result set sets them.
	 */
	private int tmpColumnIndex;
	private int columnIndex;
	private int tableIndex;

	public ColumnDesc(TableDesc parent, String colName, int sqlType, int precision, int scale, int nullable,
			AbstractAccessingPath accessingPath, boolean discard) {
		this.parent = parent;
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.accessingPath = accessingPath;
		this.discard = discard;
	}

	public TableDesc getParent() {
		return parent;
	}

	public String getTableName() {
		// Needs a non-null parent table.
		return parent.getName();
	}

	public String getColName() {
		return colName;
	}

	public AbstractAccessingPath getAccessingPath() {
		return accessingPath;
	}

	public boolean isDiscard() {
		return discard;
	}

	/**
	 * The description of the column's values in a record.
	 */
	public DbColDesc createDbColDesc() {
		// Only name, type, precision, scale and nullability go into the description; the table and
		// indexes are left out.
		return new DbColDesc(colName, sqlType, precision, scale, nullable);
	}

	public int getTmpColumnIndex() {
		return tmpColumnIndex;
	}

	public void setTmpColumnIndex(int tmpColumnIndex) {
		this.tmpColumnIndex = tmpColumnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}
}
