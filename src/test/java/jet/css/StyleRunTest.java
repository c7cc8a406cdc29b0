/*
 * Runs the sample TableReport after styling it in two ways and checks the first data field laid
 * out on page 1. One test applies a CSS file to the report's table. The other gives a new engine a
 * style group read from an XSD file in the report's style folder. Two depth-first walks find
 * fields: firstField over page objects through reflection, firstDBField over template JetObjects.
 * Each test closes the run's connection in finally.
 */
package jet.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.TableReport;
import jet.controls.JetObject;
import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;
import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class StyleRunTest {

	static DSDBField firstField(Object o) throws Exception {
		// Depth-first in child order: the first DSDBField found on any branch wins.
		if (o instanceof DSDBField)
			return (DSDBField) o;
		Vector children;
		try {
			children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
		} catch (NoSuchMethodException e) {
			// An object with no public getChildren method is a leaf; a null child list counts as
			// empty.
			return null;
		}
		for (int i = 0; children != null && i < children.size(); i++) {
			DSDBField f = firstField(children.elementAt(i));
			if (f != null)
				return f;
		}
		return null;
	}

	/** A style sheet applied to the report's table colours and bolds the fields the run lays out. */
	@Test
	public void aStyleOnTheTableChangesItsFieldsInTheRun() throws Exception {
		TableReport run = new TableReport("style");
		try {
			File css = new File(run.home, "red.css");
			FileWriter w = new FileWriter(css);
			w.write("DBField { Foreground: #ff0000; Bold: true }\n");
			w.close();
			// The table is taken as the last child of the report body.
			JetRptNewTable table = (JetRptNewTable) run.report.getRptBody().getChildren().lastElement();
			assertTrue(ObjectLogicFactory.getViewLogic().applyStyle(table, css.getPath(), false, true));
			run.engine.setUnvAndRptSet(run.catalog, run.set);
			run.engine.runReport();
			DSDBField f = firstField(run.engine.getCommunicator(run.report.getInstName()).getPage(1));
			// A value of "1" shows the field found belongs to the first data row.
			assertEquals("1", f.getValue().toString());
			// The sheet's #ff0000 reads back as Color.red on the laid-out field.
			assertEquals(Color.red, ((DSTemplatible) f.getTemplate()).getForeground(f));
			assertTrue(((DSTemplatible) f.getTemplate()).getBold(f));
		} finally {
			run.connection.close();
		}
	}

	static JetRptDBField firstDBField(Object o) {
		if (o instanceof JetRptDBField)
			return (JetRptDBField) o;
		// Only JetObjects are descended into; anything else is a leaf.
		Vector children = o instanceof JetObject ? ((JetObject) o).getChildren() : null;
		for (int i = 0; children != null && i < children.size(); i++) {
			JetRptDBField f = firstDBField(children.elementAt(i));
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * The style group the engine is given (a _stl.xsd file of the style folder) colours the
	 * fields whose Style names one of its styles in the run; the template keeps its own colour.
	 */
	@Test
	public void theEnginesStyleGroupColoursTheFieldsOfItsStyleInTheRun() throws Exception {
		TableReport run = new TableReport("stylegroup");
		try {
			new File(run.home, "style").mkdirs();
			// The file name is the group name "warm" followed by _stl.xsd.
			FileWriter w = new FileWriter(new File(run.home, "style/warm_stl.xsd"));
			w.write("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n <xs:complexType name=\"Hot\">\n"
					+ "  <xs:attribute name=\"StyleName\" default=\"Hot\"/>\n"
					+ "  <xs:all><xs:element name=\"Foreground\" default=\"0xFF0000\"/></xs:all>\n </xs:complexType>\n</xs:schema>\n");
			w.close();
			JetRptDBField template = firstDBField(run.report);
			// The template field names the style "Hot" that the schema defines.
			template.style.set("Hot");
			// The colour is read before the run so the test can show that the run leaves the
			// template's own colour unchanged.
			Color own = template.getForeground(null);
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			// The group is set before setUnvAndRptSet and runReport, so the run uses it.
			engine.setStyleGroup("warm");
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			DSDBField f = firstField(engine.getCommunicator(run.report.getInstName()).getPage(1));
			assertEquals("1", f.getValue().toString());
			assertEquals(Color.red, ((DSTemplatible) f.getTemplate()).getForeground(f));
			assertEquals(own, template.getForeground(null));
		} finally {
			run.connection.close();
		}
	}
}
