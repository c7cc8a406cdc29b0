/*
 * Writes a small .rpt file into a JUnit temporary folder twice and checks that the converter's
 * file test returns false for each content and writes its reason into the given StringBuffer.
 */
package jet.convertrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The converter of foreign reports refuses a file that is none, and says why. */
public class CrystalConverterTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void refusesATemplateOfThisEngineInWords() throws Exception {
		File template = dir.newFile("sales.rpt");
		// A file holding only "1" and a newline is taken for a template of this engine.
		Files.write(template.toPath(), "1\n".getBytes());
		StringBuffer why = new StringBuffer();
		assertFalse(CrystalConverter.isCrystalRpt(template.getPath(), why));
		assertEquals("The file is a template of this engine, not a report to convert.", why.toString());

		Files.write(template.toPath(), "not a report\n".getBytes());
		// The buffer is emptied so the second reason is compared on its own.
		why.setLength(0);
		assertFalse(CrystalConverter.isCrystalRpt(template.getPath(), why));
		assertEquals("The file is not a report that can be converted.", why.toString());
	}
}
