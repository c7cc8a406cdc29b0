package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import jet.universe.exception.UniverseFileException;

import org.junit.Test;

public class JetUUniverseTest {

	private static File write(String text) throws Exception {
		File f = File.createTempFile("catalog", ".cat");
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/** Loading a catalog file gives its databases by name, and makes it the current catalog. */
	@Test
	public void loadsCatalogFile() throws Exception {
		File f = write("class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase Sales = {\n  set Name = \"Sales\";\n };\n}\n");
		JetUUniverse u = JetUUniverse.LoadNoCache(f.getPath());
		// LoadNoCache still makes the loaded catalog the current one.
		assertSame(u, JetUUniverse.GetCurrentUniverse());
		// Database lookup ignores case: SALES finds Sales.
		assertEquals("Sales", u.getDatabase("SALES").getResourceName());
		assertEquals("[Sales]", u.getAllDatabaseNames().toString());
		// The catalog's name is its file name.
		assertEquals(f.getName(), u.getName());
	}

	/** A file that holds some other object tree is no catalog. */
	@Test
	public void refusesOtherTrees() throws Exception {
		// A report set's tree, not a catalog's, so loading throws UniverseFileException.
		File f = write("class Set extends jet.reportset.JetRptReportSet {\n}\n");
		try {
			JetUUniverse.LoadNoCache(f.getPath());
			fail();
		} catch (UniverseFileException e) {
		}
	}
}
