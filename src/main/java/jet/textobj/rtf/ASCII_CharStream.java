/*
 * Reads an InputStream one byte at a time, each byte as one char, into a buffer that keeps every
 * char read since the start, along with the line and column where each stood. BeginToken marks
 * where a token starts, readChar moves forward and reads input only when everything buffered has
 * been consumed, and backup moves back. So GetImage and the position getters stay valid for any
 * char of the current token.
 */
package jet.textobj.rtf;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The chars of an RTF input, one per byte, with the line and column of each. The token manager
 * reads ahead and backs up within the current token.
 */
public class ASCII_CharStream {

    InputStream input;
    char[] buffer = new char[4096];
    int[] lines = new int[4096];
    int[] columns = new int[4096];
    /**
     * available counts the chars buffered so far; bufpos, the next one to hand out, never passes
     * it.
     */
    int available;
    int bufpos;
    int tokenBegin;
    int line;
    int column;

    public ASCII_CharStream(InputStream input, int startline, int startcolumn) {
        this.input = new BufferedInputStream(input);
        line = startline;
        // One less because fill counts each char before storing it, so the first char gets
        // startcolumn.
        column = startcolumn - 1;
    }

    public final char BeginToken() throws IOException {
        tokenBegin = bufpos;
        return readChar();
    }

    public final char readChar() throws IOException {
        if (bufpos == available)
            fill();
        return buffer[bufpos++];
    }

    void fill() throws IOException {
        int c = input.read();
        // The end of input throws instead of giving a marker char.
        if (c < 0)
            throw new IOException("end of input");
        // The three arrays double together and nothing is discarded, so the buffer grows with the
        // input.
        if (available == buffer.length) {
            buffer = grow(buffer);
            int[] l = new int[buffer.length];
            int[] k = new int[buffer.length];
            System.arraycopy(lines, 0, l, 0, available);
            System.arraycopy(columns, 0, k, 0, available);
            lines = l;
            columns = k;
        }
        char ch = (char) (c & 0xff);
        column++;
        // A new line starts after '\n', or after '\r' not followed by '\n', so "\r\n" counts once:
        // in "a\r\nb" the '\n' stays on the line of '\r', and 'b' starts the next line at column
        // 1.
        if (available > 0 && (buffer[available - 1] == '\n'
            || buffer[available - 1] == '\r' && ch != '\n')) {
            line++;
            column = 1;
        }
        buffer[available] = ch;
        lines[available] = line;
        columns[available] = column;
        available++;
    }

    static char[] grow(char[] b) {
        char[] n = new char[b.length * 2];
        System.arraycopy(b, 0, n, 0, b.length);
        return n;
    }

    public final void backup(int amount) {
        bufpos -= amount;
    }

    public final String GetImage() {
        return new String(buffer, tokenBegin, bufpos - tokenBegin);
    }

    public final char[] GetSuffix(int len) {
        char[] ret = new char[len];
        System.arraycopy(buffer, bufpos - len, ret, 0, len);
        return ret;
    }

    public final int getBeginLine() {
        // Before the token's first char has been read, the current position is given.
        return tokenBegin < available ? lines[tokenBegin] : line;
    }

    public final int getBeginColumn() {
        return tokenBegin < available ? columns[tokenBegin] : column;
    }

    public final int getEndLine() {
        return bufpos > 0 ? lines[bufpos - 1] : line;
    }

    public final int getEndColumn() {
        return bufpos > 0 ? columns[bufpos - 1] : column;
    }
}
