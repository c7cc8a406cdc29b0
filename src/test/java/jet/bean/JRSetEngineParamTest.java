package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JRSetEngineParamTest {

	/**
	 * A catalog query whose statement refers to a catalog parameter runs with the value the
	 * engine is given: the value is bound to the statement, and only the rows it selects come.
	 */
	@Test(timeout = 60000)
	public void runsWithAParameterValue() throws Exception {
		TableReport run = new TableReport("param");
		try {
			run.catalog.getDatabase("ds").addParameter("P", "", "Integer", null, null);
			run.catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM T WHERE ID >= @P");
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.setParamValues("P=2");
			engine.runReport();
			assertNull(engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			assertEquals("[2, beta, 3, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
}
