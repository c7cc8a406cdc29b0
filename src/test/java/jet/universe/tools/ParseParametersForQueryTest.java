/*
 * Checks how ParseParametersForQuery finds parameter and query references in the statements of a
 * small catalog and how it expands them. The catalog holds database Sales with two parameters (one
 * named "My P", with a space), a where portion W1 whose text refers to @P1, and three queries; the
 * two with statements have the names Q2 and Q2a. Each test builds a parser for one query of Sales
 * and then asks for parameter names, for sub-query detection or for the expanded text.
 */
package jet.universe.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class ParseParametersForQueryTest {

	private static JetUUniverse load() throws Exception {
		File f = File.createTempFile("catalog", ".cat");
		FileWriter w = new FileWriter(f);
		w.write("class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase Sales = {\n  set Name = \"Sales\";\n"
				+ "  add jet.universe.JetUParameter P1 = {\n   set Name = \"P1\";\n  };\n"
				+ "  add jet.universe.JetUParameter P2 = {\n   set Name = \"My P\";\n  };\n"
				+ "  add jet.universe.JetUWherePortion W1 = {\n   set Name = \"W1\";\n   set WherePortion = \"a = @P1\";\n  };\n"
				+ "  add jet.universe.JetUQuery Q1 = {\n   set Name = \"Q1\";\n"
				+ "   add jet.universe.psql.JetRptPsqlQuery PQ = {\n   };\n  };\n"
				+ "  add jet.universe.JetUQuery Q2 = {\n   set Name = \"Q2\";\n"
				+ "   add jet.universe.psql.JetRptPsqlQuery PQ = {\n    set UserDefinedStmt = \"select c from u\";\n   };\n  };\n"
				+ "  add jet.universe.JetUQuery Q3 = {\n   set Name = \"Q2a\";\n"
				+ "   add jet.universe.psql.JetRptPsqlQuery PQ = {\n    set UserDefinedStmt = \"select d from v\";\n   };\n  };\n"
				+ " };\n}\n");
		// Closing flushes the writer, so LoadNoCache reads the whole catalog text and not a
		// partial file.
		w.close();
		return JetUUniverse.LoadNoCache(f.getPath());
	}

	/** With isName, the named where portion's text is scanned, not its name. */
	@Test
	public void findsParametersOfNamedWherePortion() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(load(), "Sales", "Q2");
		// The last argument is the isName flag, so "W1" names a where portion and its text "a =
		// @P1" is scanned, which yields P1.
		String[] names = p.getParameterNamesInQuery("W1", null, false, true);
		assertTrue(Arrays.asList(names).contains("P1"));
	}

	/** A quoted reference does not hide the references after it. */
	@Test
	public void resolvesReferenceAfterQuotedOne() throws Exception {
		JetUUniverse u = load();
		((JetUQuery) u.getQueriableByResourceName("Sales", "Q1")).getPsqlQuery()
				.setUserDefinedQueryStmt("select a from t where b = @\"My P\" and c in @Q2");
		ParseParametersForQuery p = new ParseParametersForQuery(u, "Sales", "Q1");
		// True because @Q2 names a query of Sales.
		assertTrue(p.isContainsSubQuery());
	}

	/** A query whose name starts another's (Q2, Q2a) leaves the longer reference whole. */
	@Test
	public void resolvesReferenceWhoseNameStartsWithAnother() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(load(), "Sales", "Q2");
		// Each @query reference becomes " ( statement ) " with a space on each side, hence the two
		// spaces after "in"; @Q2a must expand as Q2a and not as Q2 followed by "a".
		assertEquals("a in  ( select c from u )  or b in  ( select d from v ) ", p.getFullString("a in @Q2 or b in @Q2a"));
	}
}
