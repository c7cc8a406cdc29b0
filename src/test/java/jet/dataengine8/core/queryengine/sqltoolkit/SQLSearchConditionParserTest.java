/*
 * Runs SQLSearchConditionParser's main on a condition that mixes NOT IN, @ and : markers, <> and
 * NOT LIKE. The condition is fed through standard input, and the test checks that the printed
 * output repeats it and reports a successful parse.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SQLSearchConditionParserTest {

    @Test
    public void mainParsesStandardInputAndPrintsCondition() throws Exception {
        String cond = "t.a NOT IN (1, 2) AND @f <> :p OR NOT c LIKE 'x%'";
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The condition becomes standard input, and output goes to a buffer that the asserts read.
        System.setIn(new ByteArrayInputStream(cond.getBytes("UTF-8")));
        System.setOut(new PrintStream(out, true));
        try {
            SQLSearchConditionParser.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        String text = out.toString();
        assertTrue(text, text.contains(cond + "\n"));
        assertTrue(text, text.contains("parsed successfully"));
    }
}
