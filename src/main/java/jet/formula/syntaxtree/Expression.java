package jet.formula.syntaxtree;

/**
 * A node that yields a value.
 */
public abstract class Expression extends NonterminalSymbol {

	public Expression() {
		// Every expression is symbol type 2. The int passed to the other constructor sets the
		// node's type.
		symbolType = 2;
	}

	public Expression(int type) {
		symbolType = 2;
		this.type = type;
	}
}
