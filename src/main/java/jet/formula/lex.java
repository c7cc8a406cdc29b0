package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

/**
 * This class provides a Lexical analysis capability, similar to the StreamTokenizer class
 * provided in the java.io. However, StreamTokenizer is not suitable enough to serve as the
 * lexical analyzer for the complexity of the formula language, Thus we have to write
 * our own lexer class.
 */
public class lex
{
    // Hashtable for keyword;

    private final static Hashtable KEYWORDS=new Hashtable(40);

    static
    {
        KEYWORDS.put("integer",     new Integer(formula.INTEGER));
        KEYWORDS.put("number",      new Integer(formula.NUMBER));
        KEYWORDS.put("currency",    new Integer(formula.CURRENCY));
        KEYWORDS.put("string",      new Integer(formula.STRING));
        KEYWORDS.put("boolean",     new Integer(formula.BOOLEAN));
        KEYWORDS.put("date",        new Integer(formula.DATE));
        KEYWORDS.put("time",        new Integer(formula.TIME));
        KEYWORDS.put("datetime",    new Integer(formula.DATETIME));
        KEYWORDS.put("binary",      new Integer(formula.BINARY));
        KEYWORDS.put("longstring",  new Integer(formula.LONGSTRING));
        KEYWORDS.put("image",       new Integer(formula.IMAGE));

        KEYWORDS.put("if",          new Integer(formula.IF));
        KEYWORDS.put("then",        new Integer(formula.THEN));
        KEYWORDS.put("else",        new Integer(formula.ELSE));
        KEYWORDS.put("return",      new Integer(formula.RETURN));

        KEYWORDS.put("global",      new Integer(formula.GLOBAL));
        KEYWORDS.put("range",       new Integer(formula.RANGE));
        KEYWORDS.put("to",          new Integer(formula.TO));
        KEYWORDS.put("in",          new Integer(formula.IN));
        KEYWORDS.put("like",        new Integer(formula.LIKE));
        KEYWORDS.put("break",       new Integer(formula.BREAK));
        KEYWORDS.put("import",      new Integer(formula.IMPORT));
        KEYWORDS.put("from",        new Integer(formula.FROM));
        KEYWORDS.put("true",        new Integer(formula.TRUE));
        KEYWORDS.put("false",       new Integer(formula.FALSE));

        KEYWORDS.put("case",        new Integer(formula.CASE));
        KEYWORDS.put("default",     new Integer(formula.DEFAULT));
        KEYWORDS.put("select",      new Integer(formula.SELECT));
        KEYWORDS.put("for",         new Integer(formula.FOR));
        KEYWORDS.put("while",       new Integer(formula.WHILE));
        KEYWORDS.put("do",          new Integer(formula.DO));
        KEYWORDS.put("continue",    new Integer(formula.CONTINUE));

        KEYWORDS.put("to_",         new Integer(formula.TO_));
        KEYWORDS.put("_to",         new Integer(formula._TO));
        KEYWORDS.put("_to_",        new Integer(formula._TO_));
        KEYWORDS.put("upfrom",      new Integer(formula.UPFROM));
        KEYWORDS.put("upfrom_",     new Integer(formula.UPFROM_));
        KEYWORDS.put("upto",        new Integer(formula.UPTO));
        KEYWORDS.put("upto_",       new Integer(formula.UPTO_));
        KEYWORDS.put("report",       new Integer(formula.REPORT));
        KEYWORDS.put("datacontainer",       new Integer(formula.DATACONTAINER));

    }

    /** All Kind of parts of speak within a expression.
     This field will be filled as the result of an getToken() called. */
    public int ttype;
    /** Exactly defined string value of token, if current token type is formula.STR */
    public String sval;
    /** Exactly defined numberic value of token, if current token type is formula.DEC */
    public double nval;
    /** Exactly defined long integer value of token, if current token type is formula.INT */
    public long ival;
    /** inputted Expression or Formular-source. */
    private char[] input;

    public void set(String s)
    {
        length = s.length();
        input = new char[length];  // Convert the string to a character array
        s.getChars(0, length, input, 0);
        pos = 0;
        lookahead = '\r';
        line = 1;
        column = 0 + 1;
    }

