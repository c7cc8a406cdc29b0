package jet.textobj.rtf;

/**
 * Thrown when the input cannot be split into tokens.
 */
public class TokenMgrError extends Error {

    private static final long serialVersionUID = 1L;

    /** reason: the input has a char that no token takes */
    static final int LEXICAL_ERROR = 0;
    /** reason: an invalid lexical state was asked for */
    static final int INVALID_LEXICAL_STATE = 2;

    /**
     * One of LEXICAL_ERROR or INVALID_LEXICAL_STATE.
     */
    int errorCode;

    public TokenMgrError(String message, int reason) {
        super(message);
        errorCode = reason;
    }

    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter,
            char curChar, int reason) {
        this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
            + (EOFSeen ? "<EOF> " : "\"" + curChar + "\" (" + (int) curChar + "), ")
            + "after : \"" + errorAfter + "\"", reason);
    }
}
