package jet.rptservice.util;

/**
 * What the data buffers of a data set took in a run: the data set, its page limits, and the
 * size and number of its group buffers and raw (row) buffers.
 */
public interface DataBufferRunInfo {
	/**
	 * Only the data set names are fixed; every page and buffer figure has a setter, so the figures
	 * can be filled in after the info is made.
	 */
	String getDataSetName();

	String getDataSetDisplayName();

	int getMaxPageNumber();

	void setMaxPageNumber(int maxPageNumber);

	int getRecordsPerPage();

	void setRecordsPerPage(int recordsPerPage);

	int getMaxGroupBufferSize();

	void setMaxGroupBufferSize(int size);

	int getMaxGroupBufferNum();

	void setMaxGroupBufferNum(int num);

	int getMaxRawBufferSize();

	void setMaxRawBufferSize(int size);

	int getMaxRawBufferNum();

	void setMaxRawBufferNum(int num);
}
