package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.connect.DbNumber;
import jet.formula.FormulatoJava;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The index range of a subscript, such as a[2 to 4]. The kind says which bounds are included:
 * to keeps both, _to drops the lower, to_ the upper and _to_ both; upfrom and upto run to the end
 * or from the start of the array, and their _ forms drop the bound. Open-ended ranges repeat the
 * single bound as both ends.
 */
public class SubRange extends NonterminalSymbol {

	private Expression from;
	private Expression to;
	private int rangeKind;

	public SubRange(Expression from, Expression to, int rangeKind) {
		this.from = from;
		this.to = to;
		this.rangeKind = rangeKind;
		from.setParent(this);
		// For open-ended ranges, from and to are the same node, which is adopted and bound only
		// once.
		if (to != from)
			to.setParent(this);
	}

	public int getRangeKind() {
		return rangeKind;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		from.setContext(context, scope);
		if (to != from)
			to.setContext(context, scope);
	}

	/**
	 * Gives the first and the last index taken, both 1-based and included, from an array of the
	 * given length.
	 */
	int[] bounds(int length) throws ExecFormulaFailedException {
		// Both bounds are evaluated for every kind, and the switch then adjusts them.
		int lo = (int) ((DbNumber) from.evaluate()).longValue();
		int hi = (int) ((DbNumber) to.evaluate()).longValue();
		// For example, 2 _to 5 gives 3..5, 2 to_ 5 gives 2..4, upfrom 3 on length 6 gives 3..6,
		// and upto_ 4 gives 1..3. Plain to and unknown kinds keep both values.
		switch (rangeKind) {
		case FormulatoJava.RANGE_TO:
			lo++;
			break;
		case FormulatoJava.RANGETO_:
			hi--;
			break;
		case FormulatoJava.RANGE_TO_:
			lo++;
			hi--;
			break;
		case FormulatoJava.RANGEUPFROM:
			hi = length;
			break;
		case FormulatoJava.RANGEUPFROM_:
			lo++;
			hi = length;
			break;
		case FormulatoJava.RANGEUPTO:
			lo = 1;
			break;
		case FormulatoJava.RANGEUPTO_:
			lo = 1;
			hi--;
			break;
		}
		return new int[] { lo, hi };
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// Gives only the lower bound's value; bounds gives the full range.
		return from.evaluate();
	}

	@Override
	public String toString(boolean isPlugIn) {
		String f = from.toString(isPlugIn);
		switch (rangeKind) {
		case FormulatoJava.RANGE_TO:
			return f + " _to " + to.toString(isPlugIn);
		case FormulatoJava.RANGETO_:
			return f + " to_ " + to.toString(isPlugIn);
		case FormulatoJava.RANGE_TO_:
			return f + " _to_ " + to.toString(isPlugIn);
		case FormulatoJava.RANGEUPFROM:
			return "upfrom " + f;
		case FormulatoJava.RANGEUPFROM_:
			return "upfrom_ " + f;
		case FormulatoJava.RANGEUPTO:
			return "upto " + f;
		case FormulatoJava.RANGEUPTO_:
			return "upto_ " + f;
		default:
			return f + " to " + to.toString(isPlugIn);
		}
	}
}
