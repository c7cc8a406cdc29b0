package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import jet.bean.JREngine;
import jet.bean.JREngineTest;
import jet.bean.TableCatalogReport;
import jet.bean.TableReport;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.reportset.JetRptDataSet;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.jetc.LoaderNoCache;
import jet.report.JetRptDBField;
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
			// The open report set is kept under this id, and every later call names it.
			String id = service.getReportId();
			Hashtable params = new Hashtable();
			params.put("rpt_set_id", id);
			params.put("report_set", run.set);
			params.put("catalog", run.catalog);
			params.put("report_home", run.home.getPath());
			params.put("single_thread", "true");
			// Opening runs the report, and the result names the report's sheet.
			ReportRst opened = service.openReport(params);
			assertNull(opened.getException());
			assertEquals(run.report.getInstName(), opened.getRptSheetName());

			Vector tables = new Vector();
			// The first table found among all descendants of the report is the one changed.
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(run.report, JetRptNewTable.class, tables);
			String table = ((JetRptNewTable) tables.get(0)).getInstName();
			Hashtable properties = new Hashtable();
			// Property values go in as strings. Invisible true is read back as a boolean after the
			// save.
			properties.put("Invisible", "true");
			Hashtable action = new Hashtable();
			action.put("rpt_set_id", id);
			action.put("comp_name", table);
			action.put("properties", properties);
			ReportRst changed = service.doAction(11, action);
			assertNull(changed.getException());

			service.save(id, false, false);
			// The set is loaded anew from its file without the cache, so the check reads what save
			// wrote, not the set in memory.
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
			// From index 1, two values are given: alpha is skipped, which leaves beta and gamma.
			List values = service.getCurrentValueListForComp(id, run.report.getInstName(), table, "NAME", 1, 2, null);
			assertEquals("[beta, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}
	/**
	 * The business logic columns a saved result can give for a data set over a business logic:
	 * those whose mapping names the run's raw query binds.
	 */
	@Test
	public void givesTheBusinessLogicColumnsOfTheRunsQuery() throws Exception {
		TableReport run = new TableReport("designbl") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// Business logic BL over query q gets one data element mapped to NAME, and the
				// table's data set uses BL.
				BusinessLogic bl = (BusinessLogic) catalog.GetQueryByResourceName("ds", "q").newBL("BL");
				DataElement name = (DataElement) bl.getNewNode(bl, 4);
				name.setRefMappingName("NAME");
				bl.addNode(bl.getName(), name);
				return catalog;
			}

			protected void shape(JetRptNewTable table) {
				((JetRptDataSet) table.dataSet.getObject()).setBlName("BL");
			}
		};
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
			String[] columns = service.getAllAvailableBLColNamesForRsd(id, run.report.getInstName(), null, "QueryDataSet");
			// Only the one element mapped to NAME comes back.
			assertEquals("[BL.Dimension1]", Arrays.toString(columns));
		} finally {
			run.connection.close();
		}
	}

	/** Opens the run's report set in the service under a new id, which it gives. */
	private static String open(DesignServiceImpl service, TableReport run) {
		return open(service, run, run.set);
	}

	/** Opens the report set on the run's catalog in the service under a new id, which it gives. */
	private static String open(DesignServiceImpl service, TableReport run, JetRptReportSet set) {
		String id = service.getReportId();
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", id);
		params.put("report_set", set);
		params.put("catalog", run.catalog);
		params.put("report_home", run.home.getPath());
		params.put("single_thread", "true");
		// A failed open fails the test here.
		assertNull(service.openReport(params).getException());
		return id;
	}

	/**
	 * Runs an action with the given parameters on the table of the open report, and gives the
	 * values the re-run lays out on its first page.
	 */
	private static String act(DesignServiceImpl service, String id, TableReport run, int op, Hashtable action) throws Exception {
		Vector tables = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(run.report, JetRptNewTable.class, tables);
		action.put("rpt_set_id", id);
		// The action targets the first table found in the report.
		action.put("comp_name", ((JetRptNewTable) tables.get(0)).getInstName());
		assertNull(service.doAction(op, action).getException());
		List values = new ArrayList();
		// Values come from page 1 of the re-run, in layout order, as one flat list.
		JREngineTest.collect(service.getCommunicator(id, run.report.getInstName()).getPage(1), values);
		return values.toString();
	}

	/** Sorting the table by a column in descending order re-runs the report with its rows in that order. */
	@Test
	public void sortsATableByAColumn() throws Exception {
		TableReport run = new TableReport("designsort");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			Hashtable action = new Hashtable();
			action.put("field_name", new String[] { "NAME" });
			action.put("sort_type", new String[] { "DESCENDING" });
			// Descending by NAME puts gamma first, and each row gives its ID before its name.
			assertEquals("[3, gamma, 2, beta, 1, alpha]", act(service, open(service, run), run, 69, action));
		} finally {
			run.connection.close();
		}
	}

	/** Filtering the table re-runs the report with the rows the filter lets in. */
	@Test
	public void filtersATable() throws Exception {
		TableReport run = new TableReport("designfilter");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
			IConstant one = factory.createConstant("1");
			// The constant is typed as an integer so that it is compared with ID as a number. ID >
			// 1 keeps rows 2 and 3.
			one.setDataType(Types.INTEGER);
			Hashtable action = new Hashtable();
			action.put("filter_expression", factory.createBinaryConditionExp(
					ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(OperatorTypes.GREATER_THAN),
					factory.createReference("ID"), one));
			assertEquals("[2, beta, 3, gamma]", act(service, open(service, run), run, 9, action));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A group inserted on the table by a column of its own data set re-runs the report with a
	 * group header showing each value over its rows.
	 */
	@Test
	public void insertsAGroupOnATable() throws Exception {
		TableReport run = new TableReport("designgroup");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			Hashtable action = new Hashtable();
			action.put("group_name", "ID");
			action.put("indent_size", "0");
			action.put("create_group_column", "true");
			// Each group header shows its ID, and the row beneath it then shows its ID and name,
			// so 1 gives 1, 1, alpha.
			assertEquals("[1, 1, alpha, 2, 2, beta, 3, 3, gamma]", act(service, open(service, run), run, 26, action));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A group inserted on a table of a template read from its file, as the designer reads it, lays
	 * the table out as on the template built in memory; the template saved and run from its file
	 * shows the group names.
	 */
	@Test
	public void insertsAGroupOnATableOfATemplateFile() throws Exception {
		TableReport run = new TableCatalogReport("designgroupfile");
		try {
			LoaderNoCache loader = new LoaderNoCache(run.set.getFullFileName());
			// The set is loaded editable, as the designer reads it.
			loader.setEditable(true);
			JetRptReportSet set = (JetRptReportSet) loader.load();
			// The loaded set is given the template's file name so the service holds it as that
			// file.
			set.setFullFileName(run.set.getFullFileName());
			DesignServiceImpl service = new DesignServiceImpl();
			String id = open(service, run, set);
			Hashtable action = new Hashtable();
			action.put("group_name", "ID");
			action.put("indent_size", "0");
			action.put("create_group_column", "true");
			assertEquals("[1, 1, alpha, 2, 2, beta, 3, 3, gamma]", act(service, id, run, 26, action));

			// The engine then runs test.cls on test.cat from the home directory, so the group must
			// have been saved to the file.
			service.save(id, false, false);
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setCatName("test.cat");
			engine.setReportName("test.cls");
			engine.runReport();
			List values = new ArrayList();
			// The report is found by the set's current report id.
			JREngineTest.collect(engine.getCommunicator(engine.getReportSet().getCurReportId()).getPage(1), values);
			assertEquals("[1, 1, alpha, 2, 2, beta, 3, 3, gamma]", values.toString());
		} finally {
			run.connection.close();
		}
	}

	/** A value given for a parameter the report does not use changes nothing: the report runs on. */
	@Test
	public void changesAValueOfAReportWithoutParameters() throws Exception {
		TableReport run = new TableReport("designparam");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			String id = open(service, run);
			Hashtable values = new Hashtable();
			// P is a parameter the report does not have, so the rows come back unchanged.
			values.put("P", new ParameterValueDescImpl("2"));
			assertNull(service.changeParameterValues(id, values).getException());
			List shown = new ArrayList();
			JREngineTest.collect(service.getCommunicator(id, run.report.getInstName()).getPage(1), shown);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", shown.toString());
		} finally {
			run.connection.close();
		}
	}

	/** A field of the table changed to show another column re-runs the report with that column's values. */
	@Test
	public void changesTheColumnOfAField() throws Exception {
		TableReport run = new TableReport("designfield");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			String id = open(service, run);
			Vector fields = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(run.report, JetRptDBField.class, fields);
			JetRptDBField name = null;
			// The field showing NAME is found by its column. If none matches, name stays null and
			// getInstName below throws.
			for (int i = 0; i < fields.size(); i++)
				if ("NAME".equals(((JetRptDBField) fields.get(i)).columnName.get()))
					name = (JetRptDBField) fields.get(i);
			Hashtable properties = new Hashtable();
			properties.put("ColumnName", "ID");
			Hashtable action = new Hashtable();
			action.put("rpt_set_id", id);
			action.put("comp_name", name.getInstName());
			action.put("properties", properties);
			assertNull(service.doAction(11, action).getException());
			List values = new ArrayList();
			JREngineTest.collect(service.getCommunicator(id, run.report.getInstName()).getPage(1), values);
			// With NAME switched to ID, each row shows its ID twice.
			assertEquals("[1, 1, 2, 2, 3, 3]", values.toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * The table removed from the report by the delete action re-runs the report without its rows,
	 * and the saved template holds no table.
	 */
	@Test
	public void removesATable() throws Exception {
		TableReport run = new TableReport("designremove");
		try {
			DesignServiceImpl service = new DesignServiceImpl();
			String id = open(service, run);
			// With the table gone, the first page holds no values.
			assertEquals("[]", act(service, id, run, 99, new Hashtable()));

			service.save(id, false, false);
			JetRptReportSet saved = (JetRptReportSet) new LoaderNoCache(run.set.getFullFileName()).load();
			Vector tables = new Vector();
			// The saved report is searched again for tables, and none remain.
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(saved.getReport(run.report.getInstName()), JetRptNewTable.class, tables);
			assertEquals(0, tables.size());
		} finally {
			run.connection.close();
		}
	}
}
