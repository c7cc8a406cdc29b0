/*
 * Wraps one PageFilter and answers each Communicator method by calling the same method on it with
 * the same arguments and returning the result unchanged. The wrapper holds no state besides that
 * reference. Nothing is cached, so every answer reflects the filter at the moment of the call, and
 * calls that set something (the dirty field manager, the stop flag, the resolution) change the
 * filter itself. Pages, counts and indexes all follow the filter's own numbering.
 */
package jet.ie;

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
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;

/**
 * A page filtered result made a plain communicator, for the writers of result files: it shows
 * only the pages the filter lets the user see, numbered from 0, and everything else of the
 * filtered result, but it is no PageFilter, so a writer stores it as a result of its own.
 */
public class ConvertToJCommunicator implements Communicator {
	/**
	 * Set once and never replaced. Every method dereferences it, so it must not be null.
	 */
	private final PageFilter filter;

	/**
	 * The filter is kept by reference, so later changes to it show through this wrapper.
	 */
	public ConvertToJCommunicator(PageFilter filter) {
		this.filter = filter;
	}

	@Override
	public boolean chartInDirtyPages(int pageNum) {
		// Page numbers go to the filter unchanged, so they are read in the filter's numbering.
		return filter.chartInDirtyPages(pageNum);
	}

	@Override
	public void clearMem() {
		// Acts on the shared filter, so anything else holding the same filter sees the effect too.
		filter.clearMem();
	}

	@Override
	public InputStream getBlob(int userID, int recID, long iLength) {
		return filter.getBlob(userID, recID, iLength);
	}

	@Override
	public DSTOC getDSTOC() {
		return filter.getDSTOC();
	}

	@Override
	public DSDataStreamable getDataStream(DSDataStreamable stream, int subIndex) {
		return filter.getDataStream(stream, subIndex);
	}

	@Override
	public DSDataStreamable getDataStream(int index) throws JRStopEngineException {
		// The index is passed as it is, and the filter alone decides which stream it names.
		return filter.getDataStream(index);
	}

