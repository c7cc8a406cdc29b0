package jet.jetc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import jet.bean.TableReport;

import org.junit.Test;

public class ReportLoaderTest {

	/** A report set saved into a folder that does not exist fails with an error that names the file. */
	@Test
	public void savingIntoAMissingFolderNamesTheFile() throws Exception {
		TableReport run = new TableReport("savemissing");
		try {
			// The folder "missing" is never created, so the file cannot be opened.
			File file = new File(run.home, "missing/r.cls");
			try {
				ReportLoader.save(run.set, "R", file.getPath());
				fail();
			} catch (WriteFailureException e) {
				// The message carries the path exactly as it was passed to save.
				assertEquals("The report cannot be saved: The file " + file.getPath() + " cannot be opened for writing.", e.getMessage());
			}
		} finally {
			run.connection.close();
		}
	}
}
