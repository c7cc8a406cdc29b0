package jet.connect;

import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.ie.io.FileBlockOutputStream;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.IntKeyHashtable;
import jet.util.RAFile;
import jet.util.RandomOutputable;
import jet.util.TempFile;
import jet.util.intChain;

/**
 * The ResultSet getters read only currentRecord; the navigation methods load it by setting
 * currentReadingRow and calling nextRecord, which leaves the cursor one past the loaded row. Being
 * Runnable lets run() preload pages on another thread.
 */
public class DbBuffer implements Runnable, ResultSet {

    /**
     * Byte widths that makeRecordPerPage adds up to size one record. SHORT, INT and LONG come from
     * doubling BYTE, so they are 2, 4 and 8; BOOLEAN is the one byte added in front of each plain
     * column's value.
     */
    public static final int BYTE = 1;
    public static final int BOOLEAN = 1;
    public static final int CHAR = 2;
    public static final int SHORT = 2 * BYTE;
    public static final int INT = 2 * SHORT;
    public static final int LONG = 2 * INT;
    public static final int FLOAT = 4;
    public static final int DOUBLE = 8;
    public static final int TIME = 8;
    public static final int TIMESTAMP = 12;

    /**
     * Sizing defaults: recordPerPage falls back to BUFFER_SIZE / recordSize, and maxPages to
     * BUFFER_SIZE * PAGE_COUNT, that is 2,048,000 bytes, divided by the bytes of one page.
     */
    public static final int BUFFER_SIZE = 4096;
    public static final int PAGE_COUNT = 500;

    /**
     * Bytes of one row, summed once by makeRecordPerPage; it also fixes each page's place in the
     * spill file at recordSize * recordPerPage * pageNumber.
     */
    int recordSize;
    /**
     * Rows per page; every row-to-page mapping divides by it, so it must not change once rows have
     * been added.
     */
    protected int recordPerPage;
    /**
     * Upper bound on the pages held in pageTable; lastPage is not counted in it.
     */
    int maxPages;


    /**
     * Number of rows added so far and the index the next addRecord hands out; readers treat rows
     * below it as available.
     */
    protected int currentEnd;
    /**
     * Set by finish; once true, readers at the end get an exception instead of waiting, and
     * getPageOfTheRow starts updating the LRU order on hits.
     */
    protected boolean finished;

    /**
     * One shared DbColumn per groupable or constant descriptor, so every page reuses the same
     * column object for it.
     */
    private Hashtable/*<DbColDesc,DbColumn>*/ columnCache = new Hashtable(10);

    protected DbRecordModel recordModel;
    /**
     * Pages in memory other than lastPage, keyed by page number. lruOrder holds the same numbers
     * once each, with new or touched pages inserted at index 0 and eviction taken from the end.
     */
    private IntKeyHashtable/*<Integer,DbPage>*/ pageTable = new IntKeyHashtable();
    private intChain lruOrder = new intChain();
    /**
     * The page addRecord writes into; it joins pageTable only when full, through cacheThePage.
     */
    protected DbPage lastPage;

    /**
     * The spill file for evicted pages, made on first need by createTempFile rather than at
     * construction.
     */
    protected TempFile tempFile;
    protected File file;
    protected RAFile bufFile;


    /**
     * True while addRecord is blocked waiting for the reader to leave the page it is about to
     * evict.
     */
    protected boolean isFetchingWaited;
    /**
     * Index of the next row nextRecord will load, so after a read it stands one past the row just
     * loaded.
     */
    protected int currentReadingRow;

    /**
     * Count of array and long-variable columns found by makeRecordPerPage; getBlobEntrys sizes its
     * result by it.
     */
    private int blobCount;
    /**
     * Files and open handles of the blob files this buffer created itself, kept in step by index
     * so clearMem can close and delete them together.
     */
    private Vector/*<File>*/ blobFileNames = new Vector(3);
    private Vector/*<RAFile>*/ blobFiles = new Vector(3);
    /**
     * Blob file per column descriptor; a page meeting a descriptor already in the map reuses that
     * file, which is how clone and buffers built on a shared map share blob data.
     */
    protected Hashtable/*<DbColDesc,RAFile>*/ descToBlobFiles;
    /**
     * When false, pages are never written out and evicted pages are simply released. It is
     * switched off when the spill file cannot be created.
     */
    protected boolean cacheToFile = true;
    /**
     * When false, addRecord evicts without waiting for the reader.
     */
    protected boolean bNeedWaitFetch = true;
    /**
     * Base offset added to every page position when readPage seeks the spill file.
     */
    protected long offsetBegine;

    
    private boolean clear;
    /**
     * Loop flag for run(); clearMem() sets it to false, which ends that loop.
     */
    private boolean clearMem;
    /**
     * Monitor that run() waits on in two-second steps while closeRow is still -1.
     */
    private Object cloneLock = new Object();
    /**
     * Row whose page run() starts preloading from; -1 means no row has been set yet.
     */
    private int closeRow = -1;
    /**
     * Half the rows the cache can hold, taken from the constructor's records and maxPage arguments
     * rather than the computed sizes.
     */
    protected int halfCacheRecords;

    /**
     * Pages cleared after eviction and kept for reuse; makeNewPage and readPage take from the end.
     * It has its own lock because those methods touch it without holding the buffer's lock.
     */
    private Vector freePages = new Vector(10);

    /**
     * When true, no method waits or notifies, so reading relies on the rows already being there.
     */
    boolean singleThread;
    int bufferId;

    /**
     * Fast-pass flag: when set, cacheThePage never evicts and instead waits until removeDbPage
     * frees room.
     */
    boolean createTempFile = false;
    /**
     * The row the ResultSet getters read; the navigation methods replace or reload it.
     */
    private Record currentRecord;
    private AdMetaData metaData;
    /**
     * Set by every getter from the cell it read, for wasNull().
     */
    private boolean wasNull = false;

    private static JRLogger logger = JRLogger.getLogger(DbBuffer.class.getName());
    
    /**
     * Logging context captured when the buffer is built, so run() can restore it on another
     * thread.
     */
    private String ndc;
    
    /**
     * Leaves recordModel, sizing and currentRecord unset; only the logging context is captured.
     */
    public DbBuffer() {
    	ndc = JRLoggingUtil.getNDC();
	}
    
    /**
     * Sizes records from the model, then initFile makes page 0 the first lastPage.
     */
    public DbBuffer(DbRecordModel recordModel) {
        this(recordModel, new Hashtable(3));
        initFile();
    }


    /**
     * Without file caching page 0 is still made directly; if that throws, the error is logged and
     * lastPage stays null.
     */
    public DbBuffer(DbRecordModel recordModel, boolean cacheToFile) {
        this(recordModel, new Hashtable(3));
        this.cacheToFile = cacheToFile;
        if( cacheToFile ) {
            initFile();
        } else {
            try {
                lastPage = new DbPage(this, 0);
            } catch( IOException ex ) {
            	if(logger.isErrorEnabled()) {
                    logger.error("", ex);
                }
            }
        }
    }

    /**
     * to new Buffer to be written to disk
     */
    public DbBuffer(boolean isSingleThread, DbRecordModel recordModel, int id, int records, int maxPage) {
        // records and maxPage above 0 override the computed page size and page count; 0 lets
        // makeRecordPerPage compute them.
        this(isSingleThread, recordModel, new Hashtable(3), id, records, maxPage);
        cacheToFile = true;
        initFile();
    }

    
    /**
     * Uses the given map for blob files, so columns already in it reuse those files. No lastPage
     * is made here; it stays null until initFile or a subclass sets it.
     */
    public DbBuffer(DbRecordModel recordModel, Hashtable descToBlobFiles) {
        this(false, recordModel, descToBlobFiles, 0, 0, 0);
    }

    protected DbBuffer(boolean isSingleThread, DbRecordModel recordModel, Hashtable descToBlobFiles) {
        this(isSingleThread, recordModel, descToBlobFiles, 0, 0, 0);
    }
    
