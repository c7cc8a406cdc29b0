/*
 * Loads catalogs with a procedure P under a JDBC connection of database Sales, then asks
 * UniverseTools and QueryKeyFactory about it. One test checks that the business logic and view
 * returned are the very objects the procedure holds. The other checks that a query key built on a
 * caller's connection reports that connection's URL.
 */
package jet.universe.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class UniverseToolsTest {

	/**
	 * The procedure text goes inside P's body, and an empty string gives a P with nothing beneath
	 * it.
	 */
	private static JetUUniverse load(String procedure) throws Exception {
		File f = File.createTempFile("catalog", ".cat");
		FileWriter w = new FileWriter(f);
		w.write("class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase Sales = {\n  set Name = \"Sales\";\n"
				+ "  add jet.universe.JetUJDBCConnection C = {\n"
				+ "  add jet.universe.JetUProcedure P = {\n   set Name = \"P\";\n" + procedure
				+ "  };\n  };\n };\n}\n");
		w.close();
		return JetUUniverse.LoadNoCache(f.getPath());
	}

	/** A stored procedure gives its own business logic and view. */
	@Test
	public void givesBusinessLogicAndViewOfProcedure() throws Exception {
		JetUUniverse u = load("   add jet.universe.businesslogic.impl.BusinessLogic BL = {\n    set Name = \"BL\";\n   };\n"
				+ "   add jet.universe.businesslogic.impl.BusinessView BV = {\n    set Name = \"BV\";\n   };\n");
		JetUProcedure p = (JetUProcedure) u.getQueriableByResourceName("Sales", "P");
		assertNotNull(p.getBL());
		// assertSame requires the tools to return the procedure's own instances and not equal
		// copies.
		assertSame(p.getBL(), UniverseTools.getBusinessLogic(u, "Sales", "P"));
		assertSame(p.getBV(), UniverseTools.getBusinessView(u, "Sales", "P"));
	}

	/** A query key built on the caller's connection carries that connection's key. */
	@Test
	public void queryKeyKeepsGivenConnection() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:querykey");
		IQueryKey k = QueryKeyFactory.build(load(""), "Sales", "P", c, null, null);
		// The connection is closed before the key is read, so the URL has to be held by the key
		// from the time it was built.
		c.close();
		assertEquals("jdbc:h2:mem:querykey", k.getConnectionKey().getURL());
	}
}
