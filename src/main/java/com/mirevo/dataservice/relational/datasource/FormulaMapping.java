package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.AAttribute;

import jet.connect.DbColDesc;
import jet.dataengine.util.DSLog;

/**
 * The column of relation data that a formula computes: its name, and the type, precision and
 * scale of the formula's column.
 */
public class FormulaMapping extends AAttribute {
	private static String TAG = "FormulaMapping";
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	private final String attributeName;
	private final Formula formula;
	/**
	 * This is kept apart from the formula. getConstant returns null until setConstant is called,
	 * even when isConstant is true.
	 */
	private Object constantValue;

	public FormulaMapping(String attributeName, Formula formula) {
		this.attributeName = attributeName;
		this.formula = formula;
		this.aliasName = attributeName;
		// A computed column is never written back, so it is always read-only.
		this.readOnlyFlag = true;
	}

	public Formula getFormula() {
		return formula;
	}

	/**
	 * @return the name of the mapping, its attribute name
	 */
	public String getName() {
		return attributeName;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	private DbColDesc colDesc() {
		// A missing report formula means there is no column description. The getters below then
		// give 0, false or Integer.MIN_VALUE.
		return formula.getFormula() == null ? null : formula.getFormula().getColDesc();
	}

	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * The type of the formula's column; an array column is of the array type 2003, its elements
	 * of the base type.
	 */
	public int getDataType() {
		DbColDesc col = colDesc();
		if (col == null)
			return 0;
		// For an array column, the SQL type of the description is taken as the element type, which
		// getBaseType returns.
		return col.isArray() ? 2003 : Types.sqlTypeToType(col.getSqlType());
	}

	public int getBaseType() {
		DbColDesc col = colDesc();
		// Integer.MIN_VALUE means no base type: the column is not an array, or it has no
		// description.
		return col != null && col.isArray() ? Types.sqlTypeToType(col.getSqlType()) : Integer.MIN_VALUE;
	}

	public int getPrecision() {
		DbColDesc col = colDesc();
		return col == null ? 0 : col.getPrecision();
	}

	public int getScale() {
		DbColDesc col = colDesc();
		return col == null ? 0 : col.getScale();
	}

	public int getLength() {
		// The length is the precision of the formula's column, since there is no separate length.
		return getPrecision();
	}

	public int isNullable() {
		return formula.isNullable();
	}

	public boolean isCurrency() {
		DbColDesc col = colDesc();
		return col != null && col.isCurrency();
	}

	/**
	 * Whether the formula gives the same value for every record.
	 */
	public boolean isConstant() {
		return formula.getFormula() != null && formula.getFormula().isConstant();
	}

	public Object getConstant() {
		return constantValue;
	}

	public void setConstant(Object value) {
		constantValue = value;
	}

	public void dump() {
		log.debug("Begin FormulaMapping");
		log.indent(TAG);
		log.debug("Attribute Name: " + attributeName);
		log.debug("Alias Name: " + aliasName);
		log.debug("Formula: " + formula.getName());
		log.debug("dataType: " + getDataType());
		log.debug("isConstant: " + isConstant());
		log.deIndent(TAG);
		log.debug("End FormulaMapping");
	}

	public String toString() {
		return "formula:[" + attributeName + "] aliasName: [" + aliasName + "]";
	}
}
