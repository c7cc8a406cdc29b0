package jet.jetc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.bean.TableReport;
import jet.controls.JetObject;
import jet.report.JetRptDBField;

import org.junit.Test;

public class JetCReaderTest {

	/**
	 * Collects the fields depth-first, a parent before its children.
	 */
	private static void fields(JetObject o, List found) {
		if (o instanceof JetRptDBField)
			found.add(o);
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			fields((JetObject) children.elementAt(i), found);
	}

	/**
	 * A template read for a run (not editable) keeps the column of a DB field, which such a field
	 * holds only in its primitive fields, instead of dropping it.
	 */
	@Test
	public void readsPrimitivePropertiesOfATemplateForARun() throws Exception {
		TableReport run = new TableReport("reader");
		try {
			ReportLoader loader = new ReportLoader(new File(run.home, "test.cls").getPath());
			// Not editable, as a template is read for a run.
			loader.setEditable(false);
			List found = new ArrayList();
			fields(loader.load(), found);
			assertEquals(2, found.size());
			JetRptDBField id = (JetRptDBField) found.get(0);
			// The column is held only in the primitive field sNColumnName; columnName stays null.
			assertNull(id.columnName);
			assertEquals("ID", id.sNColumnName);
		} finally {
			run.connection.close();
		}
	}
}
