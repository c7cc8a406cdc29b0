package toolkit.db.query.parser;

/**
 * The select list: an asterisk or the derived columns.
 */
public class ASTSelectListContainer extends SimpleNode {

	public ASTSelectListContainer(int id) {
		super(id);
	}

	/**
	 * Holds one ASTAsterisk child, or one ASTDerivedColumn child per comma-separated item.
	 */
	public ASTSelectListContainer(QueryParser p, int id) {
		super(p, id);
	}
}
