/*
 * Serves a finished report file, read through an RSTBlockReader, to viewer and export code through
 * the Communicator interface: pages, data buffers, group trees, linked reports, summaries and
 * print formats. Most queries go straight to the reader. This class adds lazy per-branch data
 * streams, a lazily filled cache of linked communicators, and the mapping of a global page index
 * across the main report and its linked reports. Group lookups go through the reader's per-buffer
 * GroupReader, with getParallelOffset turning a record index into a position inside its parallel
 * block. isPreDefinedCol reflects the file only after getHeaderInfo(0) runs, and clearMem drops
 * the linked communicators, the streams and the drill-down finder.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.log.JRLogger;
import jet.rptengine.LayoutRunTimeInfo;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RandomInputable;

public class PJFCommunicator implements Communicator {

    /**
     * Logs failures from the physical page count, from building linked communicators and from
     * clearMem.
     */
    private static final JRLogger logger = JRLogger.getLogger(PJFCommunicator.class.getName());

    private Hashtable groupValues = new Hashtable(10);
    /**
     * Starts at the toolkit's default resolution and can be changed with setResolution;
     * getPageFormat uses it to turn report units into pixels.
     */
    private int resolution = Unit.getResolution();
    /**
     * Source of almost every value this class returns; close() closes it.
     */
    private final RSTBlockReader reader;
    /**
     * Resolves every drill-down page request, with this communicator passed in; clearMem sets it
     * to null.
     */
    CommFinder finder = new CommFinder();
    /**
     * Holds one slot per report in the file, filled lazily by getDataStream: slot 0 holds the main
     * DataStream and the other slots hold DSSubStream objects.
     */
    DSDataStreamable[] streams;
    /**
     * Static, so it is shared by every instance; maps the string form of a link key to a
     * communicator, is written when getLinkedComm builds a linked communicator and is read for
     * link types above 256.
     */
    static Hashtable linkedCommMap = new Hashtable();
    /**
     * Stays null until getLinkedComm is first called with a link type of 256 or less; slot i then
     * caches the communicator for linked report i, and clearLinkedComms empties it and sets it
     * back to null.
     */
    Vector linkedComms;
    /**
     * Set from the file header only by getHeaderInfo(0) or by setPreDefinedCol; until then it is
     * false.
     */
    boolean preDefinedCol = false;
    /**
     * Records keyed by string id; JRecord lookups for fields in getRecord(DSDBField) resolve here.
     */
    private Hashtable recordMap = new Hashtable(3);
    private int preDefinedColIndex = -1;
    private int background = -1;

    /** The layout run time info.*/
	private LayoutRunTimeInfo layoutRunTimeInfo;
    /**
     * Sizes the stream cache to the reader's report count, so valid branch indexes run from 0 to
     * that count minus one. Layout run-time info comes from the header of report 0; a
     * VersionException is logged at level 2 and leaves it null.
     */
    public PJFCommunicator(RSTBlockReader reader) {
        this.reader = reader;
        streams = new DSDataStreamable[this.reader.getReportCount()];
        Object obj = null;
        try {
            RSTBlockHeader rstHeader = this.reader.getRSTBlockHeader(0);
            layoutRunTimeInfo = rstHeader.layoutInfo;
        } catch (VersionException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
    }

    /**
     * Get informationi of dpi, driver, and inforamtion of collect
     *
     * @return Information header
     */
    public ReportHeaderInfo getHeaderInfo(int index) {
        // A VersionException here is logged at level 2, and the method carries on with the header
        // still null.
        RSTBlockHeader rstHeader = null;
        try {
            rstHeader = reader.getRSTBlockHeader(index);
        } catch (VersionException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        // Combines the block header of the requested report with the page declaration, which
        // applies to the whole file.
        ReportHeaderInfo info = new ReportHeaderInfo();
        PageDecl pageofect = (PageDecl) reader.getPageDecl();
        info.setPJFVersion(rstHeader.version);
        info.setUDTVersion(rstHeader.blockId);
        info.setUDTRevisionNo(rstHeader.magic);

        // The header's dirty flag is passed on as an int: 1 for true and 0 for false.
        info.setie(rstHeader.dirty ? 1 : 0);
        // A transparent background is reported as a null color; otherwise the stored int is passed
        // to Color(int), which reads it as packed RGB.
        info.background = rstHeader.transparent ? null: new Color(rstHeader.background);
        // Only the main report (index 0) gets paper area, printable area and the predefined-column
        // flag. For example, width 8500 with left and right margins of 500 gives a printable
        // rectangle at x 500 that is 7500 wide.
        if (index ==0 ) {
        info.setPaperArea(
                new Rectangle(0, 0, pageofect.width, pageofect.height));
        info.setPrintableArea(
                new Rectangle(pageofect.leftmargin, pageofect.topmargin,
                                  pageofect.width - pageofect.rightmargin - pageofect.leftmargin,
                                  pageofect.height - pageofect.topmargin -
                                  pageofect.bottommargin));
            info.setPreDefinedCol(rstHeader.bPreDefineCo);
            // Copied into this object so that isPreDefinedCol agrees with the header just read.
            this.preDefinedCol = rstHeader.bPreDefineCo;
        }
        info.setExcelBufSize(rstHeader.excelBufSize);
        info.setRootLabel(rstHeader.rootLabel);

        info.setRowsPerSheet(rstHeader.rowsPerSheet);
        info.setColWidthList(rstHeader.colWidthList);
        info.setEmbFonts(rstHeader.embFonts);
        info.setExcelSheetName(rstHeader.excelSheetName);
        return info;
    }

    public Hashtable getTemplates(int index) {
        return reader.getTemplates(index);
    }

    /**
     * Attaches a group list to a real buffer only when its record model has none yet, so the group
     * list is built once per buffer. Fake cursors are returned untouched. No group list is set
     * when the buffer has no GroupReader, or when reading it throws a VersionException, which is
     * logged.
     */
    public JDbBufferCursor getDbBuffer(int index) {
        JDbBufferCursor ret = reader.getDBBuffer(index);
        if (!(ret instanceof FakeDbBufferCursor)) {
            if (ret.getRecordModel().getGroupable() == null) {
                try {
                    GroupReader greader = groupReader(index);
                    if (greader != null) {
                        // The group count is the entry of eachLevelCount at the leaf group order
                        // for this buffer's offset inside its parallel block.
                        int groupNumber = groupReader(index).
                                eachLevelCount[
                                greader.getLeafGroupOrder(getParallelOffset(
                                index))];
                        DSGroupList list = new DSGroupList(this, index,
                                groupNumber);
                        ret.getRecordModel().setGroupable(list);
                    }
                } catch (VersionException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }
            }
        }
        return ret;
    }

    /**
     * Page numbers are one-based (getPrintable passes pageIndex + 1) and are read against the main
     * stream, which is created if needed. A VersionException is logged and gives null.
     */
    public synchronized DSPage getPage(int pageNumber) throws
            JRStopEngineException {
        try {
            return (DSPage) reader.readDSPage((DataStream) getDataStream(0),
                    pageNumber);
        } catch (VersionException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return null;
    }

    /**
     * Get paging count
     *
     * @return Paging count
     */
    public int getPageNum() {
        // Counts only the main report's pages; linked report pages come after these in the global
        // index used by getPageFormat and getPrintable.
        return reader.getPageDecl().pageCount;
    }

    /**
     * Get locale format
     *
     * @return Locale object
     */
    public Locale getLocale() {
        return reader.getLocale();
    }

    /**
     * Get encode
     *
     * @return Strings represent the encode
     */
    public String getEncoding() {
        return reader.getEncoding();
    }

    /**
     * Get time zone
     *
     * @return Time zone TimeZone
     */
    public TimeZone getTimeZone() {
        return reader.getTimezone();
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    public boolean isPreDefinedCol() {
        return preDefinedCol;
    }

    public void setPreDefinedCol(boolean preDefinedCol) {
        this.preDefinedCol = preDefinedCol;
    }

    /**
     * On a VersionException the error is logged and the count is 0.
     */
    public int getPhysicalTotalPageNum() {
        try {
            return reader.getPhysicalTotalPageNum();
        } catch (VersionException e) {
            logger.error("get physical tatal page number error", e);
            return 0;
        }
    }

    public int getNumberOfPages() {
    	// A count of zero or less becomes -1. For example, 0 gives -1 and 12 gives 12.
    	int ret = getPhysicalTotalPageNum();
    	return ret > 0 ? ret : -1;
    }
    
    public void close()
    {
    	// Only the reader is closed; cached streams and linked communicators stay as they are.
    	reader.close();
    }

    /**
     * Creates the stream for a branch on first request and returns the same instance afterwards;
     * being synchronized keeps two callers from building separate streams for one slot.
     */
    public synchronized DSDataStreamable getDataStream(int branchIndex) {
        if (streams[branchIndex] == null) {
            if (branchIndex == 0) {
                streams[branchIndex] = new DataStream(this);
            } else {
                streams[branchIndex] = new DSSubStream(this, branchIndex);
            }
        }
        return streams[branchIndex];
    }

    public synchronized DSDataStreamable getDataStream(DSDataStreamable stream,
                                                       int branchIndex) {
        // Finds the cached stream by identity and returns the stream branchIndex slots after it.
        // For example, a stream in slot 2 with branchIndex 1 gives slot 3. Returns null when the
        // stream is not cached here.
        for (int indx = 0; indx < streams.length; indx++) {
            DSDataStreamable ds = (DSDataStreamable) streams[indx];
            if (ds == stream) {
                return getDataStream(indx + branchIndex);
            }
        }
        return null;
    }

    public int getSubIdx(DSTemplatible t) {
        String nameSub;
        // The property that names the subreport depends on the file's version number:
        // RunTimeInstName from 262145 on, Report before that. The name is then looked up in the
        // reader's subreport index, and -1 means it is not found.
        if (reader.getVersionNumber() >= 262145)
            nameSub = (String) t.getPropertyByName("RunTimeInstName").getObject();
        else
            nameSub = (String) t.getPropertyByName("Report").
                    getObject();
        Integer i = (Integer) reader.getSubNameIndex().get(nameSub);
        if (i != null) {
            return i.intValue();
        }
        return -1;
    }

    public DSLeafGroup getGroupBranch(int recID, int leafIdx) {
        try {
            // The local GroupReader hides the reader field. The leaf group order comes from
            // recID's offset within its parallel block.
            GroupReader reader = groupReader(recID);
            return reader.getLeaf(reader.getLeafGroupOrder(getParallelOffset(
                    recID)),
                                  leafIdx);
        } catch (VersionException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return null;
    }

    public DSLeafGroup getGroupBranch(int recID, int lastRecID, int leafIdx) {
        try {
            // Unlike the two-argument form, lastRecID is passed directly to getLeafGroupOrder
            // without a parallel-offset conversion.
            GroupReader reader = groupReader(recID);
            return reader.getLeaf(reader.getLeafGroupOrder(lastRecID),
                                  leafIdx);
        } catch (VersionException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return null;
    }
    
    public DSLeafGroup[][] getAllGroupBranch(int dbBufferID)
    {
        try
        {
            // Returns the whole leaf table as a two-level array. The result is null when the
            // buffer has no GroupReader or when reading it throws a VersionException.
            GroupReader reader = groupReader(dbBufferID);
            if (reader == null)
                return null;
            return (DSLeafGroup[][])reader.leafTable.leafGroups;
        }
        catch (VersionException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return null;
    }    

    public DSPage getDrillDownPage(int type, int curPage, int branchIndex,
                                   short lastLevel, int leafIndex) throws
            JRStopEngineException {

        // Each of these drill-down overloads hands off to the finder with this communicator; after
        // clearMem the finder is null.
        return finder.getDrillDownPage(this, type, curPage, branchIndex,
                                       lastLevel, leafIndex);
    }

    public DSPage getDrillDownPage(int type, int curPage, int branchIndex,
                                   short lastLevel, int leafIndex,
                                   int actionType, String actionCondition,
                                   String param) throws JRStopEngineException {

        return finder.getDrillDownPage(this, type, curPage, branchIndex,
                                       lastLevel, leafIndex,
                                       actionType, actionCondition, param);
    }

    public DSPage getDrillDownPage(int type, int curPage, int sourceRecordID,
                                   short targetGroupLevel, int targetLeafIndex,
                                   JRObjectResult dbCurrentValue) throws
            JRStopEngineException {
        return finder.getDrillDownPage(this, type, curPage, sourceRecordID,
                                       targetGroupLevel,
                                       targetLeafIndex, dbCurrentValue);
    }

    public Communicator getLinkedComm(int linkType) {
        Communicator linkedComm = null;
        // A file without linked reports always gives null. Link types above 256 are read as an
        // index into the link keys: for example, 258 gives index 1, and the communicator is looked
        // up in the shared map. That map only holds communicators some instance has already built.
        if (reader.getLinkReortCount() != 0) {
            if (linkType > 256) {
                int index = linkType - 256 - 1;
                long uuid = reader.getLinkKey(index);
                linkedComm = (Communicator) linkedCommMap.get("" + uuid);
            } else {
                // Lower link types are one-based after the decrement. For example, 0 gives this
                // communicator and 1 gives cached slot 0.
                if (--linkType==-1)
                    return this;
                if (linkedComms == null) {
                    int nLinkReportCount = reader.getLinkReortCount();
                    linkedComms = new Vector(nLinkReportCount);
                    // setSize fills the vector with nulls so that elementAt and setElementAt are
                    // valid at every index.
                    linkedComms.setSize(nLinkReportCount); //to create elements
                }

                if (!linkedComms.isEmpty()) {
                    linkedComm = (Communicator) linkedComms.elementAt(
                            linkType);
                }
                // On a cache miss, the reader builds the communicator. A VersionException is
                // logged and null is cached, so the next call tries again. The result is also
                // published in the static map under the report's entry key, for lookups of link
                // types above 256.
                if (linkedComm == null) {
                    try {
                        linkedComm = reader.getLinkCommunicator(linkType);
                    } catch (VersionException e) {
                    	logger.error("get link communicator error", e);
                    }
                    long key = reader.getLinkReportsEntry(linkType);
                    linkedComms.setElementAt(linkedComm, linkType);
                    linkedCommMap.put("" + key, linkedComm);
                }
            }
            return linkedComm;
        }
        return null;
    }

    /**
     * Prefixes stored at the start of linked target entries; getLinkedPage tests for
     * integerPrefix.
     */
    String integerPrefix = "Integer:";
    String stringPrefix = "String:";
    public int getLinkedPage(int linkType) {
        String[] targets = getLinkedTargets();
        // An entry such as "Integer:5" gives page 5, and an entry with another prefix gives 1. An
        // index of -1 or one past the end gives -1; text after the prefix that is not a number
        // makes new Integer throw NumberFormatException.
        if (linkType < targets.length && linkType != -1) {
            String target = targets[linkType];
            if (target.startsWith(integerPrefix)) {
                return new Integer(target.substring(integerPrefix.length())).
                        intValue();
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    public String getLinkedInfo(int linkType) {
        String[] targets = getLinkedTargets();
        // Drops the first stringPrefix.length() characters (seven) without checking the prefix, so
        // "String:abc" gives "abc"; an index of -1 or one past the end gives null.
        if (linkType < targets.length && linkType != -1) {
            String target = targets[linkType];
            return target.substring(stringPrefix.length());
        } else {
            return null;
        }
    }

    /**
     * Null until getLinkedComm fills the cache, and null again after clearMem.
     */
    public Vector getLinkComms() {
        return linkedComms;
    }

    public void saveTo(String uri) throws VersionException {
        reader.saveTo(uri);
    }

    /**
     * Judge if main parallel page.
     * @param page page number
     * @return boolean
     */
    public boolean isMain(int page) {
        // Page 0 always counts as main. Any other page counts only when there are at least two
        // parallel positions, the first starts at 0, and the page is below the first length. For
        // example, with paraPos {0,5} and paraLen {5,3}, page 4 is main and page 5 is not.
        if (page == 0) {
            return true;
        }

        ParallelInfo parallelInfo = getParallelInfo();
        int[] paraPos = parallelInfo.paraPos;
        if (paraPos != null && paraPos.length > 1) {
            if (paraPos[0] == 0 && page < parallelInfo.paraLen[0]) {
                return true;
            }
        }
        return false;
    }

    public DSTOC getDSTOC() {
        return reader.getDSTOC();
    }

	public void clearMem() {
		
		try
        {
            // Linked communicators are released first. A JRInterruptedException is logged and
            // rethrown, which stops the rest of the cleanup; any other exception is only logged.
            clearLinkedComms();
        }
		catch (JRInterruptedException e)
	    {
			logger.error("clear link error",e);
			throw e;
		}
        catch (Exception e)
        {
            logger.error("clear link error",e);
        }
        
		
        for (int i=0; i<streams.length; i++){
			
			try
	        {
	            // Only slot 0 is asked to release its memory; every slot is then set to null, so
	            // getDataStream builds fresh streams on later calls.
	            if (i==0){
	                ((DSSubStream)streams[0]).clearMem();
	            }
	       	}
			catch (JRInterruptedException e)
		    {
				logger.error("clear datastream error",e);
				throw e;
			}
	        catch (Exception e)
	        {
	            logger.error("clear datastream error",e);
	        }
	        
            streams[i] = null;
        }
        // Without a finder, later getDrillDownPage calls cannot be served.
        finder = null;
    }
    
    /**
     * Get PageFormat
     *
     * @param pageIndex
     *            Page number
     * @return PageFormat Object that corresponds to One page
     */
    public PageFormat getPageFormat(int pageIndex)
    {
        PageFormat pageFormat = new PageFormat();
        // pageIndex is zero-based over the main pages followed by each linked report's pages.
        // Anything at or beyond the physical total throws IndexOutOfBoundsException.
        if (pageIndex < getPhysicalTotalPageNum())
        {
            Paper paper = new Paper();
            DataStream stream = null;
            int pageCount = getPageNum();
            if (pageIndex < pageCount)
            {
                try
                {
					stream = (DataStream)getPage(pageIndex + 1).getDataStream();
                }
				catch (JRStopEngineException e)
                {
                    JRLog.error(2, e);
                }
            }
            else if (linkedComms != null)
            {
                // Walks the linked reports, moving past each one's page count. For example, with
                // 10 main pages, pageIndex 12 and a first linked report of 4 pages: 12 - 10 = 2 is
                // below 4, so that report's page 3 is used.
                int localIndex;
                localIndex = pageCount;
                for (int j = 0; j < linkedComms.size(); j++)
                {
                    Communicator comm = (Communicator) linkedComms.elementAt(j);
                    if ((pageIndex - localIndex) < comm.getPageNum())
                    {
                        try
                        {
							stream = (DataStream)comm.getPage(pageIndex + 1 - localIndex).getDataStream();
                        }
						catch (JRStopEngineException e)
                        {
                            JRLog.error(2, e);
                        }
                        break;
                    }
                    localIndex += comm.getPageNum();
                }
            }
            // Both rectangles are in report units, taken from the data stream that owns the chosen
            // page.
            Rectangle pageRectangle = stream.getPageArea();
            Rectangle printableRectangle = stream.getPrintableArea();
            int orientation = PageFormat.PORTRAIT;
            // Paper size and imageable area are converted to pixels at the current resolution, so
            // setResolution changes the result.
            paper.setSize(Unit.convertUnitToPixel(pageRectangle.width,
                    this.resolution), Unit.convertUnitToPixel(
                    pageRectangle.height, this.resolution));
            paper.setImageableArea(Unit.convertUnitToPixel(printableRectangle.x,
                    this.resolution), Unit.convertUnitToPixel(printableRectangle.y,
                    this.resolution), Unit.convertUnitToPixel(printableRectangle.width,
                    this.resolution), Unit.convertUnitToPixel(printableRectangle.height,
                    this.resolution));
            // A page wider than it is tall is landscape. On Mac OS running on PowerPC it is set to
            // reverse landscape instead.
            if (pageRectangle.width > pageRectangle.height)
            {
                if (System.getProperty("os.name").toLowerCase().equals("mac os")
                        && System.getProperty("os.arch").toLowerCase().equals("powerpc"))
                    orientation = PageFormat.REVERSE_LANDSCAPE;
                else
                    orientation = PageFormat.LANDSCAPE;
            }
            pageFormat.setPaper(paper);
            pageFormat.setOrientation(orientation);
            return pageFormat;
        }
        else
        {
            throw new IndexOutOfBoundsException();
        }
    }
    
    /**
     * Get Printable of a page
     *
     * @param pageIndex
     *            Page index
     * @return Printable object
     * @throws java.lang.IndexOutOfBoundsException
     *             If the page index isn't in the range
     */
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
    {
        // Uses the same page mapping as getPageFormat: main pages first, then linked reports in
        // cache order, with one-based page numbers passed to getPage.
        int pageCount = getPageNum();
        DSPage page = null;
        if (pageIndex < pageCount)
        {
            try
            {
                page = getPage(pageIndex + 1);
            }
            catch (JRStopEngineException e)
            {
                JRLog.error(2, e);
            }
        }
        else if (linkedComms != null)
        {
            int localIndex;
            localIndex = pageCount;
            for (int j = 0; j < linkedComms.size(); j++)
            {
                Communicator comm = (Communicator) linkedComms.elementAt(j);
                if ((pageIndex - localIndex) < comm.getPageNum())
                {
                    try
                    {
                        page = comm.getPage(pageIndex + 1 - localIndex);
                    }
                    catch (JRStopEngineException e)
                    {
                        JRLog.error(2, e);
                    }
                    break;
                }
                localIndex += comm.getPageNum();
            }
        }
        // The page is marked as last when it is the final physical page. For example, with a total
        // of 14, pageIndex 13 gives 14 >= 14 and is last.
        page.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
        return page;
    }
    
    /**
     * Judge if engine thread is finished.
     *
     * @return true means engine has finished export the report.
     */
    public boolean isEngineFinished() {
        // The file is already complete, so the engine is always reported as finished, fast pass as
        // off, and fast-pass pages as null.
        return true;
    }
    
    /**
     * Judge if in fast pass, this will be used by the udt parser.
     * @return true means engine running
     */
    public boolean isFastPass() {
        return false;
    }
    
    /**
     * For fast pass.
     *
     * @param pageNumber pageNumber
     */
    public synchronized DSPage getFastPassPage(int pageNumber) {
        return null;
    }
    
    public void makeChartDataset(int type, DSChartDataset chartDataset) {
        JRLog.indent("makeChartDataset");
        
        // Because && binds tighter than ||, the full build runs when the dataset is not at the
        // summary level and has a non-empty x, or when it is not grouped on X. Otherwise only the
        // record index is added.
        if (!chartDataset.getSLevel() && chartDataset.x != null && chartDataset.x.length() >= 1
                || !chartDataset.xGroup) {
            int branchIndex = chartDataset.branchIndex;
            // recID is the chart's type, and branchIndex is passed as lastRecID, so the leaf is
            // found by its leaf group order.
            DSLeafGroup leaf = getGroupBranch(type, branchIndex,
                                              chartDataset.leafIndex);
            
            // right level for x
            int level = 0;
            // level is the leaf's depth: the number of parent steps to the root.
            DSLeafGroup parent = leaf;
            while (parent.getParent() != null) {
                parent = parent.getParent();
                level++;
            }
            DSLeafGroup forX = leaf;
            // Climbs from the leaf to the dataset's group level. For example, a leaf at depth 3
            // with groupLevel 1 climbs 2 steps.
            int L = level - chartDataset.groupLevel;
            for (int i = 0; i < L; i++) {
                forX = forX.getParent();
            }
            
            // record range
            int recordIndex = chartDataset.recordIndex;
            // In a footer, recordIndex points at the group's last record, so it is moved back to
            // the first. For example, index 19 in a group of 5 records gives 15.
            if (chartDataset.isFooter()) {
                if (branchIndex < 0) {
                    recordIndex -= forX.sizeOfRecords() - 1;
                } else {
                    recordIndex -= forX.sizeOfRecords(branchIndex) - 1;
                }
            }
            
            if (chartDataset.xGroup) {
                DSLeafGroup child;
                
                Vector temp = forX.getChildren();
                // X records start with the first record, followed by the size of every child
                // except the last.
                chartDataset.addXRecord(recordIndex);
                
                int num = recordIndex;
                int count = temp == null ? 0 : temp.size();
                int offset = 0;
                for (int i = 0; i < count; i++) {
                    child = (DSLeafGroup) temp.elementAt(i);
                    
                    // In a branch, each child is replaced by its branch view. Children outside the
                    // branch are skipped and counted in offset, so X and Z slots stay packed as i
                    // - offset.
                    if (branchIndex != -1) {
                        child = child.getForBranch(branchIndex);
                        if (!child.getGroupModel().
                                isChildBranch(branchIndex)) {
                            offset++;
                            continue;
                        }
                    }
                    chartDataset.addXValue(new DbChar(child.getDSGroupName()));
                    chartDataset.addXGroupValue(child.getGroupValue());
                    
                    int sizeOfChild = 0;
                    if (branchIndex != -1) {
                        sizeOfChild = child.sizeOfRecords(branchIndex);
                    } else {
                        sizeOfChild = child.sizeOfRecords();
                    }
                    
                    if (chartDataset.b3D) {
                        // With a Z group, each X slot gets Z records made of its start (num - 1)
                        // and the size of each grandchild except the last, and a Z value for every
                        // grandchild. Without a Z group, each slot gets only the start and the
                        // child's size.
                        if (chartDataset.zGroup) {
                            Vector vector = child.getChildren(); //make zValues
                            chartDataset.addZRecord(i - offset, num - 1);
                            for (int j = 0; j < vector.size() - 1; j++) {
                                child = (DSLeafGroup) vector.elementAt(j);
                                if (branchIndex != -1) {
                                    child = child.getForBranch(branchIndex);
                                }
                                
                                chartDataset.addZValue(i - offset,
                                        new DbChar(child.getDSGroupName()),
                                        child.getGroupValue());
                                
                                if (branchIndex != -1) {
                                    chartDataset.addZRecord(i - offset,
                                            child.sizeOfRecords(branchIndex));
                                } else {
                                    chartDataset.addZRecord(i - offset, child.sizeOfRecords());
                                }
                            }
                            child = (DSLeafGroup) vector.lastElement(); //make zValues
                            if (branchIndex != -1) {
                                child = child.getForBranch(branchIndex);
                            }
                            
                            chartDataset.addZValue(i - offset,
                                    new DbChar(child.getDSGroupName()),
                                    child.getGroupValue());
                        } else {
                            chartDataset.addZRecord(i - offset, num - 1);
                            chartDataset.addZRecord(i - offset, sizeOfChild);
                        }
                    }
                    
                    // num is the running start record, so the next child begins right after this
                    // one.
                    num += sizeOfChild;
                    if (i!=count-1) {
                        chartDataset.addXRecord(sizeOfChild);
                    }
                }
                
            } else {
                // Without X grouping, a single X entry is given: the starting record and the size
                // of the whole group at that level.
                chartDataset.addXRecord(recordIndex);
                if (branchIndex != -1) {
                    chartDataset.addXRecord(forX.sizeOfRecords(branchIndex));
                } else {
                    chartDataset.addXRecord(forX.sizeOfRecords());
                }
            }
            JRLog.deIndent("makeChartDataset");
        } else {
            // This dataset takes only its own record index as its X record.
            chartDataset.addXRecord(chartDataset.recordIndex);
        }
    }
    
    private int getParallelOffset(int recordIndex) {
        // Returns the position of recordIndex inside the parallel block that holds it. For
        // example, paraPos {0,4} and paraLen {4,3} with index 5 gives 5 - 4 = 1. Without parallel
        // info, or outside every block, it returns 0.
        ParallelInfo parallelInfo = getParallelInfo();
        int[] paraPos = parallelInfo.paraPos;
        if (paraPos != null) {
            int[] paraLen = parallelInfo.paraLen;
            for (int i = 0, len = paraPos.length; i < len; i++) {
                if (recordIndex >= paraPos[i] &&
                        recordIndex < paraPos[i] + paraLen[i]) {
                    return recordIndex - paraPos[i];
                }
            }
        }
        return 0;
    }
    
    private GroupReader groupReader(int index) throws
            VersionException {
        // May return null; getDbBuffer and getAllGroupBranch check for that.
        return reader.getGroupTool(index);
    }

    private String[] getLinkedTargets() {
        return reader.getLinkedTargets();
    }
    private ParallelInfo getParallelInfo() {
        return reader.getParallelInfo();
    }
    private void clearLinkedComms(){
        // Each cached linked communicator is cleared in turn. A JRInterruptedException is rethrown
        // at once, leaving the rest of the vector in place; other exceptions are logged and the
        // loop goes on. The vector is then emptied and set to null, so later link lookups rebuild
        // it.
        if (linkedComms != null){
            for (int i=0; i<linkedComms.size(); i++){
                Communicator linkedComm = (Communicator)
                                          linkedComms.elementAt(i);
                
				try
		        {
                    linkedComm.clearMem();
                }
				catch (JRInterruptedException e)
			    {
					logger.error("clear linked communicator error", e);	
					throw e;
				}
		        catch (Exception e)
		        {
		        	logger.error("clear linked communicator error", e);
		        }
        	}
        	
            linkedComms.removeAllElements();
            linkedComms = null;
        }
    }

    /**
     * @return Returns true implies that the report is being exported with not fast swap needed but
     * 'pipe on demand'.
     */
    public boolean isPipeOnDemand() {
        return false;
    }
    
    public void addItemInRecMap(String key, Object object)
    {
        // The first object stored under a key wins; later puts with the same key are ignored.
        if (!recordMap.containsKey(key)) recordMap.put(key, object);
    }
    
    public Object getRecord(String key)
    {
        return recordMap.get(key);
    }

    public JRecord getRecord(DSDBField field)
    {
        // A field with no record of its own takes one from the nearest ancestor that defines data.
        // A paragraph, text box, tabular or tabular cell counts when its dataInherit property is
        // false, and a DSBody always counts. The loop ends only by returning, so such an ancestor
        // is required.
        JRecord record = (JRecord)field.getRecord();
        if (record == null)
        {
            DSContainer container = (DSContainer)field.getParent();
            Object obj = null;
            while (true)
            {
                if ((container instanceof DSParagraph)
                    || (container instanceof DSTextBox)
                    || (container instanceof DSTabular)
                    || (container instanceof DSTabularCell))
                {
                    container.getTemplate();
                    boolean dataInherit = ((Boolean)container.getPropertyByName(
                            "dataInherit").getObject()).booleanValue();
                    if (!dataInherit)
                    {
                        if (container instanceof DSParagraph)
                            return (JRecord)getRecord(((DSParagraph)container).getRecID());
                        else if (container instanceof DSTextBox)
                            return (JRecord)getRecord(((DSTextBox)container).getRecID());
                        else if (container instanceof DSTabular)
                            return (JRecord)getRecord(((DSTabular)container).getRecID());
                        else if (container instanceof DSTabularCell)
                            return (JRecord)getRecord(((DSTabularCell)container).getRecID());
                    }
                }
                else if (container instanceof DSBody)
                {
                    return (JRecord)getRecord(((DSBody)container).getRecID());
                }
                container = (DSContainer)container.getParent();
            }
        }
        else
            return record;
    }

    public Vector getLeafGroupIndexes(int type) {
        try {
            // The type argument is not used; the indexes always come from buffer 0's GroupReader,
            // and a VersionException gives null.
            GroupReader reader = groupReader(0);
            return reader.leafGroupIndexes;
        } catch (VersionException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return null;
    }

    // for Communicator interface
public RandomInputable getContent() {
  // Content, index, index-page and blob streams are not available from this class; each of these
  // calls throws Error.
  throw new Error("getContent did not implemented at PJFCommunicator.");
}
public InputStream getIndexColumn(DbColDesc colDesc)  {
    throw new Error();
}
public InputStream getIndexColumn(int indexColumn)  {
    throw new Error();
}

public InputStream getIndexPages(DbValue pageIndexValue) {
    throw new Error();
}

public void initFonts() throws IOException {
}
/**
 * Record size, record blocks and text search give fixed empty results here: 0 or null.
 */
public int sizeOfRecord(int recIndex) {
  return 0;
}
public InputStream getRecordBlock(int offset, int paraOffset) {
  return null;
}

public InputStream getBlob(int handle, int recID, long position) {
    throw new Error();
}

public FindResult findNext(String findString, int startIndex, boolean wholeWord,
                           boolean matchCase) {
	return null;
}

public FindResult findPrev(String findStr, int offset, boolean withWholeWord,
                           boolean ignoreCase) {
	return null;
}

    /**
     * This overload, unlike the other drill-down forms, does not use the finder and always returns
     * null.
     */
    public DSPage getDrillDownPage(int type, int curPage, int branchIndex,
                                   short lastLevel, int leafIndex,
                                   int actionType, String actionCondition,
                                   String param, JRObjectResult dbCurrentValue)
    {
        return null;
    }

    public Hashtable getParameterBuffer(){
      return null;
    }

    public boolean isBeStopping(){
        return false;
    }
    public void setBeStopping(boolean beStopping){
    }

    public JFieldValueNLSManager getFieldNLSManager(){
        // Null until setFieldNLSManager supplies a manager.
        return this.fieldNLSManager;
    }
    private JFieldValueNLSManager fieldNLSManager=null;
    private JFieldValueNLSManager closeNLSManager;

    public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
         // Null until a manager is set through setDirtyFieldInParagraphLayoutManager.
         return dirtyFieldManager;
    }

    public void setDirtyFieldInParagraphLayoutManager(
            DirtyFieldInParagraphManager dfpm) {
      dirtyFieldManager = dfpm;
    }
    private DirtyFieldInParagraphManager dirtyFieldManager = null;
    /* (non-Javadoc)
     * @see jet.datastream.Communicator#isHighPrecision()
     */
    public boolean isHighPrecision() {
        return reader.isHighPrecision();
    }
    public int getFromEncoding() {
        return reader.getFromEncoding();
    }

	public int getToEncoding() {
		return reader.getToEncoding();
	}

	/**
	 * The total-page, finish and query-record-count answers here are fixed values, not read from
	 * the file.
	 */
	public int getTotalPageNumber(int i)
	{
		return 0;
	}
	public boolean isFinish()
	{
		return true;
	}

	public void setFieldNLSManager(JFieldValueNLSManager manager) {
		this.fieldNLSManager = manager;
	}
	
	public int getTotalRecordsOfQuery(int dbBufferIndex, boolean bSortInfo)
	{
		return 0;
	}
	public boolean totalRecordsNull()
	{
		return false;
	}
	
    private Hashtable fldSummaryInfoTable(){	
    	return reader.getFldSummaryInfoTable();
    }
    private Hashtable chartSummaryInfoTable(){
    	return reader.getChartSummaryInfoTable();
    }
    private Hashtable antithesesTable(){
    	return reader.getAntithesesTable();
    }
    
    /**
     * Get fldSummaryInfo from the table by templId and recordId.
     * @param templId
     * @param recordId
     * @return the fldSummaryInfo
     */
    public Hashtable getFldSummaryInfo(int templId, int recordId)
	{
	    // The key is the mapped template id, an underscore, then the record id. For example,
	    // template 7 mapped to 3 with record 12 gives "3_12". A missing table gives null.
	    Hashtable hTable = fldSummaryInfoTable();
	    int mappedIdx = mapIndex(templId);
	    if (hTable != null)
		return (Hashtable)hTable.get(new Integer(mappedIdx).toString() + "_" + new Integer(recordId).toString());
	    else
	    	return null;
	}
    
    /**
     * If templId is mapped, return the mapped Id.
     * @param originalIdx templId
     * @return the mapped index, or the original one if it is not mapped
     */
    	private int mapIndex(int originalIdx)
	{
		// The antitheses table is keyed by Short, so the id is cast to short before lookup. A
		// found value replaces the id; otherwise the id is returned unchanged.
		int realIndex = originalIdx;
		Hashtable ht = antithesesTable();
		if (ht != null)
		{
			Object obj = ht.get(new Short((short)originalIdx));
			if (obj != null)
				realIndex = (Short)obj;
		}
		return realIndex;
	}
    
    /**
     * Get chartSummaryInfo from the table by templId and recordId.
     * @param templId
     * @param recordId
     * @return the chartSummaryInfo
     */
    public Hashtable getChartSummaryInfo(int templId, int recordId)
	{
		// Uses the same "mapped_record" key as getFldSummaryInfo, but looks it up in the chart
		// summary table.
		Hashtable table = chartSummaryInfoTable();
		int mappedId = mapIndex(templId);
		if (table != null)
			return (Hashtable)table.get(new Integer(mappedId).toString() + "_" + new Integer(recordId).toString());
		else
			return null;
	}
    
    /**
     * Get the parameters value. 
     * <p>
     * caching usage
     * @return a hash table contained all the paramters. Hash key is the parameters name; Hash value is name value.
     */
    public Hashtable getparamsSting(){
    	// Delegates to the reader; the table maps parameter names to their values.
    	return reader.getParamsSting();
    }

    /**
     * Judge is chart fall to dirty pages
     * <p>
     * Note: dirty pages means page can be partially swapped.
     * @return ture if chart fall in dirty pages
     */
	public boolean chartInDirtyPages(int pageIdx) {
		// Dirty pages are never reported for a chart here, and waitFinished returns at once
		// because the file is already complete.
		return false;
	}
	
	public void waitFinished() {
	}

	/**
	 * make chart string value dataset
	 * @param chartDataset
	 */
	public void makeChartStringValue(DSChartDataset chartDataset) {
	}

	/**
	 * No page access list is available from this class, so null is returned.
	 */
	public PageACL getPageACL() {
		return null;
	}

	public List getListRunTimeInfo(int index, String name) {
		return null;
	}

	/**
	 * get field Control Value list
	 * @param field  DSTemplatible
	 * @param fldName String
	 * @return  JDbBufferData
	 */
	public JDbBufferData getFieldControlValueList(DSTemplatible field,
			String fldName) {
		return null;
	}

	public LayoutRunTimeInfo getLayoutRunTimeInfo() {
		// Set from the header of report 0 in the constructor, or replaced through
		// setLayoutRunTimeInfo.
		return layoutRunTimeInfo;
	}

	public void setLayoutRunTimeInfo(LayoutRunTimeInfo layoutRunTimeInfo){
		this.layoutRunTimeInfo = layoutRunTimeInfo;
	}
	
	 /**
     * <br>description:get conditional export time information.
     * @return
     */
	public ConditionalExportTimeInfo getExportTimeInfo() {
		return reader.getExportTimeInfo();
	}
}
