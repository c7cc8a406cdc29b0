package jet.formula.util;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jet.connect.DbBigInt;
import jet.formula.JetRptFormula;
import jet.formula.formulaExecutor.FormulaContainerImpl;

import org.junit.Test;

/**
 * A formula that imports a user-defined function class: the parser registers the class's
 * functions and records the prototype of each call, by which the formulas using a function are
 * found.
 */
public class UDFInfoCollectorTest {

	/** a user-defined function class */
	public static class Sample {
		public DbBigInt Twice(DbBigInt x) {
			return new DbBigInt(x.get() * 2);
		}
	}

	@Test
	public void findsTheFormulasThatCallAFunction() throws Exception {
		FormulaContainerImpl container = new FormulaContainerImpl();
		// The import names the nested class by its binary name, as Class.getName gives it, and
		// binds it to the alias S used in the call.
		container.addFormula("USER", "import S from \"" + Sample.class.getName() + "\"; S.Twice(21)");
		container.addFormula("OTHER", "1 + 1");
		// Both formulas are parsed before their prototypes are read or filtered below.
		container.parseFormulaByName("USER");
		container.parseFormulaByName("OTHER");

		UDFInfoCollector collector = new UDFInfoCollector();
		Vector prototypes = collector.getMethodPrototypes(collector.loadUDFClass(Sample.class.getName()));
		// Sample declares only Twice, so a count of 1 shows that methods inherited from Object are
		// not listed.
		assertEquals(1, prototypes.size());
		JetRptFormula user = container.getFormula("USER");
		Object[] call = (Object[]) user.getUDFPrototypes().elementAt(0);
		Vector all = new Vector();
		all.add(user);
		all.add(container.getFormula("OTHER"));
		// Only USER calls a function of Sample; OTHER holds no call, so filtering the two leaves
		// one.
		assertEquals(1, collector.filterFormulas(all, call).size());
		// Twice doubles its argument: 21 * 2 = 42.
		assertEquals("42", container.executeFormulaByName("USER").toString());
	}
}
