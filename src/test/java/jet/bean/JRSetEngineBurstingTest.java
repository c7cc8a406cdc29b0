/*
 * Runs TableReport's report through a report set engine that saves its result to a bursting file,
 * then reads that file back with RSDBurstingProvidorImpl. It reruns the report from the file after
 * emptying the table, so the laid-out page must show the saved rows. A second test starts a set
 * with no result file name and expects the schedule exception to carry a NullPointerException.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.jetc.ReportLoader;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.RSDBurstingProvidorImpl;
import jet.universe.JetUQuery;
import toolkit.db.PsqlSelColumn;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

public class JRSetEngineBurstingTest {

	/**
	 * The table report's run saved as a bursting result reads back through the provider (its report
	 * set, reports and the rows of the data set), and a run takes the set from it and lays out the
	 * saved rows, not those the database holds now.
	 */
	@Test(timeout = 60000)
	public void savedBurstingResultRunsAgain() throws Exception {
		TableReport run = new TableReport("bursting");
		try {
			String name = new File(run.home, "burst.rsd").getPath();
			JetUQuery query = run.catalog.GetQueryByResourceName("ds", "q");
			RptPsqlQuery statement = query.getPsqlQuery();
			// The data set's query gets ID and NAME columns before the catalog is saved, so the
			// saved rows hold these two columns.
			statement.vSelCols.addElement(new PsqlSelColumn("ID", "ID", Types.INTEGER, 10, 0));
			statement.vSelCols.addElement(new PsqlSelColumn("NAME", "NAME", Types.VARCHAR, 20, 0));
			query.setPsqlQuery(statement);
			// The catalog is written to test.cat in the report home, which the engine below opens
			// by name.
			ReportLoader.save(run.catalog, run.catalog.getInstName(), new File(run.home, "test.cat").getPath());
			JREngine first = new JREngine();
			first.setReportHome(run.home.getPath());
			first.setSingleThread(true);
			first.setCatName("test.cat");
			first.setReportName("test.cls");
			JRSetEngine saver = new JRSetEngine(first);
			String[] reports = new String[] { run.report.getInstName() };
			// The result file path goes in as the sixth argument.
			saver.initReportSetEngine(reports, null, null, null, null, name, false);
			saver.getReportEngineAPI(reports[0]).runReport();
			assertTrue(saver.savePLSReportsetResult());

			RSDBurstingProvidorImpl result = new RSDBurstingProvidorImpl(name);
			ReportSetEnv env = result.getReportSetEnv(0);
			assertEquals("[test.cls]", Arrays.toString(result.getReportSetNames()));
			assertEquals("[" + reports[0] + "]", Arrays.toString(env.getReportNames()));
			ResultSet rows = env.getResultSetProvidor("QueryDataSet").getResultSet();
			StringBuffer values = new StringBuffer();
			while (rows.next())
				values.append(rows.getString(1)).append(' ').append(rows.getString(2)).append(';');
			assertEquals("1 alpha;2 beta;3 gamma;", values.toString());

			// With table T emptied, any rows on the rerun page can only come from the saved
			// result.
			run.connection.createStatement().execute("DELETE FROM T");
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setReportName("test.cls");
			engine.runPLSReportResult(result);
			// A null thread error means the run from the result did not fail.
			assertNull(engine.getThreadError());
			assertEquals(1, engine.getCommunicator(reports[0]).getNumberOfPages());
			List laidOut = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(reports[0]).getPage(1), laidOut);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", laidOut.toString());
			result.clear();
		} finally {
			// Closing in finally releases the connection even when an assertion fails.
			run.connection.close();
		}
	}

	/** A result file whose writer cannot be made (it has no name) fails the init, with the cause. */
	@Test(timeout = 60000)
	public void aResultFileWithoutANameFailsTheInit() throws Exception {
		TableReport run = new TableReport("rstnoname");
		try {
			JRSetEngine engine = new JRSetEngine(JREngineCatalogTest.engine(run));
			try {
				// One report is given with a null result name and a false flag, and the later
				// result file name is null too.
				engine.initReportSetEngine(new String[] { run.report.getInstName() }, new String[] { null }, new boolean[] { false }, null, null, null, false);
				fail();
			} catch (JRScheduleException e) {
				// The cause is checked rather than the message: the exception must wrap the
				// NullPointerException.
				assertTrue(e.getCause() instanceof NullPointerException);
			}
		} finally {
			run.connection.close();
		}
	}
}
