/*
 * Compiles four formulas of one container into a single class, ReportRun, loads it from the
 * temporary directory javac wrote to, and runs each formula against stubs. The stubs are a record
 * proxy whose every getCell gives the price 10, a parameter table with RATE "3", and an
 * aggregation source that gives 60 for SUM. The container subclass supplies the types the parser
 * needs for PRICE and RATE and turns on global variables. Each result is read through exec, which
 * marks the formula as current before scheduling its callee, and is compared as a string.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.formulaExecutor.FormulaContainerImpl;

import org.junit.Test;

/**
 * The formulas of a report run: translated to Java, compiled by the JDK's javac, and run on a
 * record, its parameters and its summaries.
 */
public class FormulaCompilerTest {

	/** a container whose data has the field PRICE and the parameter RATE, and allows globals */
	static class ReportFormulas extends FormulaContainerImpl {
		/**
		 * Only PRICE resolves as a DOUBLE field; any other name gets null.
		 */
		public DbColDesc getDbSQLType(String name) {
			return name.equals("PRICE") ? new DbColDesc("PRICE", java.sql.Types.DOUBLE, 15, 2, 2) : null;
		}

		public SymbolInfo getParameterType(String name) {
			return name.equals("RATE") ? new SymbolInfo("RATE", null, 1, -1, SymbolInfo.PARFLD, -1, false) : null;
		}

		/**
		 * Globals are allowed here because the ROW formula declares one.
		 */
		public ParserOption getParserOption() {
			ParserOption option = new ParserOption();
			option.setSupportGlobal(true);
			return option;
		}
	}

	@Test
	public void runsFormulasOnARecordItsParametersAndSummaries() throws Exception {
		// The class is loaded from this directory below, so the temporary path points at it before
		// compileFormulas runs.
		File dir = Files.createTempDirectory("formulas").toFile();
		ReportEnv.temporaryPath = dir.getPath();

		ReportFormulas container = new ReportFormulas();
		container.addFormula("NET", "@PRICE * @RATE");
		// With NET at 30 and the stubbed SUM at 60, SHARE is 30 / 60 = 0.5.
		container.addFormula("SHARE", "@NET / Sum(@PRICE, \"REPORT\")");
		container.addFormula("ROW", "global integer n = 0; n = n + 1; n");
		// PRICE is 10, which is above 5, so the return gives 7 and the trailing @PRICE is not
		// reached.
		container.addFormula("CAP", "integer cap = 7; if (@PRICE > 5) then return cap; @PRICE");
		Vector formulas = new Vector();
		formulas.add(container.getFormula("NET"));
		formulas.add(container.getFormula("SHARE"));
		formulas.add(container.getFormula("ROW"));
		formulas.add(container.getFormula("CAP"));
		String classFile = new FormulaCompiler(null).compileFormulas(formulas, "ReportRun", container.getGVarTable());
		assertNotNull("javac wrote no class", classFile);
		// The test's own loader is the parent, so ReportRun sees the same ExecutableJavaFormula
		// and Record types and the cast below holds.
		ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader());
		ExecutableJavaFormula run = (ExecutableJavaFormula) loader.loadClass("ReportRun").newInstance();

		final DbDouble price = (DbDouble) DataTypeDef.makeData(2);
		price.set(10);
		run.setRecord((Record) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Record.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getName().equals("getCell") ? (Object) price : Integer.valueOf(0);
					}
				}));
		// RATE arrives as the string "3", so NET is 10 * 3 = 30.0.
		Hashtable params = new Hashtable();
		params.put("RATE", "3");
		run.setParameters(params);
		run.setAggObject(new AggObject() {
			public DbValue getAggValue(int name, int pass) {
				return null;
			}

			public DbValue getAggValue(AggDesc desc) {
				return JavaFormula.cnum(desc.aggCode == Aggregation.SUM ? 60 : 0);
			}

			public void setFormulaValue(int index, DbValue value) {
			}
		});

		assertEquals("30.0", exec(run, container, "NET"));
		assertEquals("0.5", exec(run, container, "SHARE"));
		assertEquals("1", exec(run, container, "ROW"));
		assertEquals("the global keeps its value from row to row", "2", exec(run, container, "ROW"));
		assertEquals("a return inside an if ends the formula", "7", exec(run, container, "CAP"));
	}

	private static String exec(JavaFormula run, FormulaContainerImpl container, String name) {
		JetRptFormula f = container.getFormula(name);
		run.setCurrentExecutingFormula(f);
		return run.schedule(f.formulainfo.callee).toString();
	}
}
