package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jet.controls.JetContainable;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class JRSetEngineParamTest {

	/**
	 * Runs the table report with its catalog query's statement made to refer to the catalog
	 * parameter P, given the value; the values the table shows.
	 */
	private static List runWith(String database, String value) throws Exception {
		// The value is written after "P=", so 2 becomes "P=2"; the statement then keeps only the
		// rows with ID 2 and 3.
		return runWith(database, false, "SELECT ID, NAME FROM T WHERE ID >= @P", "P=" + value);
	}

	/** As above, with the statement given, P multiple-value or not, and the values as the engine takes them. */
	private static List runWith(String database, boolean multiple, String statement, String given) throws Exception {
		// Building the TableReport already runs the report once, without P. The values returned
		// here come from the second engine below, which sees the parameter and the new statement.
		TableReport run = new TableReport(database);
		try {
			// P is added to the catalog after the set was built over it; only the engine made
			// below runs with it.
			run.catalog.getDatabase("ds").addParameter("P", "", "Integer", null, null).multipleValue.set(multiple);
			run.catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt(statement);
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.setParamValues(given);
			engine.runReport();
			// A failed run shows its error here rather than as an empty list of values.
			assertNull(engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			return values;
		} finally {
			// Closed even when an assertion fails. Each test still needs a database name of its
			// own, because the in-memory database stays after this close.
			run.connection.close();
		}
	}

	/**
	 * A catalog query whose statement refers to a catalog parameter runs with the value the
	 * engine is given: the value is bound to the statement, and only the rows it selects come.
	 */
	@Test(timeout = 60000)
	public void runsWithAParameterValue() throws Exception {
		// Values come as ID, NAME pairs per row: ID >= 2 keeps 2 beta and 3 gamma.
		assertEquals("[2, beta, 3, gamma]", runWith("param", "2").toString());
	}

	/** A value that selects no row gives a table without rows; the run does not wait for one. */
	@Test(timeout = 60000)
	public void aValueThatSelectsNoRowGivesAnEmptyTable() throws Exception {
		// 99 is above the highest ID, 3, so no row is selected.
		assertEquals("[]", runWith("paramnone", "99").toString());
	}

	/**
	 * A parameter with neither a value nor a default, given none, is not resolved: the run ends
	 * without a page, and its reason says so.
	 */
	@Test(timeout = 60000)
	public void aParameterWithoutAValueIsRefused() throws Exception {
		TableReport run = new TableReport("paramnovalue");
		try {
			run.catalog.getDatabase("ds").addParameter("P", "", "Integer", null, null);
			run.catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM T WHERE ID >= @P");
			// No parameter values are set here, so P has none when the run starts.
			JREngine engine = JREngineCatalogTest.engine(run);
			engine.runReport();
			// The reason is compared word for word, and the run may not make any page.
			assertEquals("The parameter P is not resolved", engine.getReason());
			assertEquals(0, engine.getCommunicator(run.report.getInstName()).getNumberOfPages());
		} finally {
			run.connection.close();
		}
	}

	/** A value that is no value of the parameter's type fails the run with an error that names both. */
	@Test(timeout = 60000)
	public void aValueOfAnotherTypeIsNamedInTheError() throws Exception {
		TableReport run = new TableReport("paramwrongvalue");
		try {
			run.catalog.getDatabase("ds").addParameter("P", "", "Integer", null, null);
			run.catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM T WHERE ID >= @P");
			JREngine engine = JREngineCatalogTest.engine(run);
			engine.setParamValues("P=abc");
			engine.runReport();
			// The whole message is compared, so its wording must hold both the given text and the
			// parameter name.
			assertEquals("The value [abc] is not a valid value of the parameter P.", engine.getThreadError().getMessage());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A multiple-value parameter given an entry a value (P=1,P=3) takes them all, and an IN
	 * condition of the statement selects the rows of each.
	 */
	@Test(timeout = 60000)
	public void aMultipleValueParameterSelectsTheRowsOfEachValue() throws Exception {
		// There is one "P=" entry per value. IN (1, 3) keeps alpha and gamma and leaves out 2
		// beta.
		assertEquals("[1, alpha, 3, gamma]", runWith("parammulti", true, "SELECT ID, NAME FROM T WHERE ID IN (@P)", "P=1,P=3").toString());
	}

	/**
	 * A catalog formula over a field and the catalog parameter P, shown in the table's detail of
	 * a query that refers to P, takes the value the engine is given for P on each row; so does
	 * one over P alone, a constant formula.
	 */
	@Test(timeout = 60000)
	public void aFormulaShowsTheParameterValue() throws Exception {
		// The parameter and the formulas go in while the catalog is made, before the constructor
		// builds and saves the report over it. The formulas are parsed once all three are added.
		TableReport run = new TableReport("paramformula") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				catalog.getDatabase("ds").addParameter("P", "", "Integer", null, null);
				catalog.getDatabase("ds").addFormula("F", "", "@ID + @P");
				catalog.getDatabase("ds").addFormula("G", "", "@P * 10");
				catalog.getDatabase("ds").parseFormulas(false);
				catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM T WHERE ID >= @P");
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				// Each detail row gets F and then G in its first cell; the values at the end show
				// them after ID.
				for (int i = 0; i < table.getChildren().size(); i++)
					if (table.getChildren().get(i) instanceof JetRptTableDetail)
						for (int j = 0; j < 2; j++)
							ObjectLogicFactory.getBasicComponentLogic().add((JetContainable) ((JetContainable) table.getChildren().get(i))
									.getChildren().get(0), ObjectLogicFactory.getSimpleComponentLogic().createDBField(j == 0 ? "F" : "G"));
			}
		};
		try {
			// The constructor's own run had no value for P; this fresh engine is the one checked.
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.setParamValues("P=2");
			engine.runReport();
			assertNull(engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			// With P=2, row 2 shows F = 2 + 2 = 4 and G = 2 * 10 = 20. Row 3 shows F = 5 and the
			// same G, 20.
			assertEquals("[2, 4, 20, beta, 3, 5, 20, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
}
