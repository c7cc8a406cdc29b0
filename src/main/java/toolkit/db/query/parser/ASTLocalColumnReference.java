/*
 * Column reference qualified by a table name token and rendered as "MODULE table.column";
 * getTableName returns the normalized name.
 */
package toolkit.db.query.parser;

public class ASTLocalColumnReference extends ASTColumnReferenceAbstract {

	String tableName;

	public ASTLocalColumnReference(int id) {
		super(id);
	}

	public ASTLocalColumnReference(QueryParser p, int id) {
		super(p, id);
	}

	void setTableName(Token name) {
		tableName = name.image;
	}

	public String getTableName() {
		return normalizeName(tableName);
	}

	@Override
	public void initImage() {
		image = "MODULE " + tableName + "." + columnName;
	}
}
