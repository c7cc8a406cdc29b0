package jet.universe;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a catalog query that selects a catalog formula; the column it stands for is named
 * as the formula.
 */
public class JetUFmlQueryField extends JetUQueryField {

	public JetUFmlQueryField() {
		super();
	}

	public JetUFmlQueryField(String resourceName, String desc, PsqlSelColumn col) {
		super(resourceName, desc, col);
	}

	/**
	 * The name of the formula the field selects.
	 */
	public String getFomulaName() {
		// The formula is found by this field's column name; a formula renamed without updating the
		// field is no longer found.
		return getFldName();
	}

	/**
	 * The formula the field selects, or null when its database has none of that name.
	 */
	public JetUFormula getFormula() {
		JetUDatabase db = getDatabase();
		// Looked up only in the field's own database.
		return db == null ? null : db.getFormulaByResourceName(getFomulaName());
	}

	/**
	 * The expression of the formula the field selects, or null when there is no such formula.
	 */
	public String getExpression() {
		JetUFormula formula = getFormula();
		return formula == null ? null : formula.getExpression();
	}

	public String getInstancePrefix() {
		return "FmlQueryField";
	}
}
