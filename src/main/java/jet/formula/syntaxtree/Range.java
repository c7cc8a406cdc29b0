package jet.formula.syntaxtree;

/**
 * The tail "to expr" of a range literal [from to expr].
 */
public class Range extends NonterminalSymbol {

	private Expression to;

	public Range(Expression to) {
		this.to = to;
		to.setParent(this);
	}

	public Expression getTo() {
		return to;
	}

	@Override
	public String toString(boolean isPlugIn) {
		// Gives the text after the from value, with its leading space, e.g. " to 5".
		return " to " + to.toString(isPlugIn);
	}
}
