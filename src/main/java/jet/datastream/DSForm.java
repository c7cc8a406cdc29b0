/*
 * Result object that adds one int index to the visible result state. The index is serialized as a
 * 4-byte int after the superclass properties and counted in propLength. clone goes through dup,
 * which copies the superclass state and then the index.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSForm extends JRVisiableResult {
    private int index;

    public DSForm()
    {}

    public DSForm(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    protected void readProperties(DataInput dis, DSDataStreamable dst)
        throws IOException, JRStopEngineException
    {
        super.readProperties(dis, dst);
        // Read in the same position writeProperties writes it.
        index = dis.readInt();
    }

    protected void writeProperties(DataOutput dos)
        throws IOException
    {
        super.writeProperties(dos);
        dos.writeInt(index);
    }

    protected int propLength()
    {
        int length = super.propLength();
        // 4 bytes for the int written by writeInt.
        length += 4;
        return length;
    }

    public Object clone()
    {
        return ((Object) (dup(new DSForm())));
    }

    /**
     * Fills the given instance and returns it, so clone yields a fresh DSForm with the same index.
     */
    public DSForm dup(DSForm form)
    {
        super.dup(form);
        form.index = index;
        return form;
    }
}
