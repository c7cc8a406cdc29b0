/*
 * Node that joins an optional negation prefix, a body expression and an optional postfix into one
 * image string; getExpression returns that image.
 */
package toolkit.db.query.parser;

public class ASTBooleanFactor extends SimpleNode {

	String prefix = null;

	String body = null;

	String postfix = null;

	public ASTBooleanFactor(int id) {
		super(id);
	}

	public ASTBooleanFactor(QueryParser p, int id) {
		super(p, id);
	}

	void setPrefix(Token prefix) {
		this.prefix = prefix.image.toUpperCase();
	}

	public String getPrefix() {
		return prefix;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	void setPostfix(String postfix) {
		this.postfix = postfix.toUpperCase();
	}

	public String getPostfix() {
		return postfix;
	}

	public String getExpression() {
		return getImage();
	}

	@Override
	public void initImage() {
		// Any non-null prefix is written as the fixed text "NOT ", whatever its token text; for
		// example, body "x" with postfix "is true" gives "NOT x IS TRUE".
		image = (prefix == null ? "" : "NOT ") + body
				+ (postfix == null ? "" : " " + postfix);
	}
}
