/*
 * Container result that adds no state of its own: reading, writing and length all delegate to
 * DSContainer, and clone builds a new DSGMap through dup.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSGMap extends DSContainer {
    protected void writeProperties(DataOutput dos)
        throws IOException
    {
        super.writeProperties(dos);
    }

    protected void readProperties(DataInput dis, DSDataStreamable dst)
        throws IOException, JRStopEngineException
    {
        super.readProperties(dis, dst);
    }

    protected int propLength()
    {
        return super.propLength();
    }

    public Object clone()
    {
        return ((Object) (dup(new DSGMap())));
    }

    public DSGMap dup(DSGMap gmap)
    {
        super.dup(gmap);
        return gmap;
    }
    
    /**
     * Ignores its argument; no tree index is stored.
     */
    public void setGroupTreeIDX(int f){}
    
}
