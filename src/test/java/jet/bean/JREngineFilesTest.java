package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.jetc.ReportLoader;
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
			statement.vSelCols.addElement(new PsqlSelColumn("ID", "ID", Types.INTEGER, 10, 0));
			statement.vSelCols.addElement(new PsqlSelColumn("NAME", "NAME", Types.VARCHAR, 20, 0));
			query.setPsqlQuery(statement);
			ReportLoader.save(run.catalog, run.catalog.getInstName(), new File(run.home, "test.cat").getPath());

			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setCatName("test.cat");
			engine.setReportName("test.cls");
			engine.runReport();
			assertNull(engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(engine.getReportSet().getCurReportId()).getPage(1), values);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
}
