package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a search condition into tokens of the kinds in SQLSearchConditionParserConstants.
 * Blanks and comments ("--" to the end of the line, and slash-star blocks) are skipped; keywords
 * are matched without regard to case; names may be quoted with double quotes or brackets.
 */
public class SQLSearchConditionParserTokenManager implements SQLSearchConditionParserConstants {

    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();

    static {
        String[] setFunctions = {"AVG", "MAX", "MIN", "SUM"};
        for (String name : setFunctions)
            KEYWORDS.put(name, SET_FUNCTION);
        int[] kinds = {ALL, AND, AT, BETWEEN, COLLATE, COUNT, LEFT, DISTINCT, DEFAULT_, ESCAPE,
            FALSE, FULL, IN, IS, LIKE, LOCAL, MATCH, MODULE, NOT, NULL, OR, OVERLAPS, RIGHT,
            SUBSTRING, TRUE, UNKNOWN, UNIQUE, EXISTS, PARTIAL, SOME, ANY};
        for (int kind : kinds)
            KEYWORDS.put(tokenImage[kind].substring(1, tokenImage[kind].length() - 1), kind);
    }

    /** Typed literal keywords: the keyword followed by a quoted string is one token. */
    private static final Map<String, Integer> TYPED_LITERALS = new HashMap<String, Integer>();

    static {
        TYPED_LITERALS.put("DATE", DATE_LITERAL);
        TYPED_LITERALS.put("TIME", TIME_LITERAL);
        TYPED_LITERALS.put("TIMESTAMP", TIMESTAMP_LITERAL);
    }

    protected JavaCharStream input_stream;

    public SQLSearchConditionParserTokenManager(JavaCharStream stream) {
        input_stream = stream;
    }

    public void ReInit(JavaCharStream stream) {
        input_stream = stream;
    }

    /**
     * @return the next token; at the end of the input a token of kind EOF
     * @throws Error on a character that starts no token
     */
    public Token getNextToken() {
        try {
            int c = skipBlanksAndComments();
            if (c == -1)
                return makeToken(EOF, "");
            int kind = readToken(c);
            return makeToken(kind, input_stream.GetImage());
        } catch (IOException e) {
            throw new Error(e.toString());
        }
    }

    private Token makeToken(int kind, String image) {
        Token t = new Token(kind, image);
        t.beginLine = input_stream.getBeginLine();
        t.beginColumn = input_stream.getBeginColumn();
        t.endLine = input_stream.getEndLine();
        t.endColumn = input_stream.getEndColumn();
        return t;
    }

    /** @return the first character of the next token, the token begun at it; -1 at the end */
    private int skipBlanksAndComments() throws IOException {
        while (true) {
            int c = input_stream.BeginToken();
            if (c == -1)
                return -1;
            if (Character.isWhitespace(c))
                continue;
            if (c == '-' || c == '/') {
                int d = input_stream.readChar();
                if (c == '-' && d == '-') {
                    do {
                        d = input_stream.readChar();
                    } while (d != -1 && d != '\n' && d != '\r');
                    continue;
                }
                if (c == '/' && d == '*') {
                    int prev = 0;
                    while ((d = input_stream.readChar()) != -1 && !(prev == '*' && d == '/'))
                        prev = d;
                    if (d == -1)
                        throw lexicalError("unterminated comment");
                    continue;
                }
                if (d != -1)
                    input_stream.backup(1);
            }
            return c;
        }
    }

    private int readToken(int c) throws IOException {
        switch (c) {
            case '(':
                if (follows("+)"))
                    return OUTER_JOIN;
                return LPAREN;
            case ')': return RPAREN;
            case ',': return COMMA;
            case '@': return AT_SIGN;
            case '*': return ASTERISK;
            case '+': return PLUS;
            case '-': return MINUS;
            case '/': return SLASH;
            case '=': return EQ;
            case ':': return PARAMETER;
            case '}': return RBRACE;
            case '<':
                if (follows("="))
                    return LE;
                return follows(">") ? NE : LT;
            case '>':
                return follows("=") ? GE : GT;
            case '!':
                if (follows("="))
                    return NE;
                break;
            case '|':
                if (follows("|"))
                    return CONCAT;
                break;
            case '\'':
                readQuoted('\'');
                return STRING_LITERAL;
            case '"':
                readQuoted('"');
                return IDENTIFIER;
            case '[':
                readQuoted(']');
                return IDENTIFIER;
            case '{':
                return readEscape();
            case '.':
                int d = input_stream.readChar();
                if (d != -1)
                    input_stream.backup(1);
                if (!Character.isDigit(d))
                    return DOT;
                input_stream.backup(1);
                readNumber();
                return NUMBER_LITERAL;
            default:
                if (Character.isDigit(c)) {
                    input_stream.backup(1);
                    readNumber();
                    return NUMBER_LITERAL;
                }
                if (Character.isLetter(c) || c == '_')
                    return readWord();
        }
        throw lexicalError("unexpected character '" + (char) c + "'");
    }

