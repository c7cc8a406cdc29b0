package jet.textobj;

import java.awt.Dimension;

/**
 * A field of an RTF text, made from a field group: its instruction and its result text.
 */
public interface Field extends Cloneable {

    void setRtf(RtfDest rtf);

    RtfDest getRtf();

    void setTxtOwner(FieldDest txtOwner);

    FieldDest getTxtOwner();

    /**
     * FieldDest.setField with update calls this right after setTxtOwner.
     */
    void ownerUpdated();

    boolean isFixedField();

    void paint(ExtGraphics graphics);

    Dimension getSize();

    void setSize(Dimension size);

    ChrObj getInst();

    ChrObj getRslt();

    Object clone();
}
