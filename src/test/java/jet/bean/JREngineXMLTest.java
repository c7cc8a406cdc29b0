package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.Communicator;

import org.junit.Test;

public class JREngineXMLTest {

	/**
	 * A report with a table over a query of an XML data source of the catalog runs through the
	 * engine bean: the table shows one row for each record the document holds.
	 */
	@Test
	public void runsATableOverAnXMLDataSource() throws Exception {
		XMLReport run = new XMLReport("jrenginexml");
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List values = new ArrayList();
			JREngineTest.collect(comm.getPage(1), values);
			// These are the same three rows as the JDBC table, one ID and one NAME per record.
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}

	/** The document of an XML data source can be named by a parameter: its value is the URI read. */
	@Test
	public void readsTheDocumentAParameterNames() throws Exception {
		// The document is named by a parameter value, and that value is the URI read.
		XMLReport run = XMLReport.byParameter("jrenginexmlparam");
		try {
			assertNull(run.engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(run.engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			// The result matches the fixed-URI case, so the parameter reached the same document.
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
}
