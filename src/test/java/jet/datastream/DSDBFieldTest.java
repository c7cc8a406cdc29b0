/*
 * Checks that a DSDBField whose text was set, written, then cleared writes the same bytes as a
 * field that never had text.
 */
package jet.datastream;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class DSDBFieldTest {

    private static byte[] written(DSDBField field) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        field.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void rewriteAfterTextClearedMatchesFieldWithoutText() throws IOException {
        DSDBField field = new DSDBField();
        field.setStringValue("abc");
        // The first write happens while the text is still set, so anything it leaves behind is in
        // place before the text is cleared.
        written(field);
        field.setStringValue(null);

        // Byte-for-byte match with a fresh DSDBField.
        assertArrayEquals(written(new DSDBField()), written(field));
    }
}
