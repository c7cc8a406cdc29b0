/*
 * Node type that adds nothing to SimpleNode; both constructors only delegate.
 */
package toolkit.db.query.parser;

public class ASTGroupingColumnReference extends SimpleNode {

	public ASTGroupingColumnReference(int id) {
		super(id);
	}

	public ASTGroupingColumnReference(QueryParser p, int id) {
		super(p, id);
	}
}
