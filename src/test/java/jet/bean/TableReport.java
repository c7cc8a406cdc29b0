package jet.bean;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportLogic.service.CreateObjectService;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUField;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

/**
 * A report to run in tests: a table over a catalog query of an H2 database (rows 1 alpha, 2
 * beta, 3 gamma), built through the object logic in a report home of its own, saved as a
 * template, and run through the engine bean.
 */
public class TableReport {
	public final File home;
	public final JetUUniverse catalog;
	public final JetRptReportSet set;
	public final JetRptReport report;
	public final JREngine engine;
	/** The database the catalog reads; open while the test runs. */
	public final Connection connection;

	private static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/** Gives the table its groups, sorts or filters before the report is saved; a plain list here. */
	protected void shape(JetRptNewTable table) throws Exception {
	}

	/**
	 * The catalog of the report, written to the file cat: data source "ds" with a JDBC connection
	 * to the database, and its query "q" selecting the columns ID and NAME of table T.
	 */
	protected JetUUniverse createCatalog(File cat, String database) throws Exception {
		write(cat, "class Catalog1 extends jet.universe.JetUUniverse {\n add jet.universe.JetUDatabase ds = {\n  set Name = \"ds\";\n"
				+ "  add jet.universe.JetUJDBCConnection conn = {\n   set URL = \"jdbc:h2:mem:" + database + "\";\n   set Driver = \"org.h2.Driver\";\n  };\n };\n}\n");
		JetUUniverse catalog = JetUUniverse.LoadNoCache(cat.getPath());
		RptPsqlQuery query = new RptPsqlQuery();
		query.setUserDefinedQueryStmt("SELECT ID, NAME FROM T");
		catalog.getDatabase("ds").addQuery("q", query);
		catalog.getDatabase("ds").getMapTable().addElement(new JetUField("ID", "", new DbColDesc("ID", Types.INTEGER, 10, 0, 1), 1));
		catalog.getDatabase("ds").getMapTable().addElement(new JetUField("NAME", "", new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1), 2));
		return catalog;
	}

	/** Builds the report on the database of the given name and runs it. */
	public TableReport(String database) throws Exception {
		home = Files.createTempDirectory("home").toFile();
		new File(home, "bin").mkdirs();
		new File(home, "temp").mkdirs();
		write(new File(home, "bin/report.ini"), "tempPath=" + home + "/temp\ntemplatePath=" + home + "\nhelpPath=" + home + "\n");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, for
		// as long as the JVM runs. The catalog's URL with the same name reaches the same data. So
		// each report needs a database name no other report uses, or CREATE TABLE T fails.
		connection = DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
		Statement st = connection.createStatement();
		st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
		st.execute("INSERT INTO T VALUES (1, 'alpha'), (2, 'beta'), (3, 'gamma')");
		// createCatalog and shape are called from this constructor. An override therefore runs
		// before the body of a subclass's constructor and cannot rely on that subclass's instance
		// fields.
		catalog = createCatalog(new File(home, "test.cat"), database);

		ReportSetLogicImpl logic = new ReportSetLogicImpl();
		set = logic.createReportSet(catalog);
		report = logic.addReport(set, logic.createReport());
		ObjectLogicFactory.getReportLogic().addView(report, ObjectLogicFactory.getReportLogic().createView());
		ObjectLogicFactory.getBasicComponentLogic().add(report, (JetObject) new CreateObjectService().createPagePanel(true, true, null));
		// The data set names the catalog by its file name, which must match the file given to
		// createCatalog.
		JetRptDataSet dataSet = set.addDataSet(logic.createQueryDataSet("test.cat", "ds", "q", null));
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "ID", "NAME" }, new String[] { "Id", "Name" });
		table.dataSet.setObject(dataSet);
		table.dataInherit.set(false);
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), table);
		// shape runs after the table is in the report body and before the save and the run, so
		// rows it inserts are read by the run.
		shape(table);
		File rpt = new File(home, "test.cls");
		jet.jetc.ReportLoader.save(set, "Test", rpt.getPath());
		set.setFullFileName(rpt.getPath());

		engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setSingleThread(true);
		engine.setUnvAndRptSet(catalog, set);
		// The report is run here, and tests read the engine's result right after construction.
		engine.runReport();
	}
}
