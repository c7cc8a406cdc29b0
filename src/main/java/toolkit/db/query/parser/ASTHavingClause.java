/*
 * Node type that adds nothing to SimpleNode; both constructors only delegate.
 */
package toolkit.db.query.parser;

public class ASTHavingClause extends SimpleNode {

	public ASTHavingClause(int id) {
		super(id);
	}

	public ASTHavingClause(QueryParser p, int id) {
		super(p, id);
	}
}
