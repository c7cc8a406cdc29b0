/*
 * Wraps a whole report result so that a user sees only a chosen list of its pages, renumbered from
 * 0 in the list's order. The pages array is the only map between the two numberings. toOriginal
 * turns a seen index into a result index, toFiltered turns a result index back, and countBelow
 * shrinks the result's page counts to the seen pages among them. Page fetches, dirty-chart checks,
 * linked pages and page counts go through these maps. Every other call goes to the whole result
 * unchanged, with its arguments as given.
 */
package jet.security;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.rptengine.LayoutRunTimeInfo;
import jet.util.JFieldValueNLSManager;

/**
 * The result of a view as a user with page level security sees it: only the pages the user may
 * see, numbered from 0 in their order. Everything else is the result's own.
 */
public class PageFilter implements Communicator {
	/**
	 * The whole result. All reads and all state changes, such as stop requests and memory
	 * clearing, end up here, since the wrapper holds no state besides pages.
	 */
	private final Communicator comm;
	/**
	 * Seen index i maps to result index pages[i].
	 */
	private final int[] pages;

	/**
	 * @param comm the whole result
	 * @param pages the indexes, in the whole result, of the pages the user may see
	 */
	public PageFilter(Communicator comm, int[] pages) {
		// The array is kept as passed, not copied, so changing it later changes what the user
		// sees.
		this.comm = comm;
		this.pages = pages;
	}

	/** The whole result. */
	public Communicator getOriginalComm() {
		return comm;
	}

	/** The index in the whole result of the page the user sees at index; -1 for none. */
	private int toOriginal(int index) {
		// Indexes outside the list, whether negative or past its end, give -1, so callers can
		// answer null or false without asking the whole result. With pages {1, 4, 7}, index 2
		// gives 7 and index 3 gives -1.
		return index >= 0 && index < pages.length ? pages[index] : -1;
	}