    /** Represents the length of input.*/
    private int length;
    /** Represents the current position of the input. */
    private int pos=0;
    /**
     *   The next character to be processed, or the token type set by pushBack().
     */
    private int lookahead=' ';
    /** Represents the current line of the input, used for debugging and error message. */
    private int line=0+ 1;
    /** Represents the current column of the input, used for debugging and error message. */
    private int column=0 + 1;
    /** StringBuffer used for build strings */
    private StringBuffer buffer=new StringBuffer();
    /** List of Unpublished keywords */
    private Vector unpublishedKeywords = new Vector();


    /**
     * Keywords added here stop being recognised by isKeyword() and are read as identifiers
     * instead.
     */
    public void addUnPublishedKeyWord(Integer keywordType) {
        unpublishedKeywords.add(keywordType);
    }


    /** Try to see if current string is a keyword (case-insensitive)*/
    public boolean isKeyword(String name) {
        String tmp = name.toLowerCase();
        Integer result = (Integer)KEYWORDS.get(tmp);
        if (result != null) {
            if (unpublishedKeywords.contains(result) == false) { // keyword is not unpublished
                ttype = ((Integer)result).intValue();
                return true;
            }
        }
        return false;
    }

    /**
     *   Put the type of the last token back as the lookahead.
     */
    public void pushBack() {
        // The saved token type is put where a character would go. getToken() then reads it as a
        // character, so this only gives the right result for single-character tokens whose type
        // equals the character.
        lookahead = ttype;
    }

