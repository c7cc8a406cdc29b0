package jet.formula.syntaxtree;

/**
 * The operators of binary expressions by id.
 */
public class Operator {

	/**
	 * The index of each name is its operator id, so the order must not change. Ids 0 to 2 give "".
	 */
	private static final String[] NAMES = { "", "", "", "+", "-", "*", "/", "%", ">", "<", ">=", "<=",
			"==", "!=", "in", "&&", "||", "^", "\\" };

	/**
	 * Gives the formula text of an operator id, e.g. 10 gives "&gt;=", or "" for an unknown id.
	 */
	public static String operIDToString(int operatorID) {
		if (operatorID < 0 || operatorID >= NAMES.length)
			return "";
		return NAMES[operatorID];
	}
}
