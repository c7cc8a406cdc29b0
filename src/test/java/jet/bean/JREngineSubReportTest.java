package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import guitools.toolkit.Unit;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.action.ReportAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportLogic.service.CreateObjectService;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUField;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

public class JREngineSubReportTest {

	/**
	 * The table report whose detail row holds a sub report: another report of the same report
	 * set, whose body holds a table over the catalog query "items" (table U) between the start and
	 * the end of its page panel (as a designer adds a page panel), linked by the main row's ID to
	 * the sub report's field MAINID.
	 */
	static class SubReportTable extends TableReport {
		SubReportTable(String database) throws Exception {
			super(database);
		}

		protected JetUUniverse createCatalog(File cat, String database) throws Exception {
			JetUUniverse catalog = super.createCatalog(cat, database);
			// MAINID 1 has two items (a1, a2), 3 has one (c1) and 2 has none. The rows are
			// inserted in the order a1, c1, a2.
			connection.createStatement().execute("CREATE TABLE U (MAINID INT, ITEM VARCHAR(20));"
					+ "INSERT INTO U VALUES (1, 'a1'), (3, 'c1'), (1, 'a2')");
			RptPsqlQuery query = new RptPsqlQuery();
			query.setUserDefinedQueryStmt("SELECT MAINID, ITEM FROM U");
			catalog.getDatabase("ds").addQuery("items", query);
			catalog.getDatabase("ds").getMapTable().addElement(new JetUField("MAINID", "", new DbColDesc("MAINID", Types.INTEGER, 10, 0, 1), 3));
			catalog.getDatabase("ds").getMapTable().addElement(new JetUField("ITEM", "", new DbColDesc("ITEM", Types.VARCHAR, 20, 0, 1), 4));
			return catalog;
		}

		protected void shape(JetRptNewTable table) throws Exception {
			// The sub report goes into the last cell of the detail row, so a row's items follow
			// its own cells.
			JetRptTableCell cell = (JetRptTableCell) table.getTableCells(detail(table)).lastElement();
			ObjectLogicFactory.getBasicComponentLogic().add(cell, subReport("Item", Arrays.asList(new String[] { "ID" }), Arrays.asList(new String[] { "MAINID" })));
		}

		/** The sub report over the report of the items table (whose column has the given header), linked by the given fields. */
		JetRptSubReport subReport(String header, List mainFields, List subFields) throws Exception {
			ReportSetLogicImpl logic = new ReportSetLogicImpl();
			// The sub report is another report of the same set, saved with it in test.cls.
			JetRptReport sub = logic.addReport(set, logic.createReport());
			ObjectLogicFactory.getReportLogic().addView(sub, ObjectLogicFactory.getReportLogic().createView());
			JetRptPagePanel panel = (JetRptPagePanel) new CreateObjectService().createPagePanel(true, true, null);
			ObjectLogicFactory.getBasicComponentLogic().add(sub, panel);
			// The page start is added to the body before the table and the page end after it, both
			// bound to the panel, so the table lies between them.
			JetRptPageStart start = new JetRptPageStart();
			start.setEditable();
			start.setPagePanel(panel);
			ObjectLogicFactory.getBasicComponentLogic().add(sub.getRptBody(), start);
			JetRptDataSet dataSet = set.addDataSet(logic.createQueryDataSet("test.cat", "ds", "items", null));
			JetRptNewTable items = ObjectLogicFactory.getTableLogic().createTable(new String[] { "ITEM" }, new String[] { header });
			items.dataSet.setObject(dataSet);
			items.dataInherit.set(false);
			ObjectLogicFactory.getBasicComponentLogic().add(sub.getRptBody(), items);
			JetRptPageEnd end = new JetRptPageEnd();
			end.setEditable();
			end.setPagePanel(panel);
			ObjectLogicFactory.getBasicComponentLogic().add(sub.getRptBody(), end);

			return (JetRptSubReport) new CreateObjectService().createSubReport("Items", null, "test.cls", sub.getInstName(), null, mainFields, subFields, null);
		}

		static JetRptTableDetail detail(JetRptNewTable table) {
			// The table must hold a detail row, since returning one is the loop's only exit.
			for (int i = 0; ; i++)
				if (table.getTableRowObj(i) instanceof JetRptTableDetail)
					return (JetRptTableDetail) table.getTableRowObj(i);
		}
	}

