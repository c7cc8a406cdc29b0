/*
 * Buffers rows for a target record model while storing only the columns that a reference cursor
 * cannot supply. initMapping matches each target column by case-insensitive name against the ref
 * cursor's model. Matched columns are read from the ref cursor, and the rest become the pooled
 * relation's columns, behind a leading integer column that holds each row's id. addRecord copies
 * that id and the non-ref cells into one reused PooledRecord and appends it to the RelationPool,
 * and finish ends appending. Cursors built on this object read back through getIsRef, getRefIndex,
 * getRelation2All and getRd, and close releases both the pool and the ref cursor.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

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
import jet.dataengine8.util.LogDebugTool;

public class DbBufferDataRefImpl implements JDbBufferData {
  private static  String TAG ="DbBufferDataRef";
  static DSLog LOG = DSLog.getDSLog(DbBufferDataRefImpl.class.getName());
  private RelationPool pool;
  /**
   * the local RecordModel
   */
  private RecordModel recordModel;
  /**
   * localRecordModel's column count
   */
  private int columnCount;
  /**
   * for each column stored in the pool, its index in the local RecordModel
   */
  private int[] relation2All;
  /**
   * localRecordModel's column whether from ref.
   */
  private boolean[] isRef;
  /**
   * the column index in the ref cursor if isRef is true,
   * otherwise the column index in the pooled record
   */
  private int[] refIndex;
  private RecordModelInfo relationInfo;
  /**
   * the pooledRecord is only filled in function fillRecord
   */
  private PooledRecord pooledRecord;
  /**
   * the record table reflect DbCursor
   * dbBuffer can visit record from refCursor using
   * the DataCursor is a obstacle between DbBufferXXX and their RefCursor
   */
  private JDbBufferCursor refCursor;
  private boolean closed;
  private boolean finished;
  /**
   * accumulator
   */
  private int records = 0;
  /**
   * a Boolean Variable ,indicate whether the data has a WriteableCursor
   */
  private boolean writeCursorCreated = false;
  
  private JRecord fakeRecord;

  /**
   * initMapping has to run before createPool, because it builds relationInfo, the pooled column
   * layout that createPool sizes and creates the pool from. Here pool size comes from the two page
   * arguments and compression is off.
   */
  public DbBufferDataRefImpl(JDbBufferCursor adapter, RecordModelInfo info, 
    long recordsPerPage,long maxPageNumber) throws DSException {      
      LOG.debug("begin create a DbBufferDataImpl");
      LOG.indent(TAG);
      LOG.debug("the Ref Cursor RecordModelInfo:");
      adapter.getRecordModel().dump(2);
      LOG.debug("the RecordModelInfo:");
      info.dump();
      this.refCursor = adapter;
      initMapping(adapter.getRecordModel(), info);
      this.pool = createPool(relationInfo,recordsPerPage,maxPageNumber,false);
      LOG.deIndent(TAG);
      LOG.debug("end create a DbBufferDataImpl");
  }
  
  /**
   * Same as the other constructor, but takes page size, page count and compression from the group
   * query option.
   */
  public DbBufferDataRefImpl(JDbBufferCursor adapter, RecordModelInfo info,
    GroupQueryOption option) throws DSException {      
      LOG.debug("begin create a DbBufferDataImpl");
      LOG.indent(TAG);
      LOG.debug("the Ref Cursor RecordModelInfo:");
      adapter.getRecordModel().dump(2);
      LOG.debug("the RecordModelInfo:");
      info.dump();
      this.refCursor = adapter;
      initMapping(adapter.getRecordModel(), info);
      this.pool = createPool(relationInfo,
        option.getRecordsPerPage(),option.getMaxPageNumber(),option.isCacheZip());
      LOG.deIndent(TAG);
      LOG.debug("end create a DbBufferDataImpl");
  }

  /**
   * Example: target columns A, B, C with a ref model holding C, A give isRef [true, false, true],
   * refIndex [1, 2, 0], relation2All [1] and a pooled layout [refCursorPosition, B]. A column
   * whose name is null never matches and is stored locally, and when ref columns share a name the
   * first one wins.
   */
  private void initMapping(JRecordModel adapterModel, RecordModelInfo info) {
    
    recordModel = new RecordModel(info);
    columnCount = recordModel.countColumns();
    
    // get DbColDesc
    DbColDesc[] refColDescs = adapterModel.getColDescs();
    DbColDesc[] actualColDescs = info.getColDescs();

    isRef = new boolean[columnCount];
    refIndex = new int[columnCount];
    int localColCount = 0;
    List list = new ArrayList();
    // Sized one past the column count, but only the first localColCount entries are filled and
    // copied out below.
    int[] tempMapping = new int[columnCount+1];
    // The leading pooled column is an integer (SQL type 4) that receives the row id in fillRecord.
    list.add(new DbColDesc("refCursorPosition",4,30,30,0,false));
    // mapping colDesc and rows
    for (int i = 0; i < columnCount; i++) {
      String colName = actualColDescs[i].getColName();
      boolean isColumnFromRef = false;
      for (int j = 0; j < refColDescs.length; j++) {
        if (colName != null && colName.equalsIgnoreCase(refColDescs[j].getColName())) {
          isRef[i] = true;
          refIndex[i] = j;
          isColumnFromRef = true;
          break;
        }
      }

      if (!isColumnFromRef) {
        isRef[i] = false;
        // Offset 2: one because tuple columns are 1-based and one for the leading
        // refCursorPosition column, so local column k (0-based) sits at pooled column k + 2.
        refIndex[i] = localColCount + 2;
        tempMapping[localColCount] = i;
        localColCount++;
        list.add(new DbColDesc(actualColDescs[i]));        
      }
    }
   // list also holds the leading column, so its size minus one is the number of locally stored
   // columns.
   this.relation2All= new int[list.size()-1];
   System.arraycopy(tempMapping,0,relation2All,0,relation2All.length);
   
    DbColDesc[] relationColDescs = new DbColDesc[list.size()];
    list.toArray(relationColDescs);      
  
    relationInfo = new RecordModelInfo(relationColDescs);

    LOG.debug("ref mapping:");
    LOG.debug(LogDebugTool.booleanArrayToStr(1, isRef));
    LOG.debug("ref colIndex:");
    LOG.debug(LogDebugTool.intArrayToStr(1, refIndex));
    
    LOG.debug("local mapping to all:");
    LOG.debug(LogDebugTool.intArrayToStr(1, relation2All));
    LOG.debug("locate relation Data's  recordModelInfo");
    relationInfo.dump();
  }

  /**
   * As a side effect, creates the single PooledRecord that addRecord reuses for every append.
   * Example: 1000 records per page, 10 pages and a 50-byte record give 1000*10*50/1024 = 488 KB of
   * level-one memory. A non-positive page argument makes the total 0 and selects the configured
   * default, and level-two memory is always 0.
   */
  private RelationPool createPool(RecordModelInfo finalRecordModelInfo, long recordsPerPage,long maxPageNumber,boolean zip) 
    throws DSException {
      long totalRecord = recordsPerPage * maxPageNumber;
      if(recordsPerPage<=0 || maxPageNumber<=0)
        totalRecord = 0;
      // The product is computed in long and capped at the int range. The result is in kilobytes,
      // and any value under 1 KB truncates to 0, which also falls back to the default.
      int levelOneMemory = (int) Math.min(totalRecord * RecordTool.getRecordLen(finalRecordModelInfo.getColDescs()) / 1024, Integer.MAX_VALUE);
      int levelTwoMemory = 0;
      RelationOption option = new RelationOption();
      if(levelOneMemory==0)
        levelOneMemory = EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getDefaultDbBufferCache();
      option.setLevelOneMemorySize(levelOneMemory);
      option.setLevelTwoMemeorySize(levelTwoMemory);
      option.setCacheZip(zip);
      JRelationMetaData metaData = MetaDataTool.convert2RelationMetaData(finalRecordModelInfo);
      RelationPool pool = new RelationPool("NoName",metaData,option);
      pooledRecord = (PooledRecord)pool.createRecord();
      return pool;
  }

  public JRecordModel getRecordModel() {
    return this.recordModel;
  }

  /**
   * Read cursors are refused once a writeable cursor exists, with DSException 6010.
   */
  public JDbBufferCursor createCursor() throws DSException {
    checkNotWriteable();
    return new DbBufferCursorRefImpl(this);
  }

  /**
   * After this, addRecord fails with DSException 6005.
   */
  public void close() throws DSException {
    pool.close();// close the pool open in constructor
    refCursor.close(); // the life cycle of the refCursor is equity RefImpl's life;
    closed = true;    
  }

  /**
   * no implement
   * @param rec
   * @throws DSException
   */
  public void addRecord(JRecord rec) throws DSException {
    assert false;
  }

  /**
   * Appends one row and counts it in records. The same PooledRecord is refilled on every call, so
   * calls must not overlap.
   */
  public void addRecord(JRecord rec, int rowID) throws DSException {
    checkNotClosed();
    fillRecord(pooledRecord, rec,rowID);
    pool.appendRecord(pooledRecord);
    records++;
  }
  /**
   * Tells the pool no more records follow, and finished() then reports true.
   */
  public void finish(){
    finished = true;
    pool.appendFinished();
  }
  private void checkNotClosed() throws DSException {
    if (closed)
      throw new DSException(6005);
  }
  public boolean finished(){
    return finished;
  }
  /**
   * Writes rowID first, then for each locally stored column i the target cell relation2All[i]. A
   * null cell is written as a typed null with the type converted from its SQL type, and any other
   * cell goes through DataMapTool. Cells of ref columns are not stored.
   */
  private void fillRecord(PooledRecord pooledRecord, JRecord rec,int rowID) throws DSException {
    pooledRecord.putInt(rowID);
    for (int i = 0; i < relation2All.length; i++) {
      DbValue value = rec.getCell(relation2All[i]);
      int sqlType = recordModel.getColDescs()[relation2All[i]].sqlType;
      int z_type = Types.sqlTypeToType(sqlType);
      if (value.bNull) {
        pooledRecord.putNull(z_type);
      } else {
        DataMapTool.dbValue2PooledRecord(sqlType, pooledRecord, (DbValue) value);
      }
    }
  }
  /**
   *  create a index of read the dbBufferData
   * @return
   */
  public IDbBufferRecordID createRecordIndex() throws DSException {
    return new DbBufferRecordIndex(pool);
  }
  /**
   * @return the count of records currently filled into the pool
   */
  public int getcurrentEnd(){
    return pool.getCurrentFilledRecordsCount();
  }
  public RelationPool getRd() {
    return pool;
  }

  public JDbBufferCursor getRefCursor() {
    return this.refCursor;
  }

  public boolean[] getIsRef() {
    return isRef;
  }

  public int[] getRefIndex() {
    return refIndex;
  }
  public int[] getRelation2All(){
    return relation2All;
  }
  /**
   * At most one writeable cursor can be created, and after it no read cursor either, since the
   * flag is never reset.
   */
  public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException{
    checkNotWriteable();
    this.writeCursorCreated = true;
    return new WriteAbleCurosrRef(this);
  }
  private void checkNotWriteable() throws DSException{
    if(this.writeCursorCreated)
      throw new DSException(6010);
  }
  public int getRecords(){
    return this.records ;
  }
  public int getType() {
    return 2;
  }
  
  public JRecord getFakeRecord() {
    return fakeRecord;
  }
  
  /**
   * Converts the adapter's fake record into this buffer's full record model with a
   * RecordConvertor, commits it and places it at position 1. getFakeRecord returns null until this
   * has been called.
   */
  public void setFakeRecord(DbBufferDataAdapterRelation adapter) {
    RecordFake fake = (RecordFake)adapter.getFakeRecord();
    RecordConvertor hashConvertor = new RecordConvertor(fake.getRecordModel(),this.getRecordModel());
    RecordFake all = new RecordFake(recordModel);
    hashConvertor.Refresh(fake, all);
    all.update();
    all.setPosition(1);
    this.fakeRecord = all;
  }
  @Override
  public DataCacheInfo getDataCacheInfo() {
    return this.pool.getDataCacheInfo();
  }
}
