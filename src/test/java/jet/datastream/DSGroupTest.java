/*
 * Checks that DSGroup.length equals the number of bytes that write produces after readProperties
 * has loaded its properties, special info included. The stored bytes are built in the order that
 * readProperties reads them.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import jet.ie.io.PJFDataInput;

import org.junit.Test;

public class DSGroupTest {

    @Test
    public void lengthCountsTheWrittenBytesOfTheSpecialInfo() throws Exception {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stored);
        // Properties in read order: an int, an anchor name, a BEGIN marker, a byte, a flag set to
        // true, and the special info text.
        out.writeInt(3);
        out.writeUTF("anchor");
        out.writeByte(DSGroup.BEGIN);
        out.writeByte(0);
        out.writeBoolean(true);
        out.writeUTF("info");
        DSGroup group = new DSGroup();
        group.setTemplate(new DSTemplate(44));
        group.readProperties(new PJFDataInput(new ByteArrayInputStream(stored.toByteArray())), null);

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Writing after the read provides the byte count that length must report.
        group.write(new DataOutputStream(written));

        assertEquals(written.size(), group.length());
    }
}
