package jet.export.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jet.bean.ExportInfo;
import jet.bean.TableReport;
import jet.bean.XmlParameter;

import org.junit.Test;

public class ExportToXMLTest {

	/**
	 * A run of the table report exported to XML: its table holds the column titles and the values
	 * of the rows in order, each DB field under the tag of its column.
	 */
	@Test
	public void exportsTheTableReportToXML() throws Exception {
		TableReport run = new TableReport("toxml");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			File file = new File(run.home, "out.xml");
			info.setFileName(file.getPath());
			assertTrue(run.engine.exportToXML(info, new XmlParameter()));
			String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			// (?s) lets .* cross lines; the order of the patterns fixes the order of labels and
			// rows.
			assertTrue(xml, xml.matches("(?s).*<Table[^>]*>\\s*<Label[^>]*>\\s*Id\\s.*<Label1[^>]*>\\s*Name\\s.*"
					+ "<ID[^>]*>\\s*1\\s.*<NAME[^>]*>\\s*alpha\\s.*<ID[^>]*>\\s*2\\s.*<NAME[^>]*>\\s*beta\\s.*"
					+ "<ID[^>]*>\\s*3\\s.*<NAME[^>]*>\\s*gamma\\s.*</Table>.*"));
			// The schema is written beside the XML file under the same base name.
			assertTrue(new File(run.home, "out.xsd").isFile());
		} finally {
			run.connection.close();
		}
	}

	/** A chart's value label position read back from its name gets the code it was written from. */
	@Test
	public void readsAValueLabelPositionBackAsItsCode() {
		// A round trip: the name for code 16 must map back to 16 under the same type 0x48.
		String name = PropertyValue.getEnumerationValue(0x48, "valuelabelposition", new Integer(16));
		assertEquals("Bar_OutSideTop", name);
		assertEquals(new Integer(16), PropertyValue.getInterValue("valuelabelposition", name, 0x48));
	}
}
