package jet.textobj.rtf;

import java.util.Hashtable;

import jet.util.CharBuf;

/**
 * An RTF keyword token, such as "\fs24". init() splits its image into the keyword and its
 * parameter; the keyword table then gives its id, its type, the owner it belongs to (a code the
 * parser reads in setOwnerFor and addPropToken) and the name of the object or prop it makes.
 */
public class KwdToken extends Token {

    /** a symbol written into the text */
    public static final int SYMBOL = 1;
    /** a destination: it names the group it starts */
    public static final int DESTINATION = 2;
    /** starts an object that the keywords after it go into */
    public static final int OBJECT = 4;
    /** sets a prop */
    public static final int FLAG = 8;
    /** an action of the parser, such as a paragraph break */
    public static final int CONTROL = 128;

    public static final int HEXCHAR = 12;
    public static final int BIN = 107;
    public static final int PAR = 630;
    public static final int TAB = 895;
    public static final int UNICODE = 945;

    // owner codes, as RTFParser.setOwnerFor reads them
    static final int NONE = 0, BODY = 1, SUBOBJ = 2, RTF = 3, CHR = 7, DOCFMT = 8, SECFMT = 9,
        PARFMT = 10, CHRFMT = 11, TABDEF = 12;

    static final Hashtable table = new Hashtable();
    /**
     * Keywords with no fixed id get ids from 1000 upwards, in the order they are registered.
     * Reordering the static block changes those ids. The fixed ids stay below 1000, so they never
     * clash with them.
     */
    static int nextId = 1000;

    static {
        // The fixed ids, like PAR and TAB, are the values the parser compares getId against, so
        // they must not change.
        sym("\\", 16); sym("{", 18); sym("}", 20); sym("bullet", 157); sym("emdash", 352);
        sym("endash", 355); sym("ldblquote", 507); sym("lquote", 545); sym("rdblquote", 790);
        sym("rquote", 806);
        kwd("'", HEXCHAR, 0, NONE, "'", null);
        kwd("u", UNICODE, 0, NONE, "u", null);
        kwd("bin", BIN, FLAG, BODY, "bin", null);
        kwd("par", PAR, CONTROL, NONE, "par", null);
        // A backslash before a line break acts like "\par".
        kwd("\n", PAR, CONTROL, NONE, "par", null);
        kwd("\r", PAR, CONTROL, NONE, "par", null);
        kwd("pard", 631, CONTROL, NONE, "pard", null);
        kwd("plain", 691, CONTROL, NONE, "plain", null);
        kwd("sect", 833, CONTROL, NONE, "sect", null);
        kwd("sectd", 834, CONTROL, NONE, "sectd", null);
        kwd("tab", TAB, CONTROL, NONE, "tab", null);
        // Both bits are set, so isType matches either CONTROL or FLAG.
        kwd("tb", 896, CONTROL | FLAG, TABDEF, "tabstyle", null);
        kwd("tx", 931, CONTROL | FLAG, TABDEF, "tabstyle", null);
        dest("rtf", NONE); dest("fonttbl", RTF); dest("colortbl", RTF); dest("stylesheet", RTF);
        dest("info", RTF); dest("field", CHR); dest("fldinst", BODY); dest("fldrslt", BODY);
        dest("pict", CHR); dest("shppict", CHR);
        props(CHRFMT, new String[] {"b", "i", "strike", "v", "ul", "f", "fs", "cf", "cb"});
        // A value of -1 makes "\highlight" store its parameter in "cb".
        prop("ulnone", CHRFMT, "ul", 0); prop("highlight", CHRFMT, "cb", -1);
        prop("nosupersub", CHRFMT, "vertalign", 0); prop("super", CHRFMT, "vertalign", 1);
        prop("sub", CHRFMT, "vertalign", 2);
        props(PARFMT, new String[] {"li", "ri", "fi", "sb", "sa", "sl"});
        prop("ql", PARFMT, "align", 0); prop("qc", PARFMT, "align", 1);
        prop("qr", PARFMT, "align", 2); prop("qj", PARFMT, "align", 3);
        prop("tqc", TABDEF, "tabkind", 1); prop("tqr", TABDEF, "tabkind", 2);
        prop("tqdec", TABDEF, "tabkind", 3); prop("tldot", TABDEF, "tablead", 1);
        prop("tlhyph", TABDEF, "tablead", 2); prop("tlul", TABDEF, "tablead", 3);
        prop("tlth", TABDEF, "tablead", 4); prop("tleq", TABDEF, "tablead", 5);
        prop("sbknone", SECFMT, "sbk", 0); prop("sbkcol", SECFMT, "sbk", 1);
        prop("sbkpage", SECFMT, "sbk", 2); props(SECFMT, new String[] {"cols"});
        props(DOCFMT, new String[] {"paperw", "paperh", "margl", "margr", "margt", "margb", "deftab"});
        props(RTF, new String[] {"deff"});
        prop("ansi", RTF, "charset", 0); prop("mac", RTF, "charset", 1);
        prop("pc", RTF, "charset", 2); prop("pca", RTF, "charset", 3);
        prop("fnil", BODY, "ffamily", 0); prop("froman", BODY, "ffamily", 1);
        prop("fswiss", BODY, "ffamily", 2); prop("fmodern", BODY, "ffamily", 3);
        prop("fscript", BODY, "ffamily", 4); prop("fdecor", BODY, "ffamily", 5);
        prop("ftech", BODY, "ffamily", 6);
        props(BODY, new String[] {"fcharset", "fprq", "picw", "pich", "picwgoal", "pichgoal", "picscalex",
            "picscaley"});
        prop("wmetafile", BODY, "picttype", -1); prop("emfblip", BODY, "picttype", 6);
        prop("jpegblip", BODY, "picttype", 2); prop("pngblip", BODY, "picttype", 3);
        props(SUBOBJ, new String[] {"red", "green", "blue", "brdrw", "brsp", "brdrcf"});
        prop("brdrs", SUBOBJ, "brdrstyle", 1); prop("brdrth", SUBOBJ, "brdrstyle", 2);
        prop("brdrdb", SUBOBJ, "brdrstyle", 3); prop("brdrdot", SUBOBJ, "brdrstyle", 4);
        prop("brdrdash", SUBOBJ, "brdrstyle", 5);
        String[] borders = {"brdrt", "brdrb", "brdrl", "brdrr", "box"};
        // Each border keyword starts an object of its own name within the paragraph format.
        for (int i = 0; i < borders.length; i++)
            kwd(borders[i], nextId++, OBJECT, PARFMT, borders[i], null);
    }

