package jet.textobj.rtf;

/**
 * The token kinds that RTFParser reads, as RTFLexer hands them on.
 */
public interface RTFParserConstants {

    int EOF = 0;
    int SEMICOLON = 1;
    int TEXT = 2;
    int LBRACE = 3;
    /** a keyword naming a destination, right after "{" */
    int DEST = 4;
    int RBRACE = 5;
    int KEYWORD = 6;
    /** a keyword that starts an object, whose following keywords go into it */
    int OBJ_KEYWORD = 7;
    /** a font number keyword inside the font table */
    int FONT_KEYWORD = 8;
    int RTF_OPEN = 9;
    int RTF_KEYWORD = 10;
    int RTF_CLOSE = 11;

    /**
     * Indexed by kind: entry i names kind i, so a new kind needs its image at that same index.
     */
    String[] tokenImage = {"<EOF>", "\";\"", "<TEXT>", "\"{\"", "<DEST>", "\"}\"", "<KEYWORD>",
        "<OBJ_KEYWORD>", "<FONT_KEYWORD>", "<RTF_OPEN>", "<RTF_KEYWORD>", "<RTF_CLOSE>"};
}
