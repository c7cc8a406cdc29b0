package jet.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.TableReport;
import jet.formula.ParamDesc;
import jet.parameter.runtime.valuelist.item.IntegerValueListItem;
import jet.universe.JetUParameter;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

public class ValueListRunTest {

	/**
	 * A catalog parameter bound to a column of another catalog query gets its value list from
	 * that query through the run's data service when the engine is asked for the parameters; the
	 * items take the parameter's type.
	 */
	@Test(timeout = 60000)
	public void aParameterBoundToACatalogQueryListsItsColumn() throws Exception {
		TableReport run = new TableReport("valuelist");
		try {
			JetUParameter p = run.catalog.getDatabase("ds").addParameter("P", "", "Integer", null, null);
			RptPsqlQuery list = new RptPsqlQuery();
			list.setUserDefinedQueryStmt("SELECT ID, NAME FROM T");
			run.catalog.getDatabase("ds").addQuery("ids", list);
			p.column.set("ids.ID");
			run.catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt("SELECT ID, NAME FROM T WHERE ID >= @P");
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			Vector params = engine.getReportParams(null, null, null, true);
			assertNull(engine.getThreadError());
			ParamDesc pd = (ParamDesc) params.get(0);
			assertEquals("P", pd.getName());
			assertEquals("[1, 2, 3]", pd.getValues().toString());
			assertTrue(pd.getValues().get(0) instanceof IntegerValueListItem);
		} finally {
			run.connection.close();
		}
	}
}
