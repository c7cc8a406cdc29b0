/*
 * Node type that adds nothing to SimpleNode; both constructors only delegate.
 */
package toolkit.db.query.parser;

public class ASTGroupByClause extends SimpleNode {

	public ASTGroupByClause(int id) {
		super(id);
	}

	public ASTGroupByClause(QueryParser p, int id) {
		super(p, id);
	}
}
