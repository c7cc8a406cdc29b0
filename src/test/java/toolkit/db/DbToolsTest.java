/*
 * Exercises the SQL helpers: taking parameter names out of a query text, quoting identifiers only
 * when needed, merging query and connection codes, and building WHERE text from predicate groups.
 */
package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class DbToolsTest {

    @Test
    public void parameterNamesAreTakenOutInTurn() {
        // Names follow @; a name inside single quotes, as '@x', is skipped, and @"my p" gives a
        // quoted name that may hold a space.
        StringBuffer src = new StringBuffer("a=@p1 and b='@x' and c=@\"my p\" end");
        StringBuffer before = new StringBuffer();
        // Each call removes from src everything up to and including the name found, and leaves in
        // before the text that preceded it.
        assertEquals("p1", DbTools.getFirstParameterNameInString(src, before));
        assertEquals("a=", before.toString());
        assertEquals("my p", DbTools.getFirstParameterNameInString(src, before));
        assertEquals(" and b='@x' and c=", before.toString());
        // With no name left, null is returned and before gets the rest, here " end".
        assertNull(DbTools.getFirstParameterNameInString(src, before));
        assertEquals(" end", before.toString());
    }

    @Test
    public void namesAreQuotedOnlyWhenNeeded() {
        // A plain name stays bare; ORDER is quoted as a reserved word and "my table" for its
        // space.
        assertEquals("CUSTOMERS", DbTools.quotedWhenNeed("CUSTOMERS", "", "\"", ""));
        assertEquals("\"ORDER\"", DbTools.quotedWhenNeed("ORDER", "", "\"", ""));
        assertEquals("\"my table\"", DbTools.quotedWhenNeed("my table", "", "\"", ""));
        // A character passed as allowed, here $, needs no quoting.
        assertEquals("A$B", DbTools.quotedWhenNeed("A$B", "$", "\"", ""));
        // A word in the comma-separated list, here LIMIT, is quoted like a reserved word.
        assertEquals("\"LIMIT\"", DbTools.quotedWhenNeed("LIMIT", "", "\"", "LIMIT,TOP"));
        // A blank quote string leaves the name bare even with a space in it.
        assertEquals("my table", DbTools.quotedWhenNeed("my table", "", " ", ""));
        // In a two-part name only the part that needs it, T 1, is quoted.
        assertEquals("S.\"T 1\"", PsqlTable.getQaulifiedName(PsqlTable.TWO_PART, "C", "S", "T 1", null, "", "\"", "", null));
    }

    @Test
    public void queryCodesOverrideConnectionCodesUnlessDefault() {
        // For isolation, the query's code wins unless it is 0; for read-only, per these asserts, 1
        // is the value that defers to the connection.
        assertEquals(5, DbTools.mergeTransactionIsolation(3, 5));
        assertEquals(3, DbTools.mergeTransactionIsolation(3, 0));
        assertEquals(2, DbTools.mergeReadOnly(0, 2));
        assertEquals(0, DbTools.mergeReadOnly(0, 1));
        // "username" is found at index 0 and an ordinary column gives -1.
        assertEquals(0, DbTools.isSpecialField("username"));
        assertEquals(-1, DbTools.isSpecialField("CUSTOMER_ID"));
    }

    /**
     * A group holds one predicate as a String array of left side, operator, right side and the
     * connector to the next group.
     */
    private static Vector group(String... predicate) {
        Vector g = new Vector();
        g.add(predicate);
        return g;
    }

    @Test
    public void notNegatesOnlyTheNextGroup() {
        Vector groups = new Vector();
        groups.add(group("a", "=", "1", "AND NOT"));
        groups.add(group("b", "=", "2", "OR NOT"));
        groups.add(group("c", "=", "3", "AND"));
        groups.add(group("d", "=", "4", "AND"));
        Vector nullParams = new Vector();
        nullParams.add("P");
        // Each NOT applies only to the group after its connector, and the last group's connector
        // is dropped; "P" names no group here, so it changes nothing.
        assertEquals("(a = 1) AND NOT (b = 2) OR NOT (c = 3) AND (d = 4)", PsqlQuery.getStringOfWPGroups(groups, nullParams));
    }

    @Test
    public void betweenBoundsSplitOnWholeAnd() throws Exception {
        Vector groups = new Vector();
        groups.add(group("x", "between", "'sand' and 'wand'", "AND"));
        // The bounds are split only on AND as a whole word, so "sand" and "wand" stay intact; the
        // split leaves two spaces on each side of "and".
        assertEquals("x between 'sand'  and  'wand'", PsqlQuery.scGroup2scExpression(groups).getStringValue(true));
    }
}