    /** Reads the rest of a quoted text; a doubled closing quote stands for the quote itself. */
    private void readQuoted(char close) throws IOException {
        while (true) {
            int c = input_stream.readChar();
            if (c == -1)
                throw lexicalError("unterminated quoted text");
            if (c == close) {
                if (!follows(String.valueOf(close)))
                    return;
            }
        }
    }

    /** Reads digits, an optional fraction and an optional exponent. */
    private void readNumber() throws IOException {
        int c = readDigits();
        if (c == '.')
            c = readDigits();
        if (c == 'E' || c == 'e') {
            int s = input_stream.readChar();
            int back = 2;
            if (s == '+' || s == '-') {
                s = input_stream.readChar();
                back = 3;
            }
            if (Character.isDigit(s)) {
                c = readDigits();
            } else {
                if (s != -1)
                    input_stream.backup(back);
                else
                    input_stream.backup(back - 1);
                return;
            }
        }
        if (c != -1)
            input_stream.backup(1);
    }

    /** @return the first character after the digits */
    private int readDigits() throws IOException {
        int c;
        while (Character.isDigit(c = input_stream.readChar()))
            ;
        return c;
    }

    private int readWord() throws IOException {
        int c;
        while ((c = input_stream.readChar()) != -1
                && (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#'))
            ;
        if (c != -1)
            input_stream.backup(1);
        String word = input_stream.GetImage().toUpperCase();
        if (word.length() == 1 && (word.equals("N") || word.equals("X") || word.equals("B"))
                && follows("'")) {
            readQuoted('\'');
            return STRING_LITERAL;
        }
        Integer typed = TYPED_LITERALS.get(word);
        if (typed != null && followsQuotedAfterBlanks())
            return typed.intValue();
        Integer kind = KEYWORDS.get(word);
        return kind == null ? IDENTIFIER : kind.intValue();
    }

    /** Takes blanks and a quoted string when they follow; otherwise reads nothing. */
    private boolean followsQuotedAfterBlanks() throws IOException {
        int n = 0;
        int c;
        while ((c = input_stream.readChar()) != -1 && Character.isWhitespace(c))
            n++;
        if (c == '\'') {
            readQuoted('\'');
            return true;
        }
        input_stream.backup(c == -1 ? n : n + 1);
        return false;
    }

    /** "{fn" opens a function escape; {d '...'}, {t '...'} and {ts '...'} are one token each. */
    private int readEscape() throws IOException {
        int n = 0;
        int c;
        StringBuilder word = new StringBuilder();
        while ((c = input_stream.readChar()) != -1 && Character.isWhitespace(c))
            n++;
        while (c != -1 && Character.isLetter(c)) {
            word.append((char) c);
            c = input_stream.readChar();
        }
        String w = word.toString().toLowerCase();
        if (w.equals("fn")) {
            if (c != -1)
                input_stream.backup(1);
            return FN_ESCAPE;
        }
        if (w.equals("d") || w.equals("t") || w.equals("ts")) {
            while (c != -1 && Character.isWhitespace(c))
                c = input_stream.readChar();
            if (c == '\'') {
                readQuoted('\'');
                while ((c = input_stream.readChar()) != -1 && Character.isWhitespace(c))
                    ;
                if (c == '}')
                    return ESCAPE_LITERAL;
            }
        }
        throw lexicalError("bad escape " + input_stream.GetImage());
    }

    /** Takes the text s when it comes next; otherwise reads nothing. */
    private boolean follows(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            int c = input_stream.readChar();
            if (Character.toUpperCase(c) != Character.toUpperCase(s.charAt(i))) {
                input_stream.backup(c == -1 ? i : i + 1);
                return false;
            }
        }
        return true;
    }

    private Error lexicalError(String message) {
        return new Error("Lexical error at line " + input_stream.getEndLine() + ", column "
                + input_stream.getEndColumn() + ": " + message);
    }
}
