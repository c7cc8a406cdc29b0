/*
 * Builds the error raised when parsing fails. The three-argument constructor keeps the failing
 * token, the expected kind sequences and the kind images, and gives Exception a message built from
 * them by message; the other constructors leave those fields null.
 */
package jet.textobj.rtf;

/**
 * Thrown when the RTF tokens do not follow the grammar. It names the token found and the kinds
 * that could have come instead.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public Token currentToken;
    public int[][] expectedTokenSequences;
    public String[] tokenImage;

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(message(currentToken, expectedTokenSequences, tokenImage));
        this.currentToken = currentToken;
        this.expectedTokenSequences = expectedTokenSequences;
        this.tokenImage = tokenImage;
    }

    static String message(Token current, int[][] expected, String[] images) {
        StringBuffer sb = new StringBuffer("Encountered \"");
        // current is the last token read and the one that failed is its next; with no next, the
        // image is empty and no position is printed.
        Token t = current.next;
        // Kind 0 is end of input, so it prints as its image, not as token text.
        sb.append(t == null ? "" : t.kind == 0 ? images[0] : t.image).append('"');
        if (t != null)
            sb.append(" at line ").append(t.beginLine).append(", column ").append(t.beginColumn);
        sb.append(". Was expecting");
        sb.append(expected.length == 1 ? ":" : " one of:");
        for (int i = 0; i < expected.length; i++) {
            sb.append("\n   ");
            for (int j = 0; j < expected[i].length; j++)
                sb.append(images[expected[i][j]]).append(' ');
        }
        return sb.toString();
    }
}
