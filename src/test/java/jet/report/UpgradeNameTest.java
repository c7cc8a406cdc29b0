package jet.report;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.ReportLoader;

import org.junit.Test;

public class UpgradeNameTest {

	/**
	 * Fields still under their type's default name take the name of their column, a second one
	 * with a number; a field already named otherwise keeps its name.
	 */
	@Test
	public void fieldsTakeTheirColumnNames() throws Exception {
		File f = File.createTempFile("report", ".cls");
		FileWriter w = new FileWriter(f);
		// DBField1 and DBField2 carry the default name and share one column. Total already has its
		// own name.
		w.write("class Rpt1 extends jet.report.JetRptReportPanel {\n"
				+ " add jet.report.JetRptDBField DBField1 = {\n  set ColumnName = \"Customers_Name\";\n };\n"
				+ " add jet.report.JetRptDBField DBField2 = {\n  set ColumnName = \"Customers_Name\";\n };\n"
				+ " add jet.report.JetRptDBField Total = {\n  set ColumnName = \"Customers_City\";\n };\n}\n");
		w.close();
		JetObject report = new ReportLoader(f.getPath()).loadNoInit();
		UpgradeName.updateName((JetRootable) report);
		Vector children = report.getChildren();
		// Children come back in declaration order. The column name is upper-cased, so
		// Customers_Name becomes CUSTOMERS_NAME.
		assertEquals("CUSTOMERS_NAME", ((JetObject) children.elementAt(0)).getInstName());
		// The second field on the same column gets 1 appended to stay unique.
		assertEquals("CUSTOMERS_NAME1", ((JetObject) children.elementAt(1)).getInstName());
		assertEquals("Total", ((JetObject) children.elementAt(2)).getInstName());
	}
}
