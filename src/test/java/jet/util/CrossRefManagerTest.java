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
        CrossRefManager m = new CrossRefManager("cat", Files.createTempDirectory("xref").toString(),
                new Vector(Arrays.asList("ds")), new Vector(Arrays.asList(11, 5))) {
            // Opens an in-memory H2 database in HSQLDB mode with autocommit off, so no outside
            // store is needed.
            void connect() throws CrossRefException {
                try {
                    connection = DriverManager.getConnection("jdbc:h2:mem:xref;MODE=HSQLDB");
                    connection.setAutoCommit(false);
                } catch (Exception e) {
                    throw new CrossRefException(e.getMessage());
                }
            }
        };
        m.addReference("rep", 11, "q", 5, "ds");
        // Renames ds to ds2; the reference added before must now be found under ds2.
        m.updataDataSource("ds", "ds2");
        assertEquals(1, m.getReferredByObject("q", 5, "ds2").size());
    }
}
