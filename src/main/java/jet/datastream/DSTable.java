/*
 * Holds a table's top and bottom attach indices, persisting them after the container properties,
 * and supplies a resolution lookup, lazy field collection and an optional black border when
 * painting.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSTable extends DSContainer {

	/**
	 * Both attach indices start at -1 and are stored as 4-byte ints, so readProperties,
	 * writeProperties, propLength and dup must stay in step.
	 */
	int topAttachIndex = -1;
	int bottomAttachIndex = -1;
	Vector fields = new Vector();

    public void setTopAttachIndex(int topAttachIndex) {
        this.topAttachIndex = topAttachIndex;
    }

    public int getTopAttachIndex() {
        return topAttachIndex;
    }

    public void setBottomAttachIndex(int bottomAttachIndex) {
        this.bottomAttachIndex = bottomAttachIndex;
    }

    public int getBottomAttachIndex() {
        return bottomAttachIndex;
    }

   	// read properties from file.
	protected void readProperties(
		DataInput in,
		DSDataStreamable stream)
		throws IOException, JRStopEngineException {

		super.readProperties(in, stream);

        topAttachIndex = in.readInt();
        bottomAttachIndex = in.readInt();

	}

	// write container properties to file
	protected void writeProperties(DataOutput out) throws IOException {

		super.writeProperties(out);

        out.writeInt(topAttachIndex);
        out.writeInt(bottomAttachIndex);
	}



	// container length
	protected int propLength() {
		int len = super.propLength();
		// Adds 4 bytes for each of the two ints that writeProperties writes.
		len+=8;

		return len;
	}

	public final int getResolution() {
		DSPage page = null;
		JRObjectResult dso = this;
		Containable parent;
		// Walks up the parent chain and stops at the first DSPage; with no page the Unit default
		// resolution is used, otherwise the page's communicator supplies it.
		while ((parent = dso.getParent()) != null) {
			if (parent instanceof DSPage) {
				page = (DSPage)parent;
				break;
			}
			dso = (JRObjectResult)parent;
		}
		if (page == null) {
			return Unit.getResolution();
		} else {
			return page.dataStream.getCommunicator().getResolution();
		}		
	}

	public Object clone() {
		return dup(new DSTable());
	}

	public DSTable dup(DSTable c) {

		super.dup(c);
        c.topAttachIndex = topAttachIndex;
        c.bottomAttachIndex = bottomAttachIndex;

		return c;
	}

	Vector collectFields() {
		// Fills the cache once from the DSField children of each DSSection among the parent's
		// children; when nothing is found the list stays empty and the scan repeats on the next
		// call.
		if (fields.size() == 0) {
			Vector objects = getParent().getChildren();
			for (int o = 0; o < objects.size(); o++) {
				if (objects.elementAt(o) instanceof DSSection) {
					Vector dfields = ((DSSection)objects.elementAt(o)).getChildren();
					for (int f = 0; f < dfields.size(); f++) {
						if (dfields.elementAt(f) instanceof DSField) {
							fields.addElement(dfields.elementAt(f));
						}
					}
				}
			}
		}
		return fields;

	}

	public void paint(Graphics g) {
		boolean showBorder = getTemplate().getShowBorder(this);
		super.paint(g);
		if (showBorder) {
			g.setColor(Color.black);
			// Subtracting 1 keeps the right and bottom edges of the border inside the bounds.
			g.drawRect(0, 0, getBounds().width-1, getBounds().height-1);
		}
    }


}