	/**
	 * A sub report in a table's detail row runs for each main row: it shows the rows of its
	 * query whose link field holds the main row's value.
	 */
	@Test(timeout = 120000)
	public void aSubReportShowsTheLinkedRowsOfEachMainRow() throws Exception {
		SubReportTable run = new SubReportTable("subreport");
		try {
			assertNull(run.engine.getThreadError());
			List values = new ArrayList();
			JREngineTest.collect(run.engine.getCommunicator(run.report.getInstName()).getPage(1), values);
			// Row 1 shows a1 and a2, row 2 nothing, row 3 c1.
			assertEquals("[1, alpha, a1, a2, 2, beta, 3, gamma, c1]", values.toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A columned report (made so by ReportAction, as the designer does) with a sub report below its
	 * table, exported as data text: the export gives the sub report's body its row and column
	 * indexes when it meets it, and its rows follow the table's.
	 */
	@Test(timeout = 120000)
	public void aColumnedReportExportsItsSubReportRowsToDataText() throws Exception {
		SubReportTable run = new SubReportTable("subreportcolumned") {
			protected void shape(JetRptNewTable table) throws Exception {
				// With no link fields the sub report is not filtered by a main row, so it shows
				// every row of U.
				JetRptSubReport items = subReport("", new ArrayList(), new ArrayList());
				ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), items);
				// It sits at 200 px down, 300 x 100 px, with each size converted from pixels to
				// the report's units.
				items.reshape(0, Unit.convertPixelToUnit(200), Unit.convertPixelToUnit(300), Unit.convertPixelToUnit(100));
				ReportAction action = new ReportAction();
				action.prepareToSetColumned(report, true);
				// prepareToSetColumned only prepares; editProperties applies the change, as the
				// designer does.
				action.editProperties();
			}
		};
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			File file = new File(run.home, "out.csv");
			info.setFileName(file.getPath());
			TextParameter parameter = new TextParameter();
			// Not a normal text file: a data text export, with each value quoted, values separated
			// by commas and lines ending in CRLF.
			parameter.setNormalTextFile(false);
			parameter.setDelimiter(',');
			assertTrue(run.engine.exportToText(info, parameter));
			// The table's header and three rows come first, then the sub report's unfiltered items
			// in insert order (a1, c1, a2).
			assertEquals("\"Id\",\"Name\"\r\n\"1\",\"alpha\"\r\n\"2\",\"beta\"\r\n\"3\",\"gamma\"\r\n\"\"\r\n\"\"\r\n"
					+ "\"a1\"\r\n\"c1\"\r\n\"a2\"\r\n\"\"\r\n", new String(Files.readAllBytes(file.toPath())));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * The sub report's templates are read for the run with their objects' properties, as the main
	 * report's are: its header label and linked rows come out in the Excel export under each main
	 * row (its label's text, background and border are read by name).
	 */
	@Test(timeout = 120000)
	public void aSubReportExportsToExcel() throws Exception {
		SubReportTable run = new SubReportTable("subreportxls");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			assertTrue(run.engine.exportToXls(info, new ExcelParameter()));
			List texts = new ArrayList();
			// getStringCellValue fails on a numeric cell, so the list also checks that every cell,
			// IDs included, is exported as text.
			for (Row row : WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0))
				for (Cell cell : row)
					texts.add(cell.getColumnIndex() + ":" + cell.getStringCellValue());
			// The "Item" label sits in column 2 under every main row, even row 2 with no items;
			// the items sit in column 1.
			assertEquals("[0:Id, 1:Name, 0:1, 1:alpha, 2:Item, 1:a1, 1:a2, 0:2, 1:beta, 2:Item, 0:3, 1:gamma, 2:Item, 1:c1]", texts.toString());
		} finally {
			run.connection.close();
		}
	}

	/** The first link of a sub report among the object and its children. */
	static JetRptSubLink link(JetObject o) {
		if (o instanceof JetRptSubLink)
			return (JetRptSubLink) o;
		// An object's children may be null. The search is depth-first and returns the first link
		// found.
		for (int i = 0; o.getChildren() != null && i < o.getChildren().size(); i++) {
			// Children that are not JetObjects are skipped.
			JetRptSubLink link = o.getChildren().get(i) instanceof JetObject ? link((JetObject) o.getChildren().get(i)) : null;
			if (link != null)
				return link;
		}
		return null;
	}

	/** A sub report's field links are saved with its template, and read back for a run. */
	@Test(timeout = 120000)
	public void theLinksAreSavedWithTheTemplate() throws Exception {
		SubReportTable run = new SubReportTable("subreportsaved");
		try {
			// The set is read back from test.cls, so the link checked comes from the saved file,
			// not from the set in memory.
			JetRptReportSet read = ReportTools.loadReportSet(new File(run.home, "test.cls").getPath(), run.report.getInstName(), true, run.catalog);
			// The search starts at the main report, whose table holds the sub report.
			JetRptSubLink link = link(read.getReport(run.report.getInstName()));
			assertEquals("ID MAINID", link.getMainColumn() + " " + link.getSubColumn());
		} finally {
			run.connection.close();
		}
	}
}
