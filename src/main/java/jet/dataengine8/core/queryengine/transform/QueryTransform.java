package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import jet.universe.JetUFormula;

/**
 * Turns what a report asks of a catalog into what the query engine runs.
 */
public class QueryTransform {

	/**
	 * The field of a query that a catalog formula gives, named after the formula and compared
	 * with case as the formula's column is; null for no formula.
	 */
	public static FormulaMapping createFormulaMapping(JetUFormula formula) {
		if (formula == null) {
			return null;
		}
		Formula rdbFormula = new Formula(formula.getResourceName(), formula);
		FormulaMapping mapping = new FormulaMapping(rdbFormula.getName(), rdbFormula);
		mapping.setCaseSensitive(!formula.getColDesc().isIgnoreCase());
		return mapping;
	}
}
