package jet.jetc;

/**
 * A token of the text template format, with its kind (see JetCParserConstants), its text and its
 * place in the input. The parser links the tokens it has read through next.
 */
class Token {
	/**
	 * This indexes tokenImage in JetCParserConstants, where 0 is the end of input.
	 */
	int kind;
	int beginLine, beginColumn, endLine, endColumn;
	String image;
	Token next;
	/** The comment just before this token, if any. */
	Token specialToken;

	public String toString() {
		return image;
	}
}
