package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.controls.JetContainable;
import jet.datastream.Communicator;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

public class JREngineLayoutTest {

	/** The texts of the fields of a result, in the order they were laid out. */
	static void texts(Object o, List texts) {
		if (o instanceof DSField)
			texts.add(((DSField) o).getText());
		try {
			// getMethod throws NoSuchMethodException, a ReflectiveOperationException, for results
			// without the method; these are treated as leaves.
			Vector children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
			for (int i = 0; children != null && i < children.size(); i++)
				texts(children.elementAt(i), texts);
		} catch (ReflectiveOperationException e) {
			// a result without children
		}
	}

	/** Whether the result or one inside it is of the kind. */
	static boolean holds(Object o, Class kind) {
		// Only what lies inside the result is tested against the kind, never the result itself,
		// and only DSContainable results are walked.
		Vector children = o instanceof DSContainable ? ((DSContainable) o).getChildren() : null;
		for (int i = 0; children != null && i < children.size(); i++)
			if (kind.isInstance(children.get(i)) || holds(children.get(i), kind))
				return true;
		return false;
	}

	/** The table report over 200 rows (ID 1 to 200), run with the shape given. */
	static class PagesReport extends TableReport {
		PagesReport(String database) throws Exception {
			super(database);
		}

		protected void shape(JetRptNewTable table) throws Exception {
			// SYSTEM_RANGE(1, 197) gives X = 1 to 197, so IDs 4 to 200 named row4 to row200 follow
			// the three rows already there: 200 rows in all.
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
			// More than four pages, the number the stream keeps in memory, so later pages are read
			// back from outside that cache.
			assertTrue(comm.getNumberOfPages() > 4);
			List ids = new ArrayList();
			for (int p = 1; p <= comm.getNumberOfPages(); p++) {
				List texts = new ArrayList();
				texts(comm.getPage(p), texts);
				// Each page starts with the header row. After it the texts come in pairs (ID,
				// name), so the IDs sit at indexes 2, 4, 6 and so on.
				assertEquals("[Id, Name]", texts.subList(0, 2).toString());
				for (int i = 2; i < texts.size(); i += 2)
					ids.add(texts.get(i));
			}
			// 200 IDs, numbered 1 to 200 in order, show that no row was lost or repeated at a page
			// break.
			assertEquals(200, ids.size());
			for (int i = 0; i < ids.size(); i++)
				assertEquals(String.valueOf(i + 1), ids.get(i));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A report whose FastPass property is set, run on one thread over more pages than the stream
	 * keeps in memory, ends with every page laid out: no reader takes its pages while it runs.
	 */
	@Test(timeout = 60000)
	public void aFastPassReportOnOneThread() throws Exception {
		TableReport run = new PagesReport("fastpass") {
			protected void shape(JetRptNewTable table) throws Exception {
				super.shape(table);
				// The property is set within shape, so it is on before the report runs.
				report.fastPass.set(true);
			}
		};
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			assertTrue(comm.getNumberOfPages() > 4);
			List values = new ArrayList();
			for (int p = 1; p <= comm.getNumberOfPages(); p++)
				JREngineTest.collect(comm.getPage(p), values);
			// 200 rows of two values each make 400; the last is the name of ID 200.
			assertEquals(400, values.size());
			assertEquals("row200", values.get(399));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A report whose FastPass property is set, run on a thread of its own by an engine not asked for
	 * the fast pass, lays out every page: its text export, which waits for the run to end, holds
	 * every row once, in order.
	 */
	@Test(timeout = 60000)
	public void aFastPassReportRunOnItsThreadExportsEveryPage() throws Exception {
		TableReport run = new PagesReport("fastpassthread");
		// An engine of its own, so this run goes on a thread of its own and without the fast pass
		// allowed, unlike the engine of the run object.
		JREngine engine = new JREngine();
		try {
			run.report.fastPass.set(true);
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(false);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			File file = new File(run.home, "fastpass.txt");
			info.setFileName(file.getPath());
			assertTrue(engine.exportToText(info, new TextParameter()));
			String text = new String(Files.readAllBytes(file.toPath()));
			// Only data lines match, as an ID of digits and then a name. The header "Id Name" has
			// no digits, so it is not counted, and counting up to 200 checks both order and
			// uniqueness.
			Matcher row = Pattern.compile("(?m)^(\\d+) +\\w+$").matcher(text);
			int id = 0;
			while (row.find())
				assertEquals(String.valueOf(++id), row.group(1));
			assertEquals(200, id);
		} finally {
			// exit runs even when an assertion fails, so the run's thread does not outlive the
			// test.
			engine.exit();
			run.connection.close();
		}
	}

	/**
	 * A report whose FastPass property is set, run on a thread of its own with the fast pass
	 * allowed, hands its pages one by one to a reader of fast-pass pages that comes once the
	 * stream's cache is full.
	 */
	@Test(timeout = 60000)
	public void aFastPassReportHandsItsPagesToItsReader() throws Exception {
		TableReport run = new PagesReport("fastpassreader");
		JREngine engine = new JREngine();
		try {
			run.report.fastPass.set(true);
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(false);
			engine.setAllowFFP(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			Communicator comm = engine.getCommunicator(run.report.getInstName());
			// The test waits until the four pages the stream holds are laid out, before it reads
			// any fast-pass page.
			while (comm.getNumberOfPages() < 4)
				Thread.sleep(10);
			Thread.sleep(1000); // the stream's four pages are laid out: the run waits for the reader
			List values = new ArrayList();
			DSPage page;
			// A null page marks the end of the fast-pass pages.
			for (int p = 1; (page = comm.getFastPassPage(p)) != null; p++)
				JREngineTest.collect(page, values);
			assertTrue(comm.getNumberOfPages() > 4);
			assertEquals(400, values.size());
			assertEquals("row200", values.get(399));
		} finally {
			engine.exit();
			run.connection.close();
		}
	}

	/**
	 * A label in the page header and one in the page footer show on every page of a table over
	 * several pages, above and below the rows the page holds, and in the HTML of each page.
	 */
	@Test(timeout = 60000)
	public void pageHeaderAndFooterOnEveryPage() throws Exception {
		TableReport run = new PagesReport("pagesections") {
			protected void shape(JetRptNewTable table) throws Exception {
				super.shape(table);
				// Every panel of every page panel gets a label: the header panel gets "page top",
				// every other panel "page end".
				for (int i = 0; i < report.getChildren().size(); i++) {
					if (report.getChildren().get(i) instanceof JetRptPagePanel) {
						Vector panels = ((JetRptPagePanel) report.getChildren().get(i)).getChildren();
						for (int j = 0; j < panels.size(); j++)
							ObjectLogicFactory.getBasicComponentLogic().add((JetContainable) panels.get(j),
									ObjectLogicFactory.getSimpleComponentLogic().createTextField(panels.get(j) instanceof JetRptPageHeaderPanel ? "page top" : "page end"));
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
				// The header label comes before the table's header row on each page, and the
				// footer label is the last text.
				assertEquals("[page top, Id, Name]", texts.subList(0, 3).toString());
				assertEquals("page end", texts.get(texts.size() - 1));
			}
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			info.setFileName(new File(run.home, "out.html").getPath());
			assertTrue(run.engine.exportToHtml(info, new HtmlParameter()));
			String html = new String(Files.readAllBytes(new File(run.home, "out.html").toPath()), "UTF-8");
			// Splitting on a text that occurs n times gives n + 1 parts when markup follows the
			// last one, so each label must appear exactly once per page.
			assertEquals(comm.getNumberOfPages(), html.split("page top").length - 1);
			assertEquals(comm.getNumberOfPages(), html.split("page end").length - 1);
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A picture of an image file in the report's body shows on its page, and the HTML and PDF
	 * exports draw the image at its size (20 x 10 pixels of the screen: 15 x 8 points).
	 */
	@Test(timeout = 60000)
	public void aPictureInThePageAndItsExports() throws Exception {
		TableReport run = new TableReport("picture") {
			protected void shape(JetRptNewTable table) throws Exception {
				File image = new File(home, "image.png");
				// A 20 x 10 pixel image is written into the home, and the picture is made from
				// that path.
				ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", image);
				ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(),
						ObjectLogicFactory.getSimpleComponentLogic().createSimplePicture(image.getPath()));
			}
		};
		try {
			assertNull(run.engine.getThreadError());
			assertTrue(holds(run.engine.getCommunicator(run.report.getInstName()).getPage(1), DSPicture.class));
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			info.setFileName(new File(run.home, "out.html").getPath());
			assertTrue(run.engine.exportToHtml(info, new HtmlParameter()));
			String html = new String(Files.readAllBytes(new File(run.home, "out.html").toPath()), "UTF-8");
			assertTrue(html, html.matches("(?s).*<img [^>]*width=\"20px\" height=\"10px\" +src=\"[^\"]*png\".*"));
			info.setFileName(new File(run.home, "out.pdf").getPath());
			assertTrue(run.engine.exportToPDF(info, new PDFParameter()));
			String page = new String(new PdfReader(info.getFileName()).getPageContent(1), "ISO-8859-1");
			// At 72 points to 96 pixels, 20 px is 15 pt and 10 px is 7.5 pt, written as 8. "cm"
			// scales the image to that size before "Do" draws it.
			assertTrue(page, page.matches("(?s).* 15 0 0 8 [0-9.]+ [0-9.]+ cm\\s*/img0 Do.*"));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A banded object grouped by ID whose group header is set on a new page starts a page for
	 * each group: three groups on three pages, each with the names of its records.
	 */
	@Test(timeout = 60000)
	public void aGroupOnANewPage() throws Exception {
		TableReport run = new TableReport("groupnewpage") {
			protected void shape(JetRptNewTable table) throws Exception {
				// Two more rows: groups 1 and 2 then hold two records each, and group 3 holds one.
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				SectionObjectLogic logic = ObjectLogicFactory.getSectionObjectLogic();
				JetRptSectionObject banded = logic.createSectionObject();
				// The banded object reads the table's data set itself.
				banded.dataSet.setObject(table.dataSet.getObject());
				banded.dataInherit.set(false);
				JetRptGroupPanel group = logic.createGroupPanel("ID", "ID", false);
				logic.addGroupPanel(banded, group, -1);
				JetRptDetailPanel detail = logic.createDetailPanel(false);
				logic.addDetailPanel(group, detail, -1);
				ObjectLogicFactory.getBasicComponentLogic().add(detail, ObjectLogicFactory.getSimpleComponentLogic().createDBField("NAME"));
				// Only the group header is set to start a new page; it holds no fields, so each
				// page's values are just its group's names.
				group.getHeader().onNewPage.set(true);
				// the banded object takes the table's place in the body
				report.getRptBody().getChildren().remove(table);
				ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), banded);
			}
		};
		try {
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List pages = new ArrayList();
			for (int p = 1; p <= comm.getNumberOfPages(); p++) {
				List values = new ArrayList();
				JREngineTest.collect(comm.getPage(p), values);
				pages.add(values);
			}
			assertEquals("[[alpha, delta], [beta, eps], [gamma]]", pages.toString());
		} finally {
			run.connection.close();
		}
	}
}