	/** How many of the pages the user may see are among the first count pages of the result. */
	private int countBelow(int count) {
		// Counts matching entries rather than relying on their order, so any order of pages gives
		// the same count. With pages {1, 4, 7} and count 6, the entries 1 and 4 are below it,
		// giving 2.
		int n = 0;
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] < count) {
				n++;
			}
		}
		return n;
	}

	@Override
	public boolean chartInDirtyPages(int pageNum) {
		int page = toOriginal(pageNum);
		// An index that maps to no result page gives false before comm is asked.
		return page >= 0 && comm.chartInDirtyPages(page);
	}

	@Override
	public void clearMem() {
		comm.clearMem();
	}

	@Override
	public InputStream getBlob(int userID, int recID, long iLength) {
		return comm.getBlob(userID, recID, iLength);
	}

	@Override
	public DSTOC getDSTOC() {
		return comm.getDSTOC();
	}

	@Override
	public DSDataStreamable getDataStream(DSDataStreamable stream, int subIndex) {
		return comm.getDataStream(stream, subIndex);
	}

	@Override
	public DSDataStreamable getDataStream(int index) throws JRStopEngineException {
		return comm.getDataStream(index);
	}

	@Override
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return comm.getDirtyFieldInParagraphLayoutManager();
	}

	@Override
	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
		comm.setDirtyFieldInParagraphLayoutManager(manager);
	}

	@Override
	public DSPage getDrillDownPage(int branchId, int groupOrder, int level, short targetSubReport, int sectionRegion, JRObjectResult targetObject) throws JRStopEngineException {
		return comm.getDrillDownPage(branchId, groupOrder, level, targetSubReport, sectionRegion, targetObject);
	}

	@Override
	public DSPage getDrillDownPage(int branchId, int groupOrder, int level, short targetSubReport, int sectionRegion, int groupID, String groupValue, String onTopOfLabel, JRObjectResult result) throws JRStopEngineException {
		return comm.getDrillDownPage(branchId, groupOrder, level, targetSubReport, sectionRegion, groupID, groupValue, onTopOfLabel, result);
	}

	@Override
	public String getEncoding() {
		return comm.getEncoding();
	}

	@Override
	public ConditionalExportTimeInfo getExportTimeInfo() {
		return comm.getExportTimeInfo();
	}

	@Override
	public DSPage getFastPassPage(int index) throws JRStopEngineException {
		int page = toOriginal(index);
		// Uses the same mapping as getPage, so a seen index outside the list gives null.
		return page < 0 ? null : comm.getFastPassPage(page);
	}

	@Override
	public boolean isFastPass() {
		return comm.isFastPass();
	}

	@Override
	public JDbBufferData getFieldControlValueList(DSTemplatible tmp, String tableName) {
		return comm.getFieldControlValueList(tmp, tableName);
	}

	@Override
	public JFieldValueNLSManager getFieldNLSManager() {
		return comm.getFieldNLSManager();
	}

	@Override
	public Hashtable getFldSummaryInfo(int index, int instIndex) {
		return comm.getFldSummaryInfo(index, instIndex);
	}

	@Override
	public int getFromEncoding() {
		return comm.getFromEncoding();
	}

	@Override
	public DSLeafGroup getGroupBranch(int reportId, int branchId) {
		return comm.getGroupBranch(reportId, branchId);
	}

	@Override
	public ReportHeaderInfo getHeaderInfo(int reportId) {
		return comm.getHeaderInfo(reportId);
	}

	@Override
	public LayoutRunTimeInfo getLayoutRunTimeInfo() {
		return comm.getLayoutRunTimeInfo();
	}

	@Override
	public Vector getLinkComms() {
		return comm.getLinkComms();
	}

	@Override
	public Communicator getLinkedComm(int compPageIndex) {
		// The index goes to the whole result as is, with no mapping through pages.
		return comm.getLinkedComm(compPageIndex);
	}

	@Override
	public String getLinkedInfo(int index) {
		return comm.getLinkedInfo(index);
	}

	@Override
	public int getLinkedPage(int index) throws JRStopEngineException {
		// The result answers in its own numbering, so the page is mapped back. A linked page the
		// user may not see comes back as -1. With pages {1, 4, 7}, a link to result page 4 comes
		// back as 1.
		return toFiltered(comm.getLinkedPage(index));
	}

	/** The index the user sees of the page at page in the whole result; -1 for none. */
	private int toFiltered(int page) {
		// A linear search in which the first matching entry wins, so if the array holds a page
		// twice, the lower seen index is returned.
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == page) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public List getListRunTimeInfo(int subIndex, String groupRTName) {
		return comm.getListRunTimeInfo(subIndex, groupRTName);
	}

	@Override
	public Locale getLocale() {
		return comm.getLocale();
	}

	@Override
	public int getNumberOfPages() {
		// Only listed pages below the result's count are counted, so a listed page at or past that
		// count is left out. For example, 6 result pages with pages {1, 4, 7} give 2.
		return countBelow(comm.getNumberOfPages());
	}

	@Override
	public DSPage getPage(int index) throws JRStopEngineException {
		int page = toOriginal(index);
		// Maps the seen index to the result's page and gives null for an index outside the list,
		// without asking comm.
		return page < 0 ? null : comm.getPage(page);
	}

	@Override
	public PageACL getPageACL() {
		return comm.getPageACL();
	}

	@Override
	public int getPageNum() {
		// The result's page number is shrunk the same way as the page count, to the listed pages
		// below it.
		return countBelow(comm.getPageNum());
	}

	@Override
	public int getPhysicalTotalPageNum() {
		return countBelow(comm.getPhysicalTotalPageNum());
	}

	@Override
	public InputStream getRecordBlock(int index, int subIndex) {
		return comm.getRecordBlock(index, subIndex);
	}

	@Override
	public int getSubIdx(DSTemplatible temp) {
		return comm.getSubIdx(temp);
	}

	@Override
	public TimeZone getTimeZone() {
		return comm.getTimeZone();
	}

	@Override
	public int getToEncoding() {
		return comm.getToEncoding();
	}

	@Override
	public int getTotalPageNumber(int index) {
		// The index is passed on unmapped. Only the returned total is shrunk to the seen pages
		// below it.
		return countBelow(comm.getTotalPageNumber(index));
	}

	@Override
	public Hashtable getparamsSting() {
		return comm.getparamsSting();
	}

	@Override
	public boolean isBeStopping() {
		return comm.isBeStopping();
	}

	@Override
	public boolean isEngineFinished() {
		return comm.isEngineFinished();
	}

	@Override
	public boolean isFinish() {
		return comm.isFinish();
	}

	@Override
	public boolean isHighPrecision() {
		return comm.isHighPrecision();
	}

	@Override
	public boolean isPreDefinedCol() {
		return comm.isPreDefinedCol();
	}

	@Override
	public void makeChartDataset(int branchId, DSChartDataset set) {
		comm.makeChartDataset(branchId, set);
	}

	@Override
	public void makeChartStringValue(DSChartDataset set) {
		comm.makeChartStringValue(set);
	}

	@Override
	public void setBeStopping(boolean beStopping) {
		// Sets the flag on the whole result, since the wrapper keeps no copy of it.
		comm.setBeStopping(beStopping);
	}

	@Override
	public void setResolution(int resolution) {
		comm.setResolution(resolution);
	}

	@Override
	public void waitFinished() {
		comm.waitFinished();
	}

	@Override
	public int getResolution() {
		return comm.getResolution();
	}

	@Override
	public Hashtable getTemplates(int reportId) {
		return comm.getTemplates(reportId);
	}

	@Override
	public JDbBufferCursor getDbBuffer(int index) {
		return comm.getDbBuffer(index);
	}
}
