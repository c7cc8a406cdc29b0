package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.datastream.Communicator;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class TableDataTest {

	/** The values of the DB fields laid out on the first page of the report's run. */
	private static String values(TableReport run) throws Exception {
		assertNull(run.engine.getThreadError());
		Communicator comm = run.engine.getCommunicator(run.report.getInstName());
		List values = new ArrayList();
		JREngineTest.collect(comm.getPage(1), values);
		return values.toString();
	}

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
			assertEquals("[1, 1, alpha, 1, delta, 2, 2, beta, 2, eps, 3, 3, gamma]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/** A table whose data container filters its records shows only the records the filter lets in. */
	@Test
	public void filtersTheRowsOfATable() throws Exception {
		TableReport run = new TableReport("filtered") {
			protected void shape(JetRptNewTable table) throws Exception {
				IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
				IConstant two = factory.createConstant("2");
				two.setDataType(Types.INTEGER);
				ObjectLogicFactory.getDataContainerLogic().setIExpression(table, factory.createBinaryConditionExp(
						ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(OperatorTypes.NOT_EQUALS),
						factory.createReference("ID"), two));
			}
		};
		try {
			assertEquals("[1, alpha, 3, gamma]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A table group in descending order shows its groups from the highest value down; the records
	 * of each group keep their order.
	 */
	@Test
	public void sortsTheGroupsOfATable() throws Exception {
		TableReport run = new TableReport("sortedgroups") {
			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false).groupOrder.set("DESCENDING");
			}
		};
		try {
			assertEquals("[3, 3, gamma, 2, 2, beta, 2, eps, 1, 1, alpha, 1, delta]", values(run));
		} finally {
			run.connection.close();
		}
	}
}