    protected DbBuffer(
        boolean isSingleThread,
        DbRecordModel recordModel,
        Hashtable descToBlobFiles, 
        int id, 
        int records, 
        int maxPage) {
    	    	
    	ndc = JRLoggingUtil.getNDC();
        bufferId = id;
        this.recordModel = recordModel;
        this.descToBlobFiles = descToBlobFiles;
        singleThread = isSingleThread;
        // Explicit sizes go in before makeRecordPerPage, which computes only the values still at 0
        // or below.
        if( records > 0 ) {
            recordPerPage = records;
        }
        if( maxPage > 0 ) {
            maxPages = maxPage;
        }
        recordModel.setDbBuffer(this);
        makeRecordPerPage();
        // Uses the arguments, not the computed sizes: records 100 and maxPage 8 give 400, while 0
        // for either gives 0.
        halfCacheRecords = records * maxPage / 2;
        // currentRecord and metaData come from the same model the pages are sized from.
        currentRecord = recordModel.createRecord();
        metaData = new AdMetaData(recordModel);
    }

    /**
     * Fast pass here is the createTempFile boolean that cacheThePage reads, not the spill file
     * itself.
     */
    public boolean isFastPass() {
        return createTempFile;
    }

    public void setFastPass(boolean createTempFile) {
        this.createTempFile = createTempFile;
    }

    public void setSingleThread(boolean isSingleThread) {
        this.singleThread = isSingleThread;
    }

    public boolean getSingleThread() {
        return this.singleThread;
    }

    /**
     * Values below 3 are raised to 3. The new bound applies at the next eviction check; pages
     * already cached stay.
     */
    public void setPageCount(int pages) {
        maxPages = pages >= 3 ? pages : 3;
    }
    
    /**
     * Non-positive counts are ignored. Every row-to-page mapping divides by this value, so it only
     * fits before the first row is added.
     */
    public void setRecPerPage(int records) {
        if( records > 0 ) {
            recordPerPage = records;
        }
    }

    /**
     * Rewinds the read cursor for another pass. With threads it blocks until finish() and then
     * wakes other waiters; single-threaded it returns false and leaves the cursor alone if the
     * buffer is not finished yet.
     */
    public synchronized boolean restart() {
        if( !singleThread ) {
            while( !finished ) {
                try {
                    wait();
                } catch( InterruptedException e ) {
                    // nop
                }
            }
            currentReadingRow = 0;
            notifyAll();
            return true;
        } else {
            if( finished ) {
                currentReadingRow = 0;
                return true;
            }
            return false;
        }
    }

    /**
     * Makes page 0 the first lastPage; the spill file itself comes later. Any failure turns file
     * caching off and leaves lastPage null.
     */
    public void initFile() {
        try {
            lastPage = new DbPage(this, 0);
        } catch( Exception ex ) {
            cacheToFile = false;
        }
    }

    /**
     * Names the file with prefix "buffer" under ReportEnv.temporaryPath and opens it read-write.
     * On IOException bufFile stays null and cacheToFile becomes false, which is why callers test
     * cacheToFile again right after calling this.
     */
    protected void createTempFile() {
        try {
            tempFile =
                new TempFile(
                    ReportEnv.temporaryPath,
                    "buffer"
                );
            file = tempFile.createTempFile();
            bufFile = new RAFile(file, "rw");
        } catch( IOException ex ) {
            cacheToFile = false;
        }
    }

    /**
     * Row numbers are 0-based: with 100 rows per page, row 250 lies on page 2 in slot 50.
     */
    public final int getPageNumberByRowNumber(int row) {
        return row / recordPerPage;
    }

    public final int getRealRowNumberByRowNumber(int row) {
        return row % recordPerPage;
    }

    public final DbColDesc[] getColDescs() {
        return recordModel.getColDescs();
    }

    public int indexOfCell(String name) {
        return recordModel.indexOfCell(name);
    }

    public int countColumns() {
        return recordModel.getColDescs().length;
    }

    /**
     * Blocks until finish() in threaded mode, so the result is the final row count; getRecords
     * gives the count so far without waiting.
     */
    public synchronized int countRecords() {
        if( !singleThread ) {
            while( !finished ) {
                try {
                    wait();
                } catch( Exception ex ) {
                    JDebug.WARNING(ex);
                }
            }
            notifyAll();
        }
        return currentEnd;
    }

    public int getRecords() {
        return currentEnd;
    }

    public void setOptimizeFetch(boolean b) {
        this.clear = b;
    }

    Thread fetchThread = null;

    public void startOptimizeFetch() {
    }

    /**
     * Wakes readers blocked in nextRecord, restart or countRecords so they see the end of data.
     */
    public synchronized void finish() {
        finished = true;
        if( !singleThread ) {
            notifyAll();
        }
    }

    public boolean finished() {
        return this.finished;
    }

    public synchronized void nextRecord(Record record) throws SQLException {
        nextRecord(record, true);
    }

    public synchronized void nextRecord(Record record, boolean refresh)
        throws SQLException {
        // When the producer is done and every row has been read, the exception tells an empty
        // buffer (NoRecordsFoundException) from an exhausted one (EndOfRecordsException).
        if( currentReadingRow >= currentEnd && finished ) {
            if( currentEnd != 0 ) {
                throw new EndOfRecordsException();
            }
            throw new NoRecordsFoundException();
        }
        // Threaded readers wait here for addRecord or finish; after each wake-up the end
        // conditions are checked again, since finish may arrive with no new row. Single-threaded
        // readers do not wait.
        while( currentReadingRow >= currentEnd && !singleThread ) {
            try {
                wait();
            } catch( Exception ex ) {
                JDebug.WARNING(ex);
            }
            if( finished ) {
                if( currentReadingRow >= currentEnd && currentEnd != 0 ) {
                    if( !singleThread ) {
                        notifyAll();
                    }
                    throw new EndOfRecordsException();
                } else if( currentEnd == 0 ) {
                    if( !singleThread ) {
                        notifyAll();
                    }
                    throw new NoRecordsFoundException();
                }
            }
        }
        // The record gets the current index and the cursor moves past it: cursor 7 loads row 7 and
        // leaves 8.
        record.setRecordIndex(currentReadingRow++);
        refreshRecord(record, refresh);
        // Wakes a producer that addRecord may have blocked until the reader leaves the page it
        // wants to evict.
        if( !singleThread ) {
            notifyAll();
        }
    }

    public synchronized void addRecord(Record record) {
        // Slot 0 for any row but the first means lastPage is full: with 100 rows per page,
        // currentEnd 200 gives slot 0, so page 1 is cached and page 2 started.
        int realCurrentRow = getRealRowNumberByRowNumber(currentEnd);
        if( currentEnd != 0 && realCurrentRow == 0 ) {
            if( bNeedWaitFetch
                && lruOrder.size() == maxPages ) {
                // The last entry of lruOrder is the page the coming cacheThePage call would evict.
                int theLRUpageNumber = lruOrder.lastElement();
                int currentReadingRowPageNum;
                int currentReadingRowRealRow;
                if( currentReadingRow > 0 ) {
                    currentReadingRowPageNum =
                        getPageNumberByRowNumber(currentReadingRow - 1);
                    currentReadingRowRealRow =
                        getRealRowNumberByRowNumber(currentReadingRow - 1);
                } else {
                    currentReadingRowPageNum =
                        getPageNumberByRowNumber(currentReadingRow);
                    currentReadingRowRealRow =
                        getRealRowNumberByRowNumber(currentReadingRow);
                }
                // wait while the reader is still on the page that would be discarded
                while( (getPageNumberByRowNumber(
                    currentReadingRow > 0 ? currentReadingRow - 1 : currentReadingRow) ==
                    theLRUpageNumber) &&
                    (getRealRowNumberByRowNumber(
                        currentReadingRow > 0 ? currentReadingRow - 1 : currentReadingRow)
                        < recordPerPage)
                    &&(pageTable.size() == maxPages)&& !singleThread 
                ) {
                    try {
                        isFetchingWaited = true;
                        wait();
                    } catch( Exception ex ) {
                        JDebug.WARNING(ex);
                    }
                }
                // Cleared once the wait loop ends, whether or not it waited.
                isFetchingWaited = false;
            }
            // cacheThePage puts the full page into pageTable, evicting the least recently used
            // page if needed, and makeNewPage returns the next page number, reusing a freed page
            // when one is there.
            DbPage discardPage = lastPage;
            cacheThePage(discardPage);
            lastPage = makeNewPage(discardPage.getPageNumber());
        }
        // Both steps run under the buffer's lock, so synchronized readers see the new count only
        // together with the stored row.
        record.setRecordIndex(currentEnd++);
        lastPage.updateRecord(realCurrentRow, record);
        if( !singleThread ) {
            notifyAll();
        }
    }

