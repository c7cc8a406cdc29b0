package jet.textobj.rtf;

/**
 * Hands tokens to the parser.
 */
public interface TokenManager {

    /**
     * Each call hands out the next token of the input.
     */
    Token getNextToken();
}
