/*
 * Node that holds a table qualifier and renders it as the qualifier followed by ".*"; for example,
 * "t" becomes "t.*".
 */
package toolkit.db.query.parser;

public class ASTAllColumnsOfOneTable extends SimpleNode {

	private String qualifier;

	public ASTAllColumnsOfOneTable(int id) {
		super(id);
	}

	public ASTAllColumnsOfOneTable(QueryParser p, int id) {
		super(p, id);
	}

	void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getQualifier() {
		// Returns the normalized qualifier, while initImage builds the image from the raw text.
		return normalizeName(qualifier);
	}

	@Override
	public void initImage() {
		image = qualifier + ".*";
	}
}
