package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class JREngineTest {

	/** The values of the DB fields of a result, in the order they were laid out. */
	public static void collect(Object o, List values) {
		// Values are taken before children are visited, so the list follows the tree depth first
		// with a parent ahead of its children.
		if (o instanceof DSDBField)
			values.add(((DSDBField) o).getValue().toString());
		try {
			// Any result with a public getChildren is descended. One without it throws and is left
			// as a leaf, and a null Vector also ends the walk.
			Vector children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
			for (int i = 0; children != null && i < children.size(); i++)
				collect(children.elementAt(i), values);
		} catch (ReflectiveOperationException e) {
			// a result without children
		}
	}

	/**
	 * A report with a table over a catalog query of a JDBC data source runs through the engine
	 * bean: the table shows one row for each row the catalog query fetches.
	 */
	@Test
	public void runsATableOverACatalogQuery() throws Exception {
		TableReport run = new TableReport("jrengine");
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			assertEquals(1, comm.getNumberOfPages());
			List values = new ArrayList();
			collect(comm.getPage(1), values);
			// The three rows of T, each giving its ID and then its NAME.
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			// The connection is closed in finally so that a failed assertion does not leave the
			// database open.
			run.connection.close();
		}
	}

	/** A query that fails (its table is missing) is the run's error, which the bean hands out. */
	@Test
	public void aFailingQueryIsTheRunsError() throws Exception {
		TableReport run = new TableReport("jrenginefails") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// The statement now reads a table that does not exist, so the run fails when the
				// query executes.
				catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM MISSING");
				return catalog;
			}
		};
		try {
			assertNotNull(run.engine.getThreadError());
			assertEquals(-1, run.engine.getEngineErrorCode());
		} finally {
			run.connection.close();
		}
	}

	/** A column of JDBC type NUMERIC (H2 types a sum of DECIMAL values so) runs as a DECIMAL one does. */
	@Test
	public void runsANumericColumn() throws Exception {
		TableReport run = new TableReport("jrenginenumeric") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// The scale of 2 makes the IDs lay out as 1.00, 2.00 and 3.00, not as 1, 2 and 3.
				catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT CAST(ID AS NUMERIC(10, 2)) AS ID, NAME FROM T");
				return catalog;
			}
		};
		try {
			assertNull(run.engine.getThreadError());
			List values = new ArrayList();
			collect(run.engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			assertEquals("[1.00, alpha, 2.00, beta, 3.00, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
}
