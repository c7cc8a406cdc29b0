package jet.formula.syntaxtree;

/**
 * A node that is run for its effect; its value is that of the last expression it ran.
 */
public abstract class Statement extends NonterminalSymbol {

	/**
	 * Leaves type at -1 for statements with no sub kind.
	 */
	public Statement() {
	}

	public Statement(int type) {
		this.type = type;
	}
}
