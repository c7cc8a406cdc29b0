/*
 * Stores records in a RelationPool sized from page settings and hands out cursors over it. Each
 * constructor derives the record model and per-column SQL types, then creates the pool together
 * with one PooledRecord that later addRecord calls refill and append. Read and write cursors can
 * be created until a write cursor exists; after that both creation methods throw. close shuts the
 * pool and makes further addRecord calls throw. hibernate and active pass store and restore
 * requests to the pool.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.util.DSLog;

public class DbBufferDataImpl implements JDbBufferData {
    private static String logTag = "DbBufferDataImpl";
    static DSLog log = DSLog.getDSLog(DbBufferDataImpl.class.getName());

    private RelationPool relationPool;
    /**
     * Counts records passed to addRecord and selects the path for the first one; getcurrentEnd
     * asks the pool instead.
     */
    private int recordCount = 0;
    private RecordModel recordModel;
    private PooledRecord pooledRecord;
    private boolean closed;
    private int columnCount;
    private boolean writeCursorCreated = false;
    /**
     * Set only by setFakeRecord and null until then.
     */
    private JRecord fakeRecord;

    /**
     * One SQL type per column, cached so copyRecord picks each conversion without reading the
     * column descriptors for every record.
     */
    private int[] sqlTypes;

    public DbBufferDataImpl(
            RecordModelInfo dbRmi,
            long reocrdsPerPage,
            long cachePageNum)
            throws DSException
    {
        log.debug("begin create a DbBufferDataImpl");
        log.indent(logTag);

        log.debug("the RecordModelInfo:");
        dbRmi.dump();

        initColumns(dbRmi);

        relationPool =
                createRelationPool(dbRmi, reocrdsPerPage, cachePageNum, false);

        log.deIndent(logTag);
        log.debug("end create a DbBufferDataImpl");
    }

    /**
     * Takes the page size, page count and compression setting from the group query option, whereas
     * the other constructor always passes false for compression.
     */
    public DbBufferDataImpl(RecordModelInfo dbRmi, GroupQueryOption option)
            throws DSException
    {
        log.debug("begin create a DbBufferDataImpl");
        log.indent(logTag);

        log.debug("the RecordModelInfo:");
        dbRmi.dump();

        initColumns(dbRmi);

        relationPool =
                createRelationPool(
                        dbRmi,
                        option.getRecordsPerPage(),
                        option.getMaxPageNumber(),
                        option.isCacheZip());

        log.deIndent(logTag);
        log.debug("end create a DbBufferDataImpl");
    }

    private void initColumns(RecordModelInfo dbRmi) {
        recordModel = new RecordModel(dbRmi);
        columnCount = recordModel.countColumns();
        sqlTypes = new int[recordModel.countColumns()];
        for (int i = 0; i < sqlTypes.length; i++) {
            sqlTypes[i] = recordModel.getColDescs()[i].sqlType;
        }
    }

    private RelationPool createRelationPool(
            RecordModelInfo info,
            long reocrdsPerPage,
            long cachePageNum,
            boolean cacheZip)
            throws DSException
    {
        long records = reocrdsPerPage * cachePageNum;
        // A non-positive page setting zeroes the record count, so, for example, -1 pages cannot
        // give a negative size; the size then comes from the default below.
        if (reocrdsPerPage <= 0 || cachePageNum <= 0)
        {
            records = 0;
        }
        // In KB: records x record length / 1024, computed in long and capped at the int range.
        int memorySize =
                (int) Math.min(records * RecordTool.getRecordLen(info.getColDescs()) / 1024, Integer.MAX_VALUE);
        int secondLevelCacheSize = 0;

        RelationOption relationOption = new RelationOption();
        // no size from the page settings: fall back to the default cache size
        if (memorySize == 0) {
            // Zero also results when the product is under 1024 bytes; for example, 2 records of
            // 100 bytes give 200 / 1024 = 0.
            memorySize = EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getDefaultDbBufferCache();
        }
        relationOption.setLevelOneMemorySize(memorySize);
        relationOption.setLevelTwoMemeorySize(secondLevelCacheSize);
        relationOption.setCacheZip(cacheZip);

        JRelationMetaData metaData =
                MetaDataTool.convert2RelationMetaData(info);
        RelationPool pool = new RelationPool("NoName", metaData, relationOption);
        // The shared record is created here as part of building the pool, and it must exist before
        // addRecord or testConvertRecord use it.
        pooledRecord = (PooledRecord) pool.createRecord();
        return pool;
    }

    public DbColDesc[] getColDescs() {
        return recordModel.getColDescs();
    }

    public int getRecords() {
        return recordCount;
    }

    public void finish() {
        relationPool.appendFinished();
    }

    public void addRecord(JRecord rd) throws DSException {
        checkOpen();
        if (recordCount == 0) { // the first record is appended through an adapter
            relationPool.appendRecord(new TupleAdapterRecord(rd));
            recordCount++;
        } else {
            // Every later record is copied into the same pooledRecord object before it is
            // appended.
            copyRecord(pooledRecord, rd);
            relationPool.appendRecord(pooledRecord);
            recordCount++;
        }
    }

    private void checkOpen() throws DSException {
        if (closed) {
            throw new DSException(6004);
        }
    }

    /**
     * Writes cells in column order. A null cell goes in through putNull(-1), and any other cell
     * through DataMapTool by that column's SQL type. columnCount comes from this model, so rd must
     * have at least that many cells.
     */
    private void copyRecord(PooledRecord record, JRecord rd)
            throws DSException
    {
        for (int i = 0; i < columnCount; i++) {
            DbValue value = rd.getCell(i);
            if (value.bNull) {
                record.putNull(-1);
            } else {
                DataMapTool.dbValue2PooledRecord(sqlTypes[i], record, value);
            }
        }
    }

    public DbColDesc getColDesc(int idx) {
        return recordModel.getColDescs()[idx];
    }

    public void close() throws DSException {
        // The flag is set after the pool closes; a second close calls relationPool.close again.
        relationPool.close();
        closed = true;
    }

    public JDbBufferCursor createCursor() throws DSException {
        // A read cursor is refused with DSException 6009 once a write cursor exists.
        checkNoWriteCursor();
        DbBufferCursorImpl cursor = new DbBufferCursorImpl(this);
        return cursor;
    }

    public IDbBufferRecordID createRecordIndex() throws DSException {
        return new DbBufferRecordIndex(relationPool);
    }

    public int getcurrentEnd() {
        return relationPool.getCurrentFilledRecordsCount();
    }

    public JRecordModel getRecordModel() {
        return recordModel;
    }

    public RelationPool getRd() {
        return relationPool;
    }

    public void addRecord(JRecord rd, int pos) throws DSException {
        assert false;
    }

    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        // Only one write cursor is allowed. Earlier read cursors do not block it, but it blocks
        // every later read or write cursor.
        checkNoWriteCursor();
        writeCursorCreated = true;
        WriteAbleCurosrImpl cursor = new WriteAbleCurosrImpl(this);
        return cursor;
    }

    private void checkNoWriteCursor() throws DSException {
        if (writeCursorCreated) {
            throw new DSException(6009);
        }
    }

    public int getType() {
        return 1;
    }

    public JRecord getFakeRecord() {
        return fakeRecord;
    }

    /**
     * Converts the adapter's fake record into this buffer's model through a RecordConvertor,
     * updates it and places it at position 1, replacing any earlier fake record.
     */
    public void setFakeRecord(DbBufferDataAdapterRelation adapter) {
        RecordFake fakeSource = adapter.getFakeRecord();
        RecordConvertor recordConvertor =
                new RecordConvertor(
                        fakeSource.getRecordModel(),
                        getRecordModel());
        RecordFake fakeRecord = new RecordFake(recordModel);
        recordConvertor.Refresh(fakeSource, fakeRecord);
        fakeRecord.update();
        fakeRecord.setPosition(1);
        this.fakeRecord = fakeRecord;
    }

    public void testConvertRecord(JRecord record) throws DSException {
        copyRecord(pooledRecord, record);
        pooledRecord.reset(); // only for testing
    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.dbbuffer.JDbBufferData#getDataCacheInfo()
     */
    public DataCacheInfo getDataCacheInfo() {
        return relationPool.getDataCacheInfo();
    }

    /**
     * Save resource to disk or other store
     */
    public void hibernate() {
        relationPool.hibernate();
    }

    /**
     * Restore resource to memory
     */
    public void active() {
        relationPool.active();
    }

}
