/*
 * Node that stores one upper-cased quantifier token text and uses it as its image; for example,
 * "distinct" becomes "DISTINCT".
 */
package toolkit.db.query.parser;

public class ASTSetQuantifier extends SimpleNode {

	private String quantifier = null;

	public ASTSetQuantifier(int id) {
		super(id);
	}

	public ASTSetQuantifier(QueryParser p, int id) {
		super(p, id);
	}

	void setQuantifier(Token quantifier) {
		this.quantifier = quantifier.image.toUpperCase();
	}

	public String getQuantifier() {
		return quantifier;
	}

	@Override
	public void initImage() {
		image = quantifier;
	}
}
