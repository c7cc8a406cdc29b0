package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.Communicator;

import org.junit.Test;

public class JREngineWebServiceTest {

	/**
	 * A report with a table over a query of a web service data source of the catalog runs through
	 * the engine bean: the operation is called on its binding address and the table shows one row
	 * for each record its answer holds.
	 */
	@Test
	public void runsATableOverAWebServiceDataSource() throws Exception {
		WebServiceReport run = null;
		try {
			run = new WebServiceReport("jrenginews");
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List values = new ArrayList();
			JREngineTest.collect(comm.getPage(1), values);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			if (WebServiceReport.server != null)
				WebServiceReport.server.stop(0);
			if (run != null)
				run.connection.close();
		}
	}
}
