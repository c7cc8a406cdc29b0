package toolkit.db.query.parser;

/**
 * A query: its children are the set quantifier, the select list, the FROM clause and the WHERE, GROUP BY, HAVING and ORDER BY parts that it has.
 */
public class ASTQueryStatement extends SimpleNode {

	public ASTQueryStatement(int id) {
		super(id);
	}

	/**
	 * QueryParser builds it with id QUERY_STATEMENT and closes it with no parent.
	 */
	public ASTQueryStatement(QueryParser p, int id) {
		super(p, id);
	}
}
