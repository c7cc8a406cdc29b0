package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.Communicator;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class GroupedTableTest {

	/**
	 * A table grouped by a column shows its rows group by group in the order of the group values,
	 * each group under its header, whose group name field shows the group's value.
	 */
	@Test
	public void groupsTheRowsOfATable() throws Exception {
		TableReport run = new TableReport("grouped") {
			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
			}
		};
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List values = new ArrayList();
			JREngineTest.collect(comm.getPage(1), values);
			assertEquals("[1, 1, alpha, 1, delta, 2, 2, beta, 2, eps, 3, 3, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
}
