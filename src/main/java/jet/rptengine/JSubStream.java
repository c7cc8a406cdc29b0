/*
 * Sub-stream that reads its data buffer through reusable SynRecord cursors. getSynRecord uses the
 * report engine for this stream's index, and getSynRecord2 lazily binds one to subIdx. Each call
 * repositions and refreshes the same object.
 */
package jet.rptengine;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;

class JSubStream extends DSSubStream {
	private JRecord synRecord, synRecord2;

	public JSubStream(Communicator c, int idx) {
		super(c, idx);
        JReportEngine jRE = ((JCommunicator)c).getReportEngine(idx);
		this.synRecord = new SynRecord(dbBuffer, jRE);
	}

	public JRecord getSynRecord(int indexof) {		
		synRecord.setPosition(indexof);	
		synRecord.refresh(false);
		return synRecord;
	}
	
	public JRecord getSynRecord2(int indexof) {
		if (synRecord2 == null) {
			JReportEngine jRE = ((JCommunicator)this.communicator).getReportEngine(subIdx);
			synRecord2 = new SynRecord(dbBuffer, jRE);
		}
		synRecord2.setPosition(indexof);
		synRecord2.refresh(false);
		return synRecord2;
	}

	/**
	 * Drops only the first record, so getSynRecord must not be called afterwards.
	 */
	public void clear() {
		synRecord = null;
	}
}
