package jet.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import jet.bean.TableCatalogReport;

import org.junit.Test;

public class JReportUtilTest {

	/**
	 * Uses the platform's default charset; the texts written here are ASCII, so the charset does
	 * not change the bytes.
	 */
	private static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/**
	 * The command copies a report with the files beside it into the destination folder, leaving
	 * out the other reports and the .properties files there.
	 */
	@Test
	public void mainCopiesReportWithItsFiles() throws Exception {
		// Each run gets fresh temporary folders, so files left from an earlier run cannot show up
		// in the listing.
		File src = Files.createTempDirectory("rpt").toFile();
		File dst = Files.createTempDirectory("dst").toFile();
		String report = "class Report1 extends jet.report.JetRptReportPanel {\n}\n";
		write(new File(src, "a.cls"), report);
		write(new File(src, "b.cls"), report);
		write(new File(src, "notes.txt"), "x");
		write(new File(src, "c.properties"), "k=v");
		// Runs main in its own JVM so its exit status can be checked. Headless mode lets AWT
		// classes load without a display.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), JReportUtil.class.getName(),
				new File(src, "a.cls").getPath(), dst.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		String[] copied = dst.list();
		// File.list gives no fixed order, so the names are sorted before the array is compared.
		Arrays.sort(copied);
		// b.cls is another report and c.properties a .properties file, so neither is copied;
		// notes.txt goes with a.cls.
		assertTrue(Arrays.toString(copied), Arrays.equals(new String[] { "a.cls", "notes.txt" }, copied));
	}

	/** The command copies one template, saved as a report set, with the catalog it uses. */
	@Test
	public void mainCopiesTemplateOfReportSetWithItsCatalog() throws Exception {
		TableCatalogReport run = new TableCatalogReport("copyset");
		// Only the files the run left under its home folder are used, so the connection is closed
		// at once.
		run.connection.close();
		File dst = Files.createTempDirectory("dst").toFile();
		// -Dreporthome has to come before the class name; after it, the JVM would pass it to main
		// as a program argument.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), "-Dreporthome=" + run.home.getPath(),
				JReportUtil.class.getName(), new File(run.home, "test.cls").getPath(), dst.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		String[] copied = dst.list();
		Arrays.sort(copied);
		// The catalog test.cat is copied along with the template test.cls.
		assertTrue(Arrays.toString(copied), Arrays.equals(new String[] { "test.cat", "test.cls" }, copied));
	}

	/** Renaming one column of a column list keeps the other columns of the list. */
	@Test
	public void replaceMappingNameRenamesOneColumnOfAList() {
		JetRptReportPanel report = new JetRptReportPanel();
		report.sortBy.add("A");
		report.sortBy.add("B");
		Hashtable names = new Hashtable();
		names.put("A", "X");
		JReportUtil.replaceMappingName(report, names, null);
		// Only "A" has a new name, so "B" stays as it is, and in its place.
		assertEquals(Arrays.asList("X", "B"), report.sortBy.get());
	}
}
