package jet.textobj;

import java.awt.Color;
import java.util.Vector;

import jet.util.ObjBuf;

/**
 * The root of a parsed RTF document: it holds the doc, the font and colour tables as props, and the
 * field groups found in the text.
 */
public class RtfDest extends DLLBuf {

    int version;
    Vector fldDests = new Vector();
    /** the pixels per inch the text is laid out at */
    int resolution = 72;
    /** the char format that text without a format of its own is measured with */
    public Obj chrMtrcTmpl = ObjTmpl.makeInst("chrfmt");

    public RtfDest(String name) {
        super(name);
    }

    /**
     * Prepares the document for its fields: the field list starts empty.
     */
    public void init() {
        // This makes a new Vector, so a list got earlier from getFldDests does not see fields
        // added after this call.
        fldDests = new Vector();
    }

    public void addFieldDest(FieldDest dest) {
        fldDests.addElement(dest);
    }

    public Vector getFldDests() {
        return fldDests;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    /**
     * @return the name of font f of the font table, without its closing ';'; the document's
     *         default font when the table lacks f, "SansSerif" when there is none
     */
    public String getFontName(int f) {
        Obj font = findFont(f);
        // The default font is looked up only when font f is missing.
        if (font == null && hasProp("deff"))
            font = findFont(getIntValue("deff"));
        Object text = font == null ? null : font.getPropValue("text");
        if (text == null)
            return "SansSerif";
        String name = text.toString().trim();
        // Names in the font table end with ';'.
        if (name.endsWith(";"))
            name = name.substring(0, name.length() - 1).trim();
        return name.length() == 0 ? "SansSerif" : name;
    }

    private Obj findFont(int f) {
        Object tbl = getPropValue("fonttbl");
        if (tbl instanceof Vect) {
            ObjBuf fonts = ((Vect) tbl).getSubObjs();
            for (int i = 0; i < fonts.size(); i++) {
                Obj font = (Obj) fonts.objAt(i);
                // Fonts are matched by their "f" prop, not by their place in the table. The first
                // match wins.
                if (font.hasProp("f") && font.getIntValue("f") == f)
                    return font;
            }
        }
        return null;
    }

    /**
     * @return colour cf of the colour table; null for 0 (the automatic colour) or one the table
     *         lacks
     */
    public Color getColor(int cf) {
        Object tbl = getPropValue("colortbl");
        // Colours are found by their place in the table. With 3 entries, only cf 1 and 2 give a
        // colour.
        if (cf <= 0 || !(tbl instanceof Vect) || cf >= ((Vect) tbl).getSubObjs().size())
            return null;
        Obj c = (Obj) ((Vect) tbl).getSubObjs().objAt(cf);
        // Color throws IllegalArgumentException for a part outside 0..255.
        return new Color(c.getIntValue("red"), c.getIntValue("green"), c.getIntValue("blue"));
    }
}
