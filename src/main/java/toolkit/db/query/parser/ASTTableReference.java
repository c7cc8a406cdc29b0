/*
 * Table reference with optional catalog and schema parts. The image joins the raw parts with dots
 * and adds " AS alias", while getQualifiedName returns the alias when present and otherwise the
 * dotted name.
 */
package toolkit.db.query.parser;

public class ASTTableReference extends ASTTableReferenceAbstract {

	String catalog = null;

	String schema = null;

	public ASTTableReference(int id) {
		super(id);
	}

	public ASTTableReference(QueryParser p, int id) {
		super(p, id);
	}

	void setCatalog(Token catalog) {
		this.catalog = catalog.image;
	}

	public String getCatalogName() {
		return normalizeName(catalog);
	}

	void setSchema(Token schema) {
		this.schema = schema.image;
	}

	public String getSchemaName() {
		return normalizeName(schema);
	}

	@Override
	public String getQualifiedName() {
		// For example, schema "s", table "t" and alias "x" give "x" here, but the image is "s.t AS
		// x".
		if (alias != null)
			return alias;
		else
			return (catalog == null ? "" : catalog + '.')
					+ (schema == null ? "" : schema + '.') + tableName;
	}

	@Override
	public void initImage() {
		image = (catalog == null ? "" : catalog + '.')
				+ (schema == null ? "" : schema + '.') + tableName
				+ (alias == null ? "" : " AS " + alias);
	}
}
