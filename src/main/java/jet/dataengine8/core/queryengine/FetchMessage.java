package jet.dataengine8.core.queryengine;

/**
 * What a query engine tells of one fetch: the SQL it ran, when the data was fetched, how long the
 * I/O and the result set took, and how many records it read.
 */
public class FetchMessage {
	private String sqlStatement = "";
	private long fetchDate;
	private long fetchTime;
	private long fetchStartTime;
	private long fetchEndTime;
	private long ioTime;
	private long resultSetTime;
	private boolean gotResultSet = false;
	private int totalFetchedRecord;
	private int totalRecord;

	public String getSqlStatement() {
		return sqlStatement;
	}

	public void setSqlStatement(String sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

	/** the day the data was fetched, in milliseconds */
	public long getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(long fetchDate) {
		this.fetchDate = fetchDate;
	}

	/** the time of day the data was fetched, in milliseconds */
	public long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public long getFetchStartTime() {
		return fetchStartTime;
	}

	public void setFetchStartTime(long fetchStartTime) {
		this.fetchStartTime = fetchStartTime;
	}

	public void setFetchEndTime(long fetchEndTime) {
		this.fetchEndTime = fetchEndTime;
	}

	/** the time the reading of the data took, in milliseconds */
	public long getTotalIoTime() {
		return ioTime;
	}

	public void setIoTime(long ioTime) {
		this.ioTime = ioTime;
	}

	/**
	 * Sets the time getting the result set took; the result set is then gotten.
	 */
	public void setResultSetTime(long resultSetTime) {
		this.resultSetTime = resultSetTime;
		// Any call, even one with 0 ms, marks the result set as gotten.
		this.gotResultSet = true;
	}

	/** whether the fetch has started */
	public boolean isBeginGetResultSet() {
		// A start time of 0 (the default) or below reads as not started.
		return fetchStartTime > 0;
	}

	/** whether the result set was gotten */
	public boolean isHasGottenResultSet() {
		return gotResultSet;
	}

	/** the records read so far */
	public int getFetchRecordNO() {
		return totalFetchedRecord;
	}

	public void setTotalFetchedRecord(int totalFetchedRecord) {
		this.totalFetchedRecord = totalFetchedRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}

	public String toString() {
		// The total is the end time minus the start time, so before setFetchEndTime is called it
		// goes negative. For example, a start of 1000 with no end prints -1000 ms.
		return "sql=" + sqlStatement + "; fetched " + totalFetchedRecord + " of " + totalRecord
				+ " records; io " + ioTime + " ms; result set " + resultSetTime + " ms; "
				+ (fetchEndTime - fetchStartTime) + " ms in all";
	}
}
