package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * Tabular container whose only serialized extra field is the record id string; column and row
 * start at 1.
 */
public class DSTabular extends DSContainer {

	public int column;
	public int row;

	public int tabularIndex = 0;

	private String recID = ""; //$NON-NLS-1$

	public String getRecID() {
		return recID;
	}

	public void setRecID(String recID) {
		this.recID = recID;
	}

	/**
	 * @return Returns the column.
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * @param column
	 *            The column to set.
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * @return Returns the row.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * @param row
	 *            The row to set.
	 */
	public void setRow(int row) {
		this.row = row;
	}

    public DSTabular() {
        super();
        column = 1;
        row = 1;
	}

	// read properties from file.
	protected void readProperties(DataInput in, DSDataStreamable stream)
			throws IOException, JRStopEngineException {

		super.readProperties(in, stream);

		// A UTF string with a 2-byte length prefix, as written by writeUTF.
		recID = in.readUTF();

	}

	// write container properties to file
	protected void writeProperties(DataOutput out) throws IOException {

		super.writeProperties(out);

		out.writeUTF(recID);

	}

	// container length
	protected int propLength() {
		int len = super.propLength();
		// The 2 counts writeUTF's length prefix; UTFLength gives the encoded byte count.
		len += 2 + UTFLength(recID);
		return len;
	}

	public Object clone() {
		return dup(new DSTabular());
	}

	public DSTabular dup(DSTabular c) {

		super.dup(c);

		// Column, row and tabularIndex are not copied and stay at their defaults.
		c.recID = recID;
		return c;
	}

}
