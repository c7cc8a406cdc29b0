/*
 * Connects a result's pages, data streams and linked reports to the code that reads them.
 * CommEnumeration calls waitFinished on each communicator, then asks getPageNum for the count,
 * then calls getPage for indexes 1 up to that count. It then continues through the communicators
 * listed by getLinkComms. CommNode uses getLinkComms to build the tree of linked reports. DSBody
 * finds its data stream through getSubIdx and getDataStream.
 */
package jet.datastream;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.rptengine.LayoutRunTimeInfo;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;

/**
 * Joins the engine that runs a report (JCommunicator), or the reader of a saved result
 * (PJFCommunicator), to those that show or export the result: pages, data streams, the report
 * headers, links between reports, encodings and the state of the run.
 */
public interface Communicator {
	public boolean chartInDirtyPages(int pageNum);
	public void clearMem();
	public InputStream getBlob(int userID, int recID, long iLength);
	public DSTOC getDSTOC();
	public DSDataStreamable getDataStream(DSDataStreamable stream, int subIndex);
	/**
	 * DSBody passes index 0 when its template names no stream of its own, so index 0 is the main
	 * report's stream.
	 */
	public DSDataStreamable getDataStream(int index) throws JRStopEngineException;
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager();
	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager);
	public DSPage getDrillDownPage(int branchId, int groupOrder, int level, short targetSubReport, int sectionRegion, JRObjectResult targetObject) throws JRStopEngineException;
	public DSPage getDrillDownPage(int branchId, int groupOrder, int level, short targetSubReport, int sectionRegion, int groupID, String groupValue, String onTopOfLabel, JRObjectResult result) throws JRStopEngineException;
	public String getEncoding();
	public ConditionalExportTimeInfo getExportTimeInfo();
	public DSPage getFastPassPage(int index) throws JRStopEngineException;
	public JDbBufferData getFieldControlValueList(DSTemplatible tmp, String tableName);
	public JFieldValueNLSManager getFieldNLSManager();
	public Hashtable getFldSummaryInfo(int index, int instIndex);
	public int getFromEncoding();
	public DSLeafGroup getGroupBranch(int reportId, int branchId);
	public ReportHeaderInfo getHeaderInfo(int reportId);
	public LayoutRunTimeInfo getLayoutRunTimeInfo();
	/**
	 * This may return null, and both CommEnumeration and CommNode check for that; a non-null
	 * Vector holds further Communicator objects.
	 */
	public Vector getLinkComms();
	public Communicator getLinkedComm(int compPageIndex);
	public String getLinkedInfo(int index);
	public int getLinkedPage(int index) throws JRStopEngineException;
	public List getListRunTimeInfo(int subIndex, String groupRTName);
	public Locale getLocale();
	public int getNumberOfPages();
	/**
	 * CommEnumeration asks for pages 1 through getPageNum(), so indexes start at 1 there; a
	 * JRStopEngineException thrown here becomes a NoSuchElementException in that enumeration.
	 */
	public DSPage getPage(int index) throws JRStopEngineException;
	public PageACL getPageACL();
	/**
	 * CommEnumeration reads this only after waitFinished, so the count it uses is the one in place
	 * once the engine has finished.
	 */
	public int getPageNum();
	public int getPhysicalTotalPageNum();
	public InputStream getRecordBlock(int index, int subIndex);
	/**
	 * DSBody treats any value of -1 or below as "no stream of its own" and falls back to stream 0.
	 */
	public int getSubIdx(DSTemplatible temp);
	public TimeZone getTimeZone();
	public int getToEncoding();
	public int getTotalPageNumber(int index);
	public Hashtable getparamsSting();
	public boolean isBeStopping();
	public boolean isEngineFinished();
	public boolean isFinish();
	/** whether the engine hands its pages on as it makes them (see getFastPassPage) */
	public boolean isFastPass();
	public boolean isHighPrecision();
	public boolean isPreDefinedCol();
	public void makeChartDataset(int branchId, DSChartDataset set);
	public void makeChartStringValue(DSChartDataset set);
	public void setBeStopping(boolean beStopping);
	public void setResolution(int resolution);
	/**
	 * CommEnumeration calls this once per communicator, before it reads the page count for that
	 * communicator's first page.
	 */
	public void waitFinished();
	public int getResolution();
	public Hashtable getTemplates(int reportId);
	public JDbBufferCursor getDbBuffer(int index);
}
