package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A text box; when it does not take the data of its parent, recID names the record it shows.
 */
public class DSTextBox extends DSContainer {
	/**
	 * Empty, not null, because writeUTF throws on null.
	 */
	private String recID = "";
	private Communicator comm;

	/** The communicator of the run that shows this box apart from a page (the live config box). */
	public void setComm(Communicator comm) {
		this.comm = comm;
	}

	public Communicator getCommunicator() {
		// A communicator set here takes precedence over the one found through the page.
		return comm != null ? comm : super.getCommunicator();
	}

	public String getRecID() {
		return recID;
	}

	public void setRecID(String recID) {
		this.recID = recID;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		recID = in.readUTF();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(recID);
	}

	protected int propLength() {
		// 2 bytes for the writeUTF length prefix, plus the UTF bytes of recID.
		return super.propLength() + 2 + UTFLength(recID);
	}

	public Object clone() {
		DSTextBox t = (DSTextBox) dup(new DSTextBox());
		// comm is not copied; the clone finds its communicator through its page.
		t.recID = recID;
		return t;
	}
}
