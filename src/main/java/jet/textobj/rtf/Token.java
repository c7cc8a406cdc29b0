package jet.textobj.rtf;

/**
 * A token of RTF input: its kind, its text and where it stands.
 */
public class Token {

    public int kind;
    public int beginLine, beginColumn, endLine, endColumn;
    public String image;
    public Token next;
    public Token specialToken;

    /**
     * @return a KwdToken for a keyword, else a plain Token
     */
    public static final Token newToken(int ofKind) {
        // Only KEYWORD gets a KwdToken, which RTFLexer tests for with instanceof.
        return ofKind == RTFRawLexerConstants.KEYWORD ? new KwdToken() : new Token();
    }

    public String toString() {
        // Null when no image was set.
        return image;
    }
}
