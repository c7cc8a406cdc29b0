/*
 * Checks that the key checker rejects keys that do not verify, both through main, which prints its
 * verdict, and through check directly.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class KeyCheckerTest {

    private static String run(String[] args) {
        // System.out is swapped for a buffer and restored in finally, so a throw from main still
        // leaves later output going to the console.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            KeyChecker.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString().trim();
    }

    @Test
    public void mainRefusesKeysThatDoNotVerify() {
        // One key of hex digits and one of letters; neither verifies, so main prints "Invalid
        // password" for both.
        assertEquals("Invalid password", run(new String[] {"user", "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF"}));
        assertEquals("Invalid password", run(new String[] {"user", "ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTU"}));
        // A key as short as "short" gives false from check.
        assertFalse(KeyChecker.check("user", "short"));
    }
}
