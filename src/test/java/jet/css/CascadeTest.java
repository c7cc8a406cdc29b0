package jet.css;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Hashtable;

import jet.report.JetRptDBField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class CascadeTest {

	/**
	 * Builds the properties a style sheet would change on a field whose id is f1, so that #f1
	 * selectors match it and #f2 selectors do not.
	 */
	private static Hashtable style(String css) throws Exception {
		JetRptDBField field = new JetRptDBField();
		field.id.set("f1");
		return ObjectLogicFactory.getViewLogic().getModifingProperty(field, new StringReader(css), false);
	}

	/**
	 * The map is keyed by property objects, so the lookup goes by name and ignores case; it
	 * returns null when the sheet did not set the property.
	 */
	private static Object value(Hashtable props, String name) {
		for (Object key : props.keySet())
			if (((jet.controls.JetProperty) key).getName().equalsIgnoreCase(name))
				return props.get(key);
		return null;
	}

	/** A rule of a more specific selector keeps its value against a later rule of a plainer one. */
	@Test
	public void aMoreSpecificRuleWinsOverALaterOne() throws Exception {
		assertEquals("true", value(style("DBField#f1 { Bold: true }\nDBField { Bold: false }"), "Bold"));
		assertEquals("false", value(style("DBField { Bold: true }\nDBField#f1 { Bold: false }"), "Bold"));
	}

	/** An important declaration is kept against a more specific rule that is not important. */
	@Test
	public void anImportantDeclarationIsKept() throws Exception {
		assertEquals("true", value(style("DBField { Bold: true !important }\nDBField#f1 { Bold: false }"), "Bold"));
	}

	/** A rule beats a plainer one on a property even after a stronger rule set other properties. */
	@Test
	public void eachPropertyKeepsThePriorityOfItsOwnRule() throws Exception {
		// The universal selector is plainer than DBField, so the later DBField rule takes Bold
		// even though the #f1 rule between them set only Italic.
		assertEquals("false", value(style("* { Bold: true }\nDBField#f1 { Italic: true }\nDBField { Bold: false }"), "Bold"));
	}

	/** A rule on a following sibling leaves the styles of an object without a parent as they are. */
	@Test
	public void aSiblingRuleKeepsTheStylesOfATopObject() throws Exception {
		assertEquals("true", value(style("DBField { Bold: true }\nLabel + DBField { Italic: true }"), "Bold"));
	}

	/** A rule whose id does not match the object leaves it alone. */
	@Test
	public void anIdOfAnotherObjectDoesNotMatch() throws Exception {
		assertEquals(null, value(style("DBField#f2 { Bold: true }"), "Bold"));
	}
}
