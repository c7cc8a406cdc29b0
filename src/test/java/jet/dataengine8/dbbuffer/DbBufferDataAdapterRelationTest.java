/*
 * Runs a table report whose query selects a character ID column first and checks that page 1 shows
 * every row. createCatalog is overridden to change the query and to retype the ID field in the
 * mapping table. collect walks the page's result tree and gathers the value of each DSDBField in
 * order.
 */
package jet.dataengine8.dbbuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.sql.Types;

import jet.bean.TableReport;
import jet.connect.DbColDesc;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.universe.JetUField;
import jet.universe.JetUUniverse;
import jet.universe.UMapTable;

import org.junit.Test;

public class DbBufferDataAdapterRelationTest {

	/**
	 * Depth-first walk: a DSDBField adds its value's text, then any object that has getChildren
	 * has its children visited in order; an object without that method ends its branch.
	 */
	private static void collect(Object o, List values) {
		if (o instanceof DSDBField)
			values.add(((DSDBField) o).getValue().toString());
		try {
			Vector children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
			for (int i = 0; children != null && i < children.size(); i++)
				collect(children.elementAt(i), values);
		} catch (ReflectiveOperationException e) {
			// a result without children
		}
	}

	/**
	 * A table whose query selects a character column first shows its rows: the leaf position the
	 * group engine keeps in cell 0 of a record is a column of the buffer's own, before the data.
	 */
	@Test
	public void aTableOverAQueryWithACharacterColumnFirstShowsItsRows() throws Exception {
		TableReport run = new TableReport("leafcolumn") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// The query casts ID to VARCHAR(10), so the first selected column is a character
				// one.
				catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT CAST(ID AS VARCHAR(10)) ID, NAME FROM T");
				UMapTable fields = catalog.getDatabase("ds").getMapTable();
				// The old ID entry is removed before the VARCHAR one is added, so only one field
				// named ID remains.
				fields.removeElement(fields.getElementByName("ID"));
				fields.addElement(new JetUField("ID", "", new DbColDesc("ID", Types.VARCHAR, 10, 0, 1), 1));
				return catalog;
			}
		};
		try {
			// The run must have finished with no error on the engine's thread before its pages are
			// read.
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List values = new ArrayList();
			collect(comm.getPage(1), values);
			// Rows appear in order, each as its ID then its NAME.
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			// The connection is closed even when an assertion fails.
			run.connection.close();
		}
	}
}
