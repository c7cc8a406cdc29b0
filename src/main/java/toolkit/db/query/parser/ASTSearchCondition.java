/*
 * Node whose image is the expression string passed to setExpression, so the image is null if none
 * was set.
 */
package toolkit.db.query.parser;

public class ASTSearchCondition extends SimpleNode {

	String expression = null;

	public ASTSearchCondition(int id) {
		super(id);
	}

	public ASTSearchCondition(QueryParser p, int id) {
		super(p, id);
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getExpression() {
		return expression;
	}

	@Override
	public void initImage() {
		image = expression;
	}
}
