package jet.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.sql.ResultSet;

import jet.ie.RSDLoadControler;

import org.junit.Test;

public class JREngineResultFileTest {

	/**
	 * The result of a run saved to a result set file reads back: the report set with its reports
	 * and views, and the rows the data set of the table fetched.
	 */
	@Test(timeout = 60000)
	public void savedResultReadsBack() throws Exception {
		TableReport run = new TableReport("rsd");
		try {
			String name = new File(run.home, "result.rsd").getPath();
			// The result is saved before the thread error is checked, so an error in the save also
			// fails the test.
			run.engine.saveRunnableResult(name, true);
			assertNull(run.engine.getThreadError());

			RSDLoadControler loader = new RSDLoadControler(name);
			loader.openFile();
			assertArrayEquals(new String[] { "test.cls" }, loader.getReportNames());
			// The file holds one report with one view, "View", and one data set, "QueryDataSet",
			// whose columns 1 and 2 are ID and NAME.
			assertEquals("{Report=[View]}", loader.getRptInfo(0).toString());
			assertEquals("[QueryDataSet]", loader.getDataSetInfo(0).toString());
			ResultSet rows = loader.getResultSet(0, "QueryDataSet");
			StringBuffer values = new StringBuffer();
			while (rows.next())
				values.append(rows.getString(1)).append(' ').append(rows.getString(2)).append(';');
			assertEquals("1 alpha;2 beta;3 gamma;", values.toString());
			loader.clear();
		} finally {
			run.connection.close();
		}
	}
}
