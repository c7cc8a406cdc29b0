/*
 * Keeps an ordered list of child result objects, sets each child's parent as it is added or
 * removed, and paints the children inside its own bounds. In the stream, the container's own
 * properties come first, then the child count, then each child. A child with the 0x1000 bit in its
 * type id is read as a user-defined object; any other child is created from its type id and then
 * reads itself. A copy made by dup gets its own clone of every child.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A result object that holds other result objects; they are written after its own properties.
 */
public class DSContainer extends JRVisiableResult implements DSContainable {
	protected Vector children = new Vector();
	protected Locale locale;
	protected TimeZone timeZone;

	public void add(JRObjectResult obj) {
		children.addElement(obj);
		// Setting the parent here keeps each child's parent link in step with the list it belongs
		// to.
		obj.setParent(this);
	}

	public void remove(JRObjectResult obj) {
		// The parent is cleared only when the object really was in this list, so a removal that
		// finds nothing leaves the object's parent unchanged.
		if (children.removeElement(obj))
			obj.setParent(null);
	}

	public void removeAll() {
		// Parents are cleared before the list is emptied, while the children can still be reached.
		for (int i = children.size() - 1; i >= 0; i--)
			((JRObjectResult) children.elementAt(i)).setParent(null);
		children.removeAllElements();
	}

	public Vector getChildren() {
		return children;
	}

	public int size() {
		return children.size();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public boolean isDirty() {
		// One dirty child is enough to make the container dirty; an empty container is never
		// dirty.
		for (int i = 0; i < children.size(); i++)
			if (((JRObjectResult) children.elementAt(i)).isDirty())
				return true;
		return false;
	}

	/**
	 * Paints the visible children, each at its place relative to this container.
	 */
	public void paint(Graphics g) {
		Rectangle own = getBounds();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Children that are not visible results have no bounds and are skipped.
			if (!(o instanceof JRVisiableResult))
				continue;
			JRVisiableResult child = (JRVisiableResult) o;
			Rectangle r = child.getBounds();
			// Child bounds and container bounds use the same coordinates, so the offset makes them
			// relative: a container at x=100 with a child at x=130 draws that child at x=30,
			// clipped to the child's size.
			Graphics cg = g.create(r.x - own.x, r.y - own.y, r.width, r.height);
			try {
				child.paint(cg);
			} finally {
				// The child's graphics is disposed even when painting that child throws.
				cg.dispose();
			}
		}
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		int num = in.readInt();
		for (int i = 0; i < num; i++) {
			int typeId = in.readInt();
			JRObjectResult obj;
			// The 0x1000 bit of the type id chooses between the two ways of reading: readUDO for a
			// user-defined object, or createJRObjectResult followed by read for any other child.
			if ((typeId & 0x1000) == 0) {
				// Children are created with the locale and time zone this container holds when
				// reading starts.
				obj = DSPage.createJRObjectResult(typeId, locale, timeZone);
				obj.read(in, ds);
			} else
				obj = DSPage.readUDO(in, ds);
			// Children read from the stream go through add, so each one gets this container as its
			// parent.
			add(obj);
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(children.size());
		for (int i = 0; i < children.size(); i++)
			((JRObjectResult) children.elementAt(i)).write(out);
	}

	protected int propLength() {
		// The 4 bytes are the child count written before the children.
		int len = super.propLength() + 4;
		for (int i = 0; i < children.size(); i++)
			len += ((JRObjectResult) children.elementAt(i)).length();
		return len;
	}

	public Object clone() {
		return dup(new DSContainer());
	}

	/** The copy gets a clone of each child; it shares none with this container. */
	public DSContainer dup(DSContainer c) {
		super.dup(c);
		c.locale = locale;
		c.timeZone = timeZone;
		for (int i = 0; i < children.size(); i++)
			c.add((JRObjectResult) ((JRObjectResult) children.elementAt(i)).clone());
		return c;
	}
}
