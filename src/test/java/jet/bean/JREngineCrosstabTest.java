/*
 * Builds a crosstab report in code, runs it through JREngine over an in-memory H2 database, then
 * checks the laid-out values and the text, PDF and HTML exports. runCrosstab does all the setup
 * and leaves home, report and connection in the fields. Each test therefore calls it first, with a
 * database name of its own, and closes the connection in finally.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportLogic.service.CreateObjectService;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUField;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

public class JREngineCrosstabTest {

	/**
	 * Set by runCrosstab for the test that called it; the tests read the report's instance name
	 * and the output folder from them.
	 */
	private File home;
	private JetRptReport report;
	private Connection connection;

	/**
	 * Runs through the engine bean a crosstab of region by year summing the amount, built through
	 * the object logic over a catalog query of the H2 database of the name, in a home of its own.
	 */
	private JREngine runCrosstab(String database) throws Exception {
		home = Files.createTempDirectory("home").toFile();
		new File(home, "bin").mkdirs();
		new File(home, "temp").mkdirs();
		FileWriter w = new FileWriter(new File(home, "bin/report.ini"));
		w.write("tempPath=" + home + "/temp\ntemplatePath=" + home + "\nhelpPath=" + home + "\n");
		w.close();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database until the JVM ends, not just until its
		// last connection closes. A second test reusing the name would then meet the old table in
		// CREATE TABLE, hence a distinct name per test.
		connection = DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
		Statement st = connection.createStatement();
		st.execute("CREATE TABLE S (REGION VARCHAR(20), YR INT, AMOUNT INT)");
		// Summed by region and year, east 2020 is 1 and east 2021 is 2 + 4 = 6, total 7. West
		// gives 8, 16 and 24, the year totals are 9 and 22, and the grand total is 31.
		st.execute("INSERT INTO S VALUES ('east', 2020, 1), ('east', 2021, 2), ('east', 2021, 4), ('west', 2020, 8), ('west', 2021, 16)");
		File cat = new File(home, "test.cat");
		w = new FileWriter(cat);
		// The catalog file is class-like text declaring one database ds with a JDBC connection to
		// the same H2 database; LoadNoCache reads it back as the catalog.
		w.write("class Catalog1 extends jet.universe.JetUUniverse {\n add jet.universe.JetUDatabase ds = {\n  set Name = \"ds\";\n"
				+ "  add jet.universe.JetUJDBCConnection conn = {\n   set URL = \"jdbc:h2:mem:" + database + "\";\n   set Driver = \"org.h2.Driver\";\n  };\n };\n}\n");
		w.close();
		JetUUniverse catalog = JetUUniverse.LoadNoCache(cat.getPath());
		// The query q is plain user SQL, and the map table below gives the catalog a field for
		// each selected column, numbered in the order the SELECT lists them.
		RptPsqlQuery query = new RptPsqlQuery();
		query.setUserDefinedQueryStmt("SELECT REGION, YR, AMOUNT FROM S");
		catalog.getDatabase("ds").addQuery("q", query);
		catalog.getDatabase("ds").getMapTable().addElement(new JetUField("REGION", "", new DbColDesc("REGION", Types.VARCHAR, 20, 0, 1), 1));
		catalog.getDatabase("ds").getMapTable().addElement(new JetUField("YR", "", new DbColDesc("YR", Types.INTEGER, 10, 0, 1), 2));
		catalog.getDatabase("ds").getMapTable().addElement(new JetUField("AMOUNT", "", new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1), 3));

		ReportSetLogicImpl logic = new ReportSetLogicImpl();
		JetRptReportSet set = logic.createReportSet(catalog);
		report = logic.addReport(set, logic.createReport());
		ObjectLogicFactory.getReportLogic().addView(report, ObjectLogicFactory.getReportLogic().createView());
		ObjectLogicFactory.getBasicComponentLogic().add(report, (JetObject) new CreateObjectService().createPagePanel(true, true, null));
		// The data set reads query q of database ds in test.cat, the catalog file written above.
		JetRptDataSet dataSet = set.addDataSet(logic.createQueryDataSet("test.cat", "ds", "q", null));
		Vector rows = new Vector();
		// REGION gives the rows and YR the columns, and each cell sums AMOUNT.
		rows.add(new CTHdFldInfo("REGION", false));
		Vector columns = new Vector();
		columns.add(new CTHdFldInfo("YR", true));
		Vector sums = new Vector();
		CTSumFldInfo sum = new CTSumFldInfo();
		sum.set_relativeField("AMOUNT");
		sum.set_aggFunc("Sum");
		sums.add(sum);
		JetRptCTCrossTab crosstab = (JetRptCTCrossTab) new CreateObjectService().createCrosstable(rows, columns, sums, true, 0, null);
		crosstab.dataSet.setObject(dataSet);
		crosstab.dataInherit.set(false);
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), crosstab);
		File rpt = new File(home, "test.cls");
		jet.jetc.ReportLoader.save(set, "Test", rpt.getPath());
		set.setFullFileName(rpt.getPath());

		JREngine engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setSingleThread(true);
		engine.setUnvAndRptSet(catalog, set);
		// The engine runs on a single thread, and the tests read its pages straight after
		// runReport returns.
		engine.runReport();
		return engine;
	}

	/**
	 * A crosstab of region by year summing the amount runs through the engine bean: the result
	 * holds the row and column headers and the summed cells.
	 */
	@Test
	public void runsACrosstabOverACatalogQuery() throws Exception {
		try {
			JREngine engine = runCrosstab("crosstab");
			// A null thread error means the run finished without failure.
			assertNull(engine.getThreadError());
			Communicator comm = engine.getCommunicator(report.getInstName());
			List values = new ArrayList();
			JREngineTest.collect(comm.getPage(1), values);
			// the years across, a row for each region and the totals
			assertEquals("[2020, 2021, Total, east, 1, 6, 7, west, 8, 16, 24, Total, 9, 22, 31]", values.toString());
		} finally {
			connection.close();
		}
	}

	/** The text, PDF and HTML exports of a crosstab show every summed cell and total. */
	@Test
	public void exportsTheCrosstabCells() throws Exception {
		try {
			JREngine engine = runCrosstab("crosstabexports");
			ExportInfo info = new ExportInfo();
			info.setReportName(report.getInstName());
			info.setViewName(report.getCurViewName());
			info.setFileName(new File(home, "out.txt").getPath());
			assertTrue(engine.exportToText(info, new TextParameter()));
			String text = new String(Files.readAllBytes(new File(home, "out.txt").toPath()));
			// (?s) lets .* span lines. Cells in a row are split by spaces and rows by any
			// whitespace, and the Total label may touch the 9 after it.
			assertTrue(text, text.matches("(?s).*east +1 +6 +7\\s+west +8 +16 +24\\s+Total *9 +22 +31\\s*"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Clearing the file name and setting a stream sends the PDF to memory.
			info.setFileName(null);
			info.setStream(out);
			assertTrue(engine.exportToPDF(info, new PDFParameter()));
			// The raw content stream of page 1 is decoded byte for byte, and each cell value
			// appears in it as a text operator of the form (value)Tj.
			text = new String(new PdfReader(out.toByteArray()).getPageContent(1), "ISO-8859-1");
			for (String cell : new String[] { "1", "6", "7", "8", "16", "24", "9", "22", "31" })
				assertTrue(text, text.contains("(" + cell + ")Tj"));
			info.setStream(null);
			info.setFileName(new File(home, "out.html").getPath());
			assertTrue(engine.exportToHtml(info, new HtmlParameter()));
			// Stripping tags and folding whitespace leaves the cell texts in document order,
			// separated by single spaces.
			text = new String(Files.readAllBytes(new File(home, "out.html").toPath())).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
			assertTrue(text, text.contains("east 1 6 7 west 8 16 24 Total 9 22 31"));
		} finally {
			connection.close();
		}
	}
}