    static void kwd(String img, int id, int type, int owner, String name, Integer value) {
        // An entry is id, type, owner, name and fixed value (null when the parameter is taken). A
        // second put for the same image replaces the first.
        table.put(img, new Object[] {new Integer(id), new Integer(type), new Integer(owner), name, value});
    }

    static void sym(String img, int id) {
        kwd(img, id, SYMBOL, NONE, img, null);
    }

    static void dest(String img, int owner) {
        kwd(img, nextId++, DESTINATION, owner, img, null);
    }

    /** keywords setting the prop of their own name to their parameter */
    static void props(int owner, String[] imgs) {
        for (int i = 0; i < imgs.length; i++)
            kwd(imgs[i], nextId++, FLAG, owner, imgs[i], null);
    }

    /** a keyword setting a prop to a fixed value; -1 takes the parameter */
    static void prop(String img, int owner, String name, int value) {
        kwd(img, nextId++, FLAG, owner, name, value < 0 ? null : new Integer(value));
    }

    /** set by the raw lexer when "\*" came before it */
    public boolean isExt;
    /** set by RTFLexer when it came right after "{" */
    public boolean grpStart;
    public boolean hasParam;
    public int param;
    public char[] bdata;

    String img;
    Object[] entry;

    /**
     * Splits the image ("\" keyword, parameter, an optional space) into keyword and parameter.
     */
    public void init() {
        // The image starts with the backslash, which is dropped.
        String s = image.substring(1);
        int i = 0;
        while (i < s.length() && Character.isLetter(s.charAt(i)))
            i++;
        // A non-letter after the backslash is a control symbol of one char, such as "\'" or "\{",
        // and it has no parameter.
        if (i == 0) {
            img = s.substring(0, Math.min(1, s.length()));
        } else {
            img = s.substring(0, i);
            int j = i;
            // The sign is parsed along with the digits from i on, so "\li-360" gives -360. A "-"
            // with no digits after it gives no parameter. A trailing space is never part of the
            // parameter.
            if (j < s.length() && s.charAt(j) == '-')
                j++;
            int k = j;
            while (k < s.length() && Character.isDigit(s.charAt(k)))
                k++;
            if (k > j) {
                hasParam = true;
                // Digits beyond the int range make parseInt throw NumberFormatException.
                param = Integer.parseInt(s.substring(i, k));
            }
        }
        // A keyword the table lacks gets a null entry. getId then gives -1, getName gives the
        // keyword, the owner is NONE and isType is false.
        entry = (Object[]) table.get(img);
    }

    /**
     * @return the id of a keyword, or -1 for one the table lacks
     */
    public static int idOf(String img) {
        Object[] e = (Object[]) table.get(img);
        return e == null ? -1 : ((Integer) e[0]).intValue();
    }

    public int getId() {
        return entry == null ? -1 : ((Integer) entry[0]).intValue();
    }

    public CharBuf getImg() {
        return new CharBuf(img);
    }

    /**
     * @return the name of the object or prop the keyword makes
     */
    public String getName() {
        return entry == null ? img : (String) entry[3];
    }

    public int getOwner() {
        return entry == null ? NONE : ((Integer) entry[2]).intValue();
    }

    public boolean hasOwner(int owner) {
        return getOwner() == owner;
    }

    public boolean isType(int type) {
        return entry != null && (((Integer) entry[1]).intValue() & type) != 0;
    }

    public int getParam() {
        return param;
    }

    /**
     * @return the value the keyword gives its prop: its data, its fixed value, its parameter, or
     *         1 for a keyword written without one
     */
    public Object getValue() {
        // "\bin" data comes first, then a fixed value, then the parameter. So "\fs24" gives 24,
        // "\b" gives 1 and "\b0" gives 0.
        if (bdata != null)
            return new CharBuf(bdata);
        if (entry != null && entry[4] != null)
            return entry[4];
        return new Integer(hasParam ? param : 1);
    }

    public String toString() {
        // This is built from keyword and parameter rather than the image, so a trailing space is
        // not kept.
        return "\\" + img + (hasParam ? String.valueOf(param) : "");
    }
}
