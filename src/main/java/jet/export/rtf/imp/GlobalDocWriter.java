/*
 * Builds the document-wide front matter of an RTF export: the opening header with its code page,
 * the font and color tables, an optional info group, and optional page header and footer groups.
 * Callers register fonts and colors on demand through getFontId and getColorIndex, which hand out
 * table indexes and grow the tables as they go. Author, company, header and footer are stored as
 * they arrive. writeTo then emits all of it in RTF order and frees the header and font buffers.
 * Separate counters hand out shape ids, sids, z-orders and shape lids, and reserZorder resets some
 * of them.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.export.rtf.api.GlobalDoc;

/**
 * Holds all front-matter state for one export, so one instance is meant to serve one output
 * document; only fontAliases is static and shared across instances.
 */
public class GlobalDocWriter extends WriteTool implements GlobalDoc {
    /**
     * Counter behind getNewShapeId; the first id handed out is this starting value, and
     * reserZorder does not reset it.
     */
    private long shapeId = 1026;

    /**
     * Opening RTF control words built by the constructor; set to null by writeTo once written.
     */
    private StringBuffer header;

    /**
     * Font table group, opened by the constructor with entry f0 and extended by getFontId; writeTo
     * adds the closing brace and then drops the buffer.
     */
    private StringBuffer fontTable;

    /**
     * Color table group; it opens with a lone semicolon, which is entry 0, so getColorIndex
     * numbers real colors from 1.
     */
    private StringBuffer colorTable;

    /**
     * Maps a resolved font name (exact, case-sensitive string) to its Integer index in the font
     * table; seeded with Times New Roman as 0.
     */
    private Hashtable fontIds;

    /**
     * Maps a java.awt.Color to its Integer index in the color table, so each distinct Color is
     * written once.
     */
    private Hashtable colorIndexes;

    /**
     * Info group, created lazily by ensureInfo on the first non-blank author or company; stays
     * null when neither is given, and then writeTo skips it.
     */
    private StringBuffer info;

    /**
     * Z-order counters for body shapes and header shapes, and the shape lid counter; each getter
     * returns the current value and then increments it, so the first call yields 0.
     */
    private int zorder = 0;

    private int headZorder = 0;

    private int shapeLid = 0;

