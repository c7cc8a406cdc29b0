package jet.jetc;

import jet.JRException;

/**
 * Thrown when a text template does not follow the grammar of JetCParser: either a token that no
 * rule expects (with the tokens that would have fit), or an error code with its parameters.
 */
public class ParseException extends JRException {
	private Token currentToken;
	private int[][] expectedTokenSequences;
	private String[] tokenImage;

	public ParseException() {
	}

	public ParseException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}

	ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
		this.currentToken = currentToken;
		this.expectedTokenSequences = expectedTokenSequences;
		this.tokenImage = tokenImage;
	}

	public String getMessage() {
		if (currentToken == null) {
			return super.getMessage();
		}
		// currentToken is the last token accepted, and the one after it is the token that failed.
		Token found = (currentToken.next != null) ? currentToken.next : currentToken;
		StringBuffer msg = new StringBuffer("Encountered \"");
		// Kind 0 is the end of input, which is shown as <EOF> rather than by its image.
		msg.append(found.kind == 0 ? tokenImage[0] : found.image);
		msg.append("\" at line ").append(found.beginLine).append(", column ").append(found.beginColumn).append('.');
		msg.append(expectedTokenSequences.length == 1 ? " Was expecting:" : " Was expecting one of:");
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			msg.append("\n    ");
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				msg.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
			}
		}
		return msg.toString();
	}
}
