/*
 * Writes small report set files and parameter lists into fresh temporary directories and runs
 * Replacement.replace from source to destination. It then reloads the result as editable with
 * loadNoInit and reads the property back by name. Child 1 of the set is the replaced component,
 * after the Reports child at index 0.
 */
package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.reportset.JetRptReportSet;

import org.junit.Test;

public class ReplacementTest {

	private static File write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * A parameter list file renames a field's column in a report file; saved under its own name,
	 * the report keeps the old file as .bak.
	 */
	@Test
	public void replacesByParameterListAndKeepsBackup() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("replace").toFile();
		File rpt = write(new File(dir, "r.cls"), "class Set1 extends jet.reportset.JetRptReportSet {\n"
				+ " add jet.reportset.JetRptReports Reports = {\n };\n"
				+ " add jet.report.JetRptDBField F1 = {\n  set ColumnName = \"Customers_Name\";\n };\n}\n");
		// Blank lines sit before and after the single rule, which names the component kind, the
		// property, the old value and the new value.
		File par = write(new File(dir, "par.txt"), "  \nDBField ColumnName Customers_Name Clients_Name\n\n");
		// Source and destination are the same path, which is the case where the old file must be
		// kept as r.cls.bak.
		new Replacement().replace(rpt.getPath(), rpt.getPath(), par.getPath());
		assertTrue(new File(rpt.getPath() + ".bak").exists());
		ReportLoader loader = new ReportLoader(rpt.getPath());
		loader.setEditable(true);
		JetRptReportSet set = (JetRptReportSet) loader.loadNoInit();
		JetRptDBField field = (JetRptDBField) set.getChildren().elementAt(1);
		// The column reads back upper-cased as CLIENTS_NAME, though the list gives Clients_Name.
		assertEquals("CLIENTS_NAME", field.nameToProperty("ColumnName").toString());
	}

	/**
	 * An ordinary property is replaced as the usage text shows: a label's text, and its foreground
	 * named in another form of the same colour.
	 */
	@Test
	public void replacesOrdinaryProperty() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("replace").toFile();
		File rpt = write(new File(dir, "r.cls"), "class Set1 extends jet.reportset.JetRptReportSet {\n"
				+ " add jet.reportset.JetRptReports Reports = {\n };\n"
				+ " add jet.report.JetRptTextField L1 = {\n  set Text = \"Customer List\";\n  set Foreground = \"#900000\";\n };\n}\n");
		// Values with spaces are quoted, and quotes inside them are escaped with backslashes in
		// the list text.
		File par = write(new File(dir, "par.txt"), "Label Text \"Customer List\" \"new value \\\"Customer\\\" List\"\n"
				+ "Label Foreground 0x900000 0xff0000\n");
		File dest = new File(dir, "out.cls");
		new Replacement().replace(rpt.getPath(), dest.getPath(), par.getPath());
		ReportLoader loader = new ReportLoader(dest.getPath());
		loader.setEditable(true);
		JetObject label = (JetObject) ((JetRptReportSet) loader.loadNoInit()).getChildren().elementAt(1);
		assertEquals("new value \"Customer\" List", label.nameToProperty("Text").toString());
		// The list gives the colours as 0x numbers while the file holds #900000; the old value
		// still matches, and the new colour reads back as #FF0000.
		assertEquals("#FF0000", label.nameToProperty("Foreground").toString());
	}
}
