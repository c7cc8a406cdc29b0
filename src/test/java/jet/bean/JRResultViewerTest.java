package jet.bean;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.swingviewer.DrillDownView;
import jet.thinviewer.JReportField;
import jet.thinviewer.JReportPicture;

import org.junit.Test;

/**
 * The viewer bean in a window on an X display.
 */
public class JRResultViewerTest {

	/** Shows the viewer bean in a window and runs it. */
	static void show(final JRResultViewer viewer) throws Exception {
		viewer.setSize(700, 900);
		final JFrame frame = new JFrame();
		// Adding, showing and runReport all happen on the event dispatch thread. invokeAndWait
		// returns only after runReport was called.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getContentPane().add(viewer);
				frame.pack();
				frame.setVisible(true);
				viewer.runReport();
			}
		});
	}

	/** Shows TableReport's run in the viewer bean and prints what it shows. */
	public static void main(String[] args) throws Exception {
		TableReport run = new TableReport("viewer");
		final JRResultViewer viewer = new JRResultViewer(true);
		viewer.setCommunicator(run.engine.getCommunicator(run.report.getInstName()));
		show(viewer);
		System.out.println("status " + viewer.getStatus());
		System.out.println("pages " + viewer.getCurrentPageNumber() + "/" + viewer.getTotalPageNumber());
		// Each move prints its return value. On a one-page result every move is expected to give
		// 1.
		System.out.println("moves " + viewer.nextPage() + " " + viewer.lastPage() + " " + viewer.gotoPage(3) + " " + viewer.prevPage());
		// below the buttons and off the scroll bars
		System.out.println("text " + OnDisplay.showsText(viewer, 0, 40, 650, 850));
		// the report set viewer hands out one viewer of the communicator, which shows it too
		JRSetResultViewer set = new JRSetResultViewer(run.engine.getCommunicator(run.report.getInstName()));
		JRResultViewer setViewer = set.getResultViewer("Report", "report");
		setViewer.runReport();
		// The second lookup with the same names must return the same viewer instance.
		System.out.println("set " + setViewer.getStatus() + " " + setViewer.getTotalPageNumber() + " " + (set.getResultViewer("Report", "report") == setViewer));
		run.connection.close();
		// A visible frame keeps AWT threads alive, so the JVM has to be ended explicitly.
		System.exit(0);
	}

	/** Shows TableReport's run, saved as a result file, in a viewer bean that reads it from a stream. */
	public static class FromStream {
		public static void main(String[] args) throws Exception {
			TableReport run = new TableReport("viewerstream");
			RSTExporter exporter = RSTExporterFactory.createRSTExporter(1, new File(run.home, "result.rst").getPath());
			exporter.setCommunicators("Report", "View", run.engine.getCommunicator(run.report.getInstName()));
			exporter.saveRSTFile();
			JRResultViewer viewer = new JRResultViewer(true);
			// This reads the file the exporter wrote above.
			viewer.setInputStream(new FileInputStream(new File(run.home, "result.rst")), false);
			show(viewer);
			System.out.println("status " + viewer.getStatus());
			System.out.println("pages " + viewer.getCurrentPageNumber() + "/" + viewer.getTotalPageNumber());
			System.out.println("text " + OnDisplay.showsText(viewer, 0, 40, 650, 850));
			System.exit(0);
		}
	}

	/** The components of the kind within the container. */
	static List components(Container c, Class kind, List found) {
		// The walk is depth first, so found keeps the component tree's order.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (kind.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				components((Container) child, kind, found);
		}
		return found;
	}

	/**
	 * Shows a banded object grouped by NAME (alpha 1; beta 2, 4, 5; gamma 3) with a picture in its
	 * group header, clicks the picture of the second group as a user does, and prints the
	 * drill-down windows that open and the fields they show.
	 */
	public static class DrillDown {
		public static void main(String[] args) throws Exception {
			TableReport run = new TableReport("viewerdrill") {
				protected void shape(JetRptNewTable table) throws Exception {
					// The two extra rows give beta three records (2, 4 and 5), which tells its
					// group apart from the one-record groups.
					connection.createStatement().execute("INSERT INTO T VALUES (4, 'beta'), (5, 'beta')");
					File image = new File(home, "image.png");
					// A blank 20 by 10 image is enough for a picture that can be clicked.
					ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", image);
					SectionObjectLogic logic = ObjectLogicFactory.getSectionObjectLogic();
					JetRptSectionObject banded = logic.createSectionObject();
					banded.dataSet.setObject(table.dataSet.getObject());
					banded.dataInherit.set(false);
					JetRptGroupPanel group = logic.createGroupPanel("NAME", "NAME", false);
					logic.addGroupPanel(banded, group, -1);
					JetRptDetailPanel detail = logic.createDetailPanel(false);
					logic.addDetailPanel(group, detail, -1);
					ObjectLogicFactory.getBasicComponentLogic().add(detail, ObjectLogicFactory.getSimpleComponentLogic().createDBField("ID"));
					ObjectLogicFactory.getBasicComponentLogic().add(group.getHeader(), ObjectLogicFactory.getSimpleComponentLogic().createSimplePicture(image.getPath()));
					// Removing the table leaves the banded object as the only one in the body, so
					// its pictures are the only ones shown.
					report.getRptBody().getChildren().remove(table);
					ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), banded);
				}
			};
			JRResultViewer viewer = new JRResultViewer(true);
			viewer.setCommunicator(run.engine.getCommunicator(run.report.getInstName()));
			show(viewer);
			Robot robot = new Robot();
			robot.waitForIdle();
			// the pictures are added last first: the middle one is beta's
			Point at = ((Component) components(viewer, JReportPicture.class, new ArrayList()).get(1)).getLocationOnScreen();
			// The offset of 5 by 5 lands inside the 20 by 10 picture.
			robot.mouseMove(at.x + 5, at.y + 5);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			List views = new ArrayList();
			// The loop polls up to 50 times at 100 ms, about 5 seconds, until a visible drill-down
			// view holds at least one field.
			for (int i = 0; i < 50 && (views.isEmpty() || components((Container) views.get(0), JReportField.class, new ArrayList()).isEmpty()); i++) {
				Thread.sleep(100);
				views.clear();
				Frame[] frames = Frame.getFrames();
				for (int j = 0; j < frames.length; j++)
					if (frames[j] instanceof DrillDownView && frames[j].isVisible())
						views.add(frames[j]);
			}
			System.out.println("drill-down windows " + views.size());
			for (int i = 0; i < views.size(); i++)
				System.out.println("fields " + components((Container) views.get(i), JReportField.class, new ArrayList()).size());
			run.connection.close();
			System.exit(0);
		}
	}

	/**
	 * The viewer bean shows the engine's run of a table report: it loads the communicator, stands
	 * on page 1 of 1, where every page move keeps it, and paints the page's text.
	 */
	@Test
	public void showsTheRunOfATableReport() throws Exception {
		assertEquals("[status OK, pages 1/1, moves 1 1 1 1, text true, set OK 1 true]",
				OnDisplay.run(JRResultViewerTest.class, new String[] { "status ", "pages ", "moves ", "text ", "set " }).toString());
	}

	/** A result handed to the viewer bean as a stream shows as the file does: page 1 of 1, with its text. */
	@Test
	public void showsAResultReadFromAStream() throws Exception {
		assertEquals("[status OK, pages 1/1, text true]",
				OnDisplay.run(FromStream.class, new String[] { "status ", "pages ", "text " }).toString());
	}

	/**
	 * A click on the picture in a group's header opens the drill-down window on that group: the
	 * three records of beta.
	 */
	@Test
	public void drillsDownIntoTheGroupOfAClickedPicture() throws Exception {
		// One field for each beta record: 2, 4 and 5.
		assertEquals("[drill-down windows 1, fields 3]",
				OnDisplay.run(DrillDown.class, new String[] { "drill-down ", "fields " }).toString());
	}
}