    /**
     * Rewrites a row already added, found by the index stored in the record; if its page is not in
     * memory it is read back and cached first. IOException is only reported through
     * JDebug.WARNING.
     */
    public synchronized void updateRecord(Record record) {
        try {
            int theRow = record.getRecordIndex();
            int realThisRow = getRealRowNumberByRowNumber(theRow);
            DbPage thePage = getPageOfTheRow(theRow);
            thePage.updateRecord(realThisRow, record);
        } catch( IOException ex ) {
            JDebug.WARNING(ex);
        }
    }

    /**
     * Same lookup as the form above, with rowtype passed on to the page.
     */
    public synchronized void updateRecord(Record record, int rowtype) {
        try {
            int theRow = record.getRecordIndex();
            int realThisRow = getRealRowNumberByRowNumber(theRow);
            DbPage thePage = getPageOfTheRow(theRow);
            thePage.updateRecord(realThisRow, record, rowtype);
        } catch( IOException ex ) {
            JDebug.WARNING(ex);
        }
    }

    /**
     * Loads the row named by the record's index. The page lookup and copy run under the buffer's
     * lock because they can read from the spill file and change the cache; the assert only fires
     * when Java assertions are enabled.
     */
    public void refreshRecord(Record record, boolean isEncoding) {
        try {
            int offset = 0;
            synchronized( this ) {
                int rowNumber = record.getRecordIndex();
                assert (rowNumber < currentEnd || !finished) : "Out of buffer.";
                int realRowNumber = getRealRowNumberByRowNumber(rowNumber);
                DbPage thePage = getPageOfTheRow(rowNumber);
                thePage.refreshRecord(realRowNumber, record, isEncoding);
            }
        } catch( IOException ex ) {
            JDebug.WARNING(ex);
        }
    }

    /**
     * Same as the boolean form, with mode passed on to the page.
     */
    public void refreshRecord(Record record, int mode) {
        try {
            int offset = 0;
            synchronized( this ) {
                int rowNumber = record.getRecordIndex();
                assert (rowNumber < currentEnd || !finished) : "Out of buffer.";
                int realRowNumber = getRealRowNumberByRowNumber(rowNumber);
                DbPage thePage = getPageOfTheRow(rowNumber);
                thePage.refreshRecord(realRowNumber, record, mode);
            }
        } catch( IOException ex ) {
            JDebug.WARNING(ex);
        }
    }

    public DbColDesc getColDesc(int index) {
        return recordModel.getColDesc(index);
    }

    /**
     * Returns a page numbered pageNum + 1, e.g. 5 for pageNum 4, taking the last free page when
     * there is one. If a new page cannot be made the error is reported and null is returned.
     */
    public DbPage makeNewPage(int pageNum) {
        DbPage discardPage = null;
        synchronized( freePages ) {
            if( freePages.size() != 0 ) {
                discardPage = (DbPage) freePages.lastElement();
                discardPage.setPageNumber(pageNum + 1);
                freePages.removeElement(discardPage);
            }
        }
        try {
            if( discardPage == null ) {
                discardPage = new DbPage(this, pageNum + 1);
            }
        } catch( IOException ex ) {
            JDebug.WARNING(ex);
        }

        return discardPage;
    }

    
    /**
     * Builds the column objects for one page. Groupable and constant columns come from
     * columnCache, so one object serves every page. For long-variable columns the first page that
     * meets a descriptor creates its blob file and records it in blobFiles, blobFileNames and
     * descToBlobFiles; later pages, and any buffer sharing the map, reuse it. Without file caching
     * such columns get setCacheToFile(false).
     */
    DbColumn[] makeColumns(DbPage page) throws IOException {
        DbColDesc[] colDescs = recordModel.getColDescs();
        DbColumn[] columns = new DbColumn[colDescs.length];
        for( int i = 0; i < colDescs.length; i++ ) {
            if( colDescs[i].isGroupable() || colDescs[i].isConstant() ) {
                columns[i] = (DbColumn) columnCache.get(colDescs[i]);
                if( columns[i] != null ){
                    continue;
                }
            }
            columns[i] = DbColumn.makeDbColumn(colDescs[i], recordPerPage);
            if( colDescs[i].isGroupable() || colDescs[i].isConstant() ) {
                columnCache.put(colDescs[i], columns[i]);
            } else if( columns[i] instanceof DbLongVariable ) {
                if( cacheToFile ) {
                    Object temp = descToBlobFiles.get(colDescs[i]);
                    if( temp == null ) {
                        RAFile rafile =
                            ((DbLongVariable) columns[i]).createTempFile();
                        blobFiles.addElement(rafile);
                        blobFileNames.addElement(
                            ((DbLongVariable) columns[i]).getFile());
                        descToBlobFiles.put(colDescs[i], rafile);
                    } else {
                        ((DbLongVariable) columns[i]).setBufFile((RAFile) temp);
                    }
                } else {
                    ((DbLongVariable) columns[i]).setCacheToFile(false);
                }
            }
        }
        return columns;
    }

