package toolkit.db.query.parser;

/**
 * The WHERE clause: its child is the search condition.
 */
public class ASTWhereClause extends SimpleNode {

	public ASTWhereClause(int id) {
		super(id);
	}

	/**
	 * QueryParser adds it to the query only when WHERE is present.
	 */
	public ASTWhereClause(QueryParser p, int id) {
		super(p, id);
	}
}
