/*
 * Node that links two column reference nodes through an operator token; its image places the
 * operator between the two columns' images.
 */
package toolkit.db.query.parser;

public class ASTJoinPredicate extends SimpleNode {

	ASTColumnReferenceAbstract columnFrom = null;

	String operator = null;

	ASTColumnReferenceAbstract columnTo = null;

	public ASTJoinPredicate(int id) {
		super(id);
	}

	public ASTJoinPredicate(QueryParser p, int id) {
		super(p, id);
	}

	void setColumnFrom(ASTColumnReferenceAbstract columnFrom) {
		this.columnFrom = columnFrom;
	}

	public ASTColumnReferenceAbstract getColumnFrom() {
		return columnFrom;
	}

	void setOperator(Token operator) {
		this.operator = operator.image;
	}

	public String getOperator() {
		return operator;
	}

	void setColumnTo(ASTColumnReferenceAbstract columnTo) {
		this.columnTo = columnTo;
	}

	public ASTColumnReferenceAbstract getColumnTo() {
		return columnTo;
	}

	@Override
	public void initImage() {
		// Both column references must be set before this runs, or getImage is called on null; for
		// example, images "a.x" and "b.y" with "=" give "a.x = b.y".
		image = columnFrom.getImage() + ' ' + operator + ' '
				+ columnTo.getImage();
	}
}
