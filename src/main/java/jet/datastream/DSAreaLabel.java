/*
 * Holds a label that carries its own list of result objects and paints itself scaled by a zoom.
 * Its stream data is the label's own properties, then a child count, then each child as a type id
 * followed by that child's data. The read, write and length methods must match one another byte
 * for byte.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A label over an area of a map; it holds the objects laid out inside it, and is painted at
 * the zoom of the map that shows it.
 */
public class DSAreaLabel extends DSField {
	private Vector children = new Vector();
	/**
	 * Unscaled by default; setZoom changes both axes.
	 */
	private double zoomX = 1, zoomY = 1;

	public Vector getChildren() {
		return children;
	}

	public void setZoom(double zoomX, double zoomY) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
	}

	public void paint(Graphics g) {
		// The zoom is applied to the passed Graphics itself, only when it is a Graphics2D;
		// otherwise the label is drawn at its natural size.
		if (g instanceof Graphics2D)
			((Graphics2D) g).scale(zoomX, zoomY);
		super.paint(g);
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			// A child's type id comes before its data, so the right result class is created before
			// its properties are read.
			JRObjectResult obj = DSPage.createJRObjectResult(in.readInt(), locale, timezone);
			obj.read(in, ds);
			children.addElement(obj);
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(children.size());
		for (int i = 0; i < children.size(); i++)
			((JRObjectResult) children.elementAt(i)).write(out);
	}

	protected int propLength() {
		// The 4 bytes count the written int; each child then adds its own length, for example
		// super + 4 + 8 for one child of length 8.
		int len = super.propLength() + 4;
		for (int i = 0; i < children.size(); i++)
			len += ((JRObjectResult) children.elementAt(i)).length();
		return len;
	}

	public Object clone() {
		DSAreaLabel c = (DSAreaLabel) dup(new DSAreaLabel());
		// The copy's Vector is new, but it holds the same child objects as this label.
		c.children = (Vector) children.clone();
		return c;
	}
}
