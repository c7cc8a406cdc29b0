/*
 * Holds a tabular cell's record id, its row and column index and its row and column spans, and
 * streams them after the container's properties. The order on the stream is recID, row, column,
 * row span, column span, and readProperties, writeProperties and propLength must keep it the same.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A cell of a tabular; when it does not take the data of its parent, recID names the record it shows.
 */
public class DSTabularCell extends DSContainer {
	private String recID = "";
	/**
	 * The spans start at 1, so a cell that was never given spans covers just its own row and
	 * column.
	 */
	private int rowIndex, columnIndex, rowSpan = 1, columnSpan = 1;

	public String getRecID() {
		return recID;
	}

	public void setRecID(String recID) {
		this.recID = recID;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		recID = in.readUTF();
		rowIndex = in.readInt();
		columnIndex = in.readInt();
		rowSpan = in.readInt();
		columnSpan = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(recID);
		out.writeInt(rowIndex);
		out.writeInt(columnIndex);
		out.writeInt(rowSpan);
		out.writeInt(columnSpan);
	}

	protected int propLength() {
		// Adds the 2-byte UTF prefix and the encoded bytes of recID, plus 16 bytes for four ints.
		// For example, recID "r1" adds 2 + 2 + 16 = 20.
		return super.propLength() + 2 + UTFLength(recID) + 16;
	}

	public Object clone() {
		// The cell's own private fields are set here, after dup has filled in the inherited part
		// of the copy.
		DSTabularCell c = (DSTabularCell) dup(new DSTabularCell());
		c.recID = recID;
		c.rowIndex = rowIndex;
		c.columnIndex = columnIndex;
		c.rowSpan = rowSpan;
		c.columnSpan = columnSpan;
		return c;
	}
}
