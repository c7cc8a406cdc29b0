/*
 * Checks how the attribute parser of a dynamic query reaches the database to learn the selected
 * columns. One test describes the source by driver class and URL, then counts open H2 sessions to
 * see that the parser closed the connection it opened. The other describes it by a JNDI data
 * source name and expects the NAME column to be found. The second test swaps the JNDI initial
 * context factory system property and puts the old value back afterwards.
 */
package jet.dataengine8.core.queryengine.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;

import jet.bean.JREngineJndiTest;

import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine8.core.RawDataQueryTaskTest;
import jet.dataengine8.query.DynamicQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class DynamicQueryAttContainerParserTest {

	/** A query given by driver and URL closes the connection it opened to read the columns. */
	@Test
	public void driverQueryClosesTheConnectionItOpens() throws Exception {
		// The parser connects to this same URL, so the test's connection keeps the database and
		// table T alive while it does.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dqparser", "sa", "")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			JetUUniverse catalog = RawDataQueryTaskTest.catalog();
			DynamicQuery query = new DynamicQuery();
			query.setMappingNames(new String[] { "ID", "NAME" });
			query.setDataDescription(DataDescription.create("org.h2.Driver", "jdbc:h2:mem:dqparser", "sa", "",
					"SELECT ID, NAME FROM T", catalog, "ds", "q",
					new MappingNameBindInfo[] { new MappingNameBindInfo("ID", 1), new MappingNameBindInfo("NAME", 2) }));

			new DynamicQueryAttContainerParser().parseDynamicContainer(query);

			// The test's own connection is one session, so a count of 1 means no connection opened
			// by the parser is still open.
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	/** A query given by JNDI data source and SQL reads its columns from that data source. */
	@Test
	public void jndiQueryReadsItsColumns() throws Exception {
		// Saved so the finally block can restore it; a null value means the property was unset,
		// and it is cleared again.
		String factory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:jndi")) {
			c.createStatement().execute("CREATE TABLE DQ (ID INT, NAME VARCHAR(20))");
			// Set inside the try so the finally block undoes it even when the test fails.
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JREngineJndiTest.Factory.class.getName());
			Properties jndi = new Properties();
			jndi.put("jrs.jndi_datasource", "jdbc/test");
			DynamicQuery query = new DynamicQuery();
			query.setMappingNames(new String[] { "ID", "NAME" });
			query.setDataDescription(DataDescription.create(jndi, "SELECT ID, NAME FROM DQ", RawDataQueryTaskTest.catalog(), "ds", "q",
					new MappingNameBindInfo[] { new MappingNameBindInfo("ID", 1), new MappingNameBindInfo("NAME", 2) }));

			assertNotNull(new DynamicQueryAttContainerParser().parseDynamicContainer(query).getElementByAliasName("NAME"));
		} finally {
			if (factory == null)
				System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			else
				System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
		}
	}
}
