package jet.report.xls;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The lexer of the formula compiler Script: reads the text of a formula and hands out its tokens
 * by the codes of Script's parser tables, with the value of a boolean (bval), an integer (ival), a
 * number (dval) or a text (sval); cells and sheet cells are read back from getYytext().
 */
class XYylex1 {
	/** What yylex returns at the end of the formula. */
	static final int YYEOF = -1;

	/**
	 * These codes must match Script's parser tables; a single-character token is returned as its
	 * character code.
	 */
	static final int LE = 269;
	static final int GE = 270;
	static final int NE = 271;
	static final int BOOL = 504;
	static final int INTEGER = 505;
	static final int DOUBLE = 506;
	static final int STRING = 508;
	static final int CELL = 509;
	static final int NAME = 510;
	static final int SHEETCELL = 511;
	static final int UNKNOWN = 512;

	/** The functions the grammar takes, by upper case name. */
	private static final Hashtable functions = new Hashtable();
	static {
		String[] names = {"COUNT", "COUNTA", "SUM", "AVERAGE", "MIN", "MAX", "SQRT", "ABS", "INT",
				"ROUND", "DEVSQ", "IF"};
		for (int i = 0; i < names.length; i++)
			functions.put(names[i], new Integer(257 + i));
	}

	boolean bval;
	int ival;
	double dval;
	StringBuffer sval = new StringBuffer();

	private final Reader in;
	/** The character read ahead, -2 when none is held. */
	private int ahead = -2;
	private int line;
	private int pos;
	private int start;
	private String text = "";

	XYylex1(InputStream in) {
		this.in = new InputStreamReader(in);
	}

	int getYyline() {
		return this.line;
	}

	/**
	 * The position of the current token's first character in the formula.
	 */
	int getYychar() {
		return this.start;
	}

	String getYytext() {
		return this.text;
	}

	private int peek() throws IOException {
		if (this.ahead == -2)
			this.ahead = this.in.read();
		return this.ahead;
	}

	private int read() throws IOException {
		int c = peek();
		this.ahead = -2;
		if (c != -1)
			++this.pos;
		if (c == '\n')
			++this.line;
		return c;
	}

	private static boolean isWordChar(int c) {
		return Character.isLetterOrDigit((char) c) || c == '$' || c == '_' || c == '.';
	}

	/**
	 * A cell reference such as A1, $B$7 or iv65536, with the column letters before the row.
	 */
	private static boolean isCell(String word) {
		int i = 0, n = word.length();
		if (i < n && word.charAt(i) == '$')
			++i;
		int letters = i;
		while (i < n && word.charAt(i) < 128 && Character.isLetter(word.charAt(i)))
			++i;
		// The column takes one to three ASCII letters; otherwise the word is not a cell.
		if (i == letters || i - letters > 3)
			return false;
		if (i < n && word.charAt(i) == '$')
			++i;
		int digits = i;
		while (i < n && Character.isDigit(word.charAt(i)))
			++i;
		// At least one digit must come, with nothing after it, so A$ and A1B are not cells.
		return i > digits && i == n;
	}

	int yylex() throws IOException {
		int c = peek();
		while (c != -1 && Character.isWhitespace((char) c)) {
			read();
			c = peek();
		}
		this.start = this.pos;
		if (c == -1) {
			this.text = "";
			return YYEOF;
		}
		StringBuffer word = new StringBuffer();
		// A leading dot also starts a number, so .5 reads as 0.5.
		if (Character.isDigit((char) c) || c == '.') {
			boolean real = false;
			while (Character.isDigit((char) peek()) || peek() == '.') {
				real |= peek() == '.';
				word.append((char) read());
			}
			if (peek() == 'e' || peek() == 'E') {
				real = true;
				word.append((char) read());
				if (peek() == '+' || peek() == '-')
					word.append((char) read());
				while (Character.isDigit((char) peek()))
					word.append((char) read());
			}
			this.text = word.toString();
			// Text that parses as no number, such as 1.2.3, is returned as NAME.
			try {
				if (!real) {
					long value = Long.parseLong(this.text);
					// Integers past the int range, such as 3000000000, become DOUBLE.
					if (value <= Integer.MAX_VALUE) {
						this.ival = (int) value;
						return INTEGER;
					}
				}
				this.dval = Double.parseDouble(this.text);
				return DOUBLE;
			} catch (NumberFormatException e) {
				return NAME;
			}
		}
		if (c == '"') {
			read();
			this.sval = new StringBuffer();
			while ((c = read()) != -1) {
				if (c == '"') {
					// Two quotes in a row stand for one quote, and a lone quote ends the string;
					// an unclosed string runs to the end of the input.
					if (peek() != '"')
						break;
					read();
				}
				this.sval.append((char) c);
			}
			this.text = this.sval.toString();
			return STRING;
		}
		if (isWordChar(c)) {
			while (isWordChar(peek()))
				word.append((char) read());
			// A word, then !, then another word is a sheet cell, as in Sheet1!A1.
			if (peek() == '!') {
				word.append((char) read());
				while (isWordChar(peek()))
					word.append((char) read());
				this.text = word.toString();
				return SHEETCELL;
			}
			this.text = word.toString();
			String upper = this.text.toUpperCase();
			if (upper.equals("TRUE") || upper.equals("FALSE")) {
				this.bval = upper.equals("TRUE");
				return BOOL;
			}
			if (isCell(this.text))
				return CELL;
			// Whitespace before ( is skipped, so SUM (A1) still reads as a function call.
			while (peek() != -1 && Character.isWhitespace((char) peek()))
				read();
			if (peek() != '(')
				return NAME;
			Integer function = (Integer) functions.get(upper);
			return function != null ? function.intValue() : UNKNOWN;
		}
		read();
		this.text = String.valueOf((char) c);
		// <= and <> are two-character tokens; any other < is returned as its character code.
		if (c == '<' && (peek() == '=' || peek() == '>')) {
			this.text += (char) read();
			return this.text.equals("<=") ? LE : NE;
		}
		if (c == '>' && peek() == '=') {
			this.text += (char) read();
			return GE;
		}
		return c;
	}
}
