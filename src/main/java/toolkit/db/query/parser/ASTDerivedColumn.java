/*
 * Node that pairs an expression string with an optional alias token; its image appends " AS " and
 * the alias when one is set.
 */
package toolkit.db.query.parser;

public class ASTDerivedColumn extends SimpleNode {

	private String expression = null;

	private String alias = null;

	public ASTDerivedColumn(int id) {
		super(id);
	}

	public ASTDerivedColumn(QueryParser p, int id) {
		super(p, id);
	}

	void setExpression(String expr) {
		expression = expr;
	}

	public String getExpression() {
		return expression;
	}

	void setAlias(Token alias) {
		this.alias = alias.image;
	}

	/**
	 * Returns the normalized alias, while the image keeps the raw alias text.
	 */
	public String getAliasName() {
		return normalizeName(alias);
	}

	@Override
	public void initImage() {
		image = expression + (alias == null ? "" : " AS " + alias);
	}
}
