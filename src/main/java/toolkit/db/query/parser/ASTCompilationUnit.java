/*
 * Node type that adds nothing to SimpleNode; both constructors only delegate.
 */
package toolkit.db.query.parser;

public class ASTCompilationUnit extends SimpleNode {

	public ASTCompilationUnit(int id) {
		super(id);
	}

	public ASTCompilationUnit(QueryParser p, int id) {
		super(p, id);
	}
}
