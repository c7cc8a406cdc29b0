package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * The body area of a logic control view: it holds the panel of the report body at the viewer
 * bounds and, when margins are shown, paints the margin around it.
 */
public class JReportSubContainer extends JPanel {
	/**
	 * Empty until set, and then nothing is filled.
	 */
	private Rectangle showBounds = new Rectangle();
	private Rectangle viewerBounds = new Rectangle();
	private Color marginColor = Color.gray;
	private boolean showMargin;

	/** The part of the container that is shown. */
	public void setshowBounds(Rectangle r) {
		showBounds = r;
	}

	/** Where the body panel lies, inside the margins. */
	public void setViewerBounds(Rectangle r) {
		viewerBounds = r;
	}

	public void setMarginColor(Color c) {
		marginColor = c;
	}

	public void showMargin(boolean show) {
		showMargin = show;
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		// Only the shown part is filled with the background colour.
		g.fillRect(showBounds.x, showBounds.y, showBounds.width, showBounds.height);
		if (showMargin) {
			// the margin is the shown part outside the body panel
			g.setColor(marginColor);
			// One pixel outside the body panel on each side, so the panel does not cover it;
			// bounds (10, 10, 100, 50) give a frame from (9, 9) to (110, 60).
			g.drawRect(viewerBounds.x - 1, viewerBounds.y - 1, viewerBounds.width + 1, viewerBounds.height + 1);
		}
	}
}
