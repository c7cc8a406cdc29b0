package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.universe.JetUUniverse;

import org.junit.Test;

/** Formulas, special fields and conditional formats of a table in a run. */
public class FormulaRunTest {

	/** The values of the fields laid out on the first page of the report's run. */
	private static String values(TableReport run) throws Exception {
		// The thread error is checked first, so a failed run shows its error rather than a value
		// mismatch.
		assertNull(run.engine.getThreadError());
		Communicator comm = run.engine.getCommunicator(run.report.getInstName());
		List values = new ArrayList();
		JREngineTest.collect(comm.getPage(1), values);
		return values.toString();
	}

	/** The values of the DB fields laid out in red under the result. */
	private static void redFields(Object o, List values) throws Exception {
		// Only fields whose foreground is exactly red are taken, which is the colour the
		// conditional format sets.
		if (o instanceof DSDBField && Color.red.equals(((DSDBField) o).getPropertyByName("Foreground").getObject()))
			values.add(((DSDBField) o).getValue().toString());
		// DSPage and DSContainer are walked alike through a reflective getChildren call.
		if (o instanceof DSPage || o instanceof DSContainer)
			for (Object child : (Vector) o.getClass().getMethod("getChildren").invoke(o))
				redFields(child, values);
	}

	/** Adds the field to the first cell of the first row of the kind in the table. */
	private static void addField(JetRptNewTable table, Class rowKind, JetObject field) {
		// Only the first row of the given kind gets the field, in its first cell; with no such row
		// nothing is added.
		for (int i = 0; i < table.getChildren().size(); i++) {
			if (rowKind.isInstance(table.getChildren().get(i))) {
				JetRptTableCell cell = (JetRptTableCell) ((JetContainable) table.getChildren().get(i)).getChildren().get(0);
				ObjectLogicFactory.getBasicComponentLogic().add(cell, field);
				return;
			}
		}
	}

