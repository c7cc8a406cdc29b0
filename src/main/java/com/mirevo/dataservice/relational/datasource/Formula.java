package com.mirevo.dataservice.relational.datasource;

import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;

/**
 * A report formula that computes a column of relation data, by name, with whether its values
 * may be null (the java.sql.ResultSetMetaData codes).
 */
public class Formula {
	private final String name;
	private final JetRptFormula formula;
	/**
	 * The value stays unknown until setIsNullable is called. Nothing here derives it from the
	 * formula.
	 */
	private int nullable = java.sql.ResultSetMetaData.columnNullableUnknown;

	public Formula(String name, JetRptFormula formula) {
		this.name = name;
		this.formula = formula;
	}

	/**
	 * A formula of the catalog, as a new report formula instance of it.
	 */
	public Formula(String name, JetUFormula formula) {
		// Each call builds its own report formula instance, so two Formulas made from one catalog
		// formula do not share one.
		this(name, formula.createNewJetRptFmlInstance());
	}

	public String getName() {
		return name;
	}

	public JetRptFormula getFormula() {
		return formula;
	}

	public int isNullable() {
		return nullable;
	}

	public void setIsNullable(int nullable) {
		this.nullable = nullable;
	}
}
