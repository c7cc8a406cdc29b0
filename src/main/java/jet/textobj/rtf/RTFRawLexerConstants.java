package jet.textobj.rtf;

/**
 * The token kinds that RTFRawLexerTokenManager matches, before it renumbers them.
 */
public interface RTFRawLexerConstants {

    int EOF = 0;
    /** "\*", kept as the special token of the keyword after it */
    int EXT = 3;
    int LBRACE = 4;
    int RBRACE = 5;
    int KEYWORD = 6;
    int TEXT = 7;
    int SEMICOLON = 8;

    /**
     * A lexical state, not a token kind; it shares the value 0 with EOF.
     */
    int DEFAULT = 0;

    /**
     * Indexed by kind; kinds 1 and 2 are unused but keep their slots so the indices line up.
     */
    String[] tokenImage = {"<EOF>", "<UNUSED1>", "<UNUSED2>", "\"\\\\*\"", "\"{\"", "\"}\"", "<KEYWORD>",
        "<TEXT>", "\";\""};
}