	@Override
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return filter.getDirtyFieldInParagraphLayoutManager();
	}

	@Override
	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
		// The manager is stored by the filter, not here. The matching getter reads it back from
		// the filter.
		filter.setDirtyFieldInParagraphLayoutManager(manager);
	}

	@Override
	public DSPage getDrillDownPage(int branchId, int groupOrder, int level, short targetSubReport, int sectionRegion, JRObjectResult targetObject) throws JRStopEngineException {
		return filter.getDrillDownPage(branchId, groupOrder, level, targetSubReport, sectionRegion, targetObject);
	}

	@Override
	public DSPage getDrillDownPage(int branchId, int groupOrder, int level, short targetSubReport, int sectionRegion, int groupID, String groupValue, String onTopOfLabel, JRObjectResult result) throws JRStopEngineException {
		// Both drill-down overloads forward every argument in the same order. Keep that order
		// identical when either signature changes.
		return filter.getDrillDownPage(branchId, groupOrder, level, targetSubReport, sectionRegion, groupID, groupValue, onTopOfLabel, result);
	}

	@Override
	public String getEncoding() {
		return filter.getEncoding();
	}

	@Override
	public ConditionalExportTimeInfo getExportTimeInfo() {
		return filter.getExportTimeInfo();
	}

	@Override
	public DSPage getFastPassPage(int index) throws JRStopEngineException {
		// Fast-pass pages and isFastPass both come from the filter, so they agree with each other.
		return filter.getFastPassPage(index);
	}

	@Override
	public boolean isFastPass() {
		return filter.isFastPass();
	}

	@Override
	public JDbBufferData getFieldControlValueList(DSTemplatible tmp, String tableName) {
		return filter.getFieldControlValueList(tmp, tableName);
	}

	@Override
	public JFieldValueNLSManager getFieldNLSManager() {
		return filter.getFieldNLSManager();
	}

	@Override
	public Hashtable getFldSummaryInfo(int index, int instIndex) {
		return filter.getFldSummaryInfo(index, instIndex);
	}

	@Override
	public int getFromEncoding() {
		return filter.getFromEncoding();
	}

	@Override
	public DSLeafGroup getGroupBranch(int reportId, int branchId) {
		return filter.getGroupBranch(reportId, branchId);
	}

	@Override
	public ReportHeaderInfo getHeaderInfo(int reportId) {
		return filter.getHeaderInfo(reportId);
	}

	@Override
	public LayoutRunTimeInfo getLayoutRunTimeInfo() {
		return filter.getLayoutRunTimeInfo();
	}

	@Override
	public Vector getLinkComms() {
		// The linked communicators are returned as the filter gives them and are not wrapped in
		// this class.
		return filter.getLinkComms();
	}

	@Override
	public Communicator getLinkedComm(int compPageIndex) {
		// A linked communicator likewise comes back unwrapped.
		return filter.getLinkedComm(compPageIndex);
	}

	@Override
	public String getLinkedInfo(int index) {
		return filter.getLinkedInfo(index);
	}

	@Override
	public int getLinkedPage(int index) throws JRStopEngineException {
		return filter.getLinkedPage(index);
	}

	@Override
	public List getListRunTimeInfo(int subIndex, String groupRTName) {
		return filter.getListRunTimeInfo(subIndex, groupRTName);
	}

	@Override
	public Locale getLocale() {
		return filter.getLocale();
	}

	@Override
	public int getNumberOfPages() {
		// The count is the filter's answer at call time, not a value fixed when the wrapper was
		// made.
		return filter.getNumberOfPages();
	}

	@Override
	public DSPage getPage(int index) throws JRStopEngineException {
		// Looks the page up in the filter's numbering, the same numbering getPageNum reports.
		return filter.getPage(index);
	}

	@Override
	public PageACL getPageACL() {
		return filter.getPageACL();
	}

	@Override
	public int getPageNum() {
		return filter.getPageNum();
	}

	@Override
	public int getPhysicalTotalPageNum() {
		return filter.getPhysicalTotalPageNum();
	}

	@Override
	public InputStream getRecordBlock(int index, int subIndex) {
		return filter.getRecordBlock(index, subIndex);
	}

	@Override
	public int getSubIdx(DSTemplatible temp) {
		return filter.getSubIdx(temp);
	}

	@Override
	public TimeZone getTimeZone() {
		return filter.getTimeZone();
	}

	@Override
	public int getToEncoding() {
		return filter.getToEncoding();
	}

	@Override
	public int getTotalPageNumber(int index) {
		return filter.getTotalPageNumber(index);
	}

	@Override
	public Hashtable getparamsSting() {
		// The parameter table is returned exactly as the filter hands it out.
		return filter.getparamsSting();
	}

	@Override
	public boolean isBeStopping() {
		return filter.isBeStopping();
	}

	@Override
	public boolean isEngineFinished() {
		return filter.isEngineFinished();
	}

	@Override
	public boolean isFinish() {
		return filter.isFinish();
	}

	@Override
	public boolean isHighPrecision() {
		return filter.isHighPrecision();
	}

	@Override
	public boolean isPreDefinedCol() {
		return filter.isPreDefinedCol();
	}

	@Override
	public void makeChartDataset(int branchId, DSChartDataset set) {
		filter.makeChartDataset(branchId, set);
	}

	@Override
	public void makeChartStringValue(DSChartDataset set) {
		filter.makeChartStringValue(set);
	}

	@Override
	public void setBeStopping(boolean beStopping) {
		// The stop flag lives in the filter, and isBeStopping reads it back from there.
		filter.setBeStopping(beStopping);
	}

	@Override
	public void setResolution(int resolution) {
		// The resolution is likewise kept by the filter and read back through getResolution.
		filter.setResolution(resolution);
	}

	@Override
	public void waitFinished() {
		// Blocks for as long as the filter's waitFinished does, with no timeout added here.
		filter.waitFinished();
	}

	@Override
	public int getResolution() {
		return filter.getResolution();
	}

	@Override
	public Hashtable getTemplates(int reportId) {
		return filter.getTemplates(reportId);
	}

	@Override
	public JDbBufferCursor getDbBuffer(int index) {
		// Like every other call here, this asks the filter again each time instead of keeping a
		// cursor of its own.
		return filter.getDbBuffer(index);
	}
}
