package toolkit.db.query.parser;

/**
 * The base of the column references: the column's name.
 */
public abstract class ASTColumnReferenceAbstract extends SimpleNode {

	String columnName = null;

	public ASTColumnReferenceAbstract(int id) {
		super(id);
	}

	public ASTColumnReferenceAbstract(QueryParser p, int id) {
		super(p, id);
	}

	/**
	 * Keeps the raw token text, quotes included; getColumnName strips them on each call.
	 */
	void setColumnName(Token columnName) {
		this.columnName = columnName.image;
	}

	public String getColumnName() {
		return normalizeName(columnName);
	}
}
