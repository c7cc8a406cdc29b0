/*
 * Checks that a pattern fill set to the cross constant writes prst="cross" in its XML.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;

public class PatternFillTest {

	/** The cross constant writes the cross preset. */
	@Test
	public void writesThePresetOfItsOwnConstant() throws Exception {
		PatternFill fill = new PatternFill();
		fill.setPresetPattern(PatternFill.PRESET_PATTERN_CROSS);
		StringWriter out = new StringWriter();
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		fill.write(writer, null);
		// The writer may buffer, so it is flushed before the StringWriter is read.
		writer.flush();
		// The whole output is the failure message, so a wrong preset shows what was written.
		assertTrue(out.toString(), out.toString().contains("prst=\"cross\""));
	}
}
