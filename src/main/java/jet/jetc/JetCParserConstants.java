package jet.jetc;

/**
 * Token kinds of the text template format that JetCParser reads: a Java-like syntax where
 * <tt>class Name extends type { ... }</tt> opens the root object, <tt>add type Name = { ... };</tt>
 * adds a child and <tt>set Name = value;</tt> sets a property.
 */
interface JetCParserConstants {

	/**
	 * A kind is the index of its image in tokenImage. The kinds with no constant here, such as 1
	 * to 5 and 65 to 67, still take their slots.
	 */
	int EOF = 0;
	int SINGLE_LINE_COMMENT = 6;
	int FORMAL_COMMENT = 9;
	int MULTI_LINE_COMMENT = 10;
	int ADD = 12;
	int SET = 13;
	/** The first of the Java keywords, which follow in alphabetical order up to "while". */
	int ABSTRACT = 14;
	/**
	 * This follows "while" at 14 + 49 = 63. Inserting a keyword shifts this and every later
	 * constant by one.
	 */
	int INTEGER_LITERAL = 64;
	int FLOATING_POINT_LITERAL = 68;
	int CHARACTER_LITERAL = 70;
	int STRING_LITERAL = 71;
	int IDENTIFIER = 72;
	/** The first of the separators and operators, in the order of tokenImage. */
	int LPAREN = 75;

	/**
	 * Indexed by token kind, and used by ParseException to print what was found and what was
	 * expected. An entry may never be removed or reordered without renumbering the constants.
	 */
	String[] tokenImage = {
		"<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\f\"", "<SINGLE_LINE_COMMENT>",
		"\"/**\"", "\"/*\"", "<FORMAL_COMMENT>", "<MULTI_LINE_COMMENT>", "<token of kind 11>",
		"\"add\"", "\"set\"",
		"\"abstract\"", "\"boolean\"", "\"break\"", "\"byte\"", "\"case\"", "\"catch\"", "\"char\"",
		"\"class\"", "\"const\"", "\"continue\"", "\"default\"", "\"do\"", "\"double\"", "\"else\"",
		"\"extends\"", "\"false\"", "\"final\"", "\"finally\"", "\"float\"", "\"for\"", "\"goto\"",
		"\"if\"", "\"implements\"", "\"import\"", "\"instanceof\"", "\"int\"", "\"interface\"",
		"\"long\"", "\"native\"", "\"new\"", "\"null\"", "\"package\"", "\"private\"",
		"\"protected\"", "\"public\"", "\"return\"", "\"short\"", "\"static\"", "\"super\"",
		"\"switch\"", "\"synchronized\"", "\"this\"", "\"throw\"", "\"throws\"", "\"transient\"",
		"\"true\"", "\"try\"", "\"void\"", "\"volatile\"", "\"while\"",
		"<INTEGER_LITERAL>", "<DECIMAL_LITERAL>", "<HEX_LITERAL>", "<OCTAL_LITERAL>",
		"<FLOATING_POINT_LITERAL>", "<EXPONENT>", "<CHARACTER_LITERAL>", "<STRING_LITERAL>",
		"<IDENTIFIER>", "<LETTER>", "<DIGIT>",
		"\"(\"", "\")\"", "\"{\"", "\"}\"", "\"[\"", "\"]\"", "\";\"", "\",\"", "\".\"", "\"=\"",
		"\">\"", "\"<\"", "\"!\"", "\"~\"", "\"?\"", "\":\"", "\"==\"", "\"<=\"", "\">=\"", "\"!=\"",
		"\"||\"", "\"&&\"", "\"++\"", "\"--\"", "\"+\"", "\"-\"", "\"*\"", "\"/\"", "\"&\"", "\"|\"",
		"\"^\"", "\"%\"", "\"<<\"", "\">>\"", "\">>>\"", "\"+=\"", "\"-=\"", "\"*=\"", "\"/=\"",
		"\"&=\"", "\"|=\"", "\"^=\"", "\"%=\"", "\"<<=\"", "\">>=\"", "\">>>=\"",
	};
}
