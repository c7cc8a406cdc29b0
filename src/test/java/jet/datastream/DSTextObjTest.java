/*
 * Checks that a text object's properties survive writing and reading, including reading a stream
 * of version 131098. written serialises with writeProperties, and read sets the version on a
 * PJFDataInput before calling readProperties. The old stream is made by cutting eight bytes out of
 * a current one.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import jet.ie.io.PJFDataInput;
import jet.util.HashVector;

public class DSTextObjTest {

    private static byte[] written(DSTextObj obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        obj.writeProperties(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /**
     * The version must be set before readProperties, since the same bytes are read differently
     * under 131098 and under 0.
     */
    private static DSTextObj read(byte[] bytes, int version) throws Exception {
        PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes));
        in.setVersion(version);
        DSTextObj obj = new DSTextObj();
        obj.readProperties(in, null);
        return obj;
    }

    /** A paragraph read from a 131098 stream has no default font keys; it is written again. */
    @Test
    public void paragraphOfA131098StreamIsWrittenAgain() throws Exception {
        DSTextObj obj = new DSTextObj();
        HashVector doc = new HashVector();
        for (int i = 0; i < DSTextObj.FMTMAPPINGNAMES_DOC.length; i++)
            doc.put(DSTextObj.FMTMAPPINGNAMES_DOC[i], Integer.valueOf(i));
        obj.setDocFormat(doc);
        HashVector para = new HashVector();
        for (int i = 0; i < DSTextObj.FMTMAPPINGNAMES_PARA.length; i++)
            para.put(DSTextObj.FMTMAPPINGNAMES_PARA[i], Integer.valueOf(10 + i));
        obj.addParaFormat(para);
        byte[] now = written(obj);
        // the 131098 layout: the paragraph's two font ints left out
        int end = 3 + 36 + 4 + 28;
        // Two ints take 8 bytes, so the old stream is the current one with the 8 bytes from offset
        // 71 taken out.
        byte[] old = new byte[now.length - 8];
        System.arraycopy(now, 0, old, 0, end);
        System.arraycopy(now, end + 8, old, end, old.length - end);

        // Read as 131098, written in the current layout, then read with version 0; "Line spacing"
        // must still hold 16, which is 10 + 6 from the loop above.
        DSTextObj copy = read(written(read(old, 131098)), 0);
        assertEquals(Integer.valueOf(16), copy.getParaFormat(0).get("Line spacing"));
    }

    /** A new text object, without a document format, is written and read back. */
    @Test
    public void objectWithoutDocFormatIsWritten() throws Exception {
        DSTextObj obj = new DSTextObj();
        obj.setStartLine(3);

        DSTextObj copy = read(written(obj), 0);
        assertEquals(3, copy.getStartLine());
        // No paragraph format was added, so none is read back.
        assertEquals(0, copy.getAllParasFormat().size());
    }
}
