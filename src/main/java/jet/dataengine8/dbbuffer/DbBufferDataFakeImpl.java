/*
 * Builds a read-only buffer whose columns come partly from a reference cursor and partly from a
 * local RelationPool. The constructor stores the reference cursor and its size. initMapping then
 * matches every column of the expanded model against the cursor's columns by name, and the pool is
 * built for the unmatched columns only. The mapping arrays isRef, refIndex and relation2All are
 * exposed through getters, and createCursor builds a DbBufferCursorFakeImpl over this object. The
 * record index and current end come from the reference cursor, and close shuts both the pool and
 * that cursor.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.LogDebugTool;

public class DbBufferDataFakeImpl implements JDbBufferData {

    private static String logTag = "DbBufferDataFake";
    static DSLog log = DSLog.getDSLog(DbBufferDataFakeImpl.class.getName());

    private RecordModelInfo relationInfo;
    /**
     * Sized to the reference cursor's record count in the constructor; getIndexMap returns the
     * array itself.
     */
    int[] indexMap = null;
    private RelationPool relationPool;
    private RecordModel recordModel;
    private int columnCount;
    private int[] relation2All;
    /**
     * One entry per expanded column: true when that column is read from the reference cursor.
     */
    private boolean[] isRef;
    /**
     * One entry per expanded column: the column index in the reference cursor when isRef is true,
     * otherwise the one-based position of the column in the local relation.
     */
    private int[] refIndex;

    private DbBufferCursorAdapterRelation refCursor;
    private boolean closed;
    private boolean finishedFlag;

    private int refSize = 0;

    public DbBufferDataFakeImpl(DbBufferCursorAdapterRelation refCursor,
            RecordModelInfo expendedRecordInfo, long reocrdsPerPage,
            long cachePageNum)
            throws DSException
    {
        log.debug("begin create a DbBufferDataRefFake");
        log.indent(logTag);

        log.debug("the Ref Cursor RecordModelInfo:");
        refCursor.getRecordModel().dump(1);
        log.debug("the RecordModelInfo:");
        expendedRecordInfo.dump();

        this.refCursor = refCursor;
        this.refSize = refCursor.size();
        // Set at construction, since addRecord takes no records in this buffer.
        this.finishedFlag = true;

        indexMap = new int[refSize];

        // The mapping must be built before the pool, because it sets relationInfo, which
        // createRelationPool reads.
        initMapping(refCursor.getRecordModel(), expendedRecordInfo);
        relationPool =
                createRelationPool(relationInfo, reocrdsPerPage, cachePageNum);

        log.deIndent(logTag);
        log.debug("end create a DbBufferDataRefFake");
    }

    /**
     * Columns match on name ignoring case, and the first matching reference column wins. Example:
     * expanded columns A, B, C, D and reference columns B, D give isRef = [false, true, false,
     * true], refIndex = [1, 0, 2, 1] and relation2All = [0, 2], so the local relation holds only A
     * and C.
     */
    private void initMapping(JRecordModel rec, RecordModelInfo expendInfo) {
        recordModel = new RecordModel(expendInfo);
        columnCount = recordModel.countColumns();
        DbColDesc[] refColDescs = rec.getColDescs();
        DbColDesc[] expendColDescs = expendInfo.getColDescs();

        isRef = new boolean[columnCount];
        refIndex = new int[columnCount];

        int relationIndex = 0;
        List dbColList = new ArrayList();
        // Sized for the case where no column matches; only the first relationIndex entries are
        // copied into relation2All below.
        int[] arrayRelationToAll = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            String colName = expendColDescs[i].getColName();
            boolean findRefCol = false;
            for (int j = 0; j < refColDescs.length; j++) {
                if (colName.equalsIgnoreCase(refColDescs[j].getColName())) {
                    isRef[i] = true;
                    refIndex[i] = j;
                    findRefCol = true;
                    break;
                }
            }
            if (!findRefCol) {
                isRef[i] = false;
                refIndex[i] = relationIndex + 1;
                arrayRelationToAll[relationIndex] = i;
                relationIndex++;
                dbColList.add(new DbColDesc(expendColDescs[i]));
            }
        }
        relation2All = new int[dbColList.size()];
        System.arraycopy(
                arrayRelationToAll,
                0,
                relation2All,
                0,
                relation2All.length);
        DbColDesc[] relationDescs = new DbColDesc[dbColList.size()];
        dbColList.toArray(relationDescs);
        relationInfo = new RecordModelInfo(relationDescs);
        log.debug("ref mapping:");
        log.debug(LogDebugTool.booleanArrayToStr(1, isRef));
        log.debug("ref colIndex:");
        log.debug(LogDebugTool.intArrayToStr(1, refIndex));
        log.debug("local mapping to all:");
        log.debug(LogDebugTool.intArrayToStr(1, relation2All));
        log.debug("locate relation Data's  recordModelInfo");
        relationInfo.dump();
    }

    private RelationPool createRelationPool(
            RecordModelInfo info,
            long reocrdsPerPage,
            long cachePageNum)
            throws DSException
    {
        // Level-one memory size is records x record length / 1024. Example: 100 x 10 pages x 256
        // bytes / 1024 = 256. The product is computed in long and capped at the int range.
        int memSize =
                (int) Math.min(reocrdsPerPage * cachePageNum
                * RecordTool.getRecordLen(info.getColDescs())
                / 1024, Integer.MAX_VALUE);
        // Level-two memory is left at zero; only the level-one size is derived from the page
        // settings.
        int secCacheSize = 0;

        RelationOption relationOption = new RelationOption();
        relationOption.setLevelOneMemorySize(memSize);
        relationOption.setLevelTwoMemeorySize(secCacheSize);

        JRelationMetaData metaData =
                MetaDataTool.convert2RelationMetaData(info);
        RelationPool pool = new RelationPool("NoName", metaData, relationOption);
        return pool;
    }

    public JRecordModel getRecordModel() {
        return recordModel;
    }

    public JDbBufferCursor createCursor() throws DSException {
        return new DbBufferCursorFakeImpl(this);
    }

    /**
     * close the relationshipData
     *
     * @throws DSException
     */
    public void close() throws DSException {
        // After a complete close, the flag makes further calls do nothing, so neither the pool nor
        // the reference cursor is closed twice.
        if (!closed) {
            relationPool.close();
            refCursor.close();
            closed = true;
        }
    }

    public void addRecord(JRecord rd) throws DSException {
        assert false;
    }

    public void addRecord(JRecord rd, int pos) throws DSException {
        assert false;
    }

    public void finish() {
        // should not be invoked
        assert false;
        finishedFlag = true;
        relationPool.appendFinished();
    }

    public boolean finished() {
        return finishedFlag;
    }

    /**
     * The record index and current end are delegated to the reference cursor rather than taken
     * from the local pool.
     */
    public IDbBufferRecordID createRecordIndex() throws DSException {
        return refCursor.getRecordIndex();
    }

    public int getcurrentEnd() {
        return refCursor.getCurrentEnd();
    }

    /**
     * Returns the local pool, whose columns are in the order given by relation2All.
     */
    public RelationPool getRd() {
        return relationPool;
    }

    public JDbBufferCursor getRefCursor() {
        return refCursor;
    }

    public boolean[] getIsRef() {
        return isRef;
    }

    public int[] getRefIndex() {
        return refIndex;
    }

    public int[] getRelation2All() {
        return relation2All;
    }

    public int[] getIndexMap() {
        return indexMap;
    }

    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        assert false;
        return null;
    }

    public int getType() {
        return 3;
    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.dbbuffer.JDbBufferData#getDataCacheInfo()
     */
    public DataCacheInfo getDataCacheInfo() {
        return new DataCacheInfo();
    }

}
