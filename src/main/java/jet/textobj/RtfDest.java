package jet.textobj;

import java.util.Vector;

/**
 * The root of a parsed RTF document: it holds the doc, the font and colour tables as props, and the
 * field groups found in the text.
 */
public class RtfDest extends DLLBuf {

    int version;
    Vector fldDests = new Vector();

    public RtfDest(String name) {
        super(name);
    }

    /**
     * Prepares the document for its fields: the field list starts empty.
     */
    public void init() {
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
}
