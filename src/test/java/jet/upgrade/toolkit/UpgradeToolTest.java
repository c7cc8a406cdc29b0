/*
 * Runs UpgradeTool as a child JVM with the test classpath, -Dreporthome set to a temp folder that
 * holds a catalog and an old template, and that folder as the working directory, then checks the
 * exit code and the files it writes. The cases cover a version 8 text template, a binary 9.2
 * template with a table, the -d target folder given as a relative name, with a wildcard or as an
 * absolute path, and the message printed when no source name is given. A separate process gives
 * each run its own system properties and working directory.
 */
package jet.upgrade.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import jet.bean.TableCatalogReport;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

import org.junit.Test;

public class UpgradeToolTest {

	/**
	 * Closes the writer so the text is on disk before the child process reads it.
	 */
	private static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/**
	 * The command upgrades a version 8 template of its folder, on the folder's catalog, into a
	 * new file of the current version whose reports carry a filter control container.
	 */
	@Test
	public void upgradesTemplateOfFolder() throws Exception {
		// A fresh folder per test, so no output of an earlier run can satisfy the checks.
		File dir = Files.createTempDirectory("upg").toFile();
		write(new File(dir, "sales.cat"), "class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase Sales = {\n  set Name = \"Sales\";\n };\n}\n");
		// The header fields give the source version 8.1.0 with build 507, which the tool must
		// raise.
		write(new File(dir, "old.rpt"), "class Set extends jet.reportset.JetRptReportSet {\n set major = 8;\n"
				+ " set minor = 1;\n set dot3 = 0;\n set BuildNumber = 507;\n"
				+ " add jet.reportset.JetRptReport Report1 = {\n  add jet.report.JetRptTOC TOC1 = {\n  };\n };\n}\n");
		// Relative names such as "old.rpt" resolve against the working folder set by
		// directory(dir), and inheritIO shows the child's output in the test log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dreporthome=" + dir.getPath(),
				UpgradeTool.class.getName(), "old.rpt", "new.rpt").directory(dir).inheritIO().start();
		// The exit code is 0 only if the upgrade finished without the tool reporting failure.
		assertEquals(0, p.waitFor());
		File out = new File(dir, "new.rpt");
		assertTrue(out.isFile());
		JetRptReportSet set = (JetRptReportSet) new LoaderNoCache(out.getPath()).load();
		// The four version fields of the written set are joined as major.minor.dot3.build and
		// compared with 11.0.1.1101.
		assertEquals("11.0.1.1101", set.major.intValue() + "." + set.minor.intValue() + "." + set.dot3.intValue() + "."
				+ set.BuildNumber.intValue());
		JetRptReport report = (JetRptReport) set.getChildren().get(0);
		// The upgrade appends the filter control container after the report's existing TOC.
		assertTrue(report.getChildren().lastElement() instanceof JetRptBnFilterCtrlContainer);
	}

	/**
	 * Without a target name the source extension is kept: a wildcard fills a target folder not yet
	 * made, and a single file keeps its name.
	 */
	@Test
	public void keepsSourceExtensionWithoutTargetName() throws Exception {
		File dir = Files.createTempDirectory("upg").toFile();
		// A catalog without databases is enough here, since only the file placement is checked.
		write(new File(dir, "sales.cat"), "class Catalog1 extends jet.universe.JetUUniverse {\n}\n");
		write(new File(dir, "old.rpt"), "class Set extends jet.reportset.JetRptReportSet {\n set major = 8;\n"
				+ " add jet.reportset.JetRptReport Report1 = {\n  add jet.report.JetRptTOC TOC1 = {\n  };\n };\n}\n");
		// Only "one" exists beforehand, so the "all" run also checks that the tool creates a
		// missing target folder.
		new File(dir, "one").mkdir();
		// ProcessBuilder starts no shell, so "*.rpt" reaches the tool literally and the tool
		// itself must expand it.
		for (String[] args : new String[][] { { "all", "*.rpt" }, { "one", "old.rpt" } }) {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "-Dreporthome=" + dir.getPath(),
					UpgradeTool.class.getName(), "-d", args[0], args[1]).directory(dir).inheritIO().start();
			assertEquals(0, p.waitFor());
			// In both runs the output keeps the source name old.rpt inside the target folder.
			assertTrue(new File(dir, args[0] + "/old.rpt").isFile());
		}
	}

	/**
	 * A binary template of version 9.2 whose report holds a table upgrades into a file of the
	 * current version, whose table holds detail columns.
	 */
	@Test
	public void upgradesTemplateWithTable() throws Exception {
		TableCatalogReport run = new TableCatalogReport("upgtable");
		run.connection.close();
		// Setting the version to 9.2 with build 733 makes the saved set look like a template of
		// that older version.
		run.set.major.set(9);
		run.set.minor.set(2);
		run.set.BuildNumber.set(733);
		// The binary template is saved into run.home, which the child then uses as both report
		// home and working folder.
		ReportLoader.save(run.set, "Test", new File(run.home, "old.cls").getPath());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dreporthome=" + run.home.getPath(),
				UpgradeTool.class.getName(), "old.cls", "new.cls").directory(run.home).inheritIO().start();
		assertEquals(0, p.waitFor());
		JetRptReportSet set = (JetRptReportSet) new LoaderNoCache(new File(run.home, "new.cls").getPath()).load();
		assertEquals(11, set.major.intValue());
		JetRptNewTable table = null;
		// next returns null once the walk ends; if the set held several tables, the last one found
		// would be the one checked.
		TreeIterater ti = new TreeIterater(set, false);
		for (Object o = ti.next(); o != null; o = ti.next())
			if (o instanceof JetRptNewTable)
				table = (JetRptNewTable) o;
		assertNotNull(table);
		// The upgraded table must hold two columns, the second of them a detail column.
		assertEquals(2, table.getTableColumns().size());
		assertTrue(table.getTableColumns().get(1) instanceof JetRptTableDetailColumn);
	}

	/**
	 * Options alone, with no source file name, reach the walk of the source path, which asks for
	 * the extension of the files to upgrade.
	 */
	@Test
	public void optionsWithoutSourceNameAskForExtension() throws Exception {
		File dir = Files.createTempDirectory("upg").toFile();
		write(new File(dir, "sales.cat"), "class Catalog1 extends jet.universe.JetUUniverse {\n}\n");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dreporthome=" + dir.getPath(),
				UpgradeTool.class.getName(), "-d", "out").directory(dir).redirectErrorStream(true).start();
		// The output is read before waitFor, so the child cannot stall on a full pipe while the
		// test waits on it.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		// The exit code is not checked here; on failure the assertion message shows the whole
		// output.
		assertTrue(out, out.contains("source file extension can't be null"));
	}

	/** A target folder given by its absolute path receives the upgraded template. */
	@Test
	public void writesIntoAbsoluteTargetFolder() throws Exception {
		File dir = Files.createTempDirectory("upg").toFile();
		// A folder outside dir, so the tool must take the absolute path as given and not resolve
		// it against the working folder.
		File to = Files.createTempDirectory("upgto").toFile();
		write(new File(dir, "sales.cat"), "class Catalog1 extends jet.universe.JetUUniverse {\n}\n");
		write(new File(dir, "old.rpt"), "class Set extends jet.reportset.JetRptReportSet {\n set major = 8;\n"
				+ " add jet.reportset.JetRptReport Report1 = {\n  add jet.report.JetRptTOC TOC1 = {\n  };\n };\n}\n");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dreporthome=" + dir.getPath(),
				UpgradeTool.class.getName(), "-d", to.getAbsolutePath(), "old.rpt").directory(dir).inheritIO().start();
		assertEquals(0, p.waitFor());
		assertTrue(new File(to, "old.rpt").isFile());
	}
}
