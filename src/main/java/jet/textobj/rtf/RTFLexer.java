package jet.textobj.rtf;

/**
 * Hands the raw lexer's tokens to the parser, giving each keyword the kind the parser expects:
 * text for a hex or unicode char, a destination right after "{", an object keyword, a font keyword
 * while the font table is read, or a plain keyword.
 */
public class RTFLexer implements TokenManager, RTFParserConstants {

    RTFRawLexerTokenManager raw;
    /**
     * Null until set; while it is null, no keyword is ever given FONT_KEYWORD.
     */
    RTFParser parser;
    Token last;

    public RTFLexer(RTFRawLexerTokenManager raw) {
        this.raw = raw;
    }

    public Token getNextToken() {
        Token t = raw.getNextToken();
        if (t instanceof KwdToken) {
            KwdToken k = (KwdToken) t;
            // True only when the token handed out just before this one was "{".
            k.grpStart = last != null && last.kind == LBRACE;
            adjustyKwdTokenKind(k);
        }
        last = t;
        return t;
    }

    /**
     * Sets the kind of t from its keyword and the parser's font table mode; it gives the same kind
     * each time it is called in the same mode.
     */
    public void adjustyKwdTokenKind(KwdToken t) {
        int id = t.getId();
        // The order of these checks matters: a hex or unicode char is text even right after "{",
        // and a destination wins over an object keyword.
        if (id == KwdToken.HEXCHAR || id == KwdToken.UNICODE)
            t.kind = TEXT;
        else if (t.grpStart && (t.isType(KwdToken.DESTINATION) || t.isExt))
            t.kind = DEST;
        else if (t.isType(KwdToken.OBJECT))
            t.kind = OBJ_KEYWORD;
        else if (parser != null && parser.inFontTable && "f".equals(t.img))
            t.kind = FONT_KEYWORD;
        else
            t.kind = KEYWORD;
    }
}
