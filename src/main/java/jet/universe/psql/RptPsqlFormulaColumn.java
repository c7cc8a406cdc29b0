package jet.universe.psql;

import toolkit.db.PsqlSelColumn;

/**
 * A column of a catalog query that selects a catalog formula: it stands in no table and the
 * query computes it from the formula, named as the column, rather than the database.
 */
public class RptPsqlFormulaColumn extends PsqlSelColumn {

	/**
	 * Transient, so Java serialization leaves it out; it stays null until the query is resolved
	 * again.
	 */
	protected transient jet.universe.JetUFormula formula;

	public RptPsqlFormulaColumn() {
		super();
	}

	/**
	 * A column for the catalog formula formulaName.
	 */
	public RptPsqlFormulaColumn(String formulaName) {
		super();
		// The formula's name serves as both column name and mapping name, and resolveAll looks the
		// formula up by getName.
		name = formulaName;
		mappingName = formulaName;
	}

	/**
	 * A formula column is computed, so the query never looks for it in a table.
	 */
	public boolean isCompCol() {
		return true;
	}

	/**
	 * The catalog formula the column selects, once the query is resolved; null before.
	 */
	public jet.universe.JetUFormula getUFormulaEntity() {
		return formula;
	}

	void setUFormulaEntity(jet.universe.JetUFormula formula) {
		this.formula = formula;
	}
}
