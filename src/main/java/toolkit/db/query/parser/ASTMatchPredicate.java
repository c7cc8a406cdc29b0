/*
 * MATCH predicate node whose operator starts as "MATCH" and is rebuilt each time the upper-cased
 * unique or quantifier token is set.
 */
package toolkit.db.query.parser;

public class ASTMatchPredicate extends ASTPredicate {

	private String unique = null;

	private String quantifier = null;

	public ASTMatchPredicate(int id) {
		super(id);
		type = TYPE_MATCH;
		operator = "MATCH";
	}

	public ASTMatchPredicate(QueryParser p, int id) {
		super(p, id);
		type = TYPE_MATCH;
		operator = "MATCH";
	}

	void setUnique(Token unique) {
		this.unique = unique.image.toUpperCase();
		buildOperator();
	}

	public String getUnique() {
		return unique;
	}

	void setQuantifier(Token quantifier) {
		this.quantifier = quantifier.image.toUpperCase();
		buildOperator();
	}

	public String getQuantifier() {
		return quantifier;
	}

	private final void buildOperator() {
		// A set unique field only adds the fixed text " UNIQUE "; its token text is not used in
		// the operator.
		operator = "MATCH" + (unique == null ? "" : " UNIQUE ")
				+ (quantifier == null ? "" : " " + quantifier);
	}
}
