/*
 * Checks that a report run reads its catalog query through a JNDI data source when the connection
 * info provider asks for one. The test fills the H2 in-memory database "jndi", installs Factory as
 * the JVM-wide initial context factory and points the catalog's own URL at another database, so
 * the expected row comes through the lookup of jdbc/test. The system property is restored
 * afterwards because the whole JVM shares it.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUJDBCConnection;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class JREngineJndiTest {

	/** A naming context that finds the H2 database "jndi" under the name jdbc/test. */
	public static class Factory implements InitialContextFactory {
		public Context getInitialContext(Hashtable env) {
			final JdbcDataSource ds = new JdbcDataSource();
			ds.setURL("jdbc:h2:mem:jndi");
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
					// String.valueOf matches a Name argument by its text as well as a String one.
					if (m.getName().equals("lookup") && "jdbc/test".equals(String.valueOf(args[0])))
						return ds;
					if (m.getName().equals("close"))
						return null;
					// Any other call, or a lookup of another name, fails with the name looked up,
					// or with the method's name when it has no arguments.
					throw new javax.naming.NameNotFoundException(String.valueOf(args == null ? m.getName() : args[0]));
				}
			});
		}
	}

	/**
	 * A run whose catalog connection the server names a JNDI data source reads the catalog
	 * query's rows from the data source bound under that name.
	 */
	@Test(timeout = 60000)
	public void runsOnAJndiDataSource() throws Exception {
		TableReport run = new TableCatalogReport("jndicat");
		String factory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
		// DB_CLOSE_DELAY=-1 keeps the in-memory database and its table alive between connections,
		// so the data source's own connections see the row.
		Connection jndi = DriverManager.getConnection("jdbc:h2:mem:jndi;DB_CLOSE_DELAY=-1");
		try {
			jndi.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			jndi.createStatement().execute("INSERT INTO T VALUES (7, 'delta')");
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Factory.class.getName());
			((JetUJDBCConnection) run.catalog.getDatabase("ds").getConnection()).setURL("jdbc:h2:mem:none");
			JREngine engine = JREngineCatalogTest.engine(run);
			engine.setConnectionInfoProvider(new ConnectionInfoProvider() {
				public Properties getConnectionInfo(String resourceName) {
					Properties info = new Properties();
					info.put("jrs.catalog_connection_type", "JNDI");
					info.put("jrs.jndi_datasource", "jdbc/test");
					info.put("jrs.ds_user", "");
					info.put("jrs.ds_pswd", "");
					// Only the resource "conn" gets the JNDI settings; any other name gets null.
					return "conn".equals(resourceName) ? info : null;
				}
			});
			engine.runReport();
			assertEquals("[7, delta]", JREngineCatalogTest.rows(engine, run));
		} finally {
			if (factory == null)
				System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			else
				System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
			jndi.close();
			run.connection.close();
		}
	}
}
