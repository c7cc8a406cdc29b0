package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.controls.JetContainable;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.datastream.Communicator;
import jet.jetc.ReportLoader;
import jet.naming.EnumerationConstant;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class TableDataTest {

	/** The values of the DB fields laid out on the first page of the report's run. */
	private static String values(TableReport run) throws Exception {
		// A failed run shows its error here rather than as an empty list.
		assertNull(run.engine.getThreadError());
		Communicator comm = run.engine.getCommunicator(run.report.getInstName());
		List values = new ArrayList();
		JREngineTest.collect(comm.getPage(1), values);
		return values.toString();
	}

	/** Adds a field of the column to the first cell of the first row of the kind in the object. */
	private static void addField(JetContainable object, Class rowKind, String column) {
		for (int i = 0; i < object.getChildren().size(); i++) {
			if (rowKind.isInstance(object.getChildren().get(i))) {
				// The row must hold at least one cell; its first cell takes the field.
				JetRptTableCell cell = (JetRptTableCell) ((JetContainable) object.getChildren().get(i)).getChildren().get(0);
				ObjectLogicFactory.getBasicComponentLogic().add(cell, ObjectLogicFactory.getSimpleComponentLogic().createDBField(column));
				// Only the first row of the kind gets the field. An object with no such row is
				// left as it is.
				return;
			}
		}
	}

	/**
	 * A table grouped by a column shows its rows group by group in the order of the group values,
	 * each group under its header, whose group name field shows the group's value, and over its
	 * footer, whose summary counts the group's records; the table's footer counts them all.
	 */
	@Test
	public void groupsTheRowsOfATable() throws Exception {
		TableReport run = new TableReport("grouped") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// CNT counts NAME per group of ID. TOTAL, given no group field, counts over all
				// records. Each summary is parsed right after it is added.
				catalog.getDatabase("ds").parseSummary(catalog.getDatabase("ds").addSummary("CNT", "", "NAME", "Count", "ID"));
				catalog.getDatabase("ds").parseSummary(catalog.getDatabase("ds").addSummary("TOTAL", "", "NAME", "Count", null));
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				// These rows are added in shape, before the run, to the three rows the constructor
				// made. That gives five records, with IDs 1 and 2 twice each.
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				addField(ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false), JetRptTableGroupFooter.class, "CNT");
				addField(table, JetRptTableFooter.class, "TOTAL");
			}
		};
		try {
			// Each group shows its value, then ID and NAME per record, then its count: 1 has 2
			// records, 2 has 2, 3 has 1. The table footer shows 5.
			assertEquals("[1, 1, alpha, 1, delta, 2, 2, 2, beta, 2, eps, 2, 3, 3, gamma, 1, 5]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A table group that keeps its top N groups shows them in their order, and the records of the
	 * groups it cuts in one group after them, named by its others name, whose summary counts them.
	 */
	@Test
	public void keepsTheTopNGroupsOfATable() throws Exception {
		TableReport run = new TableReport("topngroups") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				catalog.getDatabase("ds").parseSummary(catalog.getDatabase("ds").addSummary("CNT", "", "NAME", "Count", "ID"));
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				JetRptTableGroup group = ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
				addField(group, JetRptTableGroupFooter.class, "CNT");
				// Descending with top 1 keeps group 3. Groups 2 and 1 go, in that order, into
				// "rest", which counts 4 records.
				group.groupOrder.set("DESCENDING");
				group.selectType.set(new Integer(EnumerationConstant.SELECTTYPE_TOPN));
				group.selectN.set(1);
				group.keepOthers.set(true);
				group.othersName.set("rest");
			}
		};
		try {
			assertEquals("[3, 3, gamma, 1, rest, 2, beta, 2, eps, 1, alpha, 1, delta, 4]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * Summaries of a catalog read back from its file keep what their parse found: a table grouped
	 * over a catalog loaded from its file counts each group's records and all records.
	 */
	@Test
	public void summariesOfACatalogFile() throws Exception {
		// The summaries are added after the super class saved and reloaded the catalog. It is
		// saved and loaded once more so that they pass through the file too.
		TableReport run = new TableCatalogReport("catalogsummaries") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				catalog.getDatabase("ds").parseSummary(catalog.getDatabase("ds").addSummary("CNT", "", "NAME", "Count", "ID"));
				catalog.getDatabase("ds").parseSummary(catalog.getDatabase("ds").addSummary("TOTAL", "", "NAME", "Count", null));
				ReportLoader.save(catalog, catalog.getInstName(), cat.getPath());
				return JetUUniverse.LoadNoCache(cat.getPath());
			}

			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				addField(ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false), JetRptTableGroupFooter.class, "CNT");
				addField(table, JetRptTableFooter.class, "TOTAL");
			}
		};
		try {
			assertEquals("[1, 1, alpha, 1, delta, 2, 2, 2, beta, 2, eps, 2, 3, 3, gamma, 1, 5]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/** A field of a catalog formula in a table's detail row shows the formula's value on each record. */
	@Test
	public void showsACatalogFormula() throws Exception {
		TableReport run = new TableReport("catalogformula") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// NEXT shows ID + 1 on each record: 1 gives 2, 2 gives 3, 3 gives 4.
				catalog.getDatabase("ds").addFormula("NEXT", "", "@ID + 1");
				catalog.getDatabase("ds").parseFormulas(false);
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				addField(table, JetRptTableDetail.class, "NEXT");
			}
		};
		try {
			assertEquals("[1, 2, alpha, 2, 3, beta, 3, 4, gamma]", values(run));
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
				// The constant is given as text; its type is set to that of the INT column ID it
				// is compared with. The filter ID != 2 drops 2 beta.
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
			// Groups come 3, 2, 1. Within each group, records keep the order they came in: beta
			// before eps, alpha before delta.
			assertEquals("[3, 3, gamma, 2, 2, beta, 2, eps, 1, 1, alpha, 1, delta]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A table group that sorts its groups by another field shows them in the order of that
	 * field's value in each group's first record.
	 */
	@Test
	public void sortsTheGroupsOfATableByAnotherField() throws Exception {
		TableReport run = new TableReport("groupsbyfield") {
			protected void shape(JetRptNewTable table) throws Exception {
				// The extra row 4 aaa sorts first by NAME, though its ID is the highest.
				connection.createStatement().execute("INSERT INTO T VALUES (4, 'aaa')");
				JetRptTableGroup group = ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
				group.groupType.set(1);
				// sortBy and sortOrder are parallel lists, one order per field.
				group.sortBy.add("NAME");
				group.sortOrder.add("ASCENDING");
			}
		};
		try {
			// Groups are ordered by the NAME of their first record: aaa (4), alpha (1), beta (2),
			// gamma (3).
			assertEquals("[4, 4, aaa, 1, 1, alpha, 2, 2, beta, 3, 3, gamma]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A table group that sorts its groups by a summary shows them in the order of the summary's
	 * value over each group, which its footer shows.
	 */
	@Test
	public void sortsTheGroupsOfATableByASummary() throws Exception {
		TableReport run = new TableReport("groupsbysummary") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				catalog.getDatabase("ds").parseSummary(catalog.getDatabase("ds").addSummary("CNT", "", "NAME", "Count", "ID"));
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				// Counts per ID become 1 → 3, 2 → 1 and 3 → 2, so ascending order by CNT gives
				// groups 2, 3, 1.
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (1, 'zeta'), (3, 'eta')");
				JetRptTableGroup group = ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
				addField(group, JetRptTableGroupFooter.class, "CNT");
				group.groupType.set(1);
				group.sortBy.add("CNT");
				group.sortOrder.add("ASCENDING");
			}
		};
		try {
			assertEquals("[2, 2, beta, 1, 3, 3, gamma, 3, eta, 2, 1, 1, alpha, 1, delta, 1, zeta, 3]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A table group in original order shows its groups in the order their first records come,
	 * each group once with all its records.
	 */
	@Test
	public void keepsTheGroupsOfATableInTheirOriginalOrder() throws Exception {
		TableReport run = new TableReport("originalgroups") {
			protected void shape(JetRptNewTable table) throws Exception {
				// These rows are inserted after 1 alpha, 2 beta, 3 gamma, so the first record of
				// each ID still comes in the order 1, 2, 3. Group 1 then holds alpha and eps, and
				// group 2 holds beta and delta.
				connection.createStatement().execute("INSERT INTO T VALUES (2, 'delta'), (1, 'eps')");
				ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false).groupOrder.set("ORIGINAL");
			}
		};
		try {
			assertEquals("[1, 1, alpha, 1, eps, 2, 2, beta, 2, delta, 3, 3, gamma]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * Runs a table grouped by named groups defined by conditions on its field: "big" (ID > 2)
	 * and "small" (ID = 1); the other records go to the others group "rest" when it is kept.
	 */
	private static TableReport runConditions(String database, final boolean keepOthers) throws Exception {
		// Each caller passes its own database name, because the in-memory database outlives the
		// test.
		return new TableReport(database) {
			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				JetRptTableGroup group = ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
				group.groupType.set(2);
				group.groupOrder.set("");
				// The four spec lists are kept parallel, one entry per named group. The order of
				// the names is the order of the groups.
				group.specNames.add("big");
				group.specOperators.add(">");
				group.specOpNum.add("1");
				group.specOprands.add("2");
				group.specNames.add("small");
				group.specOperators.add("=");
				group.specOpNum.add("1");
				group.specOprands.add("1");
				group.keepOthers.set(keepOthers);
				group.othersName.set("rest");
			}
		};
	}

	/**
	 * A table group of named groups shows a group for each condition, in their order, holding the
	 * records it takes, and the rest in a group after them, named by its others name.
	 */
	@Test
	public void groupsTheRowsOfATableByConditions() throws Exception {
		TableReport run = runConditions("specifiedgroups", true);
		try {
			// big (ID > 2) takes 3 gamma, small (ID = 1) takes alpha and delta, and rest takes the
			// two records with ID 2.
			assertEquals("[big, 3, gamma, small, 1, alpha, 1, delta, rest, 2, beta, 2, eps]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/** A table group of named groups that keeps no others group leaves out the records no condition takes. */
	@Test
	public void leavesOutTheRowsNoConditionTakes() throws Exception {
		TableReport run = runConditions("specifiednoothers", false);
		try {
			// Without an others group, the two records with ID 2 are not shown.
			assertEquals("[big, 3, gamma, small, 1, alpha, 1, delta]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/** A table sorted by a column in descending order shows its records from the highest value down. */
	@Test
	public void sortsTheRowsOfATable() throws Exception {
		TableReport run = new TableReport("sorted") {
			protected void shape(JetRptNewTable table) throws Exception {
				// There is one order per sort field; NAME descending gives gamma, beta, alpha.
				table.sortBy.add("NAME");
				table.sortOrder.add("DESCENDING");
			}
		};
		try {
			assertEquals("[3, gamma, 2, beta, 1, alpha]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/** A table's own top N keeps its first N rows in its sort order. */
	@Test
	public void keepsTheTopNRowsOfATable() throws Exception {
		TableReport run = new TableReport("topnrows") {
			protected void shape(JetRptNewTable table) throws Exception {
				table.sortBy.add("NAME");
				table.sortOrder.add("DESCENDING");
				table.selectType.set(new Integer(EnumerationConstant.SELECTTYPE_TOPN));
				// Top 2 of the sorted rows keeps gamma and beta and drops alpha.
				table.selectN.set(2);
			}
		};
		try {
			assertEquals("[3, gamma, 2, beta]", values(run));
		} finally {
			run.connection.close();
		}
	}
}