    /**
     * Runs once from the constructor and adds onto recordSize, so it expects recordSize at 0.
     * Groupable, constant and group-level columns add no bytes; array columns take 8 bytes and
     * count as blobs; every other column takes one byte plus its value width. For INTEGER and
     * VARCHAR(20), recordSize is (1 + 4) + (1 + 4 + 20) = 30, recordPerPage 4096 / 30 = 136, and
     * maxPages 2,048,000 / (30 * 136) = 501.
     */
    protected void makeRecordPerPage() {
        DbColDesc[] colDescs = recordModel.getColDescs();
        for( int i = 0; i < colDescs.length; i++ ) {
            if( colDescs[i].isGroupable()
                || colDescs[i].isConstant()
                || colDescs[i].isGroupLevel()) {
                switch( colDescs[i].getSqlType() ) {
                    case Types.DECIMAL :
                    case Types.NUMERIC :
                        {
                            // The decimal width is still stored on the descriptor even though the
                            // column adds nothing to the record.
                            colDescs[i].bigDecimalLength = decimalNeedBytes(colDescs[i]);
                        }
                        break;
                }
                continue;
            }
            if( colDescs[i].isArray() ) {
                switch( colDescs[i].getSqlType() ) {
                    case Types.DECIMAL :
                    case Types.NUMERIC :
                        {
                            colDescs[i].bigDecimalLength = decimalNeedBytes(colDescs[i]);
                        }
                        break;
                }
                recordSize += LONG;
                blobCount++;
                continue;
            }
            recordSize += BOOLEAN;
            switch( colDescs[i].getSqlType() ) {
                // BIT takes 4 bytes (INT) and REAL takes 8 bytes (DOUBLE).
                case Types.BIT :
                    recordSize += INT;
                    break;
                case Types.TINYINT :
                    recordSize += BYTE;
                    break;
                case Types.SMALLINT :
                    recordSize += SHORT;
                    break;
                case Types.INTEGER :
                    recordSize += INT;
                    break;
                case Types.BIGINT :
                    recordSize += LONG;
                    break;
                case Types.REAL :
                    recordSize += DOUBLE;
                    break;
                case Types.FLOAT :
                case Types.DOUBLE :
                    recordSize += DOUBLE;
                    break;
                case Types.DECIMAL :
                // DECIMAL and NUMERIC take the bytes decimalNeedBytes finds for their digits, and
                // the width is kept on the descriptor too.
                case Types.NUMERIC :
                    {
                        colDescs[i].bigDecimalLength =
                            decimalNeedBytes(colDescs[i]);
                        recordSize += colDescs[i].bigDecimalLength;
                        break;
                    }
                // Fixed-width slot: 4 bytes (INT) plus one byte per unit of precision, so
                // VARCHAR(20) takes 24 bytes after the flag byte.
                case Types.CHAR :
                case Types.VARCHAR :
                case Types.BINARY :
                case Types.VARBINARY :
                    {
                        int precision =
                            colDescs[i].getPrecision();
                        recordSize += INT + precision * BYTE;
                        break;
                    }
                // Long types keep only an 8-byte entry in the record; their data go to the
                // column's blob file.
                case Types.LONGVARBINARY :
                case Types.LONGVARCHAR :
                case Types.BLOB :
                case Types.CLOB :
                    {
                        blobCount++;
                        recordSize += LONG;
                        break;
                    }
                case Types.DATE :
                    {
                        recordSize += LONG;
                        break;
                    }
                case Types.TIME :
                    {
                        recordSize += TIME;
                        break;
                    }
                case Types.TIMESTAMP :
                    {
                        recordSize += TIMESTAMP;
                        break;
                    }
                // An unknown type adds only the flag byte and is logged through JRLog when
                // JRLog.isAd() holds.
                default :
                    {
                        if( JRLog.isAd() ) {
                            JRLog.print(
                                new Exception(
                                    "unknow sql type : "
                                        + colDescs[i].getSqlType()
                                        + " of the column "
                                        + colDescs[i].getColName()));
                        }
                        break;
                    }
            }
        }
        // Keeps the divisions below away from zero when every column is shared.
        if( recordSize == 0 ) {
            recordSize = 1;
        }
        // A floor of 10 rows: with 1,000-byte rows, 4096 / 1000 = 4 is raised to 10.
        if( recordPerPage <= 0 ) {
            recordPerPage = BUFFER_SIZE / recordSize;
            if( recordPerPage < 10 ) {
                recordPerPage = 10;
            }
        }
        // Aims at about 2,048,000 bytes of rows in the cache; when one page alone is bigger, for
        // example 10 rows of 300,000 bytes, the quotient is 0 and 3 pages are used.
        if( maxPages <= 0 ) {
            maxPages = (BUFFER_SIZE * PAGE_COUNT) / (recordSize * recordPerPage);
            if( maxPages == 0 ) {
                maxPages = 3;
            }
        }

        if( logger.isDebugEnabled() ) {
            logger.debug("Trace info \n" + toString() + "record size is " + recordSize);
            logger.debug("Trace info \n" + toString() + "records in per page " + recordPerPage);
            logger.debug("Trace info \n" + toString() + "maximum pages " + maxPages);
        }
    }

    public static int decimalNeedBytes(DbColDesc colDesc) {
        // bytes needed for the largest unscaled value of precision + scale digits
        int bits = colDesc.getPrecision() + colDesc.getScale();
        // For precision 5 and scale 2 it builds 9999999, hex 98967F; its top bit is set, so
        // toByteArray adds a leading zero byte and the result is 4. BigInteger rejects an empty
        // digit string, so a total of 0 digits throws NumberFormatException.
        StringBuffer decimalMax = new StringBuffer(bits);
        for( int i = 0; i < bits; i++ ) {
            decimalMax.append("9");
        }
        BigDecimal bigDecimalVal =
            new BigDecimal(new BigInteger(decimalMax.toString()));
        return (bigDecimalVal.toBigInteger()).toByteArray().length;
    }
    /**
     * Lets garbage collection run the same release as close; clearMem returns early on a second
     * call because lruOrder is already null.
     */
    protected void finalize(){
        clearMem();
     }

    /**
     * Releases every cached page and lastPage, drops the tables, then closes and deletes the spill
     * file and the blob files this buffer created. Blob files taken from a shared descToBlobFiles
     * are not in blobFiles, so only their creator deletes them. Errors on one blob file are
     * ignored so the rest still get closed.
     */
    public void clearMem() {
        columnCache = null;
        // Setting the flag to false also ends the loop in run().
        clearMem = false;
        recordModel = null;
        if( lruOrder==null ) {
		    return;
		} 
        DbPage discardPage;
        int[] theLRUOrder = lruOrder.elements();
        for( int i = 0; i < theLRUOrder.length; i++ ) {
            discardPage =
                (DbPage) pageTable.get(theLRUOrder[i]);
            discardPage.clearMem();
        }
        if( lastPage != null ) {
            lastPage.clearMem();
            lastPage = null;
        }
        pageTable.clear();
        pageTable = null;
        freePages = null;
        lruOrder = null;
        lastPage = null;
        if( file != null ) {
            try {
                bufFile.close();
            } catch( IOException ex ) {
                JDebug.WARNING(ex);
            }
            file.delete();
        }
        // close and delete the blob files
        int theSize = blobFileNames.size();
        for( int i = 0; i < theSize; i++ ) {
            try {
                ((RAFile) blobFiles.elementAt(i)).close();
                ((File)blobFileNames.elementAt(i)).delete();
            } catch( Exception ex ) {}
        }
    }

    /**
     * Moves a page into the in-memory cache. In the normal mode a full cache first evicts the last
     * page of lruOrder: it is written to the spill file, cleared and put on freePages for reuse.
     * In fast-pass mode nothing is evicted; the call waits until removeDbPage frees room, which
     * needs the buffer's lock held by the caller.
     */
    protected void cacheThePage(DbPage thePage) {
        try {
            // Here createTempFile is the fast-pass boolean field, not the method of the same name.
            if( !createTempFile ) {
                if( cacheToFile ) {
                    if( pageTable.size() == maxPages ) {
                        int pageNum = lruOrder.removeLastElement();
                        DbPage discardPage = (DbPage) pageTable.remove(pageNum);
                        if( discardPage != null ) {
                            // The spill file is made on the first eviction, and cacheToFile is
                            // tested again because a failed create clears it.
                            if( bufFile == null ) {
                                createTempFile();
                            }
                            if( cacheToFile ) {
                                discardPage.refreshToFile(bufFile);

                                discardPage.clear();
                                synchronized( freePages ) {
                                    freePages.addElement(discardPage);
                                }
                            }
                        } else {
                            // A number in lruOrder with no page in pageTable is reported here, and
                            // the new page is still cached.
                            JDebug.WARNING(
                                "DbBuffer.cacheThePage()::discardPage is null!(thePage="
                                    + thePage
                                    + " LRU.removeLastElement()="
                                    + pageNum
                                    + " largestPageSize="
                                    + maxPages);
                        }
                    }
                } else {
                    if (assertionsDisabled() && (pageTable.size() == maxPages) ) {
                        int pageNum = lruOrder.removeLastElement();
                        DbPage discardPage = (DbPage) pageTable.remove(pageNum);
                        if( discardPage != null ) {
                            discardPage.clearMem();
                        }
                    }
                }
            } else {
                while( pageTable.size() == maxPages ) {
                    try {
                        wait();
                    } catch( InterruptedException ex ) {
                        JDebug.WARNING(ex);
                    }
                }
            }
            // lruOrder gets the number only when it is new, so re-caching a page number does not
            // list it twice; put replaces any older page.
            int pageNumber = thePage.getPageNumber();

            if (pageTable.get(pageNumber) == null) {
                lruOrder.insertElementAt(pageNumber, 0);
            }

            pageTable.put(pageNumber, thePage);
            
            // Wakes readers in fast-pass mode, where pages are only released by removeDbPage.
            if( createTempFile ) {

                notifyAll();
            }
        } catch( IOException ex ) {
            JDebug.WARNING(ex);
        }
    }