    /**
     * Pairs of Java charset name and the RTF code page suffix written after \ansi; several
     * charsets share one code page, and lookup ignores case.
     */
    private static String[][] charsetCodePages = { { "Big5", "cpg950" }, { "Cp037", "cpg37" },
            { "Cp1006", "cpg1006" }, { "Cp1025", "cpg1025" }, { "Cp1026", "cpg1026" }, { "Cp1046", "cpg1046" },
            { "Cp1097", "cpg1097" }, { "Cp1098", "cpg1098" }, { "Cp1112", "cpg1112" }, { "Cp1122", "cpg1122" },
            { "Cp1123", "cpg1123" }, { "Cp1124", "cpg1124" }, { "Cp1250", "cpg1250" }, { "Cp1251", "cpg1251" },
            { "Cp1252", "cpg1252" }, { "Cp1253", "cpg1253" }, { "Cp1254", "cpg1254" }, { "Cp1255", "cpg1255" },
            { "Cp1256", "cpg1256" }, { "Cp1257", "cpg1257" }, { "Cp1258", "cpg1258" }, { "Cp1381", "cpg1381" },
            { "Cp1383", "cpg1383" }, { "Cp273", "cpg273" }, { "Cp277", "cpg277" }, { "Cp278", "cpg278" },
            { "Cp280", "cpg280" }, { "Cp284", "cpg284" }, { "Cp285", "cpg285" }, { "Cp297", "cpg297" },
            { "Cp33722", "cpg33722" }, { "Cp420", "cpg420" }, { "Cp424", "cpg424" }, { "Cp437", "cpg437" },
            { "Cp500", "cpg500" }, { "Cp737", "cpg737" }, { "Cp775", "cpg775" }, { "Cp838", "cpg838" },
            { "Cp850", "cpg850" }, { "Cp852", "cpg852" }, { "Cp855", "cpg855" }, { "Cp857", "cpg857" },
            { "Cp860", "cpg860" }, { "Cp861", "cpg861" }, { "Cp862", "cpg862" }, { "Cp863", "cpg863" },
            { "Cp864", "cpg864" }, { "Cp865", "cpg865" }, { "Cp866", "cpg866" }, { "Cp868", "cpg868" },
            { "Cp869", "cpg869" }, { "Cp870", "cpg870" }, { "Cp871", "cpg871" }, { "Cp874", "cpg874" },
            { "Cp875", "cpg875" }, { "Cp918", "cpg918" }, { "Cp921", "cpg921" }, { "Cp922", "cpg922" },
            { "Cp930", "cpg930" }, { "Cp933", "cpg933" }, { "Cp935", "cpg935" }, { "Cp937", "cpg937" },
            { "Cp939", "cpg939" }, { "Cp942", "cpg942" }, { "Cp948", "cpg948" }, { "Cp949", "cpg949" },
            { "Cp950", "cpg950" }, { "Cp964", "cpg964" }, { "Cp970", "cpg970" }, { "EUC_CN", "cpg936" },
            { "EUC_JP", "cpg932" }, { "EUC_KR", "cpg933" }, { "EUC_TW", "cpg950" }, { "GBK", "cpg936" },
            { "GB2312", "cpg936" }, { "ISO2022CN", "cpg936" }, { "ISO2022CN_CNS", "cpg950" },
            { "ISO2022CN_GB", "cpg936" }, { "ISO2022JP", "cpg932" }, { "ISO2022KR", "cpg933" }, { "JIS0201", "cpg932" }, { "JIS0208", "cpg932" },
            { "JIS0212", "cpg932" }, { "KOI8_R", "cpg933" }, { "MS874", "cpg874" }, { "SJIS", "cpg932" } };

    /**
     * Linear search of charsetCodePages; the first pair whose Java name equals the charset
     * ignoring case wins, e.g. "gbk" gives "cpg936".
     */
    private String charsetCodePage(String charset) {
        for (int i = 0; i < charsetCodePages.length; i++) {
            if (charsetCodePages[i][0].equalsIgnoreCase(charset))
                return charsetCodePages[i][1];
        }
        // Unknown names fall through to cpg1252, and so does null, because equalsIgnoreCase(null)
        // returns false for every entry.
        return "cpg1252";
    }

    /**
     * Once-only flags: after the first non-blank author or company is written, later calls are
     * ignored, so the first value wins.
     */
    private boolean authorAllowed = true;

    private boolean companyAllowed = true;

    /**
     * Appends an \author entry to the info group, passing the name through prepareText from
     * WriteTool before it is embedded.
     */
    void writeAuthor(String authorName) {
        if (authorAllowed) {
            // Null or whitespace-only names return before the flag is cleared, so a blank call
            // does not block a later real name.
            if (authorName == null || authorName.trim().length() == 0)
                return;
            ensureInfo();
            // The flag is cleared before appending; a second call with a different name is then a
            // no-op.
            authorAllowed = false;
            info.append("{\\author ").append(prepareText(authorName)).append("}");
        }
    }

    /**
     * Same once-only rule as writeAuthor, but writes the company inside an ignorable \*
     * destination so readers that do not know the company keyword can skip it.
     */
    void writeCompany(String companyName) {
        if (companyAllowed) {
            if (companyName == null || companyName.trim().length() == 0)
                return;
            ensureInfo();
            companyAllowed = false;
            info.append("{\\*\\company ").append(prepareText(companyName)).append("}");
        }
    }

    /**
     * Opens the info group on first use only; the matching closing brace is appended in writeTo,
     * so nothing may append to info after writeTo.
     */
    private void ensureInfo() {
        if (info == null) {
            info = new StringBuffer();
            info.append("{\\info");
        }
    }

