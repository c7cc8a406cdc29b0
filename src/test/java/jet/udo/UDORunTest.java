/*
 * Runs small table reports through JREngine with user-defined objects added to the report body,
 * then searches page 1 of the result for the object's result. The first test writes lib/udo.ini
 * into the report home and checks that the run loads each class named there, and that the result
 * is drawn in red by the class set as its render name. The second checks that a hyperlink gets the
 * result class its template names, and then looks at that result's HTML and at the exported HTML
 * file. The third builds a hyperlink result without a run, from a template map and a width.
 */
package jet.udo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import guitools.toolkit.Unit;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.TableReport;
import jet.datastream.JRObjectResult;
import jet.export.OnePageResult;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.thinviewer.JReportViewer;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;

import org.junit.Test;

public class UDORunTest {

	/** A UDO class that tells when it is loaded. */
	public static class Loaded {
		static {
			System.setProperty("udo.loaded", "yes");
		}
	}

	/**
	 * A depth-first search: o is returned if it is a result of the wanted type, otherwise its
	 * public getChildren method is called by reflection and each child is searched in order. A
	 * class with no such method, or a null child list, ends that branch with null.
	 */
	static JRObjectResult find(Object o, int type) throws Exception {
		if (o instanceof JRObjectResult && ((JRObjectResult) o).getObjectType() == type)
			return (JRObjectResult) o;
		Vector children;
		try {
			children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
		} catch (NoSuchMethodException e) {
			return null;
		}
		for (int i = 0; children != null && i < children.size(); i++) {
			JRObjectResult r = find(children.elementAt(i), type);
			if (r != null)
				return r;
		}
		return null;
	}

	/**
	 * The run loads the classes the home's udo.ini names; a user-defined object (a rotator) in
	 * the report body gets a result in the run, and the render class its UDORenderName names draws it.
	 */
	@Test(timeout = 60000)
	public void aUserDefinedObjectDrawsItsResult() throws Exception {
		TableReport run = new TableReport("udo");
		try {
			new File(run.home, "lib").mkdirs();
			FileWriter w = new FileWriter(new File(run.home, "lib/udo.ini"));
			// Each line maps a name to a class, and the nested class is given by its binary name
			// with "$".
			w.write("Rotator=jet.udos.JRotatorTemplate\nLoaded=jet.udo.UDORunTest$Loaded\n");
			w.close();
			JRotatorTemplate rotator = new JRotatorTemplate();
			rotator.udoRenderName.set("jet.udos.JRotatorRender");
			rotator.text.set("turned");
			rotator.foreColor.set(Color.red);
			ObjectLogicFactory.getBasicComponentLogic().add(run.report.getRptBody(), rotator);
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			assertNull(engine.getThreadError());
			assertEquals("yes", System.getProperty("udo.loaded"));
			// The rotator template's own object type is the type searched for, so the match is the
			// rotator's result.
			JRObjectResult result = find(engine.getCommunicator(run.report.getInstName()).getPage(1), rotator.getObjectType());
			assertNotNull(result);
			JRObjectRender render = JReportViewer.createRender(result);
			render.setProperty(result);
			// A TYPE_INT_RGB image starts all black, so any pixel equal to Color.red can only come
			// from paint using the fore color; a single pixel is enough.
			BufferedImage image = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			render.paint(g);
			int red = 0;
			for (int x = 0; x < 200; x++)
				for (int y = 0; y < 50; y++)
					if (image.getRGB(x, y) == Color.red.getRGB())
						red++;
			assertTrue(red > 0);
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A user-defined object whose UDOResultName names a result class gets a result of that class;
	 * the run's HTML shows the hyperlink's tool tip and target.
	 */
	@Test(timeout = 60000)
	public void aUserDefinedObjectGetsTheResultItsUDOResultNameNames() throws Exception {
		TableReport run = new TableReport("udoresult");
		try {
			JHyperLinkTmpl link = new JHyperLinkTmpl();
			link.udoResultName.set("jet.udos.JHyperLinkRslt");
			link.displayValue.set("Home");
			link.url.set("http://localhost/home");
			link.toolTipText.set("Go home");
			link.target.set("blank");
			ObjectLogicFactory.getBasicComponentLogic().add(run.report.getRptBody(), link);
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			assertNull(engine.getThreadError());
			// The search matches results of object type 4096.
			JRObjectResult result = find(engine.getCommunicator(run.report.getInstName()).getPage(1), 4096);
			assertTrue(result instanceof JHyperLinkRslt);
			JHyperLinkRslt rslt = (JHyperLinkRslt) result;
			assertEquals("Home", rslt.getPropertyByName("displayValue").getObject());
			assertEquals("http://localhost/home", rslt.getHyperLinks()[0]);
			// The HTML is passed as the failure message, so a failing run prints what was
			// produced.
			assertTrue(rslt.toHTML(), rslt.toHTML().contains(">Home</a>"));
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			info.setViewName(run.report.getCurViewName());
			info.setFileName(new File(run.home, "link.html").getPath());
			assertTrue(engine.exportToHtml(info, new HtmlParameter()));
			String html = new String(Files.readAllBytes(new File(run.home, "link.html").toPath()), "UTF-8");
			assertTrue(html, html.contains("title=\"Go home\""));
			// The template's target "blank" is expected as "_blank" in the exported link.
			assertTrue(html, html.contains("target=\"_blank\">Home</a>"));
		} finally {
			run.connection.close();
		}
	}

	/** A wrapped one-letter hyperlink in a box narrower than the letter is laid out on one line. */
	@Test(timeout = 10000)
	public void aLetterWiderThanItsWrappedBoxTakesOneLine() throws Exception {
		Map values = new HashMap();
		values.put("displayValue", "W");
		values.put("wordWrap", Boolean.TRUE);
		// A 40-pixel font in a box 2 pixels wide leaves the letter wider than the box; wrapping
		// must still give exactly one line.
		values.put("fontSize", Integer.valueOf(Unit.convertPixelToUnit(40)));
		JHyperLinkRslt rslt = new JHyperLinkRslt();
		rslt.setTemplate(OnePageResult.template(0, values));
		rslt.setWidth(Unit.convertPixelToUnit(2));
		assertEquals(1, rslt.getLines().size());
	}
}
