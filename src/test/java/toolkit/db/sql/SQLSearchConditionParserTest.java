/*
 * Checks the search-condition parser both through main, which reads a file, echoes the condition
 * and reports success, and directly on a condition mixing several predicate forms.
 */
package toolkit.db.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class SQLSearchConditionParserTest {

    @Test
    public void mainParsesFileAndPrintsCondition() throws Exception {
        // The temp file is removed when the JVM exits.
        File f = File.createTempFile("cond", ".sql");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            w.write("a.x = 1 AND (b > 2 OR NOT c LIKE 'x%') OR e IS NULL");
        }
        // System.out is redirected to a buffer and restored in finally, even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            SQLSearchConditionParser.main(new String[] {f.getPath()});
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        // main is expected to echo the condition followed by a newline.
        assertTrue(text, text.contains("a.x = 1 AND (b > 2 OR NOT c LIKE 'x%') OR e IS NULL\n"));
        assertTrue(text, text.contains("parsed successfully"));
    }

    @Test
    public void predicatesAndLocality() throws Exception {
        // The condition mixes NOT BETWEEN, an IN list, @ and : parameters, the *= outer-join
        // operator and an ODBC date escape.
        SQLSearchConditionParser p = new SQLSearchConditionParser(new StringReader(
                "t.a NOT BETWEEN 1 AND 10 AND x IN (1, 2) AND @f <> :p AND s.c *= {d '2001-01-01'}"));
        p.nameFinder = new TestNameFinder1();
        CritNode root = p.search_condition();
        // The assertions expect the root to be marked local.
        assertTrue(root.localId);
        // The AND inside BETWEEN is part of its predicate, so the four AND-joined predicates give
        // four children, not five.
        assertEquals(4, root.getChildren().size());
        // The condition string rebuilt from the tree must equal the input text exactly.
        assertEquals("t.a NOT BETWEEN 1 AND 10 AND x IN (1, 2) AND @f <> :p AND s.c *= {d '2001-01-01'}",
                root.getConditionString());
    }

    @Test(expected = ParseException.class)
    public void missingOperandIsAParseError() throws Exception {
        // A comparison with nothing after = is expected to raise ParseException.
        SQLSearchConditionParser p = new SQLSearchConditionParser(new StringReader("a = "));
        p.nameFinder = new TestNameFinder1();
        p.search_condition();
    }
}
