/*
 * Comparison predicate node that fixes its type to TYPE_COMP and derives the inherited operator
 * from the upper-cased comparison operator and optional quantifier.
 */
package toolkit.db.query.parser;

public class ASTComparisonPredicate extends ASTPredicate {

	String compOp = null;

	String quantifier = null;

	public ASTComparisonPredicate(int id) {
		super(id);
		type = TYPE_COMP;
	}

	public ASTComparisonPredicate(QueryParser p, int id) {
		super(p, id);
		type = TYPE_COMP;
	}

	void setCompOp(Token compOp) {
		this.compOp = compOp.image.toUpperCase();
		buildOperator();
	}

	public String getCompOp() {
		return compOp;
	}

	void setQuantifier(Token quantifier) {
		this.quantifier = quantifier.image.toUpperCase();
		buildOperator();
	}

	public String getQuantifier() {
		return quantifier;
	}

	/**
	 * Both setters call this, so the operator is right once both are set, in either order; for
	 * example, compOp "=" with quantifier "any" gives "= ANY".
	 */
	private final void buildOperator() {
		if (quantifier != null)
			operator = compOp + ' ' + quantifier;
		else
			operator = compOp;
	}
}
