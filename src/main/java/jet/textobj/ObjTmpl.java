package jet.textobj;

import java.util.Hashtable;

/**
 * The templates of the text objects: which class stands for a name, and the props (with their
 * default values) that a new object of that name starts with. A default that is a String names
 * the template of an object prop.
 */
public class ObjTmpl {

    /**
     * Maps a name to a flat array of pairs: a prop name, then its default.
     */
    static final Hashtable defaults = new Hashtable();

    static {
        tmpl("rtf", new Object[] {"fonttbl", "fonttbl", "colortbl", "colortbl", "stylesheet", "stylesheet", "info", "info"});
        tmpl("doc", new Object[] {"docfmt", "docfmt"});
        // In twips: an 8.5 by 11 inch page, side margins of 1.25 inch, top and bottom margins of 1
        // inch and a half-inch default tab.
        tmpl("docfmt", new Object[] {"paperw", 12240, "paperh", 15840, "margl", 1800, "margr", 1800,
            "margt", 1440, "margb", 1440, "deftab", 720});
        tmpl("sec", new Object[] {"secfmt", "secfmt"});
        tmpl("secfmt", new Object[] {"sbk", 2, "cols", 1});
        tmpl("par", new Object[] {"parfmt", "parfmt"});
        tmpl("parfmt", new Object[] {"align", 0, "li", 0, "ri", 0, "fi", 0, "sb", 0, "sa", 0, "sl", 0,
            "tabdefs", "tabdefs", "apoctl", "apoctl"});
        tmpl("chr", new Object[] {"chrfmt", "chrfmt"});
        // fs is in half points, as fontOf reads it, so 24 is a 12 point font.
        tmpl("chrfmt", new Object[] {"f", 0, "fs", 24, "b", 0, "i", 0, "ul", 0, "strike", 0, "cf", 0,
            "cb", 0, "vertalign", 0, "v", 0});
    }

    static void tmpl(String name, Object[] props) {
        defaults.put(name, props);
    }

    /**
     * @return a new object of the named template, with the template's props
     */
    public static Obj makeInst(String name) {
        Obj o = newObj(name);
        // Each call makes fresh object props, so two instances never share a format.
        o.props = defaultProps(name);
        return o;
    }

    /**
     * @return a new object of the class that stands for name, without props
     */
    static Obj newObj(String name) {
        switch (name) {
            case "rtf": return new RtfDest(name);
            case "doc": return new DocObj(name);
            case "sec": return new SecObj(name);
            case "par": return new ParObj(name);
            case "chr": return new ChrObj(name);
            case "kwd": return new KwdObj(name);
            case "chars": return new CharsObj(name);
            case "field": return new FieldDest(name);
            case "pict": return new PictDest(name);
            case "fldinst":
            case "fldrslt": return new DLLBuf(name);
            case "fonttbl":
            case "colortbl":
            case "tabdefs": return new Vect(name);
            // Any other name, such as a format, is a plain Obj.
            default: return new Obj(name);
        }
    }

    static Hashtable defaultProps(String name) {
        Hashtable props = new Hashtable();
        Object[] d = (Object[]) defaults.get(name);
        // A name without a template gets no props.
        for (int i = 0; d != null && i < d.length; i += 2)
            props.put(d[i], d[i + 1] instanceof String ? makeInst((String) d[i + 1]) : d[i + 1]);
        return props;
    }
}
