/*
 * Passes records from a writer to a reader through a fixed ring of reused records, and serves as
 * both the buffer data and its only cursor. addRecord copies values into the slot for next and
 * blocks while the ring is full. next advances readIndex and blocks until a record is written or
 * finish is called. nextRecord then copies the slot at readIndex into the caller's record. All
 * waiting and counter updates run under a single lock object, and finish lets a blocked reader
 * return false.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class DbBufferDataFastPast implements JDbBufferData, JDbBufferCursor {

    /**
     * Clamped to the range 10 to 500 in the constructor; for example, 5 becomes 10 and 800 becomes
     * 500.
     */
    private final int bufferSize;
    private JRecord[] records;

    private RecordModel recordModel;
    private boolean finishedFlag;
    private Object lock = new Object();

    private int id;
    /**
     * next is the number of records written plus one, and readIndex is the number of records read;
     * record n lives in slot n % bufferSize.
     */
    private volatile int next = 1;
    private volatile int readIndex = 0;

    private static final int MIN_REFRESH_RECORD = 10;
    private static final int MAX_REFRESH_RECORD = 500;
    private volatile boolean readerWaiting = false;
    private volatile boolean writerWaiting = false;

    public DbBufferDataFastPast(RecordModelInfo info, int defaultRecordCount) {
        recordModel = new RecordModel(info);
        if (defaultRecordCount < MIN_REFRESH_RECORD) {
            bufferSize = MIN_REFRESH_RECORD;
        } else if (defaultRecordCount > MAX_REFRESH_RECORD) {
            bufferSize = MAX_REFRESH_RECORD;
        } else {
            bufferSize = defaultRecordCount;
        }
        records = new JRecord[bufferSize];
        for (int i = 0; i < records.length; i++) {
            records[i] = new RecordImpl(recordModel);
        }
    }

    @Override
    public JRecordModel getRecordModel() {
        return recordModel;
    }

    @Override
    public JDbBufferCursor createCursor() throws DSException {
        return this;
    }

    @Override
    public void close() throws DSException {
    }

    @Override
    public void addRecord(final JRecord rd) throws DSException {
        synchronized (lock) {
            // The ring is full when the writer is bufferSize records ahead of the reader. Example
            // with bufferSize 10: at readIndex 1 the writer fills records 2 to 10 and waits at
            // next 11, because slot 1 still holds the record being read.
            while (next >= readIndex + bufferSize) {
                writerWaiting = true;
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new DSException(6032);
                }
                writerWaiting = false;
            }
            DbValue[] dbvs =
                    records[(next) % bufferSize].getValueArray();
            for (int i = 0; i < dbvs.length; i++) {
                dbvs[i].set(rd.getCell(i));
            }
            next++;
            // A reader is woken only when it has flagged that it is waiting, so appends with no
            // waiting reader skip the notify.
            if (readerWaiting) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Copies the slot at readIndex into the caller's record cell by cell, without taking the lock.
     * The writer's slot stays between readIndex + 1 and readIndex + bufferSize - 1, so it never
     * equals this one.
     */
    public void RefreshRecord(JRecord record) {
        DbValue[] sourceDbvs =
                records[(readIndex) % bufferSize].getValueArray();
        for (int i = 0; i < sourceDbvs.length; i++) {
            record.getCell(i).set(sourceDbvs[i]);
        }
    }

    @Override
    public void addRecord(JRecord rd, int pos) throws DSException {
        assert false;
    }

    @Override
    public void finish() {
        synchronized (lock) {
            finishedFlag = true;
            // Wakes every waiter, so a blocked reader sees finishedFlag and returns false once all
            // written records have been read.
            lock.notifyAll();
        }
    }

    @Override
    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        assert false;
        return null;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public int size() throws DSException {
        // Counts records written so far, not records read.
        return next - 1;
    }

    @Override
    public boolean previous() throws DSException {
        return false;
    }

    @Override
    public boolean next() throws DSException {
        synchronized (lock) {
            // There is no unread record while readIndex + 1 reaches next. If finished, that means
            // the end of data; otherwise the reader waits.
            while (readIndex + 1 >= next) {
                if (finishedFlag) {
                    return false;
                }
                readerWaiting = true;
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new DSException(6033, e);
                }
                readerWaiting = false;
            }
            readIndex++;
            if (writerWaiting) {
                lock.notifyAll();
            }
            return true;
        }
    }

    @Override
    public void beforeFirst() throws DSException {
        assert false;
    }

    @Override
    public boolean isBeforeFirst() throws DSException {
        return readIndex == 0;
    }

    @Override
    public void afterLast() throws DSException {
        assert false;
    }

    @Override
    public boolean isAfterLast() throws DSException {
        assert false;
        return false;
    }

    @Override
    public boolean first() throws DSException {
        assert false;
        return false;
    }

    @Override
    public boolean isFirst() throws DSException {
        // True right after the first successful next(), when readIndex is 1.
        return readIndex == 1;
    }

    @Override
    public boolean last() throws DSException {
        assert false;
        return false;
    }

    @Override
    public boolean isLast() throws DSException {
        assert false;
        return false;
    }

    @Override
    public void setPosition(int position) throws DSException {
        assert false;
    }

    @Override
    public int getPosition() throws DSException {
        return readIndex;
    }

    @Override
    public JRecord createRecord() throws DSException {
        return new RecordFastPass(this, recordModel);
    }

    @Override
    public boolean isFastPass() {
        return true;
    }

    @Override
    public boolean finished() {
        return finishedFlag;
    }

    @Override
    public void nextRecord(JRecord record) throws DSException {
        // Advances the read position, then fills the caller's record from the slot it now points
        // at.
        next();
        RefreshRecord(record);
    }

    @Override
    public int getCurrentEnd() {
        return next - 1;
    }

    @Override
    public void setID(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return super.toString() + '@' + id;
    }

    @Override
    public int isNoRecord() throws SQLException, DSException {
        // Decided by the number written: 3 for more than one record, 2 for exactly one once
        // finished, and 1 otherwise, which includes one record while writing may continue.
        if (next > 2) {
            return 3;
        } else if (next == 2 && finishedFlag) {
            return 2;
        } else {
            return 1;
        }
    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#getPosition(int)
     */
    @Override
    public int getPosition(int fromPos) throws DSException {
        assert false;
        return 0;
    }

    public JRecord getFakeRecord() {
        assert false;
        return null;
    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.dbbuffer.JDbBufferData#getDataCacheInfo()
     */
    public DataCacheInfo getDataCacheInfo() {
        return new DataCacheInfo();
    }
}
