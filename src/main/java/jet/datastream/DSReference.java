package jet.datastream;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.util.Containable;

/**
 * Stands on a later page for an object that was laid out on an earlier one (a part of a split
 * section); it is written as its type with the 0x2000 bit, followed by the whole object.
 */
public class DSReference extends JRVisiableResult {
	private JRVisiableResult refData;

	public JRVisiableResult getRefData() {
		return refData;
	}

	public void setRefData(JRVisiableResult data) {
		refData = data;
	}

	/** A referenced object read from a page has no parent of its own: it takes this one's. */
	public void setParent(Containable parent) {
		super.setParent(parent);
		if (refData != null && refData.getParent() == null)
			refData.setParent(parent);
	}

	/**
	 * Every delegating method needs refData set first, by setRefData or read. An object of type 5
	 * is reported as 0x2005.
	 */
	public int getObjectType() {
		return refData.getObjectType() | 0x2000;
	}

	public DSEntry getTemplate() {
		return refData.getTemplate();
	}

	public Rectangle getBounds() {
		return refData.getBounds();
	}

	public void paint(Graphics g) {
		refData.paint(g);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		int typeId = in.readInt();
		JRObjectResult obj;
		// A type with the 0x1000 bit is read through DSPage.readUDO instead of being created by
		// its type.
		if ((typeId & 0x1000) == 0) {
			obj = DSPage.createJRObjectResult(typeId, null, null);
			obj.read(in, ds);
		} else
			obj = DSPage.readUDO(in, ds);
		refData = (JRVisiableResult) obj;
	}

	public void write(DataOutput out) throws IOException {
		out.writeInt(getObjectType());
		refData.write(out);
	}

	public int length() {
		// This is 4 for the type int plus the referenced object's own length.
		return 4 + refData.length();
	}

	public Object clone() {
		DSReference r = new DSReference();
		super.dup(r);
		// The copy shares the referenced object instead of copying it.
		r.refData = refData;
		return r;
	}
}
