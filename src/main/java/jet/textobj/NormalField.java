package jet.textobj;

import java.awt.Dimension;

public class NormalField
    implements Field
{

    /**
     * Set after construction through setTxtOwner, so it is null until then.
     */
    FieldDest txtOwner;
    ChrObj inst;
    ChrObj rslt;
    RtfDest rtf;

    public NormalField(ChrObj inst, ChrObj rslt, RtfDest rtf)
    {
        this.inst = inst;
        this.rslt = rslt;
        this.rtf = rtf;
    }

    public void setRtf(RtfDest rtf)
    {
        this.rtf = rtf;
    }

    public RtfDest getRtf()
    {
        return rtf;
    }

    public void setTxtOwner(FieldDest txtOwner)
    {
        this.txtOwner = txtOwner;
    }

    public FieldDest getTxtOwner()
    {
        return txtOwner;
    }

    public void ownerUpdated()
    {
    }

    /**
     * Tell the user if the field is a fixed one.
     *
     * @return true if a fixed one
     */
    public boolean isFixedField()
    {
        return false;
    }

    /**
     * Painting is not supported; always throws.
     *
     * @param graphics ExtGraphics painted on
     */
    public void paint(ExtGraphics graphics)
    {
        // Callers must not paint or size a NormalField; these calls always throw.
        throw new RuntimeException("paint is not supported in NormalField");
    }

    /**
     * Size is not supported; always throws.
     *
     * @return field size
     */
    public Dimension getSize()
    {
        throw new RuntimeException("getSize is not supported in NormalField");
    }

    public void setSize(Dimension size)
    {
        throw new RuntimeException("getSize is not supported in NormalField");
    }

    public ChrObj getInst()
    {
        return inst;
    }

    public ChrObj getRslt()
    {
        return rslt;
    }

    /**
     * Returns a copy with deep-cloned inst and rslt, sharing the same rtf.
     *
     * @return a clone of this instance.
     */
    public Object clone()
    {
        // inst and rslt get independent copies while rtf stays shared, so edits to the clone's
        // text do not touch this field.
        return new
            NormalField((ChrObj) inst.deepClone(), (ChrObj) rslt.deepClone(), this.rtf);
    }
}
