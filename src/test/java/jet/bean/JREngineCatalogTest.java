package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.datasource.JRExternalQueryRunner;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;

import org.junit.Test;

public class JREngineCatalogTest {

	/** A new engine for the run's report and catalog. */
	static JREngine engine(TableReport run) {
		JREngine engine = new JREngine();
		engine.setReportHome(run.home.getPath());
		// Single-threaded, since the tests read pages and errors as soon as runReport returns.
		engine.setSingleThread(true);
		engine.setUnvAndRptSet(run.catalog, run.set);
		return engine;
	}

	/** The values of the first page of the engine's run of the report. */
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
			// After loading, table fields and query fields point back to the one same table
			// object.
			assertSame(table, ((JetUField) table.getFields().elementAt(1)).getTable());
			assertSame(table, ((JetUFldQueryField) query.getFields().elementAt(1)).getTable());
			assertEquals("SELECT T.ID, T.NAME FROM T", query.getPsqlQuery().getSQL());
			assertEquals("[1, alpha, 2, beta, 3, gamma]", rows(run.engine, run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A run on the JDBC connection the caller hands in for a data source reads the catalog query's
	 * rows through it, not through the catalog's own connection, and leaves it open.
	 */
	@Test(timeout = 60000)
	public void runsOnTheCallersConnection() throws Exception {
		TableReport run = new TableCatalogReport("caller");
		// The catalog's own URL is pointed at an empty in-memory database, so the rows can only
		// come through run.connection.
		try {
			((JetUJDBCConnection) run.catalog.getDatabase("ds").getConnection()).setURL("jdbc:h2:mem:none");
			JREngine engine = engine(run);
			engine.setConnection("ds", run.connection);
			engine.runReport();
			assertEquals("[1, alpha, 2, beta, 3, gamma]", rows(engine, run));
			// The engine does not close a connection the caller handed in.
			assertFalse(run.connection.isClosed());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A run with the URL, user, password and driver the caller gives connects with them in place
	 * of the catalog connection's own.
	 */
	@Test(timeout = 60000)
	public void runsOnTheCallersURL() throws Exception {
		TableReport run = new TableCatalogReport("url");
		// The catalog's URL is pointed at an empty database, so the rows can only come from the
		// URL given to setConnection.
		try {
			((JetUJDBCConnection) run.catalog.getDatabase("ds").getConnection()).setURL("jdbc:h2:mem:none");
			JREngine engine = engine(run);
			engine.setConnection("jdbc:h2:mem:url", "", "", "org.h2.Driver");
			engine.runReport();
			assertEquals("[1, alpha, 2, beta, 3, gamma]", rows(engine, run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A run with an external query runner for a data source has the runner run the catalog
	 * query's statement, shows the rows of the result set it gives and hands the result set back.
	 */
	@Test(timeout = 60000)
	public void runsThroughAnExternalRunner() throws Exception {
		final TableReport run = new TableCatalogReport("runner");
		try {
			final List statements = new ArrayList();
			final List released = new ArrayList();
			JREngine engine = engine(run);
			engine.setExternalQueryRunner("ds", new JRExternalQueryRunner() {
				public ResultSet getResultSet(String sql) throws SQLException {
					statements.add(sql);
					// The runner gets the catalog query's SQL unchanged and runs it on the test's
					// own connection.
					return run.connection.createStatement().executeQuery(sql);
				}

				public void releaseResultSet(ResultSet resultSet) throws SQLException {
					released.add(resultSet);
					resultSet.close();
				}
			});
			engine.runReport();
			assertEquals("[1, alpha, 2, beta, 3, gamma]", rows(engine, run));
			assertEquals("[SELECT T.ID, T.NAME FROM T]", statements.toString());
			// The one result set is handed back exactly once.
			assertEquals(1, released.size());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A run on a database that does not exist lays out no page: the driver's message is its
	 * reason and its error's cause, and an export of it answers false and writes no file.
	 */
	@Test(timeout = 60000)
	public void aDatabaseThatDoesNotExistIsTheRunsReason() throws Exception {
		TableReport run = new TableCatalogReport("nodatabase");
		// IFEXISTS=TRUE stops H2 from creating the missing file database, so the connection fails
		// with "not found".
		try {
			((JetUJDBCConnection) run.catalog.getDatabase("ds").getConnection()).setURL("jdbc:h2:file:" + run.home + "/none;IFEXISTS=TRUE");
			JREngine engine = engine(run);
			engine.runReport();
			String driver = "Database \"" + run.home + "/none\" not found";
			assertTrue(engine.getReason(), engine.getReason().startsWith(driver));
			Throwable error = engine.getThreadError();
			// The driver's message is looked for on the innermost cause.
			while (error.getCause() != null)
				error = error.getCause();
			assertTrue(error.getMessage(), error.getMessage().startsWith(driver));
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			info.setFileName(new File(run.home, "out.pdf").getPath());
			// Exporting a run with no pages fails with no file written, and the reason stays the
			// driver's message.
			assertFalse(engine.exportToPDF(info, new PDFParameter()));
			assertFalse(new File(info.getFileName()).exists());
			assertTrue(engine.getReason(), engine.getReason().startsWith(driver));
		} finally {
			run.connection.close();
		}
	}
}