    /**
     * discard the pages that lie completely before the given row
     */
    public synchronized void removeDbPage(int rowNumber) {
        // Page n holds rows n * recordPerPage to (n + 1) * recordPerPage - 1 and is dropped once
        // that whole range lies below rowNumber: with 100 rows per page and rowNumber 250, pages 0
        // and 1 go and page 2 stays. lastPage is never touched, and waiters are woken only if
        // something was freed.
        int[] theLRUOrder = lruOrder.elements();
        boolean isReleased = false;
        for( int i = theLRUOrder.length - 1; i >= 0; i-- ) {
            int theNumber = theLRUOrder[i];
            if( recordPerPage * (theNumber + 1) <= rowNumber ) {
                lruOrder.removeElement(theNumber);
                ((DbPage) pageTable.remove(theNumber)).clearMem();
                isReleased = true;
            }
        }
        if( isReleased ) {
            notifyAll();
        }
    }

	private boolean assertionsDisabled() {
		return false;
	}

	/**
	 * Reads one page from the spill file, reusing a free page object when there is one, and
	 * creates the file if missing. It does not add the page to the cache; that is left to the
	 * caller.
	 */
	private DbPage readPage(int pageNumber) throws IOException{
		DbPage page = null;
		synchronized( freePages ) {
		    if( freePages.size() != 0 ) {
		        page = (DbPage) freePages.lastElement();
		        freePages.removeElement(page);
		    }
		}
		if( page == null ) {
		    page = new DbPage(this, pageNumber);
		} else {
		    page.setPageNumber(pageNumber);
		}
		if( bufFile == null ) {
		    createTempFile();
		}
		// The multiply is done in long so large files do not overflow int: with 30-byte rows, 136
		// rows per page and page 3, the page starts 12,240 bytes after offsetBegine.
		bufFile.seek(
		    offsetBegine + (long) recordSize * recordPerPage * pageNumber);
		page.readFromFile(bufFile);
		return page;
	}

