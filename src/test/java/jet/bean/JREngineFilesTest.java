package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.jetc.ReportLoader;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUQuery;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlSelColumn;

import org.junit.Test;

public class JREngineFilesTest {

	/**
	 * A catalog saved to a file, with its query and the columns the query selects, and a template
	 * file run from the report home by their names: the table shows the rows of the query.
	 */
	@Test(timeout = 60000)
	public void runsTemplateAndCatalogFiles() throws Exception {
		TableReport run = new TableReport("files");
		try {
			JetUQuery query = run.catalog.GetQueryByResourceName("ds", "q");
			RptPsqlQuery statement = query.getPsqlQuery();
			// The statement gets the columns it selects, ID and NAME, and is set back on the
			// query, so the catalog saved next carries them.
			statement.vSelCols.addElement(new PsqlSelColumn("ID", "ID", Types.INTEGER, 10, 0));
			statement.vSelCols.addElement(new PsqlSelColumn("NAME", "NAME", Types.VARCHAR, 20, 0));
			query.setPsqlQuery(statement);
			// It is saved under the home as test.cat, the name the engine is given below.
			ReportLoader.save(run.catalog, run.catalog.getInstName(), new File(run.home, "test.cat").getPath());

			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setCatName("test.cat");
			engine.setReportName("test.cls");
			engine.runReport();
			assertNull(engine.getThreadError());
			List values = new ArrayList();
			// The report here is loaded from its file, not built by the test, so the communicator
			// is found by the id of the set's current report.
			JREngineTest.collect(engine.getCommunicator(engine.getReportSet().getCurReportId()).getPage(1), values);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A template whose table is grouped, saved and run from its file: each group header shows the
	 * group's value, on the page and in the XML export, as the run of the template in memory does.
	 */
	@Test(timeout = 60000)
	public void runsAGroupedTemplateFileWithItsGroupNames() throws Exception {
		TableReport run = new TableCatalogReport("filesgrouped") {
			protected void shape(JetRptNewTable table) throws Exception {
				ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
			}
		};
		try {
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setCatName("test.cat");
			engine.setReportName("test.cls");
			engine.runReport();
			assertNull(engine.getThreadError());
			String report = engine.getReportSet().getCurReportId();
			List values = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(report).getPage(1), values);
			// Each ID shows twice: once in its group's header and once in its row.
			assertEquals("[1, 1, alpha, 2, 2, beta, 3, 3, gamma]", values.toString());

			ExportInfo info = new ExportInfo();
			info.setReportName(report);
			File file = new File(run.home, "out.xml");
			info.setFileName(file.getPath());
			assertTrue(engine.exportToXML(info, new XmlParameter()));
			String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			// The pattern requires, in order, each group's name followed by the NAME of its row: 1
			// alpha, 2 beta, 3 gamma.
			assertTrue(xml, xml.matches("(?s).*<GroupName[^>]*>\\s*1\\s.*<NAME[^>]*>\\s*alpha\\s.*<GroupName[^>]*>\\s*2\\s.*"
					+ "<NAME[^>]*>\\s*beta\\s.*<GroupName[^>]*>\\s*3\\s.*<NAME[^>]*>\\s*gamma\\s.*"));
		} finally {
			run.connection.close();
		}
	}
}
