package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class JREngineLayoutTest {

	/** The texts of the fields of a result, in the order they were laid out. */
	static void texts(Object o, List texts) {
		if (o instanceof DSField)
			texts.add(((DSField) o).getText());
		try {
			Vector children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
			for (int i = 0; children != null && i < children.size(); i++)
				texts(children.elementAt(i), texts);
		} catch (ReflectiveOperationException e) {
			// a result without children
		}
	}

	/** The table report over 200 rows (ID 1 to 200), run with the shape given. */
	static class PagesReport extends TableReport {
		PagesReport(String database) throws Exception {
			super(database);
		}

		protected void shape(JetRptNewTable table) throws Exception {
			connection.createStatement().execute("INSERT INTO T SELECT X + 3, 'row' || (X + 3) FROM SYSTEM_RANGE(1, 197)");
		}
	}

	/**
	 * A table over more pages than the stream keeps in memory runs to its end: each page starts
	 * with the table's header row, and the rows follow one another over the pages, each once.
	 */
	@Test(timeout = 60000)
	public void aTableOverManyPages() throws Exception {
		TableReport run = new PagesReport("manypages");
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			assertTrue(comm.getNumberOfPages() > 4);
			List ids = new ArrayList();
			for (int p = 1; p <= comm.getNumberOfPages(); p++) {
				List texts = new ArrayList();
				texts(comm.getPage(p), texts);
				assertEquals("[Id, Name]", texts.subList(0, 2).toString());
				for (int i = 2; i < texts.size(); i += 2)
					ids.add(texts.get(i));
			}
			assertEquals(200, ids.size());
			for (int i = 0; i < ids.size(); i++)
				assertEquals(String.valueOf(i + 1), ids.get(i));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A label in the page header and one in the page footer show on every page of a table over
	 * several pages, above and below the rows the page holds.
	 */
	@Test(timeout = 60000)
	public void pageHeaderAndFooterOnEveryPage() throws Exception {
		TableReport run = new PagesReport("pagesections") {
			protected void shape(JetRptNewTable table) throws Exception {
				super.shape(table);
				for (int i = 0; i < report.getChildren().size(); i++) {
					if (report.getChildren().get(i) instanceof JetRptPagePanel) {
						Vector panels = ((JetRptPagePanel) report.getChildren().get(i)).getChildren();
						for (int j = 0; j < panels.size(); j++)
							ObjectLogicFactory.getBasicComponentLogic().add((JetContainable) panels.get(j),
									ObjectLogicFactory.getSimpleComponentLogic().createTextField(panels.get(j) instanceof JetRptPageHeaderPanel ? "top" : "bottom"));
					}
				}
			}
		};
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			assertTrue(comm.getNumberOfPages() > 1);
			for (int p = 1; p <= comm.getNumberOfPages(); p++) {
				List texts = new ArrayList();
				texts(comm.getPage(p), texts);
				assertEquals("[top, Id, Name]", texts.subList(0, 3).toString());
				assertEquals("bottom", texts.get(texts.size() - 1));
			}
		} finally {
			run.connection.close();
		}
	}
}
