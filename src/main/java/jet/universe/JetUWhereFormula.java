package jet.universe;

/**
 * The where formula of a query or a hierarchical data source: a formula that yields whether a
 * record is taken, named after the queriable that holds it.
 */
public class JetUWhereFormula extends JetUFormula {

	public JetUWhereFormula() {
		super();
	}

	public JetUWhereFormula(String name, String desc, String expression) {
		super(name, desc, expression);
	}

	/**
	 * A copy of this where formula with its expression and the results of its last parse.
	 */
	public JetUWhereFormula cloneEntity() {
		// HandleRptFormula runs only after rptFormula is set, since it works from the copy's parse
		// result.
		JetUWhereFormula where = new JetUWhereFormula(getResourceName(), getDesc(), getExpression());
		where.rptFormula = getRptFormula();
		where.HandleRptFormula();
		return where;
	}

	public JetUDBTreeNode copy() {
		// The copy is a where formula too, so a copied filter stays a filter.
		return cloneEntity();
	}

	/**
	 * A filter yields no value that a report could sum up.
	 */
	public boolean canSummary() {
		return false;
	}

	public String getInstancePrefix() {
		return "WhereFormula";
	}
}
