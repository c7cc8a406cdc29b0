/*
 * Checks that an iterative query built on a finished dynamic query can be read more than once. The
 * dynamic query runs over an in-memory H2 result set through a data service, set up as in the raw
 * data query test. The iterative query is then given its id as base, together with the same
 * catalog, data source, query, option, formula, special fields and mapping names. Its relation is
 * fetched twice, and the rows and bind names are checked on the second fetch.
 */
package jet.dataengine8.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.ARelation;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.ReportEnv;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.RawDataQueryTaskTest;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.impl.DataServiceImpl;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class QueryManagerTest {

	/** The rows of an iterative query over a result set query are read a second time, its columns named. */
	@Test
	public void iterativeQueryRowsAreReadAgain() throws Exception {
		// The connection stays open for the whole test so the in-memory table lives while the
		// queries run.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:qmiterative")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO T VALUES (1, 'a'), (2, 'b')");
			// Static and shared with other tests, so it is set again here before the service is
			// made.
			ReportEnv.temporaryPath = Files.createTempDirectory("qm").toString();
			DataServiceImpl service = new DataServiceImpl(new DataServiceConfig(null, System.getProperty("java.io.tmpdir"), null));
			JetUUniverse catalog = RawDataQueryTaskTest.catalog();
			CatalogKey key = service.registCatalog(new CatalogKey("cat", 1, 0L), catalog);
			JDynamicQuery query = service.getQueryFactory().createDynammicQuery();
			query.setOption(RawDataQueryOption.defaultOption);
			query.setJavaFormula(catalog.loadJavaFormula("ds"));
			SpecialFields sf = new SpecialFields();
			sf.setModifiedDate(new DbDate(new java.sql.Date(System.currentTimeMillis())));
			sf.setModifiedTime(new DbTime(new java.sql.Time(System.currentTimeMillis())));
			query.setSpecialFields(sf);
			query.setMappingNames(new String[] { "ID", "NAME" });
			query.setDataDescription(DataDescription.create(st.executeQuery("SELECT ID, NAME FROM T"), key, "ds", "q",
					new MappingNameBindInfo[] { new MappingNameBindInfo("ID", 1), new MappingNameBindInfo("NAME", 2) }));
			service.sendQuery(query);
			// Made with the key returned by registration, the same key the dynamic query's
			// description uses.
			JIterativeQuery iterative = service.getQueryFactory().createIteativeQuery(key);
			// The base id ties the iterative query to the rows of the dynamic query sent above, so
			// that query must be sent first.
			iterative.setBaseId(query.getQueryId());
			iterative.setCatalog(catalog);
			iterative.setDataSourceName("ds");
			iterative.setQueryName("q");
			// The input names are the mapping names of the base query.
			iterative.setInputMappingNames(new String[] { "ID", "NAME" });
			iterative.setOption(RawDataQueryOption.defaultOption);
			iterative.setJavaFormula(query.getJavaFormula());
			iterative.setSpecialFields(sf);
			iterative.setMappingNames(new String[] { "ID", "NAME" });
			service.sendQuery(iterative);

			// The first fetch is discarded; the second one below must still produce rows.
			service.getRelation(iterative.getQueryId());
			ARelation rows = service.getRelation(iterative.getQueryId()).createRelation();
			assertTrue(rows.next());
			assertEquals("a", rows.getString(2));
			// The first entry of the bind info must hold NAME at index 1.
			assertEquals("NAME", service.getBindInfo(iterative.getQueryId())[0][1]);
		}
	}
}
