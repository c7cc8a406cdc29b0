/*
 * Tests ParamDesc in three areas: values set and read back as strings under a parameter's type and
 * format, single and multiple values, and references between parameters, both cascading and
 * imported. Each test builds its descriptors directly through the long constructor, with no report
 * around them.
 */
package jet.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

public class ParamDescTest {

	/**
	 * Builds an Integer parameter of SQL type INTEGER whose one default value is "7". The last
	 * argument makes it accept several values.
	 */
	private static ParamDesc param(String name, boolean multiple) {
		return new ParamDesc(name, "Integer", name, new Vector(), new Vector(Arrays.asList(new String[] { "7" })),
				"", java.sql.Types.INTEGER, 0, 0, "", new Vector(), new Vector(), null, multiple);
	}

	@Test
	public void valuesAreReadWithTheParameterType() throws Exception {
		ParamDesc p = param("P", false);
		assertEquals("7", p.getStrValue());
		p.setValue("12", Locale.US);
		assertEquals("12", p.getStrValue());
		// With multiple on, an array of strings becomes one fArray value and reads back element by
		// element through getMultiStrValue.
		ParamDesc m = param("M", true);
		m.setValue(new String[] { "1", "2" }, Locale.US);
		assertTrue(m.getValue() instanceof fArray);
		assertArrayEquals(new String[] { "1", "2" }, m.getMultiStrValue());
	}

	@Test
	public void referredParametersAreCollectedThroughTheChain() {
		ParamDesc a = param("A", false);
		ParamDesc b = param("B", false);
		ParamDesc c = param("C", false);
		// The chain is C imports B and B cascades from A. Starting from C, the collected order is
		// B and then A, so each referred parameter comes after the one that referred to it.
		b.setCascading(true, "A");
		c.getImportParams().add("B");
		Hashtable all = new Hashtable();
		all.put("A", a);
		all.put("B", b);
		all.put("C", c);
		Hashtable shown = new Hashtable();
		shown.put("C", c);
		Vector sort = new Vector();
		c.addReferParamToVsortParams(all, shown, sort);
		assertEquals(Arrays.asList(new String[] { "B", "A" }), sort);
		// hasNestedPara is true for the table holding all three parameters and false for the table
		// holding only C.
		assertTrue(ParamDesc.hasNestedPara(all));
		assertFalse(ParamDesc.hasNestedPara(shown));
		// Giving B the value "x" affects only the first level of parameters that depend on B,
		// which is C and not A.
		assertEquals(Arrays.asList(new Object[] { c }), ParamDesc.getFirstLevelRelatedParamByValue(all, b, "x"));
	}

	/** A format read at run time as an empty string is no custom format: "true" reads as true. */
	@Test
	public void anEmptyFormatMadeAtRunTimeTakesPlainValues() throws Exception {
		// new String("") is an empty format that is a different object from the literal "", so the
		// empty-format check has to compare content and not identity.
		ParamDesc p = new ParamDesc("B", "Boolean", "B", new Vector(), new Vector(), new String(""), java.sql.Types.BIT, 0, 0,
				"", new Vector(), new Vector(), null, false);
		p.setValue("true", Locale.US);
		assertEquals("true", p.getStrValue());
	}

	/** An integer with a custom format refuses a value with a fraction, as one without a format does. */
	@Test(expected = jet.exception.InvalidParameterException.class)
	public void anIntegerWithAFormatRefusesAFraction() throws Exception {
		// The grouping format "#,##0" must not open the way for a fractional value, so "1.5" still
		// raises InvalidParameterException.
		ParamDesc p = new ParamDesc("I", "Integer", "I", new Vector(), new Vector(), "#,##0", java.sql.Types.INTEGER, 0, 0,
				"", new Vector(), new Vector(), null, false);
		p.setValue("1.5", Locale.US);
	}
}
