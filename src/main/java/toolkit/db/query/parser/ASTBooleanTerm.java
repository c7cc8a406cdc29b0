/*
 * Node type that adds nothing to SimpleNode; both constructors only delegate.
 */
package toolkit.db.query.parser;

public class ASTBooleanTerm extends SimpleNode {

	public ASTBooleanTerm(int id) {
		super(id);
	}

	public ASTBooleanTerm(QueryParser p, int id) {
		super(p, id);
	}
}
