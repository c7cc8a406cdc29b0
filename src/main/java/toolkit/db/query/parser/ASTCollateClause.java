/*
 * Node that stores up to three name parts taken from tokens and renders them as a COLLATE clause
 * image.
 */
package toolkit.db.query.parser;

public class ASTCollateClause extends SimpleNode {

	String catalog = null;

	String schema = null;

	String name = null;

	public ASTCollateClause(int id) {
		super(id);
	}

	public ASTCollateClause(QueryParser p, int id) {
		super(p, id);
	}

	void setCatalog(Token catalog) {
		this.catalog = catalog.image;
	}

	/**
	 * Returns the raw catalog text, without passing it through normalizeName.
	 */
	String getCatalogName() {
		return catalog;
	}

	void setSchema(Token schema) {
		this.schema = schema.image;
	}

	void setName(Token name) {
		this.name = name.image;
	}

	@Override
	public void initImage() {
		// A null part is skipped along with its dot, so schema "s" and name "n" alone give
		// "COLLATE s.n".
		image = "COLLATE " + (catalog == null ? "" : catalog + '.')
				+ (schema == null ? "" : schema + '.') + name;
	}
}
