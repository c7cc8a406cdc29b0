/*
 * Column reference that keeps only the first character of a prefix token and renders its image as
 * that character followed by the column name.
 */
package toolkit.db.query.parser;

public class ASTJRColumnReference extends ASTColumnReferenceAbstract
		implements JRName {

	char prefix;

	public ASTJRColumnReference(int id) {
		super(id);
	}

	public ASTJRColumnReference(QueryParser p, int id) {
		super(p, id);
	}

	void setPrefix(Token prefix) {
		this.prefix = prefix.image.charAt(0);
	}

	@Override
	public char getPrefix() {
		return prefix;
	}

	@Override
	public void initImage() {
		image = prefix + columnName;
	}
}
