package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A text field of a map, painted at the zoom of the map that shows it.
 */
public class DSMapTextField extends DSField {
	private double zoomX = 1, zoomY = 1;

	public void setZoom(double zoomX, double zoomY) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
	}

	public void paint(Graphics g) {
		// Only a Graphics2D can scale; on a plain Graphics the field is painted unzoomed.
		if (g instanceof Graphics2D)
			((Graphics2D) g).scale(zoomX, zoomY);
		super.paint(g);
	}

	public Object clone() {
		return dup(new DSMapTextField());
	}
}
