package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The records and templates of one report of a run (the main report is 0, the sub reports follow),
 * read through the data buffer that the communicator holds for it.
 */
public class DSSubStream implements DSDataStreamable {
	protected Communicator communicator;
	protected int subIdx;
	protected JDbBufferCursor dbBuffer;
	/**
	 * Set when the stream is made, so the date stays the same for every page of a run.
	 */
	protected Date printDate = new Date();
	private JRecord record;
	private JRecord calculateRecord;

	public DSSubStream() {
	}

	public DSSubStream(Communicator c, int idx) {
		communicator = c;
		subIdx = idx;
		dbBuffer = c.getDbBuffer(idx);
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public int getSubIndex() {
		return subIdx;
	}

	/** When the stream was made: the print date and time of the report. */
	public Date getPrintDate() {
		return printDate;
	}

	public DSTemplatible getTemplate(int index) {
		// The templates are keyed by Short, so an Integer key would miss. The index is cut to 16
		// bits.
		return (DSTemplatible) communicator.getTemplates(subIdx).get(new Short((short) index));
	}

	/**
	 * The record at that index of the data buffer; one record is moved along, so an earlier
	 * result changes with the next call.
	 */
	public JRecord getRecord(int recordIndex) {
		// The record is made on first use and reused. If it cannot be made (no buffer, or an
		// error), null is returned and the next call tries again.
		if (record == null)
			record = createRecord();
		if (record != null)
			record.setPosition(recordIndex);
		return record;
	}

	/** Like getRecord, with a record of its own for the calculations. */
	public JRecord getCalculateRecord(int recordIndex) {
		// This is a cursor of its own, so positioning it for calculations leaves the record of
		// getRecord where it was.
		if (calculateRecord == null)
			calculateRecord = createRecord();
		if (calculateRecord != null)
			calculateRecord.setPosition(recordIndex);
		return calculateRecord;
	}

	public JRecord getSynRecord(int recordIndex) {
		return getRecord(recordIndex);
	}

	public JRecord getSynRecord2(int recordIndex) {
		return getCalculateRecord(recordIndex);
	}

	/** The last record of the data buffer, or null when it has none. */
	public JRecord getLastRecord() {
		try {
			int size = dbBuffer.size();
			// Goes through getRecord, so it also moves the shared record to the last position.
			return size > 0 ? getRecord(size - 1) : null;
		} catch (DSException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	private JRecord createRecord() {
		if (dbBuffer == null)
			return null;
		try {
			return dbBuffer.createRecord();
		} catch (DSException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	public void clearMem() {
		// The next getRecord or getCalculateRecord makes fresh records.
		record = null;
		calculateRecord = null;
	}

	public void close() {
		clearMem();
	}
}
