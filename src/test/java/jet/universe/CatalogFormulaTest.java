/*
 * Writes a catalog with one database whose formula Tax has the expression "6 * 7", loads it, and
 * has the catalog build the database's Java formula class. Running Tax through that class must
 * give "42".
 */
package jet.universe;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import jet.ReportEnv;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

import org.junit.Test;

public class CatalogFormulaTest {

	/** The formulas of a catalog's data source are compiled, loaded and run. */
	@Test
	public void loadsAndRunsTheFormulasOfADataSource() throws Exception {
		// The static temporary path is set to a fresh directory before the catalog loads, and it
		// stays set for the rest of the JVM.
		ReportEnv.temporaryPath = Files.createTempDirectory("formulas").toString();
		File f = File.createTempFile("catalog", ".cat");
		FileWriter w = new FileWriter(f);
		w.write("class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase Sales = {\n  set Name = \"Sales\";\n"
				+ "  add jet.universe.JetUFormula Tax = {\n   set Name = \"Tax\";\n"
				+ "   set Expression = \"6 * 7\";\n  };\n };\n}\n");
		w.close();
		JetUUniverse u = JetUUniverse.LoadNoCache(f.getPath());
		JavaFormula run = u.loadJavaFormula("Sales");
		JetRptFormula tax = u.getDatabase("Sales").getFormula("Tax");
		// The formula is made the current one before schedule runs its callee.
		run.setCurrentExecutingFormula(tax);
		assertEquals("42", run.schedule(tax.formulainfo.callee).toString());
	}
}
