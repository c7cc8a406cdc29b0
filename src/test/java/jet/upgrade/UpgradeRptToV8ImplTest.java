/*
 * Loads version 7 report files written as class text into temp files and upgrades them. A group's
 * mask must end up as its anchor, and its special function code 2 must become a date interval
 * child of unit 10, with the code reset to -1. A sub-report that names only a report set must link
 * to the table in that set's report.
 */
package jet.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import jet.bean.TableReport;
import jet.jetc.LoaderNoCache;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.specialFuncImpl.grpByRange.JetRptDateInterval;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class UpgradeRptToV8ImplTest {

	/**
	 * The suffix decides the file type, ".cat" for a catalog and ".cls" for a report, and the text
	 * is written before the file is loaded.
	 */
	private static File write(String suffix, String text) throws Exception {
		File f = File.createTempFile("old", suffix);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * A version 7 group shows its group mask as its anchor, and its special function code (2, by
	 * month) becomes a date interval child of unit 10, the code going back to -1.
	 */
	@Test
	public void groupTakesMaskAndDateIntervalOfItsCode() throws Exception {
		// An empty catalog is enough for the group upgrade, since the group test needs no
		// database.
		JetUUniverse uni = JetUUniverse.LoadNoCache(write(".cat", "class Catalog1 extends jet.universe.JetUUniverse {\n}\n")
				.getPath());
		File rpt = write(".cls", "class Report1 extends jet.report.JetRptReportPanel {\n"
				+ " add jet.report.JetRptDataSource DataSource1 = {\n };\n"
				+ " add jet.report.JetRptPagePanel Page1 = {\n"
				+ "  add jet.report.JetRptGroupPanel Group1 = {\n   set GroupBy = \"Orders_Date\";\n"
				+ "   set GroupMask = \"Month @Orders_Date\";\n   set SpecialFunction = 2;\n  };\n };\n}\n");
		JetRptObject panel = (JetRptObject) new LoaderNoCache(rpt.getPath()).load();

		// upgradeRpt returns a report set, and the group is found in it by its instance name.
		JetRptReportSet set = (JetRptReportSet) UpgradeUtil.upgradeRpt(panel, uni);
		JetRptGroupPanel group = (JetRptGroupPanel) set.nameToObject("Group1");
		assertEquals("Month @Orders_Date", group.anchorDispValue.get());
		// Once the code has been turned into a date interval child, the group's own code is back
		// at -1.
		assertEquals(-1, group.specFunc.intValue());
		assertTrue(group.getSpecialFunction() instanceof JetRptDateInterval);
		assertEquals(10, ((JetRptDateInterval) group.getSpecialFunction()).getIntervalUnit());
	}

	/**
	 * A sub-report that names its report set and no report links to the data component of that
	 * report set.
	 */
	@Test
	public void subReportLinksToTableOfItsReportSet() throws Exception {
		TableReport run = new TableReport("upgsub");
		// Only the catalog and the report of this run are used, so the connection is closed at
		// once.
		run.connection.close();
		JetRptReportPanel panel = (JetRptReportPanel) new LoaderNoCache(write(".cls", "class Report1 extends jet.report.JetRptReportPanel {\n"
				+ " add jet.report.JetRptDataSource DataSource1 = {\n };\n add jet.report.JetRptSubReport Sub1 = {\n"
				+ "  set reportSet = \"test.cls\";\n  add jet.report.JetRptSubLink Link1 = {\n  };\n };\n}\n").getPath()).load();
		// The expected target is this run's table, so the panel's data source is given this run's
		// catalog.
		panel.getDataSource().setUniverse(run.catalog);

		JetRptSubReport sub = (JetRptSubReport) new UpgradeSubRptToV8Impl().upgrade((JetRptObject) panel.nameToObject("Sub1"));
		// The upgrade adds the link container as the sub-report's last child.
		JetRptSubLinkContainer links = (JetRptSubLinkContainer) sub.getChildren().lastElement();
		// The table is the last child of the run's report body, and its instance name must be the
		// first target.
		JetRptNewTable table = (JetRptNewTable) run.report.getRptBody().getChildren().lastElement();
		assertEquals(table.getInstName(), links.targetCompInst.get().get(0));
	}
}