    GlobalDocWriter(String encoding) {
        header = new StringBuffer();
        String codepage = "\\ansi" + charsetCodePage(encoding);
        header.append("{\\rtf1").append("\\ansi");
        header.append(codepage);
        if (codepage.endsWith("cpg936"))
            header.append("\\uc2 ");
        else
            header.append("\\uc1 ");
        // \deff0 makes font 0, Times New Roman, the default, which is why fontIds is seeded with
        // that name at index 0.
        header.append("\\deff0" + "\\deflang1033" + "\\deflangfe1033");
        fontTable = new StringBuffer("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
        // The lone semicolon is color entry 0; getColorIndex appends entries from index 1 on.
        colorTable = new StringBuffer("{\\colortbl;");
        fontIds = new Hashtable();
        // Pre-registers f0 so getFontId returns 0 for Times New Roman and for its aliases "Serif"
        // and "TimesRoman" without adding a duplicate table entry.
        fontIds.put("Times New Roman", new Integer(0));
        colorIndexes = new Hashtable();
    }

    /**
     * Returns the current shape id and then increments it: 1026 first, then 1027, and so on.
     */
    public long getNewShapeId() {
        return shapeId++;
    }

    /**
     * Counter behind getNextSid, post-incremented like shapeId and likewise not touched by
     * reserZorder.
     */
    private long nextSid = 5580121L;

    public long getNextSid() {
        return nextSid++;
    }

    /**
     * Highest font index issued so far; f0 is preset, so the first font added becomes f1.
     */
    private int fontCount = 0;

    /**
     * Resolves face through fontAliases, gives each new resolved name the next index and appends
     * its font table entry, and returns the existing index for names seen before. Must be called
     * before writeTo, which sets fontTable to null.
     */
    public int getFontId(String face) {
        // Hashtable.get throws NullPointerException for a null key, so face must not be null.
        String fontName = (String) fontAliases.get(face);
        // A face with no alias is recorded as its own alias in the static map shared by all
        // instances, so the map grows with every new face name seen.
        if (fontName == null || fontName.length() == 0) {
            fontName = face;
            fontAliases.put(face, fontName);
        }
        // This lookup is case-sensitive while the branch choice below ignores case, so "arial" and
        // "Arial" get two separate indexes, both written as Arial entries.
        if (fontIds.get(fontName) == null) {
            // Example: on a fresh instance, "Helvetica" resolves to "Microsoft Sans Serif", takes
            // index 1 and appends "{\f1\fswiss\fcharset0\fprq2 Microsoft Sans Serif;}"; a second
            // "Helvetica" or "SansSerif" call then returns 1 from fontIds.
            fontCount++;
            fontIds.put(fontName, new Integer(fontCount));
            fontTable.append("{\\f").append(fontCount);
            // Each branch writes the family (\froman, \fswiss, \fmodern, \fscript, \fdecor or
            // \fnil), the \fcharset and the \fprq pitch for a known face, then its name and the
            // closing brace.
            if ("Agency FB".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Agency FB;}");
            }
            else if ("Algerian".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Algerian;}");
            }
            else if ("Arial".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Arial;}");
            }
            else if ("Arial Black".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Arial Black;}");
            }
            else if ("Arial Narrow".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Arial Narrow;}");
            }
            else if ("Arial Rounded MT Bold".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Arial Rounded MT Bold;}");
            }
            else if ("Arial Unicode MS".equalsIgnoreCase(fontName)) {
                // Unlike most entries, which use \fcharset0, this one is written with charset 134,
                // and the Arabic variant below with 178.
                fontTable.append("\\fswiss\\fcharset134\\fprq2 Arial Unicode MS;}");
            }
            else if ("Arial (Arabic)".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset178\\fprq2 Arial (Arabic);}");
            }
            else if ("Basemic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 Basemic;}");
            }
            else if ("Basemic Symbol".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 Basemic Symbol;}");
            }
            else if ("Basemic Times".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 Basemic Times;}");
            }
            else if ("Batang".equalsIgnoreCase(fontName)) {
                // Some CJK entries add a \*\panose group and a \*\falt alternate name, both
                // ignorable destinations, and are copied verbatim as written here.
                fontTable
                        .append("\\froman\\fcharset129\\fprq2{\\*\\panose 02030600000101010101}Batang{\\*\\falt \\'b9\\'d9\\'c5\\'c1};}");
            }
            else if ("Bauhaus 93".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Bauhaus 93;}");
            }
            else if ("Berlin Sans FB".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Berlin Sans FB;}");
            }
            else if ("Bitstream Vera Sans".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Bitstream Vera Sans;}");
            }
            else if ("Bitstream Vera Sans Mono".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fmodern\\fcharset0\\fprq1 Bitstream Vera Sans Mono;}");
            }
            else if ("Blackadder ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Blackadder ITC;}");
            }
            else if ("Bookshelf Symbol 7".equalsIgnoreCase(fontName)) {
                // Entries written with \fcharset2 declare a symbol charset, as for Bookshelf
                // Symbol 7, Marlett, Symbol, Wingdings and similar faces.
                fontTable.append("\\fnil\\fcharset2\\fprq2 Bookshelf Symbol 7;}");
            }
            else if ("Bradley Hand ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Bradley Hand ITC;}");
            }
            else if ("Britannic Bold".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Britannic Bold;}");
            }
            else if ("Broadway".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Broadway;}");
            }
            else if ("Brush Script MT Italic".equalsIgnoreCase(fontName)) {
                // The name written to the table can differ from the matched name: "Brush Script MT
                // Italic" is written as "Brush Script MT", as are the later Vivaldi and Lucida
                // entries with their style word dropped.
                fontTable.append("\\fscript\\fcharset0\\fprq2 Brush Script MT;}");
            }
            else if ("Century Gothic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Century Gothic;}");
            }
            else if ("Chiller".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Chiller;}");
            }
            else if ("Colonna MT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Colonna MT;}");
            }
            else if ("Comic Sans MS".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Comic Sans MS;}");
            }
            else if ("Copperplate Gothic Bold".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Copperplate Gothic Bold;}");
            }
            else if ("Copperplate Gothic Light".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Copperplate Gothic Light;}");
            }
            else if ("Courier New".equalsIgnoreCase(fontName)) {
                // Monospaced faces such as Courier New and Courier get \fmodern and \fprq1, which
                // is fixed pitch, instead of \fprq2.
                fontTable.append("\\fmodern\\fcharset0\\fprq1 Courier New;}");
            }
            else if ("Courier".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fmodern\\fcharset0\\fprq1 Courier;}");
            }
            else if ("Curlz MT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Curlz MT;}");
            }
            else if ("DFPMingLight-B5".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset134\\fprq2 DFPMingLight-B5;}");
            }
            else if ("Edwardian Script ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Edwardian Script ITC;}");
            }
            else if ("Eras Bold ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Bold ITC;}");
            }
            else if ("Eras Demi ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Demi ITC;}");
            }
            else if ("Eras Light ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Light ITC;}");
            }
            else if ("Eras Medium ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Eras Medium ITC;}");
            }
            else if ("Estrangelo Edessa".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Estrangelo Edessa;}");
            }
            else if ("Felix Titling".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Felix Titling;}");
            }
            else if ("Forte".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Forte;}");
            }
            else if ("Franklin Gothic Book".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Book;}");
            }
            else if ("Franklin Gothic Demi".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Demi;}");
            }
            else if ("Franklin Gothic Demi Cond".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Demi Cond;}");
            }
            else if ("Franklin Gothic Heavy".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Heavy;}");
            }
            else if ("Franklin Gothic Medium".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Medium;}");
            }
            else if ("Franklin Gothic Medium Cond".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Franklin Gothic Medium Cond;}");
            }
            else if ("Freestyle Script".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Freestyle Script;}");
            }
            else if ("French Script MT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 French Script MT;}");
            }
            else if ("Gigi".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Gigi;}");
            }
            else if ("Gill Sans MT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans MT;}");
            }
            else if ("Gill Sans MT Condensed".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans MT Condensed;}");
            }
            else if ("Gill Sans MT Ext Condensed Bold".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans MT Ext Condensed Bold;}");
            }
            else if ("Gill Sans Ultra Bold".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans Ultra Bold;}");
            }
            else if ("Gill Sans Ultra Bold Condensed".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Gill Sans Ultra Bold Condensed;}");
            }
            else if ("Haettenschweiler".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Haettenschweiler;}");
            }
            else if ("Harlow Solid Italic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Harlow Solid Italic;}");
            }
            else if ("Harrington".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Harrington;}");
            }
            else if ("Impact".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Impact;}");
            }
            else if ("Imprint MT Shadow".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Imprint MT Shadow;}");
            }
            else if ("Informal Roman".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Informal Roman;}");
            }
            else if ("Jokerman".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Jokerman;}");
            }
            else if ("Juice ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Juice ITC;}");
            }
            else if ("Kingsoft Phonetic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset2\\fprq2 Kingsoft Phonetic;}");
            }
            else if ("Kristen ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Kristen ITC;}");
            }
            else if ("Kunstler Script".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Kunstler Script;}");
            }
            else if ("Verdana".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Verdana;}");
            }
            else if ("Viner Hand ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Viner Hand ITC;}");
            }
            else if ("Vineta BT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Vineta BT;}");
            }
            else if ("Vivaldi Italic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Vivaldi;}");
            }
            else if ("Vladimir Script".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Vladimir Script;}");
            }
            else if ("Vrinda".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 Vrinda;}");
            }
            else if ("Latha".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 Latha;}");
            }
            else if ("Lucida Console".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fmodern\\fcharset0\\fprq1 Lucida Console;}");
            }
            else if ("Lucida Fax Regular".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset0\\fprq2 Lucida Fax;}");
            }
            else if ("Lucida Sans Regular".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Lucida Sans;}");
            }
            else if ("Lucida Sans Typewriter Regular".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fmodern\\fcharset0\\fprq1 Lucida Sans Typewriter;}");
            }
            else if ("Lucida Sans Unicode".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Lucida Sans Unicode;}");
            }
            else if ("Magneto".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Magneto;}");
            }
            else if ("Maiandra GD".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Maiandra GD;}");
            }
            else if ("Mangal".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 Mangal;}");
            }
            else if ("Marlett".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset2\\fprq2 Marlett;}");
            }
            else if ("Matura MT Script Capitals".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Matura MT Script Capitals;}");
            }
            else if ("Microsoft Sans Serif".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Microsoft Sans Serif;}");
            }
            else if ("MingLiU".equalsIgnoreCase(fontName)) {
                fontTable
                        .append("\\fmodern\\fcharset136\\fprq1{\\*\\panose 02020309000000000000}MingLiU{\\*\\falt \\'b2\\'d3\\'a9\\'fa\\'c5\\'e9};}");
            }
            else if ("Mistral".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Mistral;}");
            }
            else if ("Monotype Corsiva".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Monotype Corsiva;}");
            }
            else if ("MS Gothic".equalsIgnoreCase(fontName)) {
                fontTable
                        .append("\\fmodern\\fcharset128\\fprq1{\\*\\panose 020b0609070205080204}MS Gothic{\\*\\falt \\'82\\'6c\\'82\\'72 \\'83\\'53\\'83\\'56\\'83\\'62\\'83\\'4e};}");
            }
            else if ("MS Mincho".equalsIgnoreCase(fontName)) {
                fontTable
                        .append("\\fmodern\\fcharset128\\fprq1{\\*\\panose 02020609040205080304}MS Mincho{\\*\\falt \\'95\\'55? \\'9e\\'76?};}");
            }
            else if ("MS Outlook".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset2\\fprq2 MS Outlook;}");
            }
            else if ("MS PGothic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset128\\fprq2 MS PGothic;}");
            }
            else if ("MS PMincho".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset128\\fprq2 MS PMincho;}");
            }
            else if ("MS Reference Sans Serif".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 MS Reference Sans Serif;}");
            }
            else if ("MS Reference Specialty".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset2\\fprq2 MS Reference Specialty;}");
            }
            else if ("MS UI Gothic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset128\\fprq2 MS UI Gothic;}");
            }
            else if ("MT Extra".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset2\\fprq2 MT Extra;}");
            }
            else if ("Niagara Engraved".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Niagara Engraved;}");
            }
            else if ("Niagara Solid".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Niagara Solid;}");
            }
            else if ("Old English Text MT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Old English Text MT;}");
            }
            else if ("Onyx".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Onyx;}");
            }
            else if ("OpenSymbol".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 OpenSymbol;}");
            }
            else if ("Palace Script MT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Palace Script MT;}");
            }
            else if ("Papyrus".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Papyrus;}");
            }
            else if ("Parchment".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Parchment;}");
            }
            else if ("Playbill".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Playbill;}");
            }
            else if ("PMingLiU".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset136\\fprq2 PMingLiU;}");
            }
            else if ("Pristina".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Pristina;}");
            }
            else if ("Script MT Bold".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fscript\\fcharset0\\fprq2 Script MT Bold;}");
            }
            else if ("Showcard Gothic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Showcard Gothic;}");
            }
            else if ("Simplex".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 Simplex;}");
            }
            else if ("Simplified Arabic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset178\\fprq2 Simplified Arabic;}");
            }
            else if ("Snap ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Snap ITC;}");
            }
            else if ("Stencil".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Stencil;}");
            }
            else if ("SwissRe".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset2\\fprq2 SwissRe;}");
            }
            else if ("SwissReSans".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 SwissReSans;}");
            }
            else if ("SwissReSans Light".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 SwissReSans Light;}");
            }
            else if ("Symbol".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset2\\fprq2 Symbol;}");
            }
            else if ("Tahoma".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Tahoma;}");
            }
            else if ("Tempus Sans ITC".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fdecor\\fcharset0\\fprq2 Tempus Sans ITC;}");
            }
            else if ("Trebuchet MS".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Trebuchet MS;}");
            }
            else if ("Tw Cen MT".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Tw Cen MT;}");
            }
            else if ("Tw Cen MT Condensed".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Tw Cen MT Condensed;}");
            }
            else if ("Tw Cen MT Condensed Extra Bold".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fswiss\\fcharset0\\fprq2 Tw Cen MT Condensed Extra Bold;}");
            }
            else if ("SimSun".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset134\\fprq2 SimSun;}");
            }
            else if ("SimHei".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset134\\fprq2 SimHei;}");
            }
            else if ("NSimSun".equalsIgnoreCase(fontName)) {
                // These Chinese entries write the table name only as \' hex escapes after the
                // panose group, with no plain-text name.
                fontTable
                        .append("\\fmodern\\fcharset134\\fprq1{\\*\\panose 02010609030101010101}\\'d0\\'c2\\'cb\\'ce\\'cc\\'e5;}");
            }
            else if ("STXingkai".equalsIgnoreCase(fontName)) {
                fontTable
                        .append("\\fnil\\fcharset134\\fprq2{\\*\\panose 02010800040101010101}\\'bb\\'aa\\'ce\\'c4\\'d0\\'d0\\'bf\\'ac;}");
            }
            else if ("STXihei".equalsIgnoreCase(fontName)) {
                fontTable
                        .append("\\fnil\\fcharset134\\fprq2{\\*\\panose 02010600040101010101}\\'bb\\'aa\\'ce\\'c4\\'cf\\'b8\\'ba\\'da;}");
            }
            else if ("STSong".equalsIgnoreCase(fontName)) {
                fontTable
                        .append("\\fnil\\fcharset134\\fprq2{\\*\\panose 02010600040101010101}\\'bb\\'aa\\'ce\\'c4\\'cb\\'ce\\'cc\\'e5;}");
            }
            else if ("Webdings".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset2\\fprq2 Webdings;}");
            }
            else if ("Wingdings".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset2\\fprq2 Wingdings;}");
            }
            else if ("Wingdings 2".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset2\\fprq2 Wingdings 2;}");
            }
            else if ("Wingdings 3".equalsIgnoreCase(fontName)) {
                fontTable.append("\\froman\\fcharset2\\fprq2 Wingdings 3;}");
            }
            else if ("ZWAdobeF".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset0\\fprq2 ZWAdobeF;}");
            }
            else if ("Traditional Arabic".equalsIgnoreCase(fontName)) {
                fontTable.append("\\fnil\\fcharset178\\fprq2 Traditional Arabic;}");
            }
            else {
                // Any face not matched above is written verbatim under \froman, \fcharset0 and
                // \fprq1, so an unknown name still gets a valid entry and index.
                fontTable.append("\\froman").append("\\fcharset0").append("\\fprq1 ").append(fontName).append(";}");
            }
            return fontCount;
        }
        // Returns the stored index for a name already in the table; this path leaves fontTable
        // untouched.
        return ((Integer) fontIds.get(fontName)).intValue();
    }

    /**
     * Emits the front matter in RTF order: header, font table, color table, optional info, header
     * and footer groups. Should run once, after all fonts and colors are registered; it sets
     * header and fontTable to null, so a second call, or a later getFontId for a new face, throws
     * NullPointerException.
     */
    void writeTo(BufferedOutputStream out) throws IOException {
        // The header ends without a closing brace; the outer {\rtf1 group is left open for the
        // body that follows in the stream.
        out.write(header.toString().getBytes());
        header = null;
        writeNewline(out);
        // Closing braces are added only here, which is why registration must come first.
        fontTable.append("}\n");
        out.write(fontTable.toString().getBytes());
        fontTable = null;
        // colorTable is closed but not set to null, unlike the other buffers.
        colorTable.append("}\n");
        out.write(colorTable.toString().getBytes());
        // The info group exists only if writeAuthor or writeCompany stored a non-blank value.
        if (info != null) {
            info.append("}");
            out.write(info.toString().getBytes());
            writeNewline(out);
            info = null;
        }
        // Header and footer groups are written after the tables and info group and then cleared,
        // so each is written at most once.
        if (headerText != null) {
            out.write(headerText.getBytes());
            headerText = null;
            writeNewline(out);
        }
        if (footerText != null) {
            out.write(footerText.getBytes());
            footerText = null;
            writeNewline(out);
        }
    }

    /**
     * Writes the shared one-byte newline array.
     */
    private void writeNewline(BufferedOutputStream out) throws IOException {
        out.write(newline);
    }

    /**
     * Complete {\header ...} and {\footer ...} groups built by setHeader and setFooter; null means
     * none is written.
     */
    private String headerText = null;

    private String footerText = null;

    /**
     * Highest color index issued; the first color becomes 1 because entry 0 is the empty entry.
     */
    private int colorCount = 0;

    // Maps logical and alternative font names to the names used in the RTF font table
    static final Hashtable fontAliases = new Hashtable();
    static {
        // Java logical names and PostScript-style names map to concrete faces that getFontId has
        // table entries for; e.g. "Dialog" becomes Arial.
        fontAliases.put("Default", "Arial");
        fontAliases.put("Dialog", "Arial");
        fontAliases.put("ArialMT", "Arial");
        fontAliases.put("ArialNarrow", "Arial Narrow");
        fontAliases.put("Helvetica", "Microsoft Sans Serif");
        fontAliases.put("SansSerif", "Microsoft Sans Serif");
        fontAliases.put("Serif", "Times New Roman");
        fontAliases.put("Monospaced", "Courier New");
        fontAliases.put("TimesRoman", "Times New Roman");
        fontAliases.put("DialogInput", "Courier New");
        // The value is "WingDings", which matches the "Wingdings" branch only because that test
        // ignores case.
        fontAliases.put("ZapfDingbats", "WingDings");
        fontAliases.put("ComicSansMS", "Comic Sans MS");
        // Identity entries let the real names resolve to themselves without getFontId having to
        // add them.
        fontAliases.put("Arial", "Arial");
        fontAliases.put("Arial Narrow", "Arial Narrow");
        fontAliases.put("Microsoft Sans Serif", "Microsoft Sans Serif");
        fontAliases.put("Times New Roman", "Times New Roman");
        fontAliases.put("Courier New", "Courier New");
        fontAliases.put("WingDings", "WingDings");
        fontAliases.put("Comic Sans MS", "Comic Sans MS");
    }

    /**
     * Returns the color table index for color, adding an entry on first sight; must be called
     * before writeTo if the color is to appear in the written table.
     */
    public int getColorIndex(Color color) {
        // Null means no color; callers get -1, which is never a valid index.
        if (color == null)
            return -1;
        // Lookup uses Color.equals, which compares the full ARGB value, so two colors with equal
        // RGB but different alpha get separate entries with the same RGB text.
        if (colorIndexes.get(color) == null) {
            colorCount++;
            colorIndexes.put(color, new Integer(colorCount));
            // Example: on a fresh instance, new Color(255, 0, 0) appends "\red255\green0\blue0;"
            // and returns 1; the next new color gets 2.
            colorTable.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen())
                    .append("\\blue").append(color.getBlue()).append(";");
            return colorCount;
        }
        return ((Integer) colorIndexes.get(color)).intValue();
    }

    /**
     * Stores a header group; null or whitespace-only content is ignored and keeps any earlier
     * header, while a later non-blank call replaces it.
     */
    void setHeader(String headerContent) {
        if (headerContent != null && headerContent.trim().length() != 0) {
            // The backslash after \pard is joined directly to the content, so the content must
            // start with a control word name; "ql text" becomes "{\header \pard\ql text}".
            StringBuffer headerBuf = new StringBuffer("{\\header \\pard\\");
            headerBuf.append(headerContent).append("}");
            headerText = headerBuf.toString();
            headerBuf = null;
        }
    }

    /**
     * Same rules as setHeader, producing a {\footer \pard\...} group; the content again starts
     * right after a backslash.
     */
    void setFooter(String footerContent) {
        if (footerContent != null && footerContent.trim().length() != 0) {
            StringBuffer footerBuf = new StringBuffer("{\\footer \\pard\\");
            footerBuf.append(footerContent).append("}");
            footerText = footerBuf.toString();
            footerBuf = null;
        }
    }

    /**
     * Returns the next body z-order, starting at 0 after construction or after reserZorder.
     */
    public int getZorder() {
        return zorder++;
    }

    /**
     * Resets the body and header z-order counters and the shape lid counter to 0; shapeId and
     * nextSid keep counting.
     */
    public void reserZorder() {
        zorder = 0;
        headZorder = 0;
        shapeLid = 0;
    }

    /**
     * Header z-orders are counted apart from body z-orders, so both sequences start at 0
     * independently.
     */
    public int getHeadZorder() {
        return headZorder++;
    }

    /**
     * Returns the current shape lid and then increments it; the first call after a reset returns
     * 0.
     */
    public int getShapeLid() {
        return shapeLid++;
    }

    /**
     * Line terminator bytes shared by all instances and written by writeNewline.
     */
    private static byte[] newline = "\n".getBytes();
}
