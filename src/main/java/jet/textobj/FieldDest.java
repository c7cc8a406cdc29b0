package jet.textobj;

/**
 * A field group of an RTF text. Its "fldinst" and "fldrslt" props hold the instruction and the
 * result groups; once merged they stand as one chr each, and the field made from them is set.
 */
public class FieldDest extends Obj {

    /**
     * One maker is shared by all field groups.
     */
    static NormalFieldImpl fieldImpl = new NormalFieldImpl();

    /**
     * Null until NormalFieldImpl.mergeFieldDestContents has run on this group.
     */
    ChrObj inst;
    ChrObj rslt;
    Field field;

    public FieldDest(String name) {
        super(name);
    }

    public static NormalFieldImpl getFieldImpl() {
        return fieldImpl;
    }

    public ChrObj getInst() {
        return inst;
    }

    public ChrObj getRslt() {
        return rslt;
    }

    public void setField(Field field) {
        this.field = field;
    }

    /**
     * Sets the field; when told to update, the field is also given this group as its owner.
     */
    public void setField(Field field, boolean update) {
        this.field = field;
        if (update) {
            field.setTxtOwner(this);
            field.ownerUpdated();
        }
    }

    public Field getField() {
        return field;
    }

    /**
     * Puts a chr holding the field's result text into par at index.
     */
    public void insertTextToRtf(ParObj par, int index) {
        // A deep clone, so the paragraph's chr can change without touching rslt. fldOwner lets the
        // layout show the field's current result in its place.
        Obj chr = rslt.deepClone();
        chr.setOwner(par);
        chr.fldOwner = this;
        par.insert(chr, index);
    }
}
