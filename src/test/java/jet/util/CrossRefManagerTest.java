/*
 * Tests CrossRefManager through an anonymous subclass whose connect opens an in-memory H2 database
 * in HSQLDB mode with auto-commit off. Each test uses its own database name, so the rows one test
 * writes are not seen by the other. One test renames a data source while a report is still open,
 * and the other checks that the reports of a data source stay the same whether or not one of them
 * is open.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class CrossRefManagerTest {

    @Test
    public void renamingADataSourceKeepsTheEditsOfAnOpenReport() throws Exception {
        // The 11 and 5 passed here are the same codes that addReference later takes with the
        // report and with the object.
        CrossRefManager m = new CrossRefManager("cat", Files.createTempDirectory("xref").toString(),
                new Vector(Arrays.asList("ds")), new Vector(Arrays.asList(11, 5))) {
            // Overrides connect so the manager works on the in-memory database, wrapping any
            // failure in the CrossRefException that connect declares.
            void connect() throws CrossRefException {
                try {
                    connection = DriverManager.getConnection("jdbc:h2:mem:xref;MODE=HSQLDB");
                    connection.setAutoCommit(false);
                } catch (Exception e) {
                    throw new CrossRefException(e.getMessage());
                }
            }
        };
        // Report rep is never closed, so the rename has to carry over references that are still
        // only in the open report.
        m.addReference("rep", 11, "q", 5, "ds");
        m.updataDataSource("ds", "ds2");
        // Exactly one reference must be found under the new name ds2.
        assertEquals(1, m.getReferredByObject("q", 5, "ds2").size());
    }

    /** The reports of a data source are the same, each once, whether or not one of them is open. */
    @Test
    public void theReportsOfADataSourceDoNotDependOnAnOpenReport() throws Exception {
        CrossRefManager m = new CrossRefManager("cat", Files.createTempDirectory("xref").toString(),
                new Vector(Arrays.asList("ds")), new Vector(Arrays.asList(11, 5))) {
            void connect() throws CrossRefException {
                try {
                    connection = DriverManager.getConnection("jdbc:h2:mem:xrefreports;MODE=HSQLDB");
                    connection.setAutoCommit(false);
                } catch (Exception e) {
                    throw new CrossRefException(e.getMessage());
                }
            }
        };
        m.addReference("r1", 11, "q", 5, "ds");
        m.addReference("r1", 11, "q2", 5, "ds");
        // r1 is closed before r2 is added, so the first query sees one closed report and one open
        // one, and the second sees both closed.
        m.closeReport("r1", true);
        m.addReference("r2", 11, "q", 5, "ds");
        // Both reports must appear, each once and in this order, although q2 was added only with
        // r1.
        assertEquals("[r1, r2]", names(m.getReportByDataSourceName("q2", 5, "ds")));
        m.closeReport("r2", true);
        assertEquals("[r1, r2]", names(m.getReportByDataSourceName("q2", 5, "ds")));
    }

    /**
     * Collects the name of each ReferObject so the Vector's toString gives text such as "[r1, r2]"
     * to compare.
     */
    private static String names(Vector objects) {
        Vector names = new Vector();
        for (Object o : objects)
            names.add(((ReferObject) o).name);
        return names.toString();
    }
}