	/**
	 * Moves the page's number to the front of lruOrder so it is evicted last.
	 */
	private void touchPage(DbPage thePage) {
		if( lruOrder.firstElement() != thePage.getPageNumber() ) {
           int pageNumber = thePage.getPageNumber();
            lruOrder.removeElement(pageNumber);
            lruOrder.insertElementAt(pageNumber, 0);
        }
	}
    /**
     * Finds the page holding rowNumber: lastPage first, then pageTable, and otherwise reads it
     * from the spill file and caches it, which may evict another page. Hits refresh the LRU order
     * only after finish(); while rows are still arriving the order stays the order pages were
     * cached.
     */
    protected DbPage getPageOfTheRow(int rowNumber) throws IOException {
        int pageNumber = getPageNumberByRowNumber(rowNumber);
        DbPage thePage = null;
        if( lastPage != null && pageNumber == lastPage.getPageNumber() ) {
            thePage = lastPage;
        } else {
            thePage = (DbPage) pageTable.get(pageNumber);
            if( thePage == null ) {
                thePage = readPage(pageNumber);
                cacheThePage(thePage);
            } else if( finished ) {
                touchPage(thePage);
            }
        }
        return thePage;
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * Only metaData is rebuilt; record sizes, pages and currentRecord keep the layout from
     * construction.
     */
    public void setRecordModel(DbRecordModel recordModel) {
        this.recordModel = recordModel;
        metaData = new AdMetaData(this.recordModel);

    }
    public void setMetaData(AdMetaData metaData) {
           this.metaData = metaData;
      }
    
    /**
     * Turning it off lets addRecord evict without waiting for the reader.
     */
    public void setNeedWaitFetch(boolean isNeedWaitFetch) {
        bNeedWaitFetch = isNeedWaitFetch;
    }
    /**
     * Writes every cached page and lastPage to the spill file, creating the file first if needed,
     * and does nothing when file caching is off. The pages are written under the file's own lock.
     */
    public void refreshAllToFile() throws IOException {
        if( !cacheToFile ) {
            return;
        }
        if( bufFile == null ) {
            createTempFile();
        }
        if( !cacheToFile ) {
            return; // maybe changed by createTempFile
        }
        synchronized(bufFile) {
            int[] theLRUOrder = lruOrder.elements();
            for( int i = 0; i < theLRUOrder.length; i++ ) {
                ((DbPage) pageTable.get(theLRUOrder[i])).refreshToFile(bufFile);
            }
            if( lastPage != null ) {
                lastPage.refreshToFile(bufFile);
            }
        }
    }

    /**
     * With a spill file, everything is flushed and the whole file is copied out through a
     * FileBlockOutputStream. Without one, each cached page and then lastPage writes itself to out,
     * all given the position out had when the call began.
     */
    public void saveTo(RandomOutputable out) throws IOException {
        if( bufFile != null ) {
            refreshAllToFile();
            bufFile.saveTo(new FileBlockOutputStream(out));
        } else {
            long offset = out.getPosition();
            int[] theLRUOrder = lruOrder.elements();
            for( int i = 0; i < theLRUOrder.length; i++ ) {
                ((DbPage) pageTable.get(theLRUOrder[i])).write(
                    out,
                    offset);
            }
            if( lastPage != null ) {
                lastPage.write(out, offset);
            }
        }
    }

    /**
     * Rounds up: 250 rows at 100 per page give 2 + 1 = 3 pages.
     */
    public int countPage() {
        return currentEnd / recordPerPage
            + ((currentEnd % recordPerPage != 0) ? 1 : 0);
    }

    /**
     * With file caching the page is read from bufFile, reusing recycle when given; no seek is done
     * here, unlike readPage, so the caller sets the file position. Without file caching the page
     * comes from lastPage or pageTable, or is null when not in memory.
     */
    public DbPage fetchPage(DbPage recycle, int pageNum) throws IOException {
        if( cacheToFile ) {
            if( recycle == null ) {
                recycle = new DbPage(this, pageNum);
            } else {
                recycle.setPageNumber(pageNum);
            }
            recycle.readFromFile(bufFile);
            return recycle;
        }
        if( lastPage != null && pageNum == lastPage.getPageNumber() ) {
            return lastPage;
        }
        return (DbPage) pageTable.get(pageNum);
    }

    public int getBlobCount() {
        return blobCount;

    }

    public final int getRecordPerPage() {
        return recordPerPage;
    }

    public final int getRecordSize() {
        return recordSize;
    }

    /**
     * Returns the live vector, so the caller sees the same list that clearMem closes.
     */
    public final Vector getBlobFiles() {
        return blobFiles;
    }

    /**
     * Returns, for one row, the blob-file entry of each long-variable column, in column order. It
     * is null when the row model has no array or long columns.
     */
    protected long[] getBlobEntrys(int rowNum) throws IOException {
        // The array holds blobCount entries, filled in column order from the page's DbLongVariable
        // columns at this row's slot; looking up the page may load it from the spill file.
        long[] blobEntrys = null;
        DbPage page = getPageOfTheRow(rowNum);
        int realRowNumber = getRealRowNumberByRowNumber(rowNum);
        if( blobCount != 0 ) {
            blobEntrys = new long[blobCount];
            int index = 0;
            for( int i = 0; i < page.columns.length; i++ ) {
                if( page.columns[i] instanceof DbLongVariable ) {
                    blobEntrys[index++] = ((DbLongColumnBuffer) page.columns[i]).values[realRowNumber];
                }
            }
        }
        return blobEntrys;
    }

    public int getCurrentEnd() {
        return currentEnd;
    }

    /**
     * Restores the creating thread's logging context first. It returns at once when the last row's
     * page number is at most maxPages. Otherwise, while the clearMem flag is true, it waits on
     * cloneLock until closeRow is set, then reads up to maxPages pages from closeRow's page into
     * the cache, stopping before the page just before the last one, and notifies a waiter on
     * pageTable for each. Exceptions while loading are ignored and the loop goes on.
     */
    public void run() {
        boolean newThread = false;
        if(ndc!=null && !ndc.equals(JRLoggingUtil.getNDC())) {
        	JRLoggingUtil.setNDC(ndc);
        	newThread = true;
        }
        
        int closePageNum; // don't close the lastPage
        closePageNum = getPageNumberByRowNumber(currentEnd - 1);
        if( closePageNum <= maxPages ) {
            return;
        }
        while( clearMem ) {
            if( closeRow == -1 && !singleThread ) {
                synchronized( cloneLock ) {
                    try {
                        cloneLock.wait(2000);
                        cloneLock.notify();
                    } catch( InterruptedException ex ) {
                    	logger.error("", ex);
                    }
                    continue;
                }
            }
            int currentClosedRow = getPageNumberByRowNumber(closeRow);
            // Stops once closeRow has reached the page just before the last row's page.
            if( currentClosedRow == (closePageNum - 1) ) {
                break;
            }
            try {
                for( int i = currentClosedRow;
                    i < (maxPages + currentClosedRow);
                    i++ ) {
                    if( i == closePageNum - 1 ) {
                        break;
                    }
                    synchronized( pageTable ) {
                        DbPage thePage = (DbPage) pageTable.get(i);
                        if( thePage == null ) {
                            cacheThePage(readPage(i));
                            if( !singleThread ) {
                                try{
                                    pageTable.notify();
                                } catch( Exception ex ) {
                                    // nop
                                }
                            }
                        }
                    }
                }
            } catch( Exception ex ) {
            }
        }
    }

    /**
     * Changes only the id that toString prints.
     */
    public void setID(int i) {
        this.bufferId = i;
    }

    /**
     * The debug lines in makeRecordPerPage print this, so the id tells buffers apart in the log.
     */
    public String toString(){
        return super.toString() + '@'+ bufferId;
    }
    
    /**
     * The cursor is the index of the next row to load, one past the row in currentRecord after any
     * read.
     */
    public int getReadCursor() {
        return currentReadingRow;
    }

    /**
     * No range check; nextRecord and the navigation methods take the value as given.
     */
    public void setReadCursor(int index) {
        currentReadingRow = index;
    }

    /**
     * Builds a buffer with a cloned model, a shallow copy of the blob-file map and the same
     * sizing, then copies every row by reading this buffer from row 0 with nextRecord and feeding
     * each record to addRecord. This buffer's cursor ends at currentEnd. The copy's long-variable
     * columns reuse this buffer's blob files through the copied map. If an SQLException stops the
     * copy, it is returned with finished still false.
     */
    public Object clone() {
       DbRecordModel recordModel=(DbRecordModel) this.recordModel.clone();
        DbBuffer clonedBuffer = new DbBuffer(
                this.singleThread,
                recordModel,
                (Hashtable)this.descToBlobFiles.clone(),
                bufferId,
                recordPerPage,
                maxPages
                );
        clonedBuffer.cacheToFile=this.cacheToFile;
        clonedBuffer.currentReadingRow = 0;
        clonedBuffer.initFile();
        this.currentReadingRow = 0;
        try {
            Record theRecord = null;
            while (this.currentReadingRow < this.currentEnd){
                theRecord = this.recordModel.createRecord();
                this.nextRecord(theRecord,false);            
                clonedBuffer.addRecord(theRecord);
            }
            clonedBuffer.finished =true;
        } catch (SQLException e) {
        }
        return clonedBuffer;
    }

    
    /**
     * Moves currentRecord to the given row, as in JDBC absolute(). Positive values count from 1,
     * and 0 returns false without moving. A positive row above currentEnd parks the
     * cursor after the end and returns false. A negative value counts back from the end, and one
     * that reaches past the first row clamps to row 0. With 10 rows, absolute(-3) loads row 7.
     */
    public boolean absolute(int row) throws SQLException {
		if(row > 0) {
			if(row <= currentEnd) {
			    // nextRecord loads the 0-based row into the existing currentRecord and leaves the
			    // cursor one further: absolute(5) loads row 4 and leaves the cursor at 5.
			    currentReadingRow = row-1;
				nextRecord(currentRecord,false);
			    return true;
			} 
			currentReadingRow = currentEnd;
			return false;
		} 
		if(row < 0) {
			if(-row > currentEnd-1 ) {
			    currentReadingRow = 0;
				nextRecord(currentRecord,false);
			    return true;
			} 
		    currentReadingRow = currentEnd + row;
			nextRecord(currentRecord,false);
			return true;
		} 
        return false;    
    }
    
	public boolean first() throws SQLException{
			// Refuses while rows are still arriving, unlike last(), and returns false without
			// moving.
			if( currentEnd>0 && finished ) {
			    currentRecord=recordModel.createRecord();
                currentReadingRow = 0;
                nextRecord(currentRecord,false);
			    return true;
			} 
        return false;
	}
	
	/**
	 * Returns false without moving when the buffer has no rows.
	 */
	public boolean last() throws SQLException{
	        if( currentEnd == 0 ) {
	            return false;
	        }
	        // Does not require finish(), so while filling it loads the last row added so far.
	        currentReadingRow =currentEnd-1;
			currentRecord=recordModel.createRecord();
			nextRecord(currentRecord,false);
			return true;
	}
	
	public boolean next() throws SQLException{
			// Reads only rows already counted in currentEnd and never waits for the producer.
			// currentRecord is replaced with a fresh Record even when it returns false.
			currentRecord=recordModel.createRecord();
			if( currentReadingRow < currentEnd  ) {
				nextRecord(currentRecord,false);
				return true;
			} 
		    return false;
	}
	
	/**
	 * The cursor already points past the current row, so it steps back two to load the row before
	 * the current one; after the end, where no row is loaded, it steps back one to the last row.
	 * Moving before the first row leaves the cursor at 0.
	 */
	public boolean previous() throws SQLException{
			// With the cursor at 5 after loading row 4, the index matches 5 - 1, so the cursor
			// drops by 2 to 3 and row 3 is loaded.
			currentReadingRow = currentReadingRow - (currentRecord.getRecordIndex() == currentReadingRow - 1 ? 2 : 1);
			if( (currentReadingRow) >= 0) {
				currentRecord=recordModel.createRecord();
				nextRecord(currentRecord,false);
				return true;
			} 
		    currentReadingRow = 0;
		    return false;
	}
	
	public boolean relative(int rows) throws SQLException{
			// The cursor points past the current row; after the end, where no row is loaded, a move
			// back counts from the end.
			int newRow = currentReadingRow + rows - (rows < 0 && currentRecord.getRecordIndex() != currentReadingRow - 1 ? 0 : 1);
			// After loading row 4 the cursor is 5, so relative(2) gives 5 + 2 - 1 = 6 and
			// relative(-1) gives 5 - 1 - 1 = 3. Below 0 it still loads row 0 but returns false.
			if(newRow <0) {
			    currentReadingRow = 0; 
				currentRecord=recordModel.createRecord();
				nextRecord(currentRecord,false);
                return false;
			}
			// Past the end the cursor is parked at currentEnd and currentRecord keeps its old row.
			if(newRow >=currentEnd ) {					
			    currentReadingRow = currentEnd;
                return false;
			}  
            currentReadingRow = newRow;
			currentRecord=recordModel.createRecord();
			nextRecord(currentRecord,false);
			return true;
	}
	
	public void afterLast() throws SQLException{
			// Moves only the cursor; currentRecord keeps the row last loaded.
			currentReadingRow = currentEnd ;
	}
	
	/**
	 * The cursor is the next row to read, so this asks the row in currentRecord: false before any
	 * row has been read.
	 */
	public boolean isFirst() throws SQLException{
		return currentRecord.getRecordIndex()==0 ;
	}
	
	/**
	 * Only a finished buffer can report its last row. While filling, more rows may follow. The
	 * cursor points past the row read, so this asks the row in currentRecord.
	 */
	public boolean isLast() throws SQLException{
		return currentEnd>0 && currentRecord.getRecordIndex()==currentEnd-1 && finished;
	}
	
	/**
	 * The 1-based number of the row in currentRecord, or 0 when no row has been loaded into it.
	 */
	public int getRow() throws SQLException{
		return currentRecord.getRecordIndex() + 1;
	}
	
	public int findColumn(String columnName) throws SQLException{
		// Passes the model's answer through; no SQLException is raised here for an unknown name.
		return indexOfCell(columnName); 
	}
    
	public ResultSetMetaData getMetaData() throws SQLException{
		// Built from the record model in the constructor and in setRecordModel, or replaced
		// through setMetaData.
		return metaData;
	}
	
	public String getString(int columnIndex) throws SQLException{
		// Every getter first records whether the cell is null for wasNull(); getString returns the
		// cell's toString even then.
		wasNull = currentRecord.getCell(columnIndex).isNull();
		return currentRecord.getCell(columnIndex).toString();
	}
	
	public boolean getBoolean(int columnIndex)  throws SQLException{
		// The typed getters convert by the cell's runtime class and return false, 0 or null when
		// it does not match, without an exception.
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbBit)
			return((DbBit)value).get();
		return false;
	}
	
