package jet.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.TableCatalogReport;
import jet.bean.TableReport;
import jet.formula.ParamDesc;
import jet.parameter.runtime.valuelist.item.IntegerValueListItem;
import jet.parameter.runtime.valuelist.item.NumberValueListItem;
import jet.universe.JetUParameter;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import org.junit.Test;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class ValueListRunTest {

	/**
	 * The values the engine lists for a catalog parameter P of the given type, bound to column ID
	 * of the catalog query "ids" over table T (after the given SQL ran, if any); the report's
	 * query refers to P.
	 */
	private static Vector valuesOf(String database, String type, String sql) throws Exception {
		RptPsqlQuery list = new RptPsqlQuery();
		// Columns ID and NAME are selected; the list reads only ID.
		list.setUserDefinedQueryStmt("SELECT ID, NAME FROM T");
		return valuesOf(new TableReport(database), list, type, sql);
	}

	/** The values listed for P bound to column ID of the given query "ids" of the run's catalog. */
	private static Vector valuesOf(TableReport run, RptPsqlQuery list, String type, String sql) throws Exception {
		try {
			// The SQL runs before the catalog is changed and before the engine reads any values.
			if (sql != null)
				run.connection.createStatement().execute(sql);
			JetUParameter p = run.catalog.getDatabase("ds").addParameter("P", "", type, null, null);
			run.catalog.getDatabase("ds").addQuery("ids", list);
			// A binding takes the form "query.column".
			p.column.set("ids.ID");
			// The report query refers to @P, which is why the engine asks for P.
			run.catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM T WHERE ID >= @P");
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			Vector params = engine.getReportParams(null, null, null, true);
			// The engine must have recorded no error on its run thread.
			assertNull(engine.getThreadError());
			// P is the report's only parameter.
			ParamDesc pd = (ParamDesc) params.get(0);
			assertEquals("P", pd.getName());
			return pd.getValues();
		} finally {
			// Each run serves one list and is closed in every case.
			run.connection.close();
		}
	}

	/**
	 * A catalog parameter bound to a column of another catalog query gets its value list from
	 * that query through the run's data service when the engine is asked for the parameters; the
	 * items take the parameter's type.
	 */
	@Test(timeout = 60000)
	public void aParameterBoundToACatalogQueryListsItsColumn() throws Exception {
		Vector values = valuesOf("valuelist", "Integer", null);
		// T holds ids 1, 2 and 3.
		assertEquals("[1, 2, 3]", values.toString());
		assertTrue(values.get(0) instanceof IntegerValueListItem);
	}

	/** A Number parameter over an integer column lists its values as numbers. */
	@Test(timeout = 60000)
	public void aNumberParameterTakesTheColumnAsNumbers() throws Exception {
		assertTrue(valuesOf("valuelistnumber", "Number", null).get(0) instanceof NumberValueListItem);
	}

	/** Without display columns, a null in the bound column is left out of the list. */
	@Test(timeout = 60000)
	public void aNullIsLeftOut() throws Exception {
		// The added row's ID is null, so the list stays as it was.
		assertEquals("[1, 2, 3]", valuesOf("valuelistnull", "Integer", "INSERT INTO T VALUES (NULL, 'delta')").toString());
	}

	/**
	 * A distinct parameter (the default) lists a value its column holds twice once, when the
	 * bound query selects more columns than the list reads (a query over table T, as a designer
	 * makes it).
	 */
	@Test(timeout = 60000)
	public void aRepeatedValueIsListedOnce() throws Exception {
		TableReport run = new TableCatalogReport("valuelistrepeat");
		RptPsqlQuery list = new RptPsqlQuery();
		list.setUniverse(run.catalog, "ds");
		PsqlTable from = RptPsqlTools.UTableToPsqlTable(run.catalog.getDatabase("ds").getConnection().GetTableByResourceName("T"), true);
		list.vTables.addElement(from);
		// Every column of T is selected, so the query returns more columns than the one the list
		// reads.
		for (int i = 0; i < from.columns.size(); i++)
			list.vSelCols.addElement(new PsqlSelColumn(from, (PsqlColumn) from.columns.elementAt(i)));
		// The added row repeats ID 2, yet 2 is listed once.
		assertEquals("[1, 2, 3]", valuesOf(run, list, "Integer", "INSERT INTO T VALUES (2, 'delta')").toString());
	}
}
