/*
 * Base predicate node that holds a type code and three strings: the left expression, the operator
 * and the right expression. Subclasses fix the type and operator, and initImage joins whichever of
 * the three parts are present into the image.
 */
package toolkit.db.query.parser;

public class ASTPredicate extends SimpleNode {

	public static final int TYPE_EXISTS = 0;

	public static final int TYPE_UNIQUE = 1;

	public static final int TYPE_QUATI_COMP = 2;

	public static final int TYPE_COMP = 3;

	public static final int TYPE_BETWEEN = 4;

	public static final int TYPE_IN = 5;

	public static final int TYPE_LIKE = 6;

	public static final int TYPE_NULL = 7;

	public static final int TYPE_MATCH = 8;

	public static final int TYPE_OVERLAPS = 9;

	/**
	 * Stays -1 until a subclass constructor or copyFrom assigns one of the TYPE_ codes.
	 */
	int type = -1;

	String leftExpression = null;

	String operator = null;

	String rightExpression = null;

	public ASTPredicate(int id) {
		super(id);
	}

	public ASTPredicate(QueryParser p, int id) {
		super(p, id);
	}

	public int getType() {
		return type;
	}

	void setLeftExpression(String leftExpr) {
		leftExpression = leftExpr;
	}

	public String getLeftExpression() {
		return leftExpression;
	}

	public String getOperator() {
		return operator;
	}

	void setRightExpression(String rightExpr) {
		rightExpression = rightExpr;
	}

	public String getRightExpression() {
		return rightExpression;
	}

	public String getExpression() {
		return getImage();
	}

	/**
	 * Copies the four predicate fields from another predicate and leaves this node's image as it
	 * was.
	 */
	void copyFrom(ASTPredicate p) {
		type = p.getType();
		leftExpression = p.getLeftExpression();
		operator = p.getOperator();
		rightExpression = p.getRightExpression();
	}

	@Override
	public void initImage() {
		// A single space goes only between parts that are present: left "a" with operator "IS
		// NULL" gives "a IS NULL", all three parts give "a = b", and left alone gives "a".
		StringBuffer b = new StringBuffer();
		if (leftExpression != null)
			b.append(leftExpression).append(
					operator == null && rightExpression == null ? "" : " ");
		if (operator != null)
			b.append(operator).append(rightExpression != null ? " " : "");
		if (rightExpression != null)
			b.append(rightExpression);
		image = b.toString();
	}
}
