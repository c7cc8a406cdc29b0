package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JRSetEngineParamTest {

	/**
	 * Runs the table report with its catalog query's statement made to refer to the catalog
	 * parameter P, given the value; the values the table shows.
	 */
	private static List runWith(String database, String value) throws Exception {
		TableReport run = new TableReport(database);
		try {
			run.catalog.getDatabase("ds").addParameter("P", "", "Integer", null, null);
			run.catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM T WHERE ID >= @P");
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.setParamValues("P=" + value);
			engine.runReport();
			assertNull(engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			return values;
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A catalog query whose statement refers to a catalog parameter runs with the value the
	 * engine is given: the value is bound to the statement, and only the rows it selects come.
	 */
	@Test(timeout = 60000)
	public void runsWithAParameterValue() throws Exception {
		assertEquals("[2, beta, 3, gamma]", runWith("param", "2").toString());
	}

	/** A value that selects no row gives a table without rows; the run does not wait for one. */
	@Test(timeout = 60000)
	public void aValueThatSelectsNoRowGivesAnEmptyTable() throws Exception {
		assertEquals("[]", runWith("paramnone", "99").toString());
	}
}
