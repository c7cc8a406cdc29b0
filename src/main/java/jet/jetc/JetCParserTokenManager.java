package jet.jetc;

import java.util.HashMap;

/**
 * Splits a text template into the tokens of JetCParserConstants. Blanks are skipped, and comments
 * are kept as the special token of the token that follows them.
 */
class JetCParserTokenManager implements JetCParserConstants {
	private static final HashMap keywords = new HashMap();
	static {
		for (int kind = ADD; kind < INTEGER_LITERAL; kind++) {
			keywords.put(tokenImage[kind].substring(1, tokenImage[kind].length() - 1), Integer.valueOf(kind));
		}
	}

	private final SimpleCharStream input;

	JetCParserTokenManager(SimpleCharStream stream) {
		input = stream;
	}

	Token getNextToken() {
		Token special = null;
		while (true) {
			int c = input.peek(0);
			if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
				input.skip(1);
				continue;
			}
			if (c == '/' && (input.peek(1) == '/' || input.peek(1) == '*')) {
				Token comment = readComment();
				comment.specialToken = special;
				special = comment;
				continue;
			}
			break;
		}
		input.beginToken();
		Token t = new Token();
		t.kind = readToken();
		t.image = input.getImage();
		t.beginLine = input.getBeginLine();
		t.beginColumn = input.getBeginColumn();
		t.endLine = input.getEndLine();
		t.endColumn = input.getEndColumn();
		t.specialToken = special;
		return t;
	}

	private Token readComment() {
		input.beginToken();
		int kind;
		if (input.peek(1) == '/') {
			kind = SINGLE_LINE_COMMENT;
			while (input.peek(0) != -1 && input.peek(0) != '\n' && input.peek(0) != '\r') {
				input.skip(1);
			}
			input.skip(input.peek(0) == '\r' && input.peek(1) == '\n' ? 2 : 1);
		} else {
			kind = (input.peek(2) == '*' && input.peek(3) != '/') ? FORMAL_COMMENT : MULTI_LINE_COMMENT;
			input.skip(2);
			while (!(input.peek(0) == '*' && input.peek(1) == '/')) {
				if (input.peek(0) == -1) {
					throw lexicalError();
				}
				input.skip(1);
			}
			input.skip(2);
		}
		Token t = new Token();
		t.kind = kind;
		t.image = input.getImage();
		t.beginLine = input.getBeginLine();
		t.beginColumn = input.getBeginColumn();
		return t;
	}

	/** Reads the characters of one token and returns its kind. */
	private int readToken() {
		int c = input.peek(0);
		if (c == -1) {
			return EOF;
		}
		if (Character.isJavaIdentifierStart((char) c)) {
			int n = 1;
			while (input.peek(n) != -1 && Character.isJavaIdentifierPart((char) input.peek(n))) {
				n++;
			}
			input.skip(n);
			Integer kind = (Integer) keywords.get(input.getImage());
			return (kind == null) ? IDENTIFIER : kind.intValue();
		}
		if (isDigit(c) || (c == '.' && isDigit(input.peek(1)))) {
			return readNumber();
		}
		if (c == '"' || c == '\'') {
			input.skip(1);
			while (input.peek(0) != c) {
				int d = input.peek(0);
				if (d == -1 || d == '\n' || d == '\r') {
					throw lexicalError();
				}
				input.skip(d == '\\' ? 2 : 1);
			}
			input.skip(1);
			return (c == '"') ? STRING_LITERAL : CHARACTER_LITERAL;
		}
		// the longest operator or separator that the input starts with
		for (int len = 4; len > 0; len--) {
			StringBuffer op = new StringBuffer(len + 2).append('"');
			for (int i = 0; i < len && input.peek(i) != -1; i++) {
				op.append((char) input.peek(i));
			}
			String image = op.append('"').toString();
			for (int kind = LPAREN; kind < tokenImage.length; kind++) {
				if (tokenImage[kind].equals(image)) {
					input.skip(len);
					return kind;
				}
			}
		}
		throw lexicalError();
	}

	private int readNumber() {
		int n = 0;
		if (input.peek(0) == '0' && (input.peek(1) == 'x' || input.peek(1) == 'X')) {
			n = 2;
			while (Character.digit(input.peek(n), 16) >= 0) {
				n++;
			}
			return integerEnd(n);
		}
		n = digits(0);
		boolean floating = false;
		if (input.peek(n) == '.') {
			floating = true;
			n = digits(n + 1);
		}
		int e = input.peek(n);
		if ((e == 'e' || e == 'E') && (isDigit(input.peek(n + 1))
				|| ((input.peek(n + 1) == '+' || input.peek(n + 1) == '-') && isDigit(input.peek(n + 2))))) {
			floating = true;
			n = digits(n + 2);
		}
		int f = input.peek(n);
		if (f == 'f' || f == 'F' || f == 'd' || f == 'D') {
			input.skip(n + 1);
			return FLOATING_POINT_LITERAL;
		}
		if (floating) {
			input.skip(n);
			return FLOATING_POINT_LITERAL;
		}
		return integerEnd(n);
	}

	private int integerEnd(int n) {
		input.skip((input.peek(n) == 'l' || input.peek(n) == 'L') ? n + 1 : n);
		return INTEGER_LITERAL;
	}

	private int digits(int n) {
		while (isDigit(input.peek(n))) {
			n++;
		}
		return n;
	}

	private static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

	private Error lexicalError() {
		int c = input.peek(0);
		return new Error("Lexical error at line " + input.getBeginLine() + ", column " + input.getBeginColumn()
				+ ".  Encountered: " + (c == -1 ? "<EOF>" : "\"" + (char) c + "\""));
	}
}
