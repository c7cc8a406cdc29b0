package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.bean.TableReport;
import jet.jetc.LoaderNoCache;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

import org.junit.Test;

public class DesignServiceImplTest {

	/**
	 * The design service opens the table report, changes a property of its table through an
	 * action and saves the set: the file it saves to holds the change.
	 */
	@Test
	public void opensChangesAndSavesAReport() throws Exception {
		TableReport run = new TableReport("design");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			String id = service.getReportId();
			Hashtable params = new Hashtable();
			params.put("rpt_set_id", id);
			params.put("report_set", run.set);
			params.put("catalog", run.catalog);
			params.put("report_home", run.home.getPath());
			params.put("single_thread", "true");
			ReportRst opened = service.openReport(params);
			assertNull(opened.getException());
			assertEquals(run.report.getInstName(), opened.getRptSheetName());

			Vector tables = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(run.report, JetRptNewTable.class, tables);
			String table = ((JetRptNewTable) tables.get(0)).getInstName();
			Hashtable properties = new Hashtable();
			properties.put("Invisible", "true");
			Hashtable action = new Hashtable();
			action.put("rpt_set_id", id);
			action.put("comp_name", table);
			action.put("properties", properties);
			ReportRst changed = service.doAction(11, action);
			assertNull(changed.getException());

			service.save(id, false, false);
			JetRptReportSet saved = (JetRptReportSet) new LoaderNoCache(run.set.getFullFileName()).load();
			JetRptReport report = saved.getReport(run.report.getInstName());
			assertTrue(((JetRptNewTable) report.nameToObject(table)).invisible.get());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * The current values of a column of the table come from the run's data: number of them from
	 * the given index on.
	 */
	@Test
	public void givesAPageOfAColumnsValues() throws Exception {
		TableReport run = new TableReport("designvalues");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			String id = service.getReportId();
			Hashtable params = new Hashtable();
			params.put("rpt_set_id", id);
			params.put("report_set", run.set);
			params.put("catalog", run.catalog);
			params.put("report_home", run.home.getPath());
			params.put("single_thread", "true");
			assertNull(service.openReport(params).getException());
			Vector tables = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(run.report, JetRptNewTable.class, tables);
			String table = ((JetRptNewTable) tables.get(0)).getInstName();
			List values = service.getCurrentValueListForComp(id, run.report.getInstName(), table, "NAME", 1, 2, null);
			assertEquals("[beta, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
}
