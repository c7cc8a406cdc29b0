/*
 * Node whose image is always the single asterisk character.
 */
package toolkit.db.query.parser;

public class ASTAsterisk extends SimpleNode {

	public ASTAsterisk(int id) {
		super(id);
	}

	public ASTAsterisk(QueryParser p, int id) {
		super(p, id);
	}

	@Override
	public void initImage() {
		image = "*";
	}
}
