/*
 * Join clause node that records a natural flag and a join type code taken from a token's kind, and
 * renders an upper-case image such as "NATURAL LEFT OUTER JOIN".
 */
package toolkit.db.query.parser;

public class ASTQualifiedJoinClause extends SimpleNode {

	public static final int INNER_JOIN = 0;

	public static final int RIGHT_OUTER_JOIN = 1;

	public static final int FULL_OUTER_JOIN = 2;

	/**
	 * The outer-join codes are distinct bits, so OUTER_JOIN works out to 1 | 2 | 4 = 7.
	 */
	public static final int LEFT_OUTER_JOIN = 4;

	public static final int OUTER_JOIN = RIGHT_OUTER_JOIN | FULL_OUTER_JOIN
			| LEFT_OUTER_JOIN;

	public static final int UNION_JOIN = 8;

	private boolean natural = false;

	/**
	 * Defaults to INNER_JOIN, so a clause whose type is never set renders as "INNER JOIN".
	 */
	private int joinType = 0;

	public ASTQualifiedJoinClause(int id) {
		super(id);
	}

	public ASTQualifiedJoinClause(QueryParser p, int id) {
		super(p, id);
	}

	void setNatural(boolean natural) {
		this.natural = natural;
	}

	public boolean getNatural() {
		return natural;
	}

	/**
	 * Any token kind not listed leaves the previous joinType in place.
	 */
	void setJoinType(Token token) {
		// maps the join keyword's token kind to the join type
		switch (token.kind) {

		case 23:
			joinType = FULL_OUTER_JOIN;
			break;
		case 28:
			joinType = INNER_JOIN;
			break;
		case 32:
			joinType = LEFT_OUTER_JOIN;
			break;
		case 47:
			joinType = RIGHT_OUTER_JOIN;
			break;
		case 55:
			joinType = UNION_JOIN;
			break;
		}
	}

	/**
	 * Returns an empty string for any code outside the five single constants, such as the combined
	 * OUTER_JOIN value 7.
	 */
	private String joinTypeText() {
		String jtt = "";
		switch (joinType) {

		case FULL_OUTER_JOIN:
			jtt = "Full Outer Join";
			break;
		case INNER_JOIN:
			jtt = "Inner Join";
			break;
		case LEFT_OUTER_JOIN:
			jtt = "Left Outer Join";
			break;
		case RIGHT_OUTER_JOIN:
			jtt = "Right Outer Join";
			break;
		case UNION_JOIN:
			jtt = "Union Join";
			break;
		}
		return jtt.toUpperCase();
	}

	public int getJoinType() {
		return joinType;
	}

	@Override
	public void initImage() {
		image = (natural ? "NATURAL " : "") + joinTypeText();
	}
}
