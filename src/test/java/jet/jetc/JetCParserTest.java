/*
 * Turns a text template, given as ISO-8859-1 bytes, into an object tree with JetCParser. The class
 * line makes the root of the named type, with the class name as its instance name, and each nested
 * add makes a child of the given class. A child class that cannot be loaded makes the parse throw
 * ClassNotFoundException.
 */
package jet.jetc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextField;

import org.junit.Test;

public class JetCParserTest {

	private static JetObject parse(String text) throws Exception {
		return new JetCParser(new ByteArrayInputStream(text.getBytes("ISO-8859-1"))).parse(65540);
	}

	/** A text template becomes its object tree: each "add" a named child, each "set" a property. */
	@Test
	public void readsTextTemplateIntoObjectTree() throws Exception {
		JetObject report = parse("class Report1 extends jet.report.JetRptReportPanel {\n"
				+ "  add jet.report.JetRptDetailPanel Detail1 = {\n"
				+ "    add jet.report.JetRptTextField Label1 = {\n"
				+ "      set Text = \"Hello\";\n"
				+ "    };\n"
				+ "  };\n"
				+ "}\n");
		assertTrue(report instanceof JetRptReportPanel);
		assertEquals("Report1", report.getInstName());
		assertTrue(report.nameToObject("Detail1") instanceof JetRptDetailPanel);
		// Label1 lies under Detail1, yet nameToObject called on the report still finds it.
		JetObject label = (JetObject) report.nameToObject("Label1");
		assertTrue(label instanceof JetRptTextField);
		assertEquals("Hello", label.nameToProperty("Text").toString());
	}

	/** A child of a class the program lacks stops the parse. */
	@Test(expected = ClassNotFoundException.class)
	public void unknownChildClassFails() throws Exception {
		parse("class Report1 extends jet.report.JetRptReportPanel {\n"
				+ "  add jet.report.NoSuchPanel Detail1 = {\n  };\n}\n");
	}
}
