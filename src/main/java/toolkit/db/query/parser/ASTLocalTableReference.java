/*
 * Table reference rendered as "MODULE" and the table name, plus an optional " AS alias"; its
 * qualified name is the alias when present, otherwise "MODULE." followed by the table name.
 */
package toolkit.db.query.parser;

public class ASTLocalTableReference extends ASTTableReferenceAbstract {

	public ASTLocalTableReference(int id) {
		super(id);
	}

	public ASTLocalTableReference(QueryParser p, int id) {
		super(p, id);
	}

	@Override
	public String getQualifiedName() {
		if (alias != null)
			return alias;
		else
			return "MODULE." + tableName;
	}

	@Override
	public void initImage() {
		image = "MODULE " + tableName + (alias == null ? "" : " AS " + alias);
	}
}
