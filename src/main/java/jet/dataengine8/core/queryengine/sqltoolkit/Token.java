package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * One token of the input, linked to the next one the token manager produced.
 */
public class Token {

    /** The kind, one of the constants of SQLSearchConditionParserConstants. */
    public int kind;

    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;

    /** The text of the token as it stands in the input. */
    public String image;

    /** The next token, or null when it has not been read yet. */
    public Token next;

    public Token() {
    }

    public Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }

    @Override
    public String toString() {
        return image;
    }
}
