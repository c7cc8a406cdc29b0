/*
 * Group-level result that ties an anchor, a flag, an optional name and an optional begin string to
 * one row of a data stream. readProperties decodes fields according to the stream version;
 * writeProperties always emits the newest layout, and propLength and length must stay in step with
 * it. readProperties sets the data stream, possibly switching to a branch stream, and the record
 * accessors pass recordIndex to that stream.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSGroup extends JRObjectResult {
	public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public int getFlag()
    {
        return flag;
    }

    public String getAnchor()
    {
        return anchor;
    }

    public void setAnchor(String anchor)
    {
        this.anchor = anchor;
    }

    /**
     * Row position handed to every dataStream record accessor.
     */
    protected int recordIndex;
    protected DSDataStreamable dataStream;
    public static final int BEGIN = -1;
    public static final int CONTINUE = 0;
    public static final int END = 1;
    String anchor;
    String name;
    int flag;
    /**
     * Kept true exactly when setBeginSpecialFInfo receives a non-null string; it decides whether
     * that string is serialized.
     */
    private boolean beforeWrite = false;
    private String beginSpecialFInfo = null;

    protected void readProperties(DataInput dis, DSDataStreamable dst)
        throws IOException, JRStopEngineException
    {
		// The input must implement VersionControlable. Version 0 is read like the newest layout;
		// older versions skip recordIndex and dataStream, read the flag as an int, and have no
		// trailing begin string.
		int version = ((VersionControlable) dis).getVersion();
        super.readProperties(dis, dst);
        if (version >= 262145 || version == 0) {
            recordIndex = dis.readInt();
            dataStream = dst;
            int branchIdx = -1;
            Propertiable p = template.getPropertyByName("BranchIdx");
            if (p != null) {
                branchIdx = ((Integer) p.getNormalObject()).intValue();
            }
            // BranchIdx defaults to -1 when the property is missing; any index from 0 upward
            // replaces the stream with the communicator's branch stream.
            if (branchIdx > -1) {
                dataStream = dst.getCommunicator().getDataStream(dst, branchIdx);
            }
        }
        anchor = dis.readUTF();
        if (version >= 262176 || version == 0) {
            flag = dis.readByte();
        } else {
            flag = dis.readInt();
        }
        int toggle = dis.readByte();
        // A toggle byte of 1 means a name follows; any other value leaves name unchanged.
        if (toggle == 1) {
            name = dis.readUTF();
        }
        if (version >= 262176 || version == 0) {
            beforeWrite = dis.readBoolean();
            if (beforeWrite) {
                beginSpecialFInfo = dis.readUTF();
            }
        }
    }

    /**
     * Always writes the layout readProperties expects for version 0 and the newest thresholds: int
     * index, UTF anchor, byte flag, toggle byte with optional name, boolean with optional string.
     */
    protected void writeProperties(DataOutput dos)
        throws IOException
    {
        super.writeProperties(dos);
        dos.writeInt(recordIndex);
        dos.writeUTF(anchor);
        // writeByte keeps only the low 8 bits of flag.
        dos.writeByte(flag);
        dos.writeByte(name == null ? 0 : 1);
        if (name != null) {
            dos.writeUTF(name);
        }
        dos.writeBoolean(beforeWrite);
        if (beforeWrite) {
            dos.writeUTF(beginSpecialFInfo);
        }
    }

    /**
     * The last optional string adds its encoded bytes plus the two-byte prefix that writeUTF
     * also writes.
     */
    protected int propLength()
    {
        int length = super.propLength();
        length++;
        // Anchor "A", name "ab" and beforeWrite false give 1 + (1 + 2 + 4) + (2 + 2 + 1) + 1 = 14
        // bytes over the superclass, matching 4 + 3 + 1 + 5 + 1 written.
        length += UTFLength(anchor) + 2 + 4 + (name == null ? 1 : 2 + UTFLength(name)
            + 1);
        length++;
        if (beforeWrite) {
            length += 2 + UTFLength(beginSpecialFInfo);
        }
        return length;
    }

    public Object clone()
    {
        return ((Object) (dup(new DSGroup())));
    }

    /**
     * Copies every field into the given instance; the dataStream reference is shared, not
     * duplicated.
     */
    public DSGroup dup(DSGroup group)
    {
        super.dup(group);
        group.anchor = anchor;
        group.flag = flag;
        group.name = name;
        group.recordIndex = recordIndex;
        group.dataStream = dataStream;
        group.beforeWrite = beforeWrite;
        group.beginSpecialFInfo = beginSpecialFInfo;
        return group;
    }

    /**
     * Mirrors write: 4 for the type int, 3 for the short model index and flag byte, 12 for the
     * three link ints when linkable, then the properties. Type 44 has no 0x1000 bit, so no 4-byte
     * length prefix is added.
     */
    public int length()
    {
        int length = 4;
        length += 3;
        if (template != null && template.isLinkable())
        {
            length += 12;
        }
        length += propLength();
        return length;
    }

    public int getObjectType()
    {
        return 44;
    }

    /**
     * These accessors need dataStream set, by readProperties or setDataStream, and look rows up by
     * recordIndex.
     */
    public Record getSynRecord()
    {
        return dataStream.getSynRecord(recordIndex);
    }

    public Record getSynRecord2()
    {
        return dataStream.getSynRecord2(recordIndex);
    }

    public JRecord getRecord()
    {
        return dataStream.getRecord(recordIndex);
    }

    public JRecord getCalculateRecord()
    {
        return dataStream.getCalculateRecord(recordIndex);
    }

    public int getRecordIndex()
    {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex)
    {
        this.recordIndex = recordIndex;
    }

    public void setDataStream(DSDataStreamable dataStream)
    {
        this.dataStream = dataStream;
    }

    public DSDataStreamable getDataStream()
    {
        return dataStream;
    }

    public void write(DataOutput dos)
        throws IOException
    {
        beforeWrite();
        int type = getObjectType();
        dos.writeInt(type);
        dos.writeShort(modelIndex);
        dos.writeByte(flag);
        if (template != null && template.isLinkable())
        {
            dos.writeInt(linkedCommIdx);
            dos.writeInt(linkedPageIdx);
            dos.writeInt(linkedCondition);
        }
        ByteArrayOutputStream bos = null;
        DataOutput tdos = null;
        // For types with the 0x1000 bit, dos and tdos are swapped so writeProperties fills a
        // buffer; the real output then gets the buffer length as an int, followed by the bytes.
        if ((type & 0x1000) != 0)
        {
            bos = new ByteArrayOutputStream();
            tdos = new DataOutputStream(bos);
            DataOutput src = dos;
            dos = tdos;
            tdos = src;
        }
        writeProperties(dos);
        if (tdos != null)
        {
            byte buf[] = bos.toByteArray();
            tdos.writeInt(buf.length);
            tdos.write(buf);
        }
    }
    
    public void setBeginSpecialFInfo(String str) {
        this.beginSpecialFInfo = str;
        // Keeps beforeWrite in step with the string so serialization and propLength agree.
        this.beforeWrite = str != null;
    }
    
    public String getBeginSpecialFInfo() {
        return this.beginSpecialFInfo;
    }
}
