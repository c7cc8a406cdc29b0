package jet.universe;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a catalog query that selects a computed column: an SQL expression of the query's
 * columns.
 */
public class JetUCompColQueryField extends JetUQueryField {

	public JetString expression = new JetString(this, "Expression");

	public JetUCompColQueryField() {
		super();
	}

	public JetUCompColQueryField(String resourceName, String desc, PsqlSelColumn col) {
		super(resourceName, desc, col);
		// col must not be null; its expression is stored so that the field keeps it once saved.
		expression.set(col.getExpressionOfCompCol());
	}

	/**
	 * The SQL expression that computes the column.
	 */
	public String getExpression() {
		// A bound column wins over the stored property; the property serves only while no column
		// is bound.
		return psqlColumn != null ? psqlColumn.getExpressionOfCompCol() : expression.get();
	}

	public String getInstancePrefix() {
		return "CompColQueryField";
	}
}