	public byte getByte(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).byteValue());
		return 0;
	}
	
	public short getShort(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).shortValue());
		return (short) 0;
	}
	
	public int getInt(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).intValue());
		// A timestamp cell read as int gives its nanoseconds.
		if(  value instanceof DbTimestamp)
			return(((DbTimestamp)value).getNanos());
		return 0;
	}
	
	public long getLong(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).longValue());
		// A date-time cell read as long gives the value of DbDateTime.get().
		if(  value instanceof DbDateTime)
			return(((DbDateTime)value).get());
		return (long) 0;
	}
	
	public float getFloat(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).floatValue());
		return (float) 0;
	}
	
	public double getDouble(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).doubleValue());
		return (double) 0;
	}
	
	public BigDecimal getBigDecimal(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbDecimal)
			return(((DbDecimal)value).get());
		return null;
	}
	
	public BigDecimal getBigDecimal(int columnIndex, int scale)  throws SQLException{
		// The scale argument is ignored; the decimal is returned as stored.
		return getBigDecimal(columnIndex);
	}
	
	public byte[] getBytes(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		// Only character cells give bytes, through getRaw; other types give null.
		if (value instanceof DbChar )
			return(((DbChar)value).getRaw());
		return null;
	}
	
	public Date getDate(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbDateTime)
			return( (Date) ((DbDateTime)value).toSqlDate());
		return null;
	}
	
	public Time getTime(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbTime)
			return( ((DbTime)value).getTime());
		return null;
	}
	
	public Timestamp getTimestamp(int columnIndex)  throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
		wasNull = value.isNull();
		if(value instanceof DbTimestamp)
			return( ((DbTimestamp)value).getTimestamp());
		return null;
	}
	
	public InputStream getAsciiStream(int columnIndex)  throws SQLException{
		// Stream access is not offered; these getters throw an SQLException with no message.
		throw new SQLException();
	}
	
	public InputStream getUnicodeStream(int columnIndex)  throws SQLException{
		throw new SQLException();
	}
	
	public InputStream getBinaryStream(int columnIndex)  throws SQLException{
		throw new SQLException();
	}
	
	public Reader getCharacterStream(int columnIndex)  throws SQLException{
		throw new SQLException();
	}
	
	public int getType() throws SQLException{
		return 0;
	}
	
	public Statement getStatement() throws SQLException{
		throw new SQLException(); 
	}
	
	
	public Object getObject(int columnIndex) throws SQLException{
		DbValue value=currentRecord.getCell(columnIndex);
        wasNull=value.isNull();
		// The checks run in order and the first match wins. Numbers come back in their String
		// form, not as Number objects, date-times as toSqlDate results, and any other cell type as
		// null.
		if (value instanceof DbBinary)
			return  ((DbBinary)value).get();
		else if( value instanceof DbBit)
			return new Boolean(((DbBit)value).get());
		else if(  value instanceof DbChar)
			return  ((DbChar)value).get();
		else if(  value instanceof DbDateTime)
			return  ((DbDateTime)value).toSqlDate();
		else if(  value instanceof DbNumber)
			return ((DbNumber)value).toString();
		return null;
	}
	
	
	/**
	 * Through this interface the buffer is read-only: the row-state queries give false and the
	 * update methods below ignore their arguments.
	 */
	public boolean rowUpdated() throws SQLException{return false;}
	public boolean rowInserted()  throws SQLException{return false;}
	public boolean rowDeleted() throws SQLException{return false;}

	public void updateNull(int columnIndex) throws SQLException{}
    
	public void  updateBoolean(int columnIndex,boolean x)  throws SQLException{}
	
	
	public void updateByte(int columnIndex, byte x)   throws SQLException{}
	public void updateShort(int columnIndex, short x)  throws SQLException {}
	public void updateInt(int columnIndex, int x)  throws SQLException{}
	public void updateLong(int columnIndex, long x)throws SQLException{}
	public void updateFloat(int columnIndex, float x)throws SQLException{}
	public void updateDouble(int columnIndex, double x)throws SQLException{}
	public void updateBigDecimal(int columnIndex, BigDecimal x)throws SQLException{}
	public void updateString(int columnIndex, String x)throws SQLException{}
	public void updateBytes(int columnIndex, byte[] x)throws SQLException{}
	public void updateDate(int columnIndex, java.sql.Date x)throws SQLException{}
	public void updateTime(int columnIndex, Time x)throws SQLException{}
	public void updateTimestamp(int columnIndex, Timestamp x)throws SQLException{}
	
	
	public void  updateAsciiStream(int columnIndex, 
								   java.io.InputStream x, 
								   int length)throws SQLException{}
								   
	public void updateBinaryStream(int columnIndex, 
								    java.io.InputStream x,
									int length)throws SQLException{}
									
	public void updateCharacterStream(int columnIndex, 
									   java.io.Reader x,
									   int length)throws SQLException{}
									   
	public void updateObject(int columnIndex, 
							 Object x, 
							 int scale)throws SQLException{} 
	
	public void updateObject(int columnIndex, Object x)throws SQLException {}


	
	public  boolean wasNull()  throws SQLException{
		// Reflects only the most recent getter call.
		return wasNull;
	}
	
	
	public String getString(String columnName)  throws SQLException{
		// The name-based getters mirror the index-based ones, looking the cell up by name in
		// currentRecord.
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		return value.toString();
	}
	
	public boolean getBoolean(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbBit)
			return((DbBit)value).get();
		return false;
	}
	
	
	public byte getByte(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).byteValue());
		return 0;
	}
	
	
	public short getShort(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).shortValue());
		return (short) 0;
	}
	
	
	public int getInt(String columnName) {
		// Unlike the other getters it declares no SQLException; a timestamp cell gives its
		// nanoseconds.
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).intValue());
		if(  value instanceof DbTimestamp)
			return(((DbTimestamp)value).getNanos());
		return 0;
		
	}
	
	
	public long getLong(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).longValue());
		if(  value instanceof DbDateTime)
			return(((DbDateTime)value).get());
		return (long) 0;
	}
        
	
	public float getFloat(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).floatValue());
		return (float) 0;
	}
	
	
	public double getDouble(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbNumber)
			return(((DbNumber)value).doubleValue());
		return (double) 0;
	}
	
	
	
	public BigDecimal getBigDecimal(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbDecimal)
			return(((DbDecimal)value).get());
		return null;
	}
	
	public BigDecimal getBigDecimal(String columnName, int scale)  throws SQLException{
		// Scale is ignored, as in the index form.
		return getBigDecimal(columnName);
	}
	
	
	public java.sql.Date getDate(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbDateTime)
			return( (java.sql.Date) ((DbDateTime)value).toSqlDate());
		return null;
	}
	
	
	public byte[] getBytes(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if (value instanceof DbChar )
			return(((DbChar)value).getRaw());
		return null;
	}
	
	
	public Time getTime(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbTime)
			return( ((DbTime)value).getTime());
		return null;
	}
	
	
	public Timestamp getTimestamp(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();
		if(value instanceof DbTimestamp)
			return( ((DbTimestamp)value).getTimestamp());
		return null;
	}
	
	
	public InputStream getAsciiStream(String columnName)  throws SQLException{
		// Stream and character access by name throws as well.
		throw new SQLException();
	}
	
	public InputStream getUnicodeStream(String columnName)  throws SQLException{
		throw new SQLException();
	}
	
	
	public InputStream getBinaryStream(String columnName)  throws SQLException{
		throw new SQLException();
	}
	
	public Reader getCharacterStream(String columnName)  throws SQLException{
		throw new SQLException();
	}
	
	
	public Object getObject(String columnName)  throws SQLException{
		DbValue value=currentRecord.getCell(columnName);
		wasNull = value.isNull();

		// Same order of checks as the index form: numbers as String, date-times as toSqlDate
		// results.
		if (value instanceof DbBinary)
			return  ((DbBinary)value).get();
		else if( value instanceof DbBit)
			return new Boolean(((DbBit)value).get());
		else if(  value instanceof DbChar)
			return  ((DbChar)value).get();
		else if(  value instanceof DbDateTime)
			return  ((DbDateTime)value).toSqlDate();
		else if(  value instanceof DbNumber )
			return ((DbNumber)value).toString();
		return null;
	}
	
	
	
	
	public void clearWarnings() throws SQLException {}
	/**
	 * No warnings are ever collected, so this is always null.
	 */
	public SQLWarning getWarnings()  throws SQLException{ return null; }
    
	public String getCursorName() throws SQLException { return null; }
	
	public int getConcurrency()throws SQLException { return 0;}
    
	public void setFetchDirection(int direction) throws SQLException {}
	public int getFetchDirection() throws SQLException { return ResultSet.TYPE_FORWARD_ONLY; }
	
	public void setFetchSize(int rows)  throws SQLException{}
	/**
	 * The fetch size is not kept: setFetchSize does nothing and this throws.
	 */
	public int getFetchSize()  throws SQLException{
        throw new SQLException();
    }
    
	/**
	 * Ref, Blob and Clob access throws, while getArray returns null.
	 */
	public Ref getRef(int i) throws SQLException{throw new SQLException();}
	public Blob getBlob(int i) throws SQLException{throw new SQLException();}
	public Clob getClob(int i) throws SQLException{throw new SQLException();}
	public Array getArray(int i) throws SQLException{return null;}
	public Ref getRef(String colName) throws SQLException{throw new SQLException();}
	public Blob getBlob(String colName) throws SQLException{throw new SQLException();}
	public Clob getClob(String colName) throws SQLException{throw new SQLException();}
	public Array getArray(String colName) throws SQLException{return null;}
	/**
	 * The Calendar variants are not supported and throw.
	 */
	public Date getDate(String columnName, Calendar cal) throws SQLException{
        throw new  SQLException();
    
    }
	
	public Date getDate(int columnIndex, Calendar cal)throws SQLException{
        throw new SQLException();
    
    }

	public Time getTime(String columnName, Calendar cal)throws SQLException{
        throw new  SQLException();
    
    }
	
	public Time getTime(int columnIndex, Calendar cal)throws SQLException{
        throw new  SQLException();
    
    }
	public    Timestamp getTimestamp(String columnName,Calendar cal)throws SQLException{
        throw new  SQLException();
    
    }
	public    Timestamp getTimestamp(int columnIndex,Calendar cal)throws SQLException{
        throw new  SQLException();
    
    }
    
	public   boolean isBeforeFirst() throws SQLException{ 
                // True only when rows exist and none has been read yet, since any read moves the
                // cursor past 0: after absolute(1) the cursor is 1.
                if( currentEnd>0){
                    return(currentReadingRow==0);
                }
                    return false;
                } 
	public   boolean isAfterLast() throws SQLException{
             // Because the cursor stands one past the loaded row, this is true right after the
             // last row is read, and also for an empty buffer.
             return(currentReadingRow>=currentEnd);
    }
    public void moveToInsertRow() throws SQLException{}
	/**
	 * URL access throws.
	 */
	public URL getURL(int columnIndex) throws SQLException {throw new SQLException(); } 
	public URL getURL(String columnName) throws SQLException{throw new SQLException();}
	/**
	 * Ref, blob, clob and array updates are ignored like the other updates.
	 */
	public void updateRef(int columnIndex,java.sql.Ref x) throws SQLException {}
	public void updateRef(String columnName,java.sql.Ref x) throws SQLException {}
	public void updateBlob(int columnIndex,java.sql.Blob x) throws SQLException {}
	public void updateBlob(String columnName,java.sql.Blob x) throws SQLException {}
	public void updateClob(int columnIndex,java.sql.Clob x) throws SQLException {}
	public void updateClob(String columnName,java.sql.Clob x) throws SQLException {}
	public void updateArray(int columnIndex,java.sql.Array x) throws SQLException {}
	public void updateArray(String columnName,java.sql.Array x) throws SQLException {}
	
	public void updateAsciiStream(String columnName,
				  java.io.InputStream x,
				  int length) throws SQLException{}
	
	public void updateBinaryStream(String columnName,
				   java.io.InputStream x,
				   int length) throws SQLException{}
	
	public void updateCharacterStream(String columnName,
					  java.io.Reader reader,
					  int length) throws SQLException{}
	
	public void updateObject(String columnName,
				 Object x,
				 int scale) throws SQLException{}
	
	public void updateObject(String columnName,Object x) throws SQLException {}
	public void updateNull(String columnName) throws SQLException {}
	
	public void  updateBoolean(String columnName,boolean x) throws SQLException {}
	
	public void updateByte(String columnName, byte x) throws SQLException {}
	public void updateShort(String columnName,short x) throws SQLException {}
	public void updateInt(String columnName,int x) throws SQLException {}
	public void updateLong(String columnName,long x) throws SQLException{}
	public void updateFloat(String columnName,float x) throws SQLException{}
	public void updateDouble(String columnName,double x) throws SQLException {}
	public void updateBigDecimal(String columnName,BigDecimal x) throws SQLException{}
	public void updateString(String columnName,String x) throws SQLException{}
	public void updateBytes(String columnName,byte[] x) throws SQLException{}
	public void updateDate(String columnName,java.sql.Date x) throws SQLException{}
	public void updateTime(String columnName,Time x) throws SQLException{}
	public void updateTimestamp(String columnName,Timestamp x) throws SQLException{}
	
	
	/**
	 * insertRow, updateRow and deleteRow change nothing.
	 */
	public void insertRow() throws SQLException{
    }
	
	public void updateRow() throws SQLException{
    }
	
	public void deleteRow() throws SQLException{
    }
	
	public void refreshRow() throws SQLException{}
	public void cancelRowUpdates() throws SQLException{}
	
	public void moveToCurrentRow() throws SQLException {}
    
    public void close() throws SQLException {
        // Releases pages and files through clearMem, then drops currentRecord and metaData, so no
        // getter may be used after close.
        clearMem();
        currentRecord = null;
        metaData = null;
    }
    
    public void beforeFirst() throws SQLException {
        // Rewinds the cursor and, when there are rows, sets finished back to false. After that
        // first() returns false, and threaded readers at the end wait again until finish() is
        // called once more.
        currentReadingRow = 0;    
        if( currentEnd >0  && finished ) {    
            finished = false;    
        }    
    }

    public int getHoldability() throws SQLException {
        // The JDBC 4 additions from here on throw UnsupportedException; only the typed getObject
        // forms below do work.
        throw new UnsupportedException();
    }

    public boolean isClosed() throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        throw new UnsupportedException();
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        throw new UnsupportedException();
    }

    public String getNString(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public String getNString(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException();
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw new UnsupportedException();
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw new UnsupportedException();
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        throw new UnsupportedException();
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        throw new UnsupportedException();
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // Casts what getObject returns, so a number column asked for as Integer throws
        // ClassCastException, since numbers come back as String; null passes through.
        return type.cast(getObject(columnIndex));
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return type.cast(getObject(columnLabel));
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // isWrapperFor and unwrap also throw UnsupportedException.
        throw new UnsupportedException();
    }

    public Object unwrap(Class iface) throws SQLException {
        throw new UnsupportedException();
    }
}
