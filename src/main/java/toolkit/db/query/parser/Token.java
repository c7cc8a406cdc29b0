package toolkit.db.query.parser;

/**
 * A token of the SQL text QueryParser reads.
 */
public class Token {

	/** the kind of the token, see QueryParser */
	public int kind;

	/** the text of the token */
	public String image;

	/**
	 * QueryParser always sets beginLine to 1; beginColumn is the 1-based offset in the whole text.
	 */
	public int beginLine;
	public int beginColumn;

	/** the offsets of the token's first character and of the character after it */
	int start;
	int end;

	public Token next;

	@Override
	public String toString() {
		return image;
	}
}
