/*
 * Checks that bytes from 0x80 up become the character of the same code, as in Latin-1, so 0xE9
 * reads back as é.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringOutputStreamTest {

    @Test
    public void bytesFrom0x80UpKeepTheirValue() throws Exception {
        StringOutputStream out = new StringOutputStream();
        out.write(new byte[] { 'a', (byte) 0xE9 });
        assertEquals("a\u00E9", out.getString());
    }
}
