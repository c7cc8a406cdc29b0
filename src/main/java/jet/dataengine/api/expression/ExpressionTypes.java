package jet.dataengine.api.expression;

/**
 * The type codes of expressions, returned by IExpression.expressionType(). Like the operator
 * codes of OperatorTypes, each code packs category bits with an index in the low bits:
 * 0x8000 marks a variable (reference 0x1, constant 0x2, formula 0x4, parameter 0x8, variable
 * list 0x10, query info reference 0x20, data container reference 0x40, query info formula 0x80,
 * data container formula 0x100, unchecked variable 0x200), 0x4000 a calculation, 0x2000 a set
 * expression, 0x101000 a tuple (boolean) expression whose low bits are 1 for logic and 2 for a
 * condition, 0x400000 an unchecked expression, 0x10000 a relation (a relation model, or a relation operator over one or two relations). The number of operands
 * is 0x20000 for one, 0x40000 for two, 0x80000 for three and 0x200000 for any number.
 */
public final class ExpressionTypes {
	public final static int VARIABLE = 0x8000;
	public final static int REFERENCE = 0x8001;
	public final static int CONSTANT = 0x8002;
	public final static int FORMULA = 0x8004;
	public final static int PARAMETER = 0x8008;
	public final static int VARIABLE_LIST = 0x8010;
	public final static int QUERYINFO_REFERENCE = 0x8020;
	public final static int DATACONTAINER_REFERENCE = 0x8040;
	public final static int QUERYINFO_FORMULA = 0x8080;
	public final static int DATACONTAINER_FORMULA = 0x8100;
	public final static int UNCHECKED_VARIABLE = 0x8200;

	public final static int CALCULATE = 0x4000;
	/**
	 * Each calculation is CALCULATE plus an operand count: 0x4000 + 0x20000 = 0x24000.
	 */
	public final static int SINGLE_CALCULATE = 0x24000;
	public final static int BINARY_CALCULATE = 0x44000;
	public final static int TRIPLE_CALCULATE = 0x84000;

	public final static int SET = 0x2000;
	/**
	 * Set codes add a count and an index: SORT is 0x2000 + 0x20000 + 1.
	 */
	public final static int SORT = 0x22001;
	public final static int TOPN = 0x22002;

	public final static int TUPLE = 0x101000;
	/**
	 * Tuple codes combine the same way: SINGLE_LOGIC is 0x101000 + 0x20000 + 1, MULTI_LOGIC is
	 * 0x101000 + 0x200000 + 1.
	 */
	public final static int SINGLE_LOGIC = 0x121001;
	public final static int SINGLE_CONDITION = 0x121002;
	public final static int BINARY_LOGIC = 0x141001;
	public final static int BINARY_CONDITION = 0x141002;
	public final static int TRIPLE_CONDITION = 0x181002;
	public final static int MULTI_LOGIC = 0x301001;

	public final static int UNCHECKED = 0x400000;
	/**
	 * Unchecked codes are UNCHECKED plus a count, with no index: 0x400000 + 0x20000.
	 */
	public final static int UNCHECKED_SINGLE = 0x420000;
	public final static int UNCHECKED_BINARY = 0x440000;
	public final static int UNCHECKED_TRIPLE = 0x480000;
	public final static int UNCHECKED_MULTI = 0x600000;

	/**
	 * Relation models also set the variable bit 0x8000: 0x38020 is 0x10000 + 0x20000 + 0x8000 +
	 * 0x20.
	 */
	public final static int RDB_RELATION_MODEL = 0x38020;
	public final static int XML_RELATION_MODEL = 0x38040;
	public final static int SINGLE_RELATION = 0x30000;
	public final static int BINARY_RELATION = 0x50000;

	public final static int SINGLE = 0x20000;
	public final static int BINARY = 0x40000;
	public final static int TRIPLE = 0x80000;
	public final static int MULTI = 0x200000;

	/**
	 * CODES and NAMES are parallel arrays: the name at index i belongs to the code at index i, so
	 * an entry must be added to both at the same place.
	 */
	private final static int[] CODES = { VARIABLE, REFERENCE, CONSTANT, FORMULA, PARAMETER,
			VARIABLE_LIST, QUERYINFO_REFERENCE, DATACONTAINER_REFERENCE, QUERYINFO_FORMULA,
			DATACONTAINER_FORMULA, UNCHECKED_VARIABLE, SINGLE_CALCULATE, BINARY_CALCULATE,
			TRIPLE_CALCULATE, SORT, TOPN, SINGLE_LOGIC, SINGLE_CONDITION, BINARY_LOGIC,
			BINARY_CONDITION, TRIPLE_CONDITION, MULTI_LOGIC, UNCHECKED_SINGLE, UNCHECKED_BINARY,
			UNCHECKED_TRIPLE, UNCHECKED_MULTI, RDB_RELATION_MODEL, XML_RELATION_MODEL,
			SINGLE_RELATION, BINARY_RELATION };

	private final static String[] NAMES = { "VARIABLE", "REFERENCE", "CONSTANT", "FORMULA",
			"PARAMETER", "VARIABLE LIST", "QUERY INFO REFERENCE", "DATA CONTAINER REFERENCE",
			"QUERY INFO FORMULA", "DATA CONTAINER FORMULA", "UNCHECKED VARIABLE",
			"SINGLE CALCULATE", "BINARY CALCULATE", "TRIPLE CALCULATE", "SORT", "TOP N",
			"SINGLE LOGIC", "SINGLE CONDITION", "BINARY LOGIC", "BINARY CONDITION",
			"TRIPLE CONDITION", "MULTI LOGIC", "UNCHECKED SINGLE", "UNCHECKED BINARY",
			"UNCHECKED TRIPLE", "UNCHECKED MULTI", "RDB RELATION MODEL", "XML RELATION MODEL",
			"SINGLE RELATION", "BINARY RELATION" };

	private ExpressionTypes() {
	}

	/**
	 * Returns the display name for an exact code, or "UNKNOWN EXPRESSION TYPE".
	 */
	public static String getExpressionName(int expType) {
		// Only exact codes match; category and count codes such as CALCULATE, SET, TUPLE or SINGLE
		// are not listed and give the unknown name.
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == expType) {
				return NAMES[i];
			}
		}
		return "UNKNOWN EXPRESSION TYPE";
	}
}
