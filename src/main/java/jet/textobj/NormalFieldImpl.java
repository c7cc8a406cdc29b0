package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

/**
 * Makes NormalFields from field groups.
 */
public class NormalFieldImpl {

    /**
     * Merges each of the instruction and result groups of dest into one chr, which has the char
     * format of the group's first chr and all the group's text.
     */
    public static void mergeFieldDestContents(FieldDest dest) {
        dest.inst = merge((Obj) dest.getObjValue("fldinst"));
        dest.rslt = merge((Obj) dest.getObjValue("fldrslt"));
    }

    /**
     * Only chrs directly under the group's paragraphs count; text in other children is dropped.
     * The first chr's format is passed as it is, and newChrObj copies it.
     */
    static ChrObj merge(Obj group) {
        Obj fmt = null;
        StringBuffer text = new StringBuffer();
        if (group instanceof DLLBufable) {
            for (Obj par = ((DLLBufable) group).getHead(); par != null; par = par.getNext()) {
                if (!(par instanceof ParObj))
                    continue;
                for (Obj o = ((ParObj) par).getHead(); o != null; o = o.getNext()) {
                    if (o instanceof ChrObj) {
                        if (fmt == null)
                            fmt = (Obj) o.getObjValue("chrfmt");
                        text.append(((ChrObj) o).getText());
                    }
                }
            }
        }
        // A group with no chr, or one that is not a buffer, still gives a chr: empty text in the
        // default char format.
        if (fmt == null)
            fmt = ObjTmpl.makeInst("chrfmt");
        return ChrObj.newChrObj(fmt, new CharBuf(text.toString()));
    }

    /**
     * Makes the field of a merged field group; each field made is also added to extraFields when
     * that is given.
     */
    public Field parseFieldDest(FieldDest dest, RtfDest rtf, Vector extraFields) {
        // Reads the merged inst and rslt, which stay null until mergeFieldDestContents has run on
        // dest.
        NormalField field = new NormalField(dest.getInst(), dest.getRslt(), rtf);
        field.setTxtOwner(dest);
        if (extraFields != null)
            extraFields.addElement(field);
        return field;
    }
}
