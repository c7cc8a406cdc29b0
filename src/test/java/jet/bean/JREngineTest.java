package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import jet.datastream.DSDBField;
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

import org.junit.Test;

public class JREngineTest {

	private static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/** The values of the DB fields of a result, in the order they were laid out. */
	private static void collect(Object o, List values) {
		if (o instanceof DSDBField)
			values.add(((DSDBField) o).getValue().toString());
		try {
			Vector children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
			for (int i = 0; children != null && i < children.size(); i++)
				collect(children.elementAt(i), values);
		} catch (ReflectiveOperationException e) {
			// a result without children
		}
	}

	/**
	 * A report with a table over a catalog query of a JDBC data source runs through the engine
	 * bean: the table shows one row for each row the catalog query fetches.
	 */
	@Test
	public void runsATableOverACatalogQuery() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		new File(home, "bin").mkdirs();
		new File(home, "temp").mkdirs();
		write(new File(home, "bin/report.ini"), "tempPath=" + home + "/temp\ntemplatePath=" + home + "\nhelpPath=" + home + "\n");
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:jrengine;DB_CLOSE_DELAY=-1")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO T VALUES (1, 'alpha'), (2, 'beta'), (3, 'gamma')");
			File cat = new File(home, "test.cat");
			write(cat, "class Catalog1 extends jet.universe.JetUUniverse {\n add jet.universe.JetUDatabase ds = {\n  set Name = \"ds\";\n"
					+ "  add jet.universe.JetUJDBCConnection conn = {\n   set URL = \"jdbc:h2:mem:jrengine\";\n   set Driver = \"org.h2.Driver\";\n  };\n };\n}\n");
			JetUUniverse catalog = JetUUniverse.LoadNoCache(cat.getPath());
			RptPsqlQuery query = new RptPsqlQuery();
			query.setUserDefinedQueryStmt("SELECT ID, NAME FROM T");
			catalog.getDatabase("ds").addQuery("q", query);
			catalog.getDatabase("ds").getMapTable().addElement(new JetUField("ID", "", new DbColDesc("ID", Types.INTEGER, 10, 0, 1), 1));
			catalog.getDatabase("ds").getMapTable().addElement(new JetUField("NAME", "", new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1), 2));

			ReportSetLogicImpl logic = new ReportSetLogicImpl();
			JetRptReportSet set = logic.createReportSet(catalog);
			JetRptReport report = logic.addReport(set, logic.createReport());
			ObjectLogicFactory.getReportLogic().addView(report, ObjectLogicFactory.getReportLogic().createView());
			ObjectLogicFactory.getBasicComponentLogic().add(report, (JetObject) new CreateObjectService().createPagePanel(true, true, null));
			JetRptDataSet dataSet = set.addDataSet(logic.createQueryDataSet("test.cat", "ds", "q", null));
			JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "ID", "NAME" }, new String[] { "Id", "Name" });
			table.dataSet.setObject(dataSet);
			table.dataInherit.set(false);
			ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), table);
			File rpt = new File(home, "test.cls");
			jet.jetc.ReportLoader.save(set, "Test", rpt.getPath());
			set.setFullFileName(rpt.getPath());

			JREngine engine = new JREngine();
			engine.setReportHome(home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(catalog, set);
			engine.runReport();
			assertNull(engine.getThreadError());
			Communicator comm = engine.getCommunicator(report.getInstName());
			assertEquals(1, comm.getNumberOfPages());
			List values = new ArrayList();
			collect(comm.getPage(1), values);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		}
	}
}
