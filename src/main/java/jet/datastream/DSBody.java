package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The body of a data component (a report inside a report, a table...): it holds the sections of
 * that component, whose records come from the component's own data stream.
 */
public class DSBody extends DSContainer {
	private String recID = "";
	private DSDataStreamable stream;

	public String getRecID() {
		return recID;
	}

	public void setRecID(String recID) {
		this.recID = recID;
	}

	/**
	 * The data stream of the component's report, or the main one when the template names none.
	 */
	public DSDataStreamable getDataStream() {
		// Cached once found. With no communicator, or when the engine stops, it stays null and the
		// next call tries again.
		if (stream == null) {
			Communicator comm = getCommunicator();
			if (comm != null) {
				int subIdx = comm.getSubIdx(template);
				try {
					stream = comm.getDataStream(subIdx > -1 ? subIdx : 0);
				} catch (JRStopEngineException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
		}
		return stream;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		recID = in.readUTF();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(recID == null ? "" : recID);
	}

	protected int propLength() {
		// writeUTF puts a 2-byte length before the text bytes.
		return super.propLength() + 2 + UTFLength(recID);
	}

	public Object clone() {
		return dup(new DSBody());
	}

	public DSBody dup(DSBody b) {
		super.dup(b);
		b.recID = recID;
		// The copy shares the cached stream.
		b.stream = stream;
		return b;
	}
}
