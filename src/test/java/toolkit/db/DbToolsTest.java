package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DbToolsTest {

    @Test
    public void parameterNamesAreTakenOutInTurn() {
        StringBuffer src = new StringBuffer("a=@p1 and b='@x' and c=@\"my p\" end");
        StringBuffer before = new StringBuffer();
        assertEquals("p1", DbTools.getFirstParameterNameInString(src, before));
        assertEquals("a=", before.toString());
        assertEquals("my p", DbTools.getFirstParameterNameInString(src, before));
        assertEquals(" and b='@x' and c=", before.toString());
        assertNull(DbTools.getFirstParameterNameInString(src, before));
        assertEquals(" end", before.toString());
    }

    @Test
    public void namesAreQuotedOnlyWhenNeeded() {
        assertEquals("CUSTOMERS", DbTools.quotedWhenNeed("CUSTOMERS", "", "\"", ""));
        assertEquals("\"ORDER\"", DbTools.quotedWhenNeed("ORDER", "", "\"", ""));
        assertEquals("\"my table\"", DbTools.quotedWhenNeed("my table", "", "\"", ""));
        assertEquals("A$B", DbTools.quotedWhenNeed("A$B", "$", "\"", ""));
        assertEquals("\"LIMIT\"", DbTools.quotedWhenNeed("LIMIT", "", "\"", "LIMIT,TOP"));
        assertEquals("my table", DbTools.quotedWhenNeed("my table", "", " ", ""));
        assertEquals("S.\"T 1\"", PsqlTable.getQaulifiedName(PsqlTable.TWO_PART, "C", "S", "T 1", null, "", "\"", "", null));
    }

    @Test
    public void queryCodesOverrideConnectionCodesUnlessDefault() {
        assertEquals(5, DbTools.mergeTransactionIsolation(3, 5));
        assertEquals(3, DbTools.mergeTransactionIsolation(3, 0));
        assertEquals(2, DbTools.mergeReadOnly(0, 2));
        assertEquals(0, DbTools.mergeReadOnly(0, 1));
        assertEquals(0, DbTools.isSpecialField("username"));
        assertEquals(-1, DbTools.isSpecialField("CUSTOMER_ID"));
    }
}
