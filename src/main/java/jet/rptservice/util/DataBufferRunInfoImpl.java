/*
 * Holds the buffer figures of one data set. The name and display name are fixed when it is built;
 * the six figures are set one by one after a run and read back through DataBufferRunInfo. toString
 * puts them all on one line.
 */
package jet.rptservice.util;

/**
 * The data buffer figures of a data set, as the engine collects them after a run.
 */
public class DataBufferRunInfoImpl implements DataBufferRunInfo {
	private final String dataSetName;
	private final String dataSetDisplayName;
	/**
	 * The page limits start at -1 and keep it until set, unlike the four buffer figures below,
	 * which start at 0; so a run that never set them shows -1 in toString.
	 */
	private int maxPageNumber = -1;
	private int recordsPerPage = -1;
	/**
	 * The largest group buffer size and count and the largest raw buffer size and count; each
	 * setter overwrites the value as given, with no check of range.
	 */
	private int maxGroupBufferSize;
	private int maxGroupBufferNum;
	private int maxRawBufferSize;
	private int maxRawBufferNum;

	public DataBufferRunInfoImpl(String dataSetName, String dataSetDisplayName) {
		this.dataSetName = dataSetName;
		this.dataSetDisplayName = dataSetDisplayName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public String getDataSetDisplayName() {
		return dataSetDisplayName;
	}

	public int getMaxPageNumber() {
		return maxPageNumber;
	}

	public void setMaxPageNumber(int maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(int recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public int getMaxGroupBufferSize() {
		return maxGroupBufferSize;
	}

	public void setMaxGroupBufferSize(int size) {
		this.maxGroupBufferSize = size;
	}

	public int getMaxGroupBufferNum() {
		return maxGroupBufferNum;
	}

	public void setMaxGroupBufferNum(int num) {
		this.maxGroupBufferNum = num;
	}

	public int getMaxRawBufferSize() {
		return maxRawBufferSize;
	}

	public void setMaxRawBufferSize(int size) {
		this.maxRawBufferSize = size;
	}

	public int getMaxRawBufferNum() {
		return maxRawBufferNum;
	}

	public void setMaxRawBufferNum(int num) {
		this.maxRawBufferNum = num;
	}

	/**
	 * Each buffer kind shows as its count followed by its size in brackets: a count of 3 and a
	 * size of 4096 give "groupBuffers = 3 (4096)".
	 */
	public String toString() {
		return "dataSet = " + dataSetName + " (disName: " + dataSetDisplayName + "), maxPageNumber = " + maxPageNumber
				+ ", recordsPerPage = " + recordsPerPage + ", groupBuffers = " + maxGroupBufferNum + " (" + maxGroupBufferSize
				+ "), rawBuffers = " + maxRawBufferNum + " (" + maxRawBufferSize + ")";
	}
}