    /**
     *   Read the input, and return the tokens being recognized.
     * @returns Recognized token. Possible values: <ul>
     * <li> IDENT for identifier
     * <li> STR   for string material
     * <li> DEC   for float
     * <li> INT   for integer
     * <li> Integer's constantor of fixed operator
     *          (e.g ==/!=/&& etc.)
     * </ul>
     * The sval(String) or nval(double) will return the infomation needed.
     * @exception FormulaLexemErrorException "FML_0" resource.
     */
    public int getToken() throws FormulaLexemErrorException {
        // The lookahead holds the character read one past the previous token; set() seeds it with
        // '\r' so the first call passes through the line-break loop and reads the first real
        // character. A negative lookahead means end of input, and -1 is returned again on every
        // later call.
        int ch=lookahead;
        sval=null;
        nval=0.0d;

        if (ch<0) {
            ttype=-1;
            return ttype;
        }

        while (true) {
            // line breaks
            while (ch == '\n' || ch == '\r') {
                if (ch == '\n') {
                    line++;
                }
                // A line break resets the column to 1; only '\n' advances the line count, so a
                // "\r\n" pair counts as one line.
                ch = pos == length ? -1 : (int)input[pos++];
                column = 1;
            }
            // remove white space
            while (ch == ' ' || ch == '\t')  {
                if (pos == length) {
                    ch = -1;
                } else {
                    ch = input[pos++];
                    column++;
                }
            }

            // Is this a comment?

            if (ch=='/') {
                // A single '/' is the division operator; only "//" starts a comment, which runs up
                // to the next line break or the end of input.
                ch = pos == length ? -1 : (int)input[pos++];
                if (ch != '/') {
                    ttype =  '/';
                    lookahead = ch;
                    return ttype;
                }
                // The line break that ends a comment is left in ch, so the next pass of the outer
                // loop counts it as a new line.
                while (ch != '\n' && ch != '\r' && ch != -1) {
                    ch = pos == length ? -1 : (int)input[pos++];
                }
            }

            // An identifier starts with '_' or a letter and goes on with '_', letters or digits.
            // Keyword matching ignores case, so "IF" and "If" both give formula.IF unless that
            // keyword was marked unpublished.
            if (ch == '_' || Character.isLetter((char)ch)) { // Is this an identifier or keyword ?
                buffer.setLength(0);
                do {
                    buffer.append((char)ch);
                    if (pos == length) {
                        ch = -1;
                    } else {
                        ch = input[pos++];
                        column ++;
                    }
                } while (ch == '_' || Character.isLetterOrDigit((char)ch));
                lookahead = ch;
                sval = buffer.toString();
                // isKeyword() sets ttype itself when it matches, so only a non-keyword needs ttype
                // set here.
                if (!isKeyword(sval)) {
                    ttype=formula.IDENT;
                }
                return ttype;
            } else if (ch == '"' || ch == '\'') { // String literal:

                // Start the buffer with new text

                buffer.setLength(0);
                // The opening quote is kept in t, so "..." and '...' each end only at their own
                // kind of quote, and the other quote may appear inside without escaping.
                int t = ch;
                if (pos == length) {
                    ch = -1;
                } else {
                    ch = input[pos++];
                    column++;
                }
                // Collect characters until ending quote found.
                while (ch != t && ch != -1 && ch != '\n' && ch != '\r') {
                    if (ch == '\\') {
                        // Only \r, \\, \t and \n are escapes. For any other character the
                        // backslash is kept as is, and the next character is read normally. For
                        // example 'a\qb' gives the four characters a, \, q, b.
                        int ch2 = pos == length ? -1 : (int)input[pos];
                        switch(ch2) {
                        case 'r': buffer.append('\r');   pos ++;   column ++;
                            ch = pos == length ? -1 : (int)input[pos++];    break;
                        case '\\':buffer.append('\\');   pos ++;   column ++;
                            ch = pos == length ? -1 : (int)input[pos++];    break;
                        case 't': buffer.append('\t');   pos ++;   column ++;
                            ch = pos == length ? -1 : (int)input[pos++];    break;
                        case 'n': buffer.append('\n');   pos ++;   column ++;
                            ch = pos == length ? -1 : (int)input[pos++];    break;
                        default:  buffer.append('\\');
                            if (pos == length) {
                                ch = -1;
                            } else {
                                ch = input[pos++];
                                column ++;
                            }
                            break;
                        }
                    } else {
                        buffer.append((char)ch);
                        if (pos == length) {
                            ch = -1;
                        } else {
                            ch = input[pos++];
                            column ++;
                        }
                    }
                }
                // This reads the character after the closing quote, or after the char that ended
                // the loop, into lookahead.
                if (pos == length) {
                    lookahead = -1;
                } else {
                    lookahead = input[pos++];
                    column++;
                }
                sval = buffer.toString();
                ttype = formula.STR;
                // The literal was ended by a line break or the end of input rather than by its
                // closing quote, so it is unterminated.
                if (t != ch) {
                    throw new FormulaLexemErrorException(JResource.getMessage("FML_0"));
                }
                return ttype;
            } else if  ((ch >= '0' && ch <= '9')) {
                boolean isinteger=true, gotsign=false, isE=false;
                double orgvalue =0,decpart = 0;
                int digitcount =0, fractcount = 0;
                while (true) {
                    if (ch == '.') {
                        if (isinteger == false) {
                            break;
                        }
                        isinteger = false;
                        // A '.' followed by a non-digit is not used up. For example "1.x" gives
                        // INT 1, and pos moves back one so the character after the '.' is read
                        // again.
                        ch = pos == length ? -1 : (int)input[pos++];
                        column += pos == length ? 0 : 1;
                        int newpos = pos;
                        if (ch >= '0' && ch <= '9') {
                            continue;
                        }
                        else { // not number, let go
                            column -= pos - newpos;
                            pos = newpos;
                            break;
                        }
                      }

                    if (ch >= '0' && ch <= '9') {
                        this.nval = 10 * this.nval + (ch - '0');
                        if (isinteger == false) {
                            fractcount++;
                        }
                    } else if (ch=='e' || ch=='E') {
                        if (isE) {
                            break;
                        }
                        // Keep the mantissa and reuse nval for the exponent.
                        orgvalue=nval/Math.pow(10,fractcount);
                        // The exponent form is taken only when the mantissa lies in [1, 10). For
                        // example "1.5e3" gives 1.5 * 10^3 = 1500. With "15e3" the mantissa is 15,
                        // so the token stops before 'e'.
                        if (orgvalue<1 || orgvalue>=10) {
                            break;
                        }
                        isE=true;
                        fractcount =0;
                        nval=0;
                    } else if (ch=='-' && isE) {
                        if (gotsign) {
                            break;
                        }
                        gotsign=true;
                    }else {
                        break;
                    }
                    ch = pos == length ? -1 : (int)input[pos++];
                    column += pos == length ? 0 : 1;
                }
                lookahead=ch;
                if (isE) {
                    double x=nval;
                    if (gotsign) {
                        x=0-x;
                    }
                    // The exponent digits were collected in nval, so the final value is the
                    // mantissa times 10 to the signed exponent.
                    nval=orgvalue*Math.pow(10, x);
                } else {
                    nval = nval/Math.pow(10, fractcount);
                }

                // Determine the final return type.
                if (isinteger == false) {
                    ttype=formula.DEC;
                } else {
                    ttype=formula.INT;
                    // ival is truncated from the double, so integers larger than 2^53 lose
                    // precision.
                    ival = (long)nval;
                }
                return ttype;
            } else if (ch=='.') {
                // A leading '.' followed by digits is a decimal, so ".25" gives DEC 0.25.
                // Otherwise '.' is returned as its own token.
                ch = pos == length ? -1 : (int)input[pos++];
                column += pos == length ? 0 : 1;
                int nextch=ch;
                int digitcount=0;
                if (nextch >= '0' && nextch <= '9') {
                    while (nextch >= '0' && nextch <= '9') {
                        this.nval = 10 * this.nval + (nextch - '0');
                        digitcount++;
                        nextch = pos == length ? -1 : (int)input[pos++];
                        column += pos == length ? 0 : 1;
                    }
                    lookahead=nextch;
                    this.nval=nval/Math.pow(10, digitcount);
                    ttype=formula.DEC;
                    return ttype;
                } else {
                    lookahead=nextch;
                    ttype='.';
                    return ttype;
                }
            }
            else if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
                // continue the loop, the line break is handled at its top
            }
            else {
                switch (ch) {
                    // multi-char operators
                case '>':
                case '<':
                case '=':
                case '!': ttype=ch;
                    ch = pos == length ? -1 : (int)input[pos++]; column += pos == length ? 0 : 1;
                    // Two-character operators ">=", "<=", "==" and "!=" map to GE, LE, EQ and NE.
                    // The second character is used up, so lookahead is reset to a blank.
                    if (ch == '=') {
                        lookahead=' ';
                        switch (ttype) {
                        case '>': return formula.GE;
                        case '<': return formula.LE;
                        case '=': return formula.EQ;
                        case '!': return formula.NE;
                        default: return -1;
                        }
                    } else if (ch == '>') { // add <>
                        lookahead=' ';
                        if (ttype == '<') {
                            return formula.NE; /* <>: same as != */
                        }
                        lookahead = ch;
                        return ttype;
                    }
                    else {
                        lookahead=ch;
                        return ttype;
                    }
                case '|': ttype=ch;
                    ch = pos == length ? -1 : (int)input[pos++]; column += pos == length ? 0 : 1;
                    if (ch == '|') {
                        lookahead=' ';
                        return formula.OR;
                    }
                    else {
                        lookahead=ch;
                        return ttype;
                    }
                case '&': ttype=ch;
                    ch = pos == length ? -1 : (int)input[pos++]; column += pos == length ? 0 : 1;
                    if (ch == '&') {
                        lookahead=' ';
                        return formula.AND;
                    }
                    else {
                        lookahead=ch;
                        return ttype;
                    }
                    // single char returns
                default:
                    // Any other character, including unknown ones, is returned as its own
                    // character code as the token type.
                    ttype=ch;
                    lookahead=' ';
                    return ttype;
                }
            }
        }
    }

    /**
     *   Get the current line number, line number start with value 1;
     */
    public int Ln() {
        return line;
    }

    /**
     *   Get the current Colume Position of the row, begin with Col 1;
     */
    public int Col() {
        return column;
    }

    /**
     * Get the current position in source
     */
    public int getCurrentPosition() {
        return pos;
    }


    @Override
    public String toString() {
        // input[pos] is read here without a bounds check.
        String reStr = "ttype="+ttype+"; sval=" + sval + "; nval=" + nval + "; lookahead=" + pos + "; row=" + line + "\n\n"+input[pos];
        return(reStr);
    }
}
