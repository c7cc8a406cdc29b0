/*
 * Node for a column name with up to three qualifiers, each captured raw from a token. The
 * single-part getters return normalized values, while getQualifiedName, getQualifier and the image
 * join the raw parts with dots.
 */
package toolkit.db.query.parser;

/**
 * <b>ColumnReference</b> holds a column name with optional Catalog, Schema
 * and Table qualifiers.
 */
public class ASTColumnReference extends ASTColumnReferenceAbstract {

	String catalog = null;

	String schema = null;

	String table = null;

	public ASTColumnReference(int id) {
		super(id);
	}

	public ASTColumnReference(QueryParser p, int id) {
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

	void setTable(Token table) {
		this.table = table.image;
	}

	public String getTableName() {
		return normalizeName(table);
	}

	public String getQualifiedName() {
		// A null part drops out together with its dot, so schema "s", table "t" and column "c"
		// give "s.t.c".
		return (catalog == null ? "" : catalog + '.')
				+ (schema == null ? "" : schema + '.')
				+ (table == null ? "" : table + '.') + columnName;
	}

	public String getQualifier() {
		final String q = (catalog == null ? "" : catalog + '.')
				+ (schema == null ? "" : schema + '.')
				+ (table == null ? "" : table);
		// With no catalog, schema or table, the joined text is empty, and an unqualified column
		// yields null rather than "".
		return (q.length() == 0) ? null : q;
	}

	@Override
	public void initImage() {
		image = (catalog == null ? "" : catalog + '.')
				+ (schema == null ? "" : schema + '.')
				+ (table == null ? "" : table + '.') + columnName;
	}
}