	/**
	 * Formulas over the DB fields of a record (arithmetic, a string joined to a field, an if over
	 * a field) in a table's detail row show their values for each record.
	 */
	@Test
	public void showsFormulasOverTheFieldsOfEachRecord() throws Exception {
		// For ID 2, TIMES is 2 * 10 + 1 = 21, JOINED is "beta-x" and SIZE is "big" because 2 > 1.
		final String[][] formulas = { { "TIMES", "@ID * 10 + 1" }, { "JOINED", "@NAME + \"-x\"" },
				{ "SIZE", "if (@ID > 1) then \"big\" else \"small\"" } };
		TableReport run = new TableReport("reportformulas") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				for (int i = 0; i < formulas.length; i++)
					catalog.getDatabase("ds").addFormula(formulas[i][0], "", formulas[i][1]);
				// Formulas are parsed once, after all of them are added.
				catalog.getDatabase("ds").parseFormulas(false);
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				for (int i = 0; i < formulas.length; i++)
					addField(table, JetRptTableDetail.class, ObjectLogicFactory.getSimpleComponentLogic().createDBField(formulas[i][0]));
			}
		};
		try {
			assertEquals("[1, 11, alpha-x, small, alpha, 2, 21, beta-x, big, beta, 3, 31, gamma-x, big, gamma]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A conditional format on a field of a table (colours when ID = 2) compiles into the report's
	 * formula class before the report is saved, each colour of the field then set by a formula of
	 * its own, and the run lays out the field of row 2 alone in the format's colour.
	 */
	@Test
	public void compilesTheConditionalFormatOfAField() throws Exception {
		final JetRptDBField[] field = new JetRptDBField[1];
		TableReport run = new TableReport("conditionalformat") {
			protected void shape(JetRptNewTable table) throws Exception {
				// The temporary path is pointed into this run's home before the conditional format
				// is compiled.
				ReportEnv.temporaryPath = new File(home, "temp").getPath();
				field[0] = ObjectLogicFactory.getSimpleComponentLogic().createDBField("NAME");
				addField(table, JetRptTableDetail.class, field[0]);
				IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
				// The constant is typed INTEGER so that it compares with ID as a number.
				IConstant two = factory.createConstant("2");
				two.setDataType(Types.INTEGER);
				Vector formats = new Vector();
				// Of all the arguments, only Color.red is looked for later, in the Foreground
				// property.
				formats.add(new ConditionalFormatInfo(factory.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
						.createBinaryConditionOp(OperatorTypes.EQUALS), factory.createReference("ID"), two), 0, 0, 0, 0, null, null,
						false, 0, 0, 0, 0, null, 0, false, false, false, Color.red, Color.yellow));
				ObjectLogicFactory.getConditionalFormattingLogic().setConditionalFormatting((ConditionalFormatable) field[0], formats);
				// Compiled inside shape, so that the formula class exists before the report is
				// saved and run.
				report.getConditionalFormattingManager().compileCfFormula();
			}
		};
		try {
			assertEquals("[]", run.report.getConditionalFormattingManager().getCompileError().toString());
			assertEquals(1, run.report.getConditionalFormatClassSet().getChildren().size());
			// The field's Background is now set by a format formula.
			assertTrue(field[0].getPropertyByName("Background").isChagneByFmtt());
			// "alpha" appears twice: the added NAME field and the table's own NAME column.
			assertEquals("[1, alpha, alpha, 2, beta, beta, 3, gamma, gamma]", values(run));
			List red = new ArrayList();
			redFields(run.engine.getCommunicator(run.report.getInstName()).getPage(1), red);
			// Only row 2's added field is red; the table's own NAME column carries no format.
			assertEquals("[beta]", red.toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * Special fields in a table's footer show the page number of the page they are laid out on,
	 * the date the report is printed and the user the engine runs the report for.
	 */
	@Test
	public void showsThePageNumberThePrintDateAndTheUser() throws Exception {
		TableReport run = new TableReport("specialfields") {
			protected void shape(JetRptNewTable table) throws Exception {
				int[] types = { EnumerationConstant.SYSTEM_FIELD_PAGE_NUM, EnumerationConstant.SYSTEM_FIELD_PRINT_DATE,
						EnumerationConstant.SYSTEM_FIELD_USER_NAME };
				for (int i = 0; i < types.length; i++)
					addField(table, JetRptTableFooter.class, ObjectLogicFactory.getSimpleComponentLogic().createSystemField(types[i]));
			}
		};
		try {
			// A fresh engine is used so that the user name is set before the run.
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUserName("ann");
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			assertNull(engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			// The print date is compared as today's java.sql.Date text, in yyyy-mm-dd form.
			assertEquals("[1, alpha, 2, beta, 3, gamma, 1, " + new java.sql.Date(System.currentTimeMillis()) + ", ann]", values.toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * Global formulas in a table's detail row keep their running total and count from record to
	 * record, a variable declared without a value starting at 0.
	 */
	@Test
	public void runsAGlobalFormulaForEachRecord() throws Exception {
		TableReport run = new TableReport("globalformula") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// s starts at 0 with no value given, so the totals for IDs 1, 2 and 3 are 1, 3 and
				// 6, while n counts 1, 2 and 3.
				catalog.getDatabase("ds").addFormula("TOTAL", "", "global integer s; s = s + @ID; return s;");
				catalog.getDatabase("ds").addFormula("COUNT", "", "global integer n; n = n + 1; return n;");
				catalog.getDatabase("ds").parseFormulas(false);
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				addField(table, JetRptTableDetail.class, ObjectLogicFactory.getSimpleComponentLogic().createDBField("TOTAL"));
				addField(table, JetRptTableDetail.class, ObjectLogicFactory.getSimpleComponentLogic().createDBField("COUNT"));
			}
		};
		try {
			// Each record shows ID, TOTAL, COUNT and NAME, in that order.
			assertEquals("[1, 1, 1, alpha, 2, 3, 2, beta, 3, 6, 3, gamma]", values(run));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A global formula in a banded object's detail panel keeps its running total over the records
	 * of all its pages, a record whose band waits for the next page adding its value once.
	 */
	@Test
	public void runsAGlobalFormulaForEachRecordOfABandedObject() throws Exception {
		TableReport run = new TableReport("bandedglobal") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				catalog.getDatabase("ds").addFormula("TOTAL", "", "global integer s; s = s + @ID; return s;");
				catalog.getDatabase("ds").parseFormulas(false);
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				// IDs 4 to 100 are added for 100 records, enough to run over more than one page; 1
				// + 2 + ... + 100 = 5050.
				connection.createStatement().execute("INSERT INTO T SELECT X + 3, 'row' || (X + 3) FROM SYSTEM_RANGE(1, 97)");
				SectionObjectLogic logic = ObjectLogicFactory.getSectionObjectLogic();
				JetRptSectionObject banded = logic.createSectionObject();
				// The banded object reads the table's data set instead of inheriting one.
				banded.dataSet.setObject(table.dataSet.getObject());
				banded.dataInherit.set(false);
				// Grouping on ID gives each record its own group and detail panel.
				JetRptGroupPanel group = logic.createGroupPanel("ID", "ID", false);
				logic.addGroupPanel(banded, group, -1);
				JetRptDetailPanel detail = logic.createDetailPanel(false);
				logic.addDetailPanel(group, detail, -1);
				ObjectLogicFactory.getBasicComponentLogic().add(detail, ObjectLogicFactory.getSimpleComponentLogic().createDBField("TOTAL"));
				// The table is removed so that only the banded object's TOTAL values are
				// collected, one per record.
				report.getRptBody().getChildren().remove(table);
				ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), banded);
			}
		};
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List values = new ArrayList();
			for (int page = 1; page <= comm.getNumberOfPages(); page++)
				JREngineTest.collect(comm.getPage(page), values);
			assertTrue(comm.getNumberOfPages() > 1);
			// Running totals of 1, 1+2, 1+2+3 and 1+2+3+4.
			assertEquals("[1, 3, 6, 10]", values.subList(0, 4).toString());
			assertEquals(100, values.size());
			// A record pushed to the next page and added twice would leave the last total above
			// 5050.
			assertEquals("5050", values.get(99).toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * The total page number in a table's header rows and "page N of M" in the page footer of a
	 * report over two pages show the number of pages the run lays out, on each page.
	 */
	@Test
	public void showsTheTotalPageNumberOnEachPage() throws Exception {
		TableReport run = new TableReport("totalpages") {
			protected void shape(JetRptNewTable table) throws Exception {
				addField(table, JetRptTableHeader.class, ObjectLogicFactory.getSimpleComponentLogic().createSystemField(
						EnumerationConstant.SYSTEM_FIELD_TOTAL_PAGE_NUM));
				// The page-N-of-M field goes into every page footer panel of every page panel.
				for (Object o : report.getChildren())
					for (int i = 0; o instanceof JetRptPagePanel && i < ((JetRptPagePanel) o).getChildren().size(); i++)
						if (((JetRptPagePanel) o).getChildren().get(i) instanceof JetRptPageFooterPanel)
							ObjectLogicFactory.getBasicComponentLogic().add((JetContainable) ((JetRptPagePanel) o).getChildren().get(i),
									ObjectLogicFactory.getSimpleComponentLogic().createSystemField(EnumerationConstant.SYSTEM_FIELD_PAGE_N_OF_M));
			}
		};
		try {
			// run.engine already ran over the three starting rows, so the 50 added rows (53 in
			// all) reach only the new engine below.
			run.connection.createStatement().execute("INSERT INTO T SELECT X + 3, 'row' || (X + 3) FROM SYSTEM_RANGE(1, 50)");
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			assertNull(engine.getThreadError());
			Communicator comm = engine.getCommunicator(run.report.getInstName());
			assertEquals(2, comm.getNumberOfPages());
			for (int page = 1; page <= 2; page++) {
				List values = new ArrayList();
				JREngineTest.collect(comm.getPage(page), values);
				// The table header's total page number comes first on each page, and the footer's
				// "N of 2" comes last.
				assertEquals("[2, " + page + " of 2]", "[" + values.get(0) + ", " + values.get(values.size() - 1) + "]");
			}
		} finally {
			run.connection.close();
		}
	}
}
