package jet.jetc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The characters of a text template, read at once, with the line and column of each place that
 * the token manager reaches.
 */
class SimpleCharStream {
	private char[] buf;
	private int length;
	private int pos;
	private int line, column;
	private int tokenBegin;
	private int beginLine, beginColumn, endLine, endColumn;

	SimpleCharStream(Reader r, int startline, int startcolumn) {
		buf = new char[4096];
		try {
			int n;
			while ((n = r.read(buf, length, buf.length - length)) != -1) {
				length += n;
				// The buffer doubles when full, for example from 4096 to 8192 chars. Otherwise the
				// next read would be asked for 0 chars and the loop would never end.
				if (length == buf.length) {
					char[] b = new char[buf.length * 2];
					System.arraycopy(buf, 0, b, 0, length);
					buf = b;
				}
			}
		} catch (IOException e) {
			// the input ends where reading failed, as at the end of the stream
		}
		line = startline;
		column = startcolumn;
	}

	SimpleCharStream(InputStream in, int startline, int startcolumn) {
		// The bytes are decoded with the platform's default charset.
		this(new InputStreamReader(in), startline, startcolumn);
	}

	/** The character offset places ahead, or -1 past the end of the input. */
	int peek(int offset) {
		return (pos + offset < length) ? buf[pos + offset] : -1;
	}

	/** Moves past count characters, keeping line and column of the last one. */
	void skip(int count) {
		for (int i = 0; i < count && pos < length; i++) {
			char c = buf[pos++];
			// The end position is that of the character consumed, taken before line and column
			// advance.
			endLine = line;
			endColumn = column;
			// "\r\n" counts as one line break: its '\r' only moves the column and its '\n' starts
			// the line. A lone '\r' starts a line on its own.
			if (c == '\n' || (c == '\r' && (pos >= length || buf[pos] != '\n'))) {
				line++;
				column = 1;
			} else {
				column++;
			}
		}
	}

	void beginToken() {
		tokenBegin = pos;
		beginLine = line;
		beginColumn = column;
	}

	String getImage() {
		return new String(buf, tokenBegin, pos - tokenBegin);
	}

	int getBeginLine() {
		return beginLine;
	}

	int getBeginColumn() {
		return beginColumn;
	}

	int getEndLine() {
		return endLine;
	}

	int getEndColumn() {
		return endColumn;
	}
}
