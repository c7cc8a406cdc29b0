package jet.util;

/**
 * Plain holder for a raw data query's id, run state, fetch progress and thread, for the report of
 * what an engine does.
 */
public class RawDataQueryInfo {
	int queryID;
	boolean isRunning;
	boolean beginGetResultset;
	boolean gotResultset;
	int fetchedRecord;
	/**
	 * Stays null until setThread is called; toString then prints "thread=null".
	 */
	Thread thread = null;

	public void setQueryID(int queryID) {this.queryID = queryID;}
	public void setIsRunning(boolean isRunning) {this.isRunning = isRunning;}
	public void setBeginGetResultset(boolean begin) {this.beginGetResultset = begin;}
	public void setGotResultset(boolean got) {this.gotResultset = got;}
	public void setFetchedRecord(int fetchedRecord) {this.fetchedRecord = fetchedRecord;}

	public void setThread(Thread thread) {this.thread = thread;}

	@Override
	public String toString() {
		// Gives all fields on one line for the engine report; the thread prints as its own
		// toString.
		return new StringBuffer()
		    .append("RawDataQuery queryID=").append(queryID)
		    .append("; isRunning=").append(isRunning)
		    .append("; beginGetResultset=").append(beginGetResultset)
		    .append("; gotResultset=").append(gotResultset)
		    .append("; fetchedRecord=").append(fetchedRecord)
		    .append("; thread=").append(thread)
		    .toString( );
	}
}
