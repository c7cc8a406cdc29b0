/*
 * Runs raw data queries end to end through a data service against in-memory H2 tables and reads
 * the rows back as a relation. Each test creates and fills table T, then hands run a callback that
 * builds the data description, either from an open result set or from a connection plus SQL. run
 * sets the shared temporary path, registers a catalog made by catalog, fills a dynamic query and
 * sends it. catalog is public so other test classes reuse the same data source "ds" and query "q".
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.ARelation;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.nio.file.Files;
import java.sql.Statement;
import java.sql.Types;

import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.impl.DataServiceImpl;
import jet.universe.JetUField;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

public class RawDataQueryTaskTest {

	/** A raw data query over a result set runs through the data service and its rows come back. */
	@Test
	public void runsResultSetQuery() throws Exception {
		// Each test uses its own in-memory database name, and the connection stays open for the
		// whole test so the table lives until the rows are read.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dsimpl")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO T VALUES (1, 'a'), (2, 'b')");

			// The result set is opened inside the callback, so it is created only after run has
			// registered the catalog.
			ARelation rows = run("resultset", key -> DataDescription.create(st.executeQuery("SELECT ID, NAME FROM T"),
					key, "ds", "q", BIND));
			assertTrue(rows.next());
			assertEquals(1, rows.getInt(1));
			assertEquals("a", rows.getString(2));
			assertTrue(rows.next());
			assertEquals("b", rows.getString(2));
			assertFalse(rows.next());
		}
	}

	/** A statement runs on a connection handed in and its rows come back. */
	@Test
	public void runsConnectionQuery() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dsconn")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO T VALUES (1, 'a'), (2, 'b')");
			// The WHERE clause keeps only the row with ID 2, so exactly one row, holding "b", is
			// expected.
			ARelation rows = run("conn", key -> DataDescription.create(c, "SELECT ID, NAME FROM T WHERE ID > 1", key, "ds", "q", BIND));
			assertTrue(rows.next());
			assertEquals(2, rows.getInt(1));
			assertEquals("b", rows.getString(2));
			assertFalse(rows.next());
		}
	}

	/**
	 * The numbers follow the order of ID and NAME in the SELECT lists and match the indexes given
	 * to the two catalog fields.
	 */
	private static final MappingNameBindInfo[] BIND = { new MappingNameBindInfo("ID", 1), new MappingNameBindInfo("NAME", 2) };

	/**
	 * Lets run build the data description only after it has the key returned by catalog
	 * registration, which the description takes.
	 */
	private interface Description {
		DataDescription create(CatalogKey key) throws Exception;
	}

	/** A catalog with data source "ds", its query "q" and the mapped columns ID and NAME. */
	public static JetUUniverse catalog() throws Exception {
		// The catalog is loaded from source text, so that text is first written to a temporary
		// file.
		File f = File.createTempFile("catalog", ".cat");
		FileWriter w = new FileWriter(f);
		w.write("class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase ds = {\n  set Name = \"ds\";\n };\n}\n");
		w.close();
		JetUUniverse catalog = JetUUniverse.LoadNoCache(f.getPath());
		// The query and the two mapped fields are added after loading, onto the data source
		// declared in the text.
		catalog.getDatabase("ds").addQuery("q", new RptPsqlQuery());
		catalog.getDatabase("ds").getMapTable().addElement(new JetUField("ID", "", new DbColDesc("ID", Types.INTEGER, 10, 0, 1), 1));
		catalog.getDatabase("ds").getMapTable().addElement(new JetUField("NAME", "", new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1), 2));
		return catalog;
	}

	/** Sends a dynamic query of the description to a data service over a catalog with data source "ds", query "q". */
	private static ARelation run(String name, Description description) throws Exception {
		// A static field, so each run replaces the temporary path for everything that reads it
		// afterwards.
		ReportEnv.temporaryPath = Files.createTempDirectory(name).toString();
		DataServiceImpl service = new DataServiceImpl(
				new DataServiceConfig(null, System.getProperty("java.io.tmpdir"), null));
		JetUUniverse catalog = catalog();
		// The key returned here, not the one passed in, is the one handed on to the description.
		CatalogKey key = service.registCatalog(new CatalogKey("cat", 1, 0L), catalog);
		JDynamicQuery query = service.getQueryFactory().createDynammicQuery();
		query.setOption(RawDataQueryOption.defaultOption);
		query.setJavaFormula(catalog.loadJavaFormula("ds"));
		SpecialFields sf = new SpecialFields();
		sf.setModifiedDate(new DbDate(new java.sql.Date(System.currentTimeMillis())));
		sf.setModifiedTime(new DbTime(new java.sql.Time(System.currentTimeMillis())));
		query.setSpecialFields(sf);
		query.setMappingNames(new String[] { "ID", "NAME" });
		// Must come after registration, since the description is built from the returned key.
		query.setDataDescription(description.create(key));
		service.sendQuery(query);
		// The relation is looked up by the query's id once sendQuery has run.
		return service.getRelation(query.getQueryId()).createRelation();
	}
}
