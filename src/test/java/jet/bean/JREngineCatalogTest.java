package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;

import org.junit.Test;

public class JREngineCatalogTest {

	static String rows(JREngine engine, TableReport run) throws Exception {
		assertNull(engine.getThreadError());
		List values = new ArrayList();
		JREngineTest.collect(engine.getCommunicator(run.report.getInstName()).getPage(1), values);
		return values.toString();
	}

	/**
	 * A catalog whose connection holds a table and whose query selects the table's columns loads
	 * back from its file with them, and a report over the query shows the table's rows.
	 */
	@Test(timeout = 60000)
	public void runsAQueryOverCatalogTables() throws Exception {
		TableReport run = new TableCatalogReport("tables");
		try {
			JetUDatabase db = run.catalog.getDatabase("ds");
			JetUTableView table = db.GetTableOrViewByResourceName("conn", "T");
			JetUQuery query = db.GetQueryByResourceName("q");
			assertSame(table, ((JetUField) table.getFields().elementAt(1)).getTable());
			assertSame(table, ((JetUFldQueryField) query.getFields().elementAt(1)).getTable());
			assertEquals("SELECT T.ID, T.NAME FROM T", query.getPsqlQuery().getSQL());
			assertEquals("[1, alpha, 2, beta, 3, gamma]", rows(run.engine, run));
		} finally {
			run.connection.close();
		}
	}
}
