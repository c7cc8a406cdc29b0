/*
 * Node type that adds nothing to SimpleNode; both constructors only delegate.
 */
package toolkit.db.query.parser;

public class ASTCrossJoinClause extends SimpleNode {

	public ASTCrossJoinClause(int id) {
		super(id);
	}

	public ASTCrossJoinClause(QueryParser p, int id) {
		super(p, id);
	}
}
