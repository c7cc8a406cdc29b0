/*
 * A table cell that stores its grid position, column and row span, an optional TOC anchor and the
 * index of the record it shows, and reaches that record through its parent row and the table
 * object above it. Properties are read in one of two layouts picked by the stream version and
 * always written in the newer one.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableCell extends DSContainer {
	public static final String TOC_ANCHOR_PREFIX = "TabelAnchor";
	private static final int SINGLE_SPAN = 1;

	int gridX, gridY;
	int colSpan;
	int rowSpan;
	String tocAnchor;
	
	/**
	 * An index of -1 makes getRecord return null.
	 */
	int recordIdx = 0;
	private boolean finished = false;	

	public DSTableCell() {
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public JRecord getRecord() {
		if (recordIdx == -1) return null;
		// Requires the parent to be a DSTableRow whose parent is a DSTableObject, otherwise the
		// casts fail.
		return ((DSTableObject)((DSTableRow)getParent()).getParent()).getRecord(recordIdx);
	}

	public Record getSynRecord() {
		return ((DSTableObject)((DSTableRow)getParent()).getParent()).getSynRecord(recordIdx);	
	}

	public Record getSynRecord2() {
		return ((DSTableObject)((DSTableRow)getParent()).getParent()).getSynRecord2(recordIdx);	
	}

	public int getRecordIdx() {
		return recordIdx;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getGridX() {
		return gridX;
	}

	public void setGridX(int gridX) {
		this.gridX = gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public void setGridY(int gridY) {
		this.gridY = gridY;
	}

	public String getTocAnchor() {
		return tocAnchor;
	}

	public void setTocAnchor(String tocAnchor) {
		this.tocAnchor = tocAnchor;
	}

	public void setRecordIdx(int recordIdx) {
		this.recordIdx = recordIdx;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds)
		throws IOException, JRStopEngineException {

		super.readProperties(in, ds);

		if (in instanceof VersionControlable) {
			final int v = ((VersionControlable)in).getVersion();
			// Version 0 is handled like the newest version; both read short coordinates and a flag
			// that, when true, stands for a span of 1 instead of a stored short.
			if (v >= 0x40020 || v == 0) {
				gridX = in.readShort();
				gridY = in.readShort();
				if (in.readBoolean())
				    colSpan = SINGLE_SPAN;
				else
					colSpan = in.readShort();
			} else {
				gridX = in.readInt();
				gridY = in.readInt();
				if (v >= 0x40010 || v == 0) 
					colSpan = in.readInt();
				// A non-negative index becomes an anchor name, so index 3 gives TabelAnchor3.
				int tocIdx = in.readInt();
				if (tocIdx >= 0)
					tocAnchor = getTocAnchor(tocIdx);
			}
			if (v >= 0x40100 || v == 0) 
				rowSpan = in.readShort();
			if (v >= 0x40200 || v == 0) 
				recordIdx = in.readInt();
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {

		super.writeProperties(out);
		out.writeShort(gridX);
		out.writeShort(gridY);
		if (colSpan == SINGLE_SPAN)
			out.writeBoolean(true);
		else  {
			out.writeBoolean(false);
			out.writeShort(colSpan);
		}
		out.writeShort(rowSpan);
		out.writeInt(recordIdx);
	}

	protected int propLength() {
		int len = super.propLength();
		// The 6 bytes cover the short gridX, gridY and rowSpan; with a span of 1 only the flag
		// byte follows, otherwise the flag plus a short, giving 11 or 13 bytes in all.
		len += 6; // gridX, gridY
		if (colSpan == SINGLE_SPAN)
            len++;
		else {
            len++; len += 2; // colSpan
		}
		len += 4; // recordIdx

		return len;
	}

	public static final int getTocIndex(String tocAnchor) {
		// Reverses getTocAnchor by parsing what follows the prefix; a non-numeric suffix makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(tocAnchor.substring(TOC_ANCHOR_PREFIX.length()));
	}

	public static final String getTocAnchor(int idx) {
		return TOC_ANCHOR_PREFIX + idx;
	}

	public Object clone() {
		return dup(new DSTableCell());
	}

	public DSTableCell dup(DSTableCell c) {

		super.dup(c);

		c.setGridX(gridX);
		c.setGridY(gridY);
		c.setColSpan(colSpan);
		c.setRowSpan(rowSpan);
		c.setRecordIdx(recordIdx);
		if (tocAnchor == null) {
			c.tocAnchor = null;
		} else {
			c.tocAnchor = new String(tocAnchor);
		}
		return c;
	}

}
