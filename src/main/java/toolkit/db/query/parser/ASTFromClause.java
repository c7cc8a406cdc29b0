/*
 * Node type that adds nothing to SimpleNode; both constructors only delegate.
 */
package toolkit.db.query.parser;

public class ASTFromClause extends SimpleNode {

	public ASTFromClause(int id) {
		super(id);
	}

	public ASTFromClause(QueryParser p, int id) {
		super(p, id);
	}
}
