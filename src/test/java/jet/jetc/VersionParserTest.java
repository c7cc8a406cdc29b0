/*
 * Checks VersionParser in two ways: its main, run in a child JVM with the arguments folder,
 * "false" and an output path, and getVersionInfo on a binary template built byte by byte. The
 * listing gives each file's name, a file version line, then major, minor, dot3 and BuildNumber; an
 * empty file is listed as V723. The last case saves a text template as binary through ReportLoader
 * and lists the result.
 */
package jet.jetc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
		// The child JVM takes this JVM's java.home and class path, and it must exit with 0.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), VersionParser.class.getName(),
				dir.getPath(), "false", out.getPath()).inheritIO().start();
		assertTrue(p.waitFor() == 0);
		String s = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(s, s.contains("a.rpt\nFile Ver : V8 \nmajor : \t8\nminor : \t1\ndot3 : \t\t2\nBuildNumber : \t507"));
		assertTrue(s, s.contains("old.rpt\nFile Ver : V723"));
	}

	/** A binary template keeps the version in its first record, keyed by string-table index. */
	@Test
	public void readsVersionOfBinaryTemplate() throws Exception {
		// This is the string table; records refer to names by index, so major through BuildNumber
		// are indexes 2 to 5.
		String[] names = { "Unicode", "jet.reportset.JetRptReportSet", "major", "minor", "dot3", "BuildNumber" };
		ByteArrayOutputStream strings = new ByteArrayOutputStream();
		ByteArrayOutputStream lengths = new ByteArrayOutputStream();
		for (String n : names) {
			byte[] b = n.getBytes("Unicode");
			new DataOutputStream(lengths).writeInt(b.length);
			strings.write(b);
		}
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(records);
		r.writeByte(0);
		r.writeInt(0);
		r.writeInt(0);
		r.writeByte(1);
		// This is the length of the entries below: each is an int index, a type byte and an int
		// value, 4 + 1 + 4 = 9 bytes, and there are four of them, so 36.
		r.writeInt(4 * 9);
		int[][] entries = { { 2, 8 }, { 3, 1 }, { 4, 2 }, { 5, 507 } };
		for (int[] e : entries) {
			r.writeInt(e[0]);
			r.writeByte(4);
			r.writeInt(e[1]);
		}
		File cls = File.createTempFile("ver", ".cls");
		DataOutputStream out = new DataOutputStream(new java.io.FileOutputStream(cls));
		// The header holds eight ints: the third is the string section's size (lengths plus
		// bytes), the fourth is the string count (six), and the fifth is the record section's
		// size, with the sections following in that order.
		int[] header = { 0xFACEFADE, 0x10040, lengths.size() + strings.size(), names.length, records.size(), 0, 501, 0 };
		for (int h : header) {
			out.writeInt(h);
		}
		out.write(lengths.toByteArray());
		out.write(strings.toByteArray());
		out.write(records.toByteArray());
		out.close();
		assertArrayEquals(new int[] { 8, 1, 2, 507, 0 }, new VersionParser().getVersionInfo(cls.getPath()));
	}

	/** A binary template that ReportLoader saves is listed with the version the engine reads. */
	@Test
	public void mainPrintsVersionOfSavedBinaryTemplate() throws Exception {
		File dir = Files.createTempDirectory("vp").toFile();
		File rpt = new File(dir, "a.rpt");
		FileWriter w = new FileWriter(rpt);
		w.write("class Set extends jet.reportset.JetRptReportSet {\n set major = 10;\n set minor = 3;\n"
				+ " set dot3 = 2;\n set BuildNumber = 1005;\n}\n");
		w.close();
		ReportLoader.save(new LoaderNoCache(rpt.getPath()).load(), "Set", new File(dir, "b.cls").getPath());
		// The text template is removed so the folder holds only the saved b.cls.
		rpt.delete();
		File out = new File(dir, "versions.txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), VersionParser.class.getName(),
				dir.getPath(), "false", out.getPath()).inheritIO().start();
		assertTrue(p.waitFor() == 0);
		String s = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// File Ver reads V8 while major is 10, so the listed file version is not the major value.
		assertTrue(s, s.contains("b.cls\nFile Ver : V8 \nmajor : \t10\nminor : \t3\ndot3 : \t\t2\nBuildNumber : \t1005"));
	}
}
