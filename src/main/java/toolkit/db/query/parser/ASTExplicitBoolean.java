/*
 * Node that holds one upper-cased value, set from either a string or a token, and uses it
 * unchanged as its image.
 */
package toolkit.db.query.parser;

public class ASTExplicitBoolean extends SimpleNode {

	private String value = null;

	public ASTExplicitBoolean(int id) {
		super(id);
	}

	public ASTExplicitBoolean(QueryParser p, int id) {
		super(p, id);
	}

	void setValue(String value) {
		this.value = value.toUpperCase();
	}

	void setValue(Token value) {
		this.value = value.image.toUpperCase();
	}

	public String getValue() {
		return value;
	}

	@Override
	public void initImage() {
		image = value;
	}
}
