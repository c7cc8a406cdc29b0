/*
 * Checks that parsing into a DECIMAL column value keeps the digits as entered, so "0.1" reads back
 * as "0.1" and a later "100" in the same object as "100", with no padding or leftover value.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import org.junit.Test;

public class AllNumberFormatTest {

    @Test
    public void decimalKeepsTheEnteredValue() throws Exception {
        DbDecimal d = new DbDecimal(new DbColDesc("amount", Types.DECIMAL, 10, 2, 1));
        AllNumberFormat f = new AllNumberFormat("#,##0.##");
        f.parse(d, "0.1");
        assertEquals("0.1", d.toString());
        f.parse(d, "100");
        assertEquals("100", d.toString());
    }
}
