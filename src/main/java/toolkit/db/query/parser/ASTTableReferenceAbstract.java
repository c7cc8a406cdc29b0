package toolkit.db.query.parser;

/**
 * The base of the table references of a FROM clause: the table's name and alias.
 */
public abstract class ASTTableReferenceAbstract extends SimpleNode {

	String tableName = null;

	String alias = null;

	public ASTTableReferenceAbstract(int id) {
		super(id);
	}

	public ASTTableReferenceAbstract(QueryParser p, int id) {
		super(p, id);
	}

	void setTableName(Token tableName) {
		// Keeps the raw token text with its quotes; the getters strip double quotes or brackets.
		this.tableName = tableName.image;
	}

	public String getTableName() {
		return normalizeName(tableName);
	}

	void setAlias(Token alias) {
		this.alias = alias.image;
	}

	/**
	 * Null when the table was written without an alias, since only setAlias sets it.
	 */
	public String getAliasName() {
		return normalizeName(alias);
	}

	/** @return the name the query refers to the table by */
	public abstract String getQualifiedName();
}
