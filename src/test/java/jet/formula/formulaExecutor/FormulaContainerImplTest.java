/*
 * Evaluates formula text with FormulaContainerImpl.executeFormulaByExp and compares the string
 * form of each result, covering a loop, a select, a built-in function, a syntax error, currency
 * arithmetic and the recognition of date-time constants.
 */
package jet.formula.formulaExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jet.exception.ParseFormulaFailedException;

import org.junit.Test;

/**
 * A formula parsed and evaluated through its syntax tree, as parameter values and conditions are.
 */
public class FormulaContainerImplTest {

	@Test
	public void parsesAndEvaluatesAFormula() throws Exception {
		FormulaContainerImpl container = new FormulaContainerImpl();
		// The loop adds 1 through 4, so s goes 1, 3, 6, 10 and the returned value prints as 10.
		String loop = "integer i = 0; integer s = 0; for (i = 1; i <= 4; i = i + 1) { s = s + i; }; return s;";
		assertEquals("10", container.executeFormulaByExp(loop).toString());
		// x is 5, so the case 5 branch matches; the list 1, 2 and the default are skipped.
		String select = "integer x = 5; select (x) { case 1, 2: \"small\" case 5: \"five\" default: \"other\" }";
		assertEquals("five", container.executeFormulaByExp(select).toString());
		assertEquals("ABC", container.executeFormulaByExp("UpperCase(\"a\" + \"bc\")").toString());
		// A trailing operator fails to parse, and the exception carries a list of failed formulas,
		// here holding exactly one.
		try {
			container.executeFormulaByExp("1 +");
			fail("a formula with a syntax error has no value");
		} catch (ParseFormulaFailedException e) {
			assertEquals(1, e.getFailedFormulas().size());
		}
	}

	@Test
	public void dividesCurrenciesToAFractionalQuotient() throws Exception {
		FormulaContainerImpl container = new FormulaContainerImpl();
		// Dividing currencies keeps the fraction: 10 / 3 prints as 3.33333, not as the whole
		// quotient 3.
		assertEquals("3.33333", container.executeFormulaByExp("currency a = 10; currency b = 3; return a / b;").toString());
	}

	@Test
	public void raisesAndWholeDividesCurrencies() throws Exception {
		FormulaContainerImpl container = new FormulaContainerImpl();
		assertEquals("100", container.executeFormulaByExp("currency a = 10; return a ^ 2;").toString());
		// ^ raises 10 to the power 2, giving 100, while backslash divides without the remainder,
		// so 10 \ 3 gives 3.
		assertEquals("3", container.executeFormulaByExp("currency a = 10; return a \\ 3;").toString());
	}

	@Test
	public void recognisesDateTimeConstants() {
		FormulaContainerImpl container = new FormulaContainerImpl();
		// A full date with a time and a bare hour:minute both count as date-time constants, but a
		// letter and a single digit do not.
		assertTrue(container.isDatetimeConstant("2001-1-4 12:12:12"));
		assertTrue(container.isDatetimeConstant("12:12"));
		assertFalse(container.isDatetimeConstant("s"));
		assertFalse(container.isDatetimeConstant("1"));
	}
}
