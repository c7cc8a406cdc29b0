package jet.jetc;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class VersionParserTest {

	/** The command lists each report of a folder with the version it was saved with. */
	@Test
	public void mainPrintsVersionOfEachReport() throws Exception {
		File dir = Files.createTempDirectory("vp").toFile();
		FileWriter w = new FileWriter(new File(dir, "a.rpt"));
		w.write("class Set extends jet.reportset.JetRptReportSet {\n major = 8;\n minor = 1;\n"
				+ " dot3 = 2;\n BuildNumber = 507;\n}\n");
		w.close();
		new FileWriter(new File(dir, "old.rpt")).close();
		File out = new File(dir, "versions.txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), VersionParser.class.getName(),
				dir.getPath(), "false", out.getPath()).inheritIO().start();
		assertTrue(p.waitFor() == 0);
		String s = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(s, s.contains("a.rpt\nFile Ver : V8 \nmajor : \t8\nminor : \t1\ndot3 : \t\t2\nBuildNumber : \t507"));
		assertTrue(s, s.contains("old.rpt\nFile Ver : V723"));
	}
}
