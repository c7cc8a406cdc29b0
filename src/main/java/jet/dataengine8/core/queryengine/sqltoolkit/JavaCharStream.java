package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Character stream for the token manager. It reads the input on demand, turns Java unicode
 * escapes (a backslash, 'u' and four hex digits) into their character, keeps the line and column
 * of every character, and lets the token manager step back over characters it has read ahead.
 */
public class JavaCharStream {

    private Reader input;
    private char[] buffer = new char[256];
    private int[] lines = new int[256];
    private int[] columns = new int[256];
    /** Number of characters held in buffer. */
    private int count;
    /** Index of the next character readChar returns. */
    private int pos;
    /** Index of the first character of the current token. */
    private int tokenBegin;
    private int line;
    private int column;
    private boolean prevCR;

    public JavaCharStream(Reader reader, int startLine, int startColumn) {
        ReInit(reader, startLine, startColumn);
    }

    public JavaCharStream(InputStream stream, String encoding, int startLine, int startColumn)
            throws UnsupportedEncodingException {
        ReInit(stream, encoding, startLine, startColumn);
    }

    public void ReInit(Reader reader, int startLine, int startColumn) {
        input = reader instanceof BufferedReader ? reader : new BufferedReader(reader);
        count = pos = tokenBegin = 0;
        line = startLine;
        column = startColumn - 1;
        prevCR = false;
    }

    public void ReInit(InputStream stream, String encoding, int startLine, int startColumn)
            throws UnsupportedEncodingException {
        ReInit(encoding == null ? new InputStreamReader(stream)
                : new InputStreamReader(stream, encoding), startLine, startColumn);
    }

    /**
     * Marks the start of a token and returns its first character.
     *
     * @return the character, or -1 at the end of the input
     */
    public int BeginToken() throws IOException {
        tokenBegin = pos;
        return readChar();
    }

    /**
     * @return the next character, or -1 at the end of the input
     */
    public int readChar() throws IOException {
        if (pos < count)
            return buffer[pos++];
        int c = input.read();
        if (c == -1)
            return -1;
        if (c == '\\') {
            input.mark(5);
            char[] hex = new char[5];
            int n = input.markSupported() ? input.read(hex, 0, 5) : 0;
            if (n == 5 && hex[0] == 'u' && isHex(hex, 1, 5)) {
                c = Integer.parseInt(new String(hex, 1, 4), 16);
            } else if (input.markSupported()) {
                input.reset();
            }
        }
        append((char) c);
        return buffer[pos++];
    }

    private static boolean isHex(char[] chars, int from, int to) {
        for (int i = from; i < to; i++) {
            if (Character.digit(chars[i], 16) < 0)
                return false;
        }
        return true;
    }

    private void append(char c) {
        if (count == buffer.length) {
            buffer = java.util.Arrays.copyOf(buffer, count * 2);
            lines = java.util.Arrays.copyOf(lines, count * 2);
            columns = java.util.Arrays.copyOf(columns, count * 2);
        }
        if (prevCR && c != '\n' || count > 0 && buffer[count - 1] == '\n') {
            line++;
            column = 0;
        }
        prevCR = (c == '\r');
        column++;
        buffer[count] = c;
        lines[count] = line;
        columns[count] = column;
        count++;
    }

    /** Steps back over the last n characters read. */
    public void backup(int n) {
        pos -= n;
    }

    /** @return the text from the start of the current token to the last character read */
    public String GetImage() {
        return new String(buffer, tokenBegin, pos - tokenBegin);
    }

    public int getBeginLine() {
        return tokenBegin < count ? lines[tokenBegin] : line;
    }

    public int getBeginColumn() {
        return tokenBegin < count ? columns[tokenBegin] : column + 1;
    }

    public int getEndLine() {
        return pos > 0 ? lines[pos - 1] : line;
    }

    public int getEndColumn() {
        return pos > 0 ? columns[pos - 1] : column;
    }
}
